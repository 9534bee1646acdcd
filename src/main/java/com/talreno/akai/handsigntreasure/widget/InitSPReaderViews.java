/*
 * Subclass of SPReaderViews with one protected no-argument constructor that passes null for both
 * superclass arguments.
 */
package com.talreno.akai.handsigntreasure.widget;

import com.sydanor.pdf.SPReaderViews;

public class InitSPReaderViews extends SPReaderViews {
    protected InitSPReaderViews() {
        super(null, null);
    }
}
