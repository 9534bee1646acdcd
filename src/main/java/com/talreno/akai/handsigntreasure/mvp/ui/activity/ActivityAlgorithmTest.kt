/*
 * Declares an empty, open activity type that subclasses can extend.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity

import androidx.appcompat.app.AppCompatActivity

open class ActivityAlgorithmTest : AppCompatActivity()
