/*
 * Turns two-finger gestures into changes of the shared SPZoomModel. The second finger down records
 * the finger distance and the current zoom, each move with two or more fingers scales that start
 * zoom by how far the distance has changed, and lifting a finger commits the zoom. Lifting also
 * raises a flag that the caller reads and clears through the two reset accessors. mStartDistance
 * doubles as the marker of a running pinch: 0 means none.
 */
package com.sydanor.pdf.viewer.zoom;

import android.view.MotionEvent;

/** Two-finger pinch: the zoom follows the change of distance between the fingers. */
public class SPMultiTouchZoomImpl implements SPMultiTouchZoom {
    private final SPZoomModel mZoomModel;
    /**
     * Distance when the pinch began, or 0 when no pinch is running; ACTION_MOVE and
     * ACTION_POINTER_UP only act while it is above 0.
     */
    private float mStartDistance;
    private float mStartZoom;
    private boolean mResetLastPointAfterZoom;

    public SPMultiTouchZoomImpl(SPZoomModel zoomModel) {
        mZoomModel = zoomModel;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the step to exactly two pointers starts a pinch, so a third finger going
                // down does not restart it.
                if (ev.getPointerCount() == 2) {
                    mStartDistance = distance(ev);
                    mStartZoom = mZoomModel.getZoom();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStartDistance > 0 && ev.getPointerCount() >= 2) {
                    // Example: start zoom 1.5 with the fingers 200 px apart, now 300 px apart,
                    // gives 1.5 * 300 / 200 = 2.25. setZoom then clamps the result to its range.
                    mZoomModel.setZoom(mStartZoom * distance(ev) / mStartDistance);
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mStartDistance > 0) {
                    // Clearing the distance first makes later moves and pointer-ups fall through
                    // and return false, so they go back to panning. commit only notifies listeners
                    // if the zoom actually changed.
                    mStartDistance = 0;
                    mZoomModel.commit();
                    // Stays true until setResetLastPointAfterZoom(false) is called.
                    mResetLastPointAfterZoom = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private static float distance(MotionEvent ev) {
        float dx = ev.getX(0) - ev.getX(1);
        float dy = ev.getY(0) - ev.getY(1);
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        // Two fingers on the same point give 0, which is replaced by 1. This keeps the division
        // above finite and keeps a started pinch from reading as "no pinch".
        return d > 0 ? d : 1;
    }

    @Override
    public boolean isResetLastPointAfterZoom() {
        return mResetLastPointAfterZoom;
    }

    @Override
    public void setResetLastPointAfterZoom(boolean reset) {
        mResetLastPointAfterZoom = reset;
    }
}
