/*
 * Draws one page of the document view: a white background, tiles from a root SPPageViewNode, then
 * overlays for signed fields, unsigned fields, search hits and the current hit. setBounds must set
 * mBounds in view coordinates before draw or isVisible. Page size and aspect ratio feed the zoomed
 * size getters. When the page is visible and the view's zoom has changed, updateVisibility
 * recomputes both field-rect lists on a background AsyncTask, under this object's lock. It then
 * invalidates the document view so that draw reads the new lists under the same lock.
 */
package com.sydanor.pdf.viewer;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.sydanor.pdf.core.SPRect;

import java.util.ArrayList;
import java.util.TreeMap;

class SPPageView
{
	private static final String LOG_TAG = "SPPageView";

	private SPView						mDocumentView;
	
	SPPageView(SPView documentView, int index, SPCacheBitmapTool cacheBitmapTool)
	{
		mDocumentView = documentView;
		mIndex = index;
		
		// The root node covers the unit rectangle 0..1, that is, the whole page, and shares the
		// cache tool passed in.
		mViewNode = new SPPageViewNode(mDocumentView, new RectF(0,0,1,1),this, 1, null, cacheBitmapTool);
		
		// Zero differs from any non-zero view zoom, so the first visible updateVisibility computes
		// the field rects.
		mZoom = 0;
	}

	private final Paint mFillPaint = fillPaint();
	private final Paint mFillAlphaPaint = fillAlphaPaint();
	private final Paint mHighlightPaint = highlightTextAlphaPaint();
	private final Paint mNextTextHightlight = nextTextHightlight();
	private float mAspectRatio;
	private float mPageWidth;
	private float mPageHeight;

	/**
	 * Scratch corner pair reused by both conversion loops; both run under this object's lock, so
	 * they never overlap.
	 */
	private float [][]mPoints = new float[2][2];

	private Paint fillPaint()
	{
		Paint paint = new Paint();
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}
	
	private Paint fillAlphaPaint()
	{
		Paint paint = new Paint();
		// Alpha 50 of 255 gives a faint blue fill, shared by signed and unsigned field rects.
		paint.setARGB(50, 105, 158, 255);
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}
	
	private final Paint mUnsignedPaint = fillUnsignedPaint();
	private ArrayList<RectF>mUnsignedRect = new ArrayList<RectF>();
	private ArrayList<RectF>mFieldsRect = new ArrayList<RectF>();
	
	private Paint fillUnsignedPaint()
	{
		Paint paint = new Paint();
		paint.setColor(0xFFFF0000);
		paint.setTextSize(10);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setStyle(Paint.Style.STROKE);
		return paint;
	}
	
	private Paint highlightTextAlphaPaint()
	{
		Paint paint = new Paint();
		paint.setARGB(80, 49, 206, 49);
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}
	
	private Paint nextTextHightlight()
	{
		Paint paint = new Paint();
		paint.setARGB(100, 34, 132, 34);
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	private SPPageViewNode mViewNode;
	int mIndex;
	RectF mBounds;
	float mZoom;

	public void draw(Canvas canvas)
	{
		if (!isVisible())
			return;
	
		// The white fill goes first, so tiles and overlays draw over it.
		canvas.drawRect(mBounds, mFillPaint);

		mViewNode.draw(canvas);
		
		// The overlay lists are filled by updateVisibility's background task, so they are read
		// under the same lock.
		synchronized (this)
		{
			//TreeMap签名域矩形区域canvas
			if (mDocumentView.mFieldsRect.containsKey(mIndex))
			{
				// Signed rects are drawn only while the document view still holds an entry for
				// this page index.
				for (int i = 0; i < mFieldsRect.size(); i++)
				{
					canvas.drawRect(mFieldsRect.get(i), mFillAlphaPaint);
				}
			}

			//未签名域矩形区域canvas
			for (int i = 0; i < mUnsignedRect.size(); i++)
			{
				RectF rectF = mUnsignedRect.get(i);

				canvas.drawRect(rectF, mFillAlphaPaint);
				canvas.drawText("在此处签名", rectF.left, rectF.bottom, mUnsignedPaint);

				DashPathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
				// The dash is set only for the outline and cleared afterwards, so the next label
				// is drawn without it.
				mUnsignedPaint.setPathEffect(effects);

				canvas.drawRect(rectF, mUnsignedPaint);
				mUnsignedPaint.setPathEffect(null);
			}
		}

		//绘制搜索文本的矩形
		if (mDocumentView.mSearchTextRect.containsKey(mIndex))
		{
			// Search rects are read without the lock.
			ArrayList<RectF>searchRects = mDocumentView.mSearchTextRect.get(mIndex);

			for (int i = 0, size = searchRects.size(); i < size; i++)
			{
				canvas.drawRect(searchRects.get(i), mHighlightPaint);
			}
		}
		
		// There is no page-index check, so every visible page draws mCurrRect if it is set.
		RectF rectF = mDocumentView.mCurrRect;
		if (null != rectF)
		{
			canvas.drawRect(rectF, mNextTextHightlight);
		}
	}

	public float getAspectRatio()
	{
		return mAspectRatio;
	}

	public int getBottom()
	{
		return Math.round(mBounds.bottom);
	}

	public RectF getBounds() 
	{
		return mBounds;
	}

	public float getPageHeight(float zoom)
	{
		// For example, height 792 with aspect 0.5 and zoom 2 gives 792.
		return mPageHeight * mAspectRatio * zoom;
	}

	public float getPageWidth(float zoom)
	{
		return mPageWidth * mAspectRatio * zoom;
	}

	public int getTop()
	{
		return Math.round(mBounds.top);
	}

	public void invalidate()
	{
		mViewNode.invalidate();
	}

	public boolean isVisible()
	{
		// RectF.intersects uses strict comparisons, so a page that only touches the view edge
		// counts as not visible.
		return RectF.intersects(mDocumentView.getViewRect(), mBounds);
	}
	
	/**
	 * 设置页面比例，变化时让文档视图重新计算页面尺寸
	 */
	public void setAspectRatio(float aspectRatio)
	{
		// Page sizes are recomputed only on a real change, using an exact float comparison.
		if (mAspectRatio != aspectRatio)
		{
			mAspectRatio = aspectRatio;
			
			mDocumentView.invalidatePageSizes();
		}
	}

	void setBounds(RectF rectF) 
	{
		mBounds = rectF;
		// Node bounds depend on mBounds, so they are invalidated on every change.
		mViewNode.invalidateNodeBounds();
	}
	
	/*获得未签名域区域*/
	public synchronized void setNeedsRepaintUnsignedRect() 
	{
		// Cleared first so that each call replaces the list rather than appending to it.
		mUnsignedRect.clear();
		
		TreeMap<Integer, ArrayList< SPRect>>sprect = mDocumentView.getDocument().getFields().getUnsignedFieldsRects(false);

		
		if(sprect.containsKey(mIndex))
		{
			ArrayList<SPRect> spr = sprect.get(mIndex);
			
			for(int i = 0, j = spr.size(); i < j; i++)
			{
				SPRect rect = spr.get(i);
				// Corners are taken as (llx, ury) and (urx, lly), so with user-space y growing
				// upward the first point is the top-left corner.
				mPoints[0][0] = rect.llx;
				mPoints[0][1] = rect.ury;
				mPoints[1][0] = rect.urx;
				mPoints[1][1] = rect.lly;
				
				mDocumentView.coordinateUserToView(mIndex, mPoints[0]);
				mDocumentView.coordinateUserToView(mIndex, mPoints[1]);
				
				RectF rect2 = new RectF();
				rect2.set(mPoints[0][0], mPoints[0][1], mPoints[1][0],mPoints[1][1]);
				
				mUnsignedRect.add(rect2);
			}
		}
	}

	/**
	 * 设置当前pageView的宽和高
	 * @param pageWidth 页面宽
	 * @param pageHeight 页面高
	 */
	void setPageSize(float pageWidth, float pageHeight) 
	{
		mPageWidth = pageWidth;
		mPageHeight = pageHeight;
	}

	public void updateVisibility() 
	{
		mViewNode.updateVisibility();
		
		// A zoom change from 1 to 1.5 starts one task; further calls at 1.5 start none.
		if(isVisible() && (mZoom != mDocumentView.getZoom()))
		{
			// mZoom is updated before the task runs, so calls made while it is queued do not start
			// more tasks.
			mZoom = mDocumentView.getZoom();
			
			new AsyncTask<Void, Void, Void>() {
			    @Override
			    protected Void doInBackground(Void... params) {
					// Under the lock draw() reads with. The list is cleared here, not when the task is
					// started, so a task still queued from the last zoom change adds no second copy.
					synchronized (SPPageView.this)
					{
						mFieldsRect.clear();

						//获得所有未签名域区域
						setNeedsRepaintUnsignedRect();

						//获得所有签名区域
						if (mDocumentView.mFieldsRect.containsKey(mIndex))
						{
							ArrayList<SPRect> spr = mDocumentView.mFieldsRect.get(mIndex);

							for(int i = 0, j = spr.size(); i < j; i++)
							{
								SPRect rect = spr.get(i);
								mPoints[0][0] = rect.llx;
								mPoints[0][1] = rect.ury;
								mPoints[1][0] = rect.urx;
								mPoints[1][1] = rect.lly;

								mDocumentView.coordinateUserToView(mIndex, mPoints[0]);
								mDocumentView.coordinateUserToView(mIndex, mPoints[1]);

								RectF rect2 = new RectF();
								rect2.set(mPoints[0][0], mPoints[0][1], mPoints[1][0],mPoints[1][1]);

								mFieldsRect.add(rect2);
							}
						}
					}

			        return null;
			    }
			 
			    @Override
			    protected void onPostExecute(Void result) {
			        super.onPostExecute(result);
			        // onPostExecute runs on the UI thread, so the redraw sees the finished lists.
			        mDocumentView.invalidate();
			    }
			}.execute();
		}
	}
}
