package com.sydanor.pdf.viewer.zoom;

/** Told by SPZoomModel while the zoom changes and when a change is finished. */
public interface SPZoomListener {
    void zoomChanged(float newZoom, float oldZoom);

    void commitZoom();
}
