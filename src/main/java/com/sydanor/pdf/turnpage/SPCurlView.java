/*
 * Draws one or two pages side by side from a PageProvider and turns pages on a horizontal swipe.
 * On every draw the provider fills a new SPCurlPage for each visible index at the slot's size, and
 * only the front texture is drawn, stretched into its slot. mCurrentIndex is the leftmost page; a
 * swipe moves it by the view mode's step and only within the provider's page count.
 */
package com.sydanor.pdf.turnpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the pages of a PageProvider one (view mode 1) or two side by side (view mode 2); a
 * horizontal swipe turns to the next or previous page.
 */
public class SPCurlView extends View {

    /** Supplies the pages. */
    public interface PageProvider {
        int getPageCount();

        void updatePage(SPCurlPage page, int width, int height, int index);
    }

    /** Told the view's size whenever it changes. */
    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }

    public static final int SHOW_ONE_PAGE = 1;
    public static final int SHOW_TWO_PAGES = 2;

    private PageProvider mPageProvider;
    private SizeChangedObserver mSizeChangedObserver;
    /**
     * Leftmost page shown; setCurrentIndex keeps it at 0 or more but does not cap it at the page
     * count.
     */
    private int mCurrentIndex;
    private int mViewMode = SHOW_ONE_PAGE;
    private float mDownX;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public SPCurlView(Context context) {
        super(context);
    }

    public void setPageProvider(PageProvider pageProvider) {
        mPageProvider = pageProvider;
        invalidate();
    }

    public void setSizeChangedObserver(SizeChangedObserver observer) {
        mSizeChangedObserver = observer;
    }

    public void setCurrentIndex(int index) {
        mCurrentIndex = Math.max(0, index);
        invalidate();
    }

    /**
     * Any value other than SHOW_TWO_PAGES is treated as one page by both onDraw and onTouchEvent.
     */
    public void setViewMode(int viewMode) {
        mViewMode = viewMode;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The observer is optional and hears only size changes that happen after it is set.
        if (mSizeChangedObserver != null) {
            mSizeChangedObserver.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a provider is set or while either dimension is 0.
        if (mPageProvider == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int pages = mViewMode == SHOW_TWO_PAGES ? 2 : 1;
        // Integer division: width 1081 in two-page mode gives 540 px slots, so the last pixel
        // column stays undrawn.
        int w = getWidth() / pages;
        for (int i = 0; i < pages; i++) {
            int index = mCurrentIndex + i;
            // With 5 pages in two-page mode at index 4, index 5 stops the loop and the right slot
            // stays empty.
            if (index >= mPageProvider.getPageCount()) {
                break;
            }
            // A new page on every draw means the provider must set the texture each time; nothing
            // is kept between frames.
            SPCurlPage page = new SPCurlPage();
            mPageProvider.updatePage(page, w, getHeight(), index);
            RectF dst = new RectF(i * w, 0, (i + 1) * w, getHeight());
            Bitmap texture = page.getTexture(true);
            if (texture != null) {
                // A null source draws the whole bitmap scaled into dst, without keeping its aspect
                // ratio.
                canvas.drawBitmap(texture, null, dst, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN is what lets this view receive the later UP.
                mDownX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - mDownX;
                int step = mViewMode == SHOW_TWO_PAGES ? 2 : 1;
                // A turn needs a drag longer than an eighth of the width, e.g. more than 135 px on
                // a 1080 px view; dragging left (negative dx) moves forward.
                if (mPageProvider != null && Math.abs(dx) > getWidth() / 8f) {
                    int next = mCurrentIndex + (dx < 0 ? step : -step);
                    // Out-of-range turns are dropped, not clamped: with 5 pages in two-page mode,
                    // a forward swipe from index 4 would give 6 and is ignored.
                    if (next >= 0 && next < mPageProvider.getPageCount()) {
                        setCurrentIndex(next);
                    }
                }
                // Runs on every UP, whether or not a page turned.
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
