package com.sydanor.pdf.viewer;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One rendered piece of a page: the bitmap, the zoom it was rendered at and the device rectangle
 * of the page it covers.
 */
public class SPCacheBitmap {

	private Bitmap mBitmap;
	private final float mZoom;
	private final Rect mClip;

	public SPCacheBitmap(Bitmap bitmap, float zoom, Rect clip) {
		mBitmap = bitmap;
		mZoom = zoom;
		mClip = clip;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public float getZoom() {
		return mZoom;
	}

	public Rect getClip() {
		return mClip;
	}

	public boolean isRecycled() {
		return mBitmap == null || mBitmap.isRecycled();
	}

	public void recycle() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
