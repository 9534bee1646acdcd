package com.sydanor.pdf.core;

/**
 * The annotation object.
 *
 */
public class SPAnnotation {

    /** The handle of native pointer corresponding with the annotation. */
    private long mNativeAnnot;

    /** The page to which the annotation belongs. */
    private SPPage mPage;

    /**
     * Constructor.
     *
     * @param nativeAnnot
     *            The handle of native pointer corresponding with the
     *            annotation.
     * @param page
     *            The page to which the annotation belongs.
     */
    public SPAnnotation(long nativeAnnot, SPPage page) {
        mNativeAnnot = nativeAnnot;
        mPage = page;
    }

    /**
     * Delete the annotation in the page.
     *
     */
    public void delete() {
        nativeAnnotDelete(mNativeAnnot);
        mNativeAnnot = 0;
    }

    public SPField getAssociatedField() {
        long nativeField = nativeAnnotGetField(mNativeAnnot);
        if (nativeField != 0)
        {
            SPField field = new SPField(nativeField);
            return field;
        }
        else
            return null;
    }

    /**
     * Get the contents corresponding with the annotation.
     *
     * @return The contents corresponding with the annotation.
     */
    public String getContents() {
        return nativeAnnotContents(mNativeAnnot);

    }

    /**
     * Get the creation date of annotation.
     *
     * @return The creation date of annotation.
     */
    public String getCreationDate() {
        return nativeAnnotCreationDate(mNativeAnnot);
    }

    /**
     * Get the flags associated with the annotation.
     *
     * @return The flags associated with the annotation, A bitmask value.
     */
    public int getFlags() {
        return nativeAnnotFlags(mNativeAnnot);
    }

    public int getFontColor()
    {
        return nativeAnnotGetFontColor(mNativeAnnot);
    }

    public float getFontSize()
    {
        return nativeAnnotGetFontSize(mNativeAnnot);
    }

    /**
     * Get the date of modification.
     *
     * @return The date of modification.
     */
    public String getModifiedDate() {
        return nativeAnnotModifiedDate(mNativeAnnot);
    }

    public SPAnnotation getNext() {
        long handler = nativeAnnotNext(mNativeAnnot);
        if (handler != 0) {
            return new SPAnnotation(handler, mPage);
        } else {
            return null;
        }
    }

    /**
     * Get the index of the page associated with the annotation.
     *
     * @return The index of the page associated with the annotation.
     */
    public int getPageIndex() {
        return mPage.getIndex();
    }

    /**
     * Get the rectangle corresponding with the annotation, under the user
     * coordinate system.
     *
     * @return The rectangle.
     */
    public SPRect getRect() {
        float[] rect = new float[4];
        nativeAnnotRect(mNativeAnnot, rect);
        mPage.transformPageToUser(rect);
        SPRect spr = new SPRect(rect[0], rect[1], rect[2], rect[3]);
        return spr;
    }

    /**
     * Get the subject corresponding with the annotation.
     *
     * @return The subject corresponding with the annotation.
     */
    public String getSubject() {
        return nativeAnnotSubject(mNativeAnnot);
    }

    /**
     * Get the subtype corresponding with the annotation.
     *
     * @return The subtype corresponding with the annotation.
     */
    public String getSubtype() {
        return nativeAnnotSubtype(mNativeAnnot);
    }

    /**
     * Get the title corresponding with the annotation.
     *
     * @return The title corresponding with the annotation.
     */
    public String getTitle() {
        return nativeAnnotTitle(mNativeAnnot);
    }

    /**
     * Get the type of annotation.
     *
     * @return The type of annotation.
     */
    public long getType() {
        return nativeAnnotType(mNativeAnnot);
    }

    /**
     * Get the unique name corresponding with the annotation.
     *
     * @return The unique name corresponding with the annotation.
     */
    public String getUniqueName() {
        return nativeAnnotUniqueName(mNativeAnnot);
    }

    /**
     * Is the annotation an invisible annotation.
     *
     * @return true if the annotation is invisible; otherwise false.
     */
    public boolean isInvisible() {
        int flag = nativeAnnotFlags(mNativeAnnot);
        return (flag & 1) == 1 || (flag & 2) == 2;
    }

    /**
     * Is the annotation of read-only.
     *
     * @return True if the annotation is of read-only.
     */
    public boolean isReadOnly() {
        int flag = nativeAnnotFlags(mNativeAnnot);
        return (flag & 64) == 64;
    }

    /**
     * Save the annotation as PNG file.
     *
     * @param zoom
     *            The zoom factor used for rendering.
     * @param path
     *            The path of PNG file.
     * @return The result of the native save.
     */
    public long saveToPNG(float zoom, String path) {
        SPRect rect = mPage.getBounds(SPBoxEnum.MEDIA);
        return nativeAnnotSaveToPNG(mNativeAnnot, zoom, path, rect.llx, rect.lly, rect.urx, rect.ury);
    }

    public long setBlendMode(String mode)
    {
        return nativeAnnotSetBlendMode(mNativeAnnot, mode);
    }

    public long setBorderWidth(float width)
    {
        return nativeAnnotBorderWidth(mNativeAnnot, width);
    }

    public long setColor(float[] color)
    {
        return nativeAnnotSetColor(mNativeAnnot, color);
    }

    public long setContents(String strNewContent)
    {
        return nativeAnnotSetContents(mNativeAnnot, strNewContent);
    }

    public void setCrossPageSeal(float scrollX, float scrollY, int pageNumber) {
        nativeAnnotSetPageSeal(mNativeAnnot, scrollX, scrollY, pageNumber);
    }

    public void setFlags(int flags)
    {
        nativeAnnotSetFlags(mNativeAnnot, flags);
    }

    public long setFontColor(float r, float g, float b)
    {
        return nativeAnnotSetFontColor(mNativeAnnot, r, g, b);
    }

    public long setFontSize(float size)
    {
        return nativeAnnotSetFontSize(mNativeAnnot, size);
    }

    public long setFormApByAbsoluteCoordinate(float llx, float lly, float urx, float ury, byte[] bytes) {
        return nativeAnnotSetFormApAbsoluteCoordinate(mNativeAnnot, llx, lly, urx, ury, bytes);
    }

    public long setFormAppearance(Appearance_Type type, float pageScale, float pageRotation, byte[] signature) {
        return nativeAnnotSetFormAppearance(mPage.getDocumentHandle(), mNativeAnnot, type.ordinal(), pageScale, pageRotation, signature);
    }
    public long setImageAppearance(Appearance_Type type, Image_Type imagetype, String path) {
        return nativeAnnotSetImageAppearance(mPage.getDocumentHandle(), mNativeAnnot, type.ordinal(), imagetype.ordinal(), path);
    }

    public long setInkList(float[][] pts, int[] sizes, int strokeCount)
    {
        return nativeAnnotSetInkList(mNativeAnnot, pts, sizes, strokeCount);
    }

    public void setReadOnly(boolean isReadonly)
    {
        int flag = nativeAnnotFlags(mNativeAnnot);
        if(isReadonly)
        {
            flag |= 0x40;
        }
        else
        {
            flag &= 0xFFFFFFBF;
        }
        nativeAnnotSetFlags(mNativeAnnot,flag);
    }

    public long setRect(float[] rect) {
        mPage.transformUserToPage(rect);
        return nativeAnnotSetRect(mNativeAnnot, rect);
    }

    public long setRotation(long rotation)
    {
        return nativeAnnotSetRotation(mNativeAnnot, rotation);
    }

    public void setTitle(String strTitle)
    {
        nativeAnnotSetTitle(mNativeAnnot,strTitle);
    }

    public long setTransparency(float opacity)
    {
        return nativeAnnotSetTransparency(mNativeAnnot, opacity);
    }

    public long updateAppearance()
    {
        return nativeAnnotUpdateAppearance(mNativeAnnot);
    }


    public native int nativeAnnotSaveToPNG(long nativeAnnot,
            float zoom, String path, float llx, float lly, float urx, float ury);
    public native long nativeAnnotSetRect(long nativeAnnot, float[] rect);
    public native long nativeAnnotSetFlags(long nativeAnnot, int flags);
    public native String nativeAnnotUniqueName(long nativeAnnot);
    public native long nativeAnnotDelete(long nativeAnnot);
    public native long nativeAnnotType(long nativeAnnot);
    public native long nativeAnnotRect(long nativeAnnot, float[] rect);
    public native int nativeAnnotFlags(long nativeAnnot);
    public native long nativeAnnotNext(long nativeAnnot);
    public native long nativeAnnotSetPageSeal(long nativeAnnot, float docX, float docY, int pageNum);
    public native long nativeAnnotSetTitle(long nativeAnnot,String strTitle);
    public native String nativeAnnotTitle(long nativeAnnot);
    public native long nativeAnnotSetRotation(long nativeAnnot,long rotation);
    public native String nativeAnnotSubject(long nativeAnnot);
    public native String nativeAnnotSubtype(long nativeAnnot);
    public native String nativeAnnotCreationDate(long nativeAnnot);
    public native String nativeAnnotModifiedDate(long nativeAnnot);
    public native String nativeAnnotContents(long nativeAnnot);
    public native long nativeAnnotSetContents(long nativeAnnot,String contents);
    public native long nativeAnnotSetColor(long nativeAnnot, float[] color);
    public native long nativeAnnotSetTransparency(long nativeAnnot, float transparency);
    public native long nativeAnnotSetBlendMode(long nativeAnnot, String blendmode);
    public native long nativeAnnotSetImageAppearance(long dochandle, long nativeAnnot, int type, int imagetype, String path);
    public native long nativeAnnotSetFormAppearance(long dochandle, long nativeAnnot, int type, float pagescale, float rotation, byte[] sign);
    public native long nativeAnnotSetFormApAbsoluteCoordinate(long nativeAnnot, float llx, float lly, float urx, float ury, byte[] sign);
    public native long nativeAnnotSetInkList(long nativeAnnot,float[][] pts,int[] ptsCounts,int strokeCounts);
    public native long nativeAnnotBorderWidth(long nativeAnnot, float width);
    public native long nativeAnnotSetFontSize(long nativeAnnot, float fontSize);
    public native int nativeAnnotGetFontColor(long mNativeAnnot);
    public native float nativeAnnotGetFontSize(long nativeAnnot);
    public native long nativeAnnotSetFontColor(long nativeAnnot, float r, float g, float b);
    public native long nativeAnnotUpdateAppearance(long nativeAnnot);
    public native long nativeAnnotGetField(long nativeAnnot);

    public static enum Appearance_Type {
        STANDARD,
        SIG
    }

    public static enum Image_Type {
        JPEG,
        PNG
    }
}
