package com.sydanor.pdf.viewer.zoom;

import java.util.ArrayList;
import java.util.List;

/** The document zoom, 1 (fit width) to 4, and its listeners. */
public class SPZoomModel {
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 4.0f;

    private float mZoom = MIN_ZOOM;
    private boolean mChanged = false;
    private final List<SPZoomListener> mListeners = new ArrayList<>();

    public void addEventListener(SPZoomListener listener) {
        mListeners.add(listener);
    }

    public float getZoom() {
        return mZoom;
    }

    /** Sets the zoom, kept within 1..4, and tells the listeners when it changed. */
    public void setZoom(float zoom) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        if (zoom != mZoom) {
            float oldZoom = mZoom;
            mZoom = zoom;
            mChanged = true;
            for (SPZoomListener l : mListeners) {
                l.zoomChanged(zoom, oldZoom);
            }
        }
    }

    /** Ends a zoom gesture: listeners commit the zoom if it changed. */
    public void commit() {
        if (mChanged) {
            mChanged = false;
            for (SPZoomListener l : mListeners) {
                l.commitZoom();
            }
        }
    }
}
