package com.sydanor.pdf.core;

/**
 * Destination refers to a particular page of a PDF document.<br>
 */
public final class SPDestination {
    private static final String LOG_TAG = "SPDestination";
    
    /** The handle of native pointer corresponding with the destination. */
    private long mDestHandle = 0;
    
    public static float DEST_USE_DEFAULT =-999999;
    
    /**
     * Constructor.<br>
     * 
     * @param destHandle
     *            The handle of native pointer corresponding with the
     *            destination.
     */
    public SPDestination(long destHandle) {
        mDestHandle = destHandle;
    }
    
    /**
     * Get the index of the page with the destination.<br>
     * 
     * @return The index of the page referenced by the destination.
     */
    public int getGotoPageIndex() {
        return nativeDestGotoPage(mDestHandle);
    }
    
    /**
     * Get the rectangle of goto page.<br>
     * 
     * @return The rectangle.
     */
    public SPRect getGotoPageRect() {
        float rect[] = new float[4];
        nativeDestGotoPageRect(mDestHandle, rect);
        return new SPRect(rect[0], rect[1], rect[2], rect[3]);
    }
    
    /**
     * Get the zoom of goto page.<br>
     * 
     * @return The zoom factor.
     */
    public float getGotoPageZoom() {
        return nativeDestGotoPageZoom(mDestHandle);
    }
    
    /**
     * Get the type of the destination.<br>
     * 
     * @return The type of the destination.
     */
    public int getType() {
        return nativeDestGetType(mDestHandle);
    }
    
    public native int nativeDestGotoPage(long dest);
    public native long nativeDestGotoPageRect(long dest, float rect[]);
    public native float nativeDestGotoPageZoom(long dest);
    public native int nativeDestGetType(long dest);
    
    public enum DestType {
        NONE,
        GOTO,
        URI,
        LAUNCH,
        NAMED,
        GOTOR
    }
}
