/*
 * Subclasses AndroidX FileProvider unchanged, giving the app a provider class of its own.
 */
package com.talreno.akai.handsigntreasure.utils;

import androidx.core.content.FileProvider;

public class OwnFileProvider extends FileProvider {
}
