/*
 * Process-wide one-shot holder. A notification payload and a separate flag are set, then consumed
 * by take calls that return the value and clear it, so each is acted on at most once. reset clears
 * both at the same time.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.text.TextUtils;

public class PendingPayloadHolder {
  private static volatile PendingPayloadHolder instance;
  private volatile String payload;
  private volatile boolean hasPayload = false;
  private volatile boolean flag = false;

  private PendingPayloadHolder() {
  }

  /**
   * Double-checked locking on the volatile field ensures only one holder is created.
   */
  public static PendingPayloadHolder getInstance() {
    if (instance == null) {
      synchronized (PendingPayloadHolder.class) {
        if (instance == null) {
          instance = new PendingPayloadHolder();
        }
      }
    }
    return instance;
  }

  public void reset() {
    payload = null;
    hasPayload = false;
    flag = false;
  }

  public String takePayload() {
    String current = payload;
    payload = null;
    hasPayload = false;
    return current;
  }

  public boolean takeFlag() {
    boolean current = flag;
    flag = false;
    return current;
  }

  public boolean isHasPayload() {
    return hasPayload;
  }

  public void setPayload(String payload) {
    this.payload = payload;
    // hasPayload is true only for a non-null, non-empty string, so setPayload(null) or
    // setPayload("") clears it.
    hasPayload = !TextUtils.isEmpty(payload);
  }

  public void setFlag() {
    this.flag = true;
  }
}
