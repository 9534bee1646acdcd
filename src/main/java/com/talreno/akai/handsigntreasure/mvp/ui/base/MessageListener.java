/*
 * Callback contract for receiving a message as a String payload.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.base;

public interface MessageListener {
    void onMessage(String data);
}
