package com.sydanor.pdf.viewer.zoom;

import android.view.MotionEvent;

/** Pinch zoom on top of SPView's own pan handling. */
public interface SPMultiTouchZoom {
    /** Returns true when the event belonged to a pinch and must not pan. */
    boolean onTouchEvent(MotionEvent ev);

    boolean isResetLastPointAfterZoom();

    void setResetLastPointAfterZoom(boolean reset);
}
