package com.sydanor.pdf.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Renders the visible part of one page slice through SPDocument.renderPageToBitmap and draws it.
 * The slice is given relative to the page, (0,0,1,1) being the whole page. Rendered bitmaps go
 * through the shared SPCacheBitmapTool, which keeps at most 8 alive: the one it drops is
 * recycled and its node renders again when next visible.
 */
class SPPageViewNode
{
	private final SPView mDocumentView;
	private final RectF mPageSliceBounds;
	private final SPPageView mPageView;
	private final SPCacheBitmapTool mCacheBitmapTool;

	private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private RectF mTargetRect;
	private SPCacheBitmap mBitmap;

	SPPageViewNode(SPView documentView, RectF pageSliceBounds, SPPageView pageView, int treeNodeDepthLevel,
			SPPageViewNode parent, SPCacheBitmapTool cacheBitmapTool)
	{
		mDocumentView = documentView;
		mPageSliceBounds = pageSliceBounds;
		mPageView = pageView;
		mCacheBitmapTool = cacheBitmapTool;
	}

	public void draw(Canvas canvas)
	{
		if (mBitmap == null || mBitmap.isRecycled())
		{
			return;
		}
		RectF target = getTargetRect();
		Rect clip = mBitmap.getClip();
		// While a pinch changes the zoom, the last rendering is stretched until it is rendered again.
		float ratio = mDocumentView.getPageRealZoom(mPageView.mIndex) / mBitmap.getZoom();
		canvas.drawBitmap(mBitmap.getBitmap(), null,
				new RectF(target.left + clip.left * ratio, target.top + clip.top * ratio,
						target.left + clip.right * ratio, target.top + clip.bottom * ratio),
				mBitmapPaint);
	}

	/** Drops the rendered bitmap so that the next visibility update renders again. */
	public void invalidate()
	{
		mBitmap = null;
	}

	public void invalidateNodeBounds()
	{
		mTargetRect = null;
	}

	public void updateVisibility()
	{
		if (!mPageView.isVisible())
		{
			return;
		}
		RectF target = getTargetRect();
		RectF visible = new RectF();
		if (!visible.setIntersect(target, mDocumentView.getViewRect()))
		{
			return;
		}
		Rect clip = new Rect((int) Math.floor(visible.left - target.left), (int) Math.floor(visible.top - target.top),
				(int) Math.ceil(visible.right - target.left), (int) Math.ceil(visible.bottom - target.top));
		if (clip.isEmpty())
		{
			return;
		}
		float zoom = mDocumentView.getPageRealZoom(mPageView.mIndex);
		if (mBitmap != null && !mBitmap.isRecycled() && mBitmap.getZoom() == zoom && mBitmap.getClip().contains(clip))
		{
			return;
		}
		Bitmap bitmap = mDocumentView.getDocument().renderPageToBitmap(mPageView.mIndex, zoom, clip);
		if (bitmap == null)
		{
			return;
		}
		mBitmap = new SPCacheBitmap(bitmap, zoom, clip);
		SPCacheBitmap[] cached = mCacheBitmapTool.getCacheBitmap();
		SPCacheBitmap oldest = cached[cached.length - 1] != null ? cached[0] : null;
		mCacheBitmapTool.pushToCache(mBitmap);
		if (oldest != null && oldest != mBitmap)
		{
			oldest.recycle();
		}
		mDocumentView.postInvalidate();
	}

	/** The slice's rectangle in the document view's content coordinates. */
	private RectF getTargetRect()
	{
		if (mTargetRect == null)
		{
			RectF page = mPageView.getBounds();
			mTargetRect = new RectF(page.left + page.width() * mPageSliceBounds.left,
					page.top + page.height() * mPageSliceBounds.top,
					page.left + page.width() * mPageSliceBounds.right,
					page.top + page.height() * mPageSliceBounds.bottom);
		}
		return mTargetRect;
	}
}
