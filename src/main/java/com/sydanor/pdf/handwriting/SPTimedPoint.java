package com.sydanor.pdf.handwriting;

/** A touch sample of a handwritten stroke: position, pressure, time and tool type. */
public class SPTimedPoint {
    public final float x;
    public final float y;
    public final float pressure;
    public final long timestamp;
    public final int toolType;

    public SPTimedPoint(float x, float y, float pressure, long timestamp, int toolType) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.timestamp = timestamp;
        this.toolType = toolType;
    }
}
