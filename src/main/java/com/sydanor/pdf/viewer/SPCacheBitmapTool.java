/*
 * Keeps up to 8 SPCacheBitmap references in recency order, with the newest at the end, matching by
 * identity. pushToCache appends an unseen bitmap, or shifts everything left to drop the oldest
 * when full, or moves a present bitmap to the end. It returns null unless the bitmap was already
 * present. In that case it returns whatever now sits in its old slot, which is the bitmap itself
 * if it was already last. getCacheBitmap exposes the live array, with null in unused slots.
 */
package com.sydanor.pdf.viewer;

public class SPCacheBitmapTool {
	
	private static final int N = 8;
	private final SPCacheBitmap []mBitmapCacheArray = new SPCacheBitmap[N];
	private int mCacheSize;
	
	private boolean cacheIsOutOfBoundary() {
		return mCacheSize >= N;
	}
	
	private int indexOfElement(SPCacheBitmap bitmap) {
		int indexOfElement = -1;
		for(int i = 0; i < N; i++) {
			if(bitmap == mBitmapCacheArray[i]) {
				indexOfElement = i;
				break;
			}
		}
		return indexOfElement;
	}
	
	public SPCacheBitmap[] getCacheBitmap() {
		return mBitmapCacheArray;
	}
	
	public SPCacheBitmap pushToCache(SPCacheBitmap bitmap) {
		
		int indexOfBefore = -1;

		if (!cacheIsOutOfBoundary() && indexOfElement(bitmap) == -1) {
			mBitmapCacheArray[mCacheSize] = bitmap;
			mCacheSize++;
		} else {
			if (cacheIsOutOfBoundary() && indexOfElement(bitmap) == -1) {
				for (int i = 0; i < mCacheSize - 1; i++) {
					mBitmapCacheArray[i] = mBitmapCacheArray[i + 1];
				}
				mBitmapCacheArray[mCacheSize - 1] = bitmap;
			} else {
				indexOfBefore = indexOfElement(bitmap);
				for (int i = indexOfBefore; i < mCacheSize - 1; i++) {
					mBitmapCacheArray[i] = mBitmapCacheArray[i + 1];
				}
				mBitmapCacheArray[mCacheSize - 1] = bitmap;
			}
		}
		
		if (-1 == indexOfBefore) {
			return null;
		} else {
			return mBitmapCacheArray[indexOfBefore];
		}
	}
}
