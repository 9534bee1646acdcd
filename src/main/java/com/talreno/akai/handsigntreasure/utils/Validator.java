/*
 * Declares one check() that reports a pass or a failure as a boolean.
 */
package com.talreno.akai.handsigntreasure.utils;

public interface Validator {
    boolean check();
}
