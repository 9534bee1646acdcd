/*
 * Displays every page of an SPDocument stacked vertically in fit-width mode inside one scrolling
 * View, drawing each page through an SPPageView kept in mPageViews by page index. showDocument
 * posts init, which builds the page views from each page's media box and rotation, lays them out
 * with invalidatePageSizes and scrolls to mCurrentPage; before that, goToPage only records the
 * index. Touch input drags and flings the scroll position through the Scroller, while multi-touch
 * zoom goes through SPZoomModel, whose zoomChanged and commitZoom callbacks resize the pages and
 * keep the view centre fixed. Helpers map points between view, page device and document user
 * coordinates, and annotation hit tests, destination jumps and text search are built on them.
 */
package com.sydanor.pdf.viewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPBoxEnum;
import com.sydanor.pdf.core.SPDestination;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.viewer.zoom.SPMultiTouchZoom;
import com.sydanor.pdf.viewer.zoom.SPZoomListener;
import com.sydanor.pdf.viewer.zoom.SPZoomModel;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class SPView extends View implements SPZoomListener {
    private static final String LOG_TAG = "SPView";

    /**
     * The selected text-search match in content coordinates; null when there is no current match.
     * searchText and the next/previous methods set it.
     */
    public RectF mCurrRect;

    private static final int GAP = 5; // Space between pages

    /**
     * Milliseconds allowed between two ACTION_DOWN events for the second one to count as a double
     * tap.
     */
    private static final int DOUBLE_TAP_TIME = 500;

    private SPDocument mDocument;

    private final Scroller mScroller;

    private boolean mIsInitialized = false;

    /**
     * Keyed by page index from 0 to pageCount - 1, so loops can use size() as the page count. It
     * is filled only by init and emptied by reLoadView.
     */
    private final SparseArray<SPPageView> mPageViews = new SparseArray<>();

    private final SPZoomModel mZoomModel;

    private enum TouchState {
        IDLE,
        MOVE,
        ZOOM,
        DBCLICK
    }

    private SPMultiTouchZoom mMultiTouchZoom;

    /**
     * Only MOVE lets ACTION_MOVE scroll; DBCLICK and IDLE ignore drags.
     */
    private TouchState mState = TouchState.IDLE;
    private long mLastDownEventTime;

    /**
     * Cached visible rectangle in content coordinates; scrollTo sets it to null so the next
     * getViewRect call rebuilds it.
     */
    private RectF mViewRect;

    private float mLastX;
    private float mLastY;
    /**
     * Total content size in pixels: the width is the view width times zoom, and the height is the
     * stacked page heights plus gaps, raised to at least the view height.
     */
    private float mScrollSizeX;
    private float mScrollSizeY;
    private VelocityTracker mVelocityTracker;

    private int mCurrentPage;

    /**
     * True between zoomChanged and commitZoom; while set, onScrollChanged skips updating page
     * visibility.
     */
    private boolean mInZoom;
    /**
     * Field rectangles read from the document, keyed by an Integer from getFieldsRects; loaded at
     * the end of init and replaced by reLoadFieldRects.
     */
    public TreeMap<Integer, ArrayList<SPRect>> mFieldsRect;

    /**
     * Search hits per page index, in content coordinates; only pages with at least one hit get an
     * entry.
     */
    public HashMap<Integer, ArrayList<RectF>> mSearchTextRect = new HashMap<>();

    private SPCacheBitmapTool mCacheBitmapTool = new SPCacheBitmapTool();


    public SPView(Context context, SPDocument doc) {
        super(context);
        mDocument = doc;
        mScroller = new Scroller(getContext());

        setKeepScreenOn(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(0xFFCCCCCC);

        mZoomModel = new SPZoomModel();
        // Done before registering the listener so mMultiTouchZoom already exists when zoom events
        // start.
        initMultiTouchZoomIfAvailable(mZoomModel);
        mZoomModel.addEventListener(this);
    }

    /**
     * The largest scrollY. Example: content 1705 px tall in a 1000 px view gives 705.
     */
    private int getBottomLimit() {
        return Math.round(mScrollSizeY) - getHeight();
    }

    private int getLeftLimit() {
        return 0;
    }

    private int getRightLimit() {
        return Math.round(mScrollSizeX) - getWidth();
    }

    private int getTopLimit() {
        return 0;
    }

    /**
     * Gives the factor by which the scroll offset must scale after a width change. Page 0's bounds
     * width is the old view width times zoom, so with zoom 2, an old width of 500 (bounds 1000)
     * and a new width of 800, the ratio is 2*800/1000 = 1.6, which equals 800/500. Returns 0
     * before any layout has set bounds.
     */
    private float getScrollScaleRatio() {
        SPPageView v = mPageViews.get(0);
        if (v == null || v.mBounds == null) {
            return 0;
        }

        float resolution = mZoomModel.getZoom();
        float ratio = resolution * getWidth() / v.mBounds.width();
        return ratio;
    }

    private void goToPageImpl(int index) {
        SPPageView v = mPageViews.get(index);

        // The horizontal offset is reset to 0 and the vertical one is clamped by scrollTo.
        scrollTo(0, v.getTop());
    }

    private void init() {
        if (mIsInitialized) {
            return;
        }

        int width = getWidth();
        // One SPPageView per page; each takes its unscaled size from the media box, with width and
        // height swapped for a rotation of 90 or 270.
        long pageCount = mDocument.getPages().getCount();
        for (int i = 0; i < pageCount; i++) {
            SPPageView pv = new SPPageView(SPView.this, i, mCacheBitmapTool);
            mPageViews.put(i, pv);

            SPRect r = mDocument.getPageBounds(i, SPBoxEnum.MEDIA);
            long rotate = mDocument.getPageRotate(i) % 360;

            float h, w;
            if (rotate == 90 || rotate == 270) {
                h = r.width();
                w = r.height();
            } else {
                h = r.height();
                w = r.width();
            }

            pv.setPageSize(w, h);
            // Pixels per page unit at zoom 1 that make the page fill the view width. Example: a
            // 1080 px view and a 612-unit page give about 1.76.
            pv.setAspectRatio(width / w);
        }

        // Set before invalidatePageSizes and goToPageImpl, because invalidatePageSizes returns
        // early while uninitialized and goToPageImpl needs the page bounds it sets.
        mIsInitialized = true;

        invalidatePageSizes();

        goToPageImpl(mCurrentPage);
        mFieldsRect = mDocument.getFields().getFieldsRects();
    }

    /**
     * Loads the multi-touch implementation by reflection; on any failure mMultiTouchZoom stays
     * null and onTouchEvent handles only single-finger drags and flings.
     */
    private void initMultiTouchZoomIfAvailable(SPZoomModel mZoomModel) {
        try {
            Class<?> mtzClass = Class.forName("com.sydanor.pdf.viewer.zoom.SPMultiTouchZoomImpl");
            Constructor<?> constructor = mtzClass.getConstructor(SPZoomModel.class);
            mMultiTouchZoom = (SPMultiTouchZoom) constructor.newInstance(mZoomModel);
        } catch (Exception e) {
            System.out.println("Multi touch zoom is not available: " + e);
        }
    }

    private void invalidateScroll(float ratio) {
        if (!mIsInitialized) {
            return;
        }

        stopScroller();
        SPPageView v = mPageViews.get(0);
        if (v == null || v.mBounds == null) {
            return;
        }

        // Scales both offsets by the width ratio so the same part of the content stays near the
        // top-left after a relayout.
        int x = (int) (getScrollX() * ratio);
        int y = (int) (getScrollY() * ratio);
        scrollTo(x, y);
    }

    private void setLastPosition(MotionEvent e) {
        mLastX = e.getX();
        mLastY = e.getY();
    }

    private void stopScroller() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    /**
     * mCurrentPage becomes the lowest-indexed page that reports itself visible, and every page
     * refreshes its own visibility state. If none is visible, mCurrentPage keeps its old value.
     */
    private void updatePageVisibility() {
        boolean visibilityFound = false;
        for (int i = 0; i < mPageViews.size(); i++) {
            SPPageView pv = mPageViews.get(i);
            if (!visibilityFound && pv.isVisible()) {
                mCurrentPage = i;
                visibilityFound = true;
            }
            pv.updateVisibility();
        }
    }

    /**
     * Returns null when the point is on no page, the document is rendering, there is no annotation
     * there, or the annotation is read-only. pt is changed in place to user coordinates.
     */
    public SPAnnotation annotationOnTouch(PointF pt) {
        SPAnnotation annotation = null;
        int pageIndex = pageIndexFromPoint(pt);
        Log.d(LOG_TAG, "pageIndex is " + pageIndex);
        if (pageIndex < 0) {
            return annotation;
        }
        if (mDocument.isRendering()) {
            return annotation;
        }
        coordinateViewToUser(pageIndex, pt);
        annotation = mDocument.getPages().getPage(pageIndex).annotationFromPoint(pt.x, pt.y);
        if(annotation != null){
            Log.d(LOG_TAG , "annot type is "+ annotation.getSubtype());
            if(annotation.isReadOnly()){
                annotation= null;
            }
        }

        return annotation;
    }

    @Override
    public void commitZoom() {
        // Repaints every page at the final zoom and clears mInZoom, so later scroll changes update
        // page visibility again.
        for (int i = 0; i < mPageViews.size(); i++) {
            SPPageView pv = mPageViews.get(i);
            pv.invalidate();
            pv.updateVisibility();
        }
        mInZoom = false;

        invalidate();

        Log.d(LOG_TAG, "zoomChanged - commitZoom");
    }

    @Override
    public void computeScroll() {
        // Called by the framework while drawing; each step of the fling started in ACTION_UP is
        // applied through the clamping scrollTo until the Scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
        }
    }

    /**
     * Maps user coordinates in place to content coordinates: user to page, then page to device at
     * aspect ratio times zoom, then offset by the page's bounds origin. The scroll offset is not
     * subtracted. If the page fails to load, only the offset is added.
     */
    public void coordinateUserToView(int pageIndex, float[] points) {
        SPPageView v = mPageViews.get(pageIndex);
        RectF r = v.getBounds();
        float resolution = v.getAspectRatio() * getZoom();
        SPPage page = mDocument.getPages().getPage(pageIndex);
        if (page.load()){
            page.transformPointUserToPage(points);
            page.transformPageToDev(resolution, 0, points);
        }
        points[0] += r.left;
        points[1] += r.top;
    }

    public void coordinateViewToUser(int pageIndex, PointF pt) {
        if (pageIndex < 0 || pageIndex >= mPageViews.size()) {
            return;
        }

        // The point is taken relative to the scroll offset plus the page bounds origin, then
        // mapped device to page to user. For an out-of-range index or a page that fails to load,
        // pt keeps its view coordinates.
        float scrollX = getScrollX();
        float scrollY = getScrollY();

        float x = (scrollX + pt.x);
        float y = (scrollY + pt.y);
        SPPageView v = mPageViews.get(pageIndex);
        RectF r = v.getBounds();
        x -= r.left;
        y -= r.top;

        float resolution = v.getAspectRatio() * getZoom();
        float[] fPoint = new float[]{x, y};
        SPPage page = mDocument.getPages().getPage(pageIndex);
        if (page.load()) {
            page.transformDevToPage(resolution, 0, fPoint);
            page.transformPointPageToUser(fPoint);
            pt.set(fPoint[0], fPoint[1]);
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    public SPDocument getDocument() {
        return mDocument;
    }

    /**
     * Device pixels per page unit at the current zoom. Example: aspect ratio 1.76 at zoom 2 gives
     * 3.52.
     */
    public float getPageRealZoom(int position) {
        float resolution = mPageViews.get(position).getAspectRatio() * getZoom();
        return resolution;
    }

    public RectF getPageViewBounds(int position) {
        return mPageViews.get(position).getBounds();
    }

    RectF getViewRect() {
        if (mViewRect == null) {
            mViewRect = new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        }

        return mViewRect;
    }

    public float getZoom() {
        return mZoomModel.getZoom();
    }

    /**
     * Before init this only stores the index; init later scrolls to the stored page.
     */
    public void goToPage(int index) {
        if (mIsInitialized) {
            goToPageImpl(index);
        }
        mCurrentPage = index;
    }

    public void gotoDestination(SPDestination dest) {
        if (dest == null) {
            return;
        }
        // Only GOTO destinations are followed; any other type, a null destination or a page index
        // outside the document does nothing.
        if (dest.getType() != SPDestination.DestType.GOTO.ordinal()) {
            return;
        }

        int pageNum = dest.getGotoPageIndex();
        SPRect rcDest = dest.getGotoPageRect();

        if (pageNum < 0 || pageNum >= mDocument.getPages().getCount()){
            return;
        }

        // When all four coordinates are defaults, the jump goes to the page top; otherwise the
        // missing values are filled in on the rect returned by getGotoPageRect.
        if ((rcDest.llx == SPDestination.DEST_USE_DEFAULT) &&
                (rcDest.lly == SPDestination.DEST_USE_DEFAULT) &&
                (rcDest.urx == SPDestination.DEST_USE_DEFAULT) &&
                (rcDest.ury == SPDestination.DEST_USE_DEFAULT)) {
            goToPage(pageNum);
        } else {
            if (rcDest.llx == SPDestination.DEST_USE_DEFAULT)
                rcDest.llx = 0.0f;

            if (rcDest.lly == SPDestination.DEST_USE_DEFAULT)
                rcDest.lly = 0.0f;

            // A missing upper-right corner collapses onto the lower-left one, so the rectangle can
            // shrink to a point.
            if (rcDest.urx == SPDestination.DEST_USE_DEFAULT)
                rcDest.urx = rcDest.llx;
            if (rcDest.ury == SPDestination.DEST_USE_DEFAULT)
                rcDest.ury = rcDest.lly;

            if (rcDest.llx < 0) rcDest.llx = 0;
            if (rcDest.lly < 0) rcDest.lly = 0;
            if (rcDest.urx < 0) rcDest.urx = 0;
            if (rcDest.ury < 0) rcDest.ury = 0;

            // The upper-left corner in user space (llx, ury) is mapped to content coordinates and
            // placed at the view's top-left, within the scroll limits.
            float[] pt = {rcDest.llx, rcDest.ury};
            coordinateUserToView(pageNum, pt);
            scrollTo((int) pt[0], (int) pt[1]);
        }
    }

    public void invalidatePageSizes() {
        if (!mIsInitialized) {
            return;
        }

        //
        //  Pages are drawn in fit-width mode
        //
        float max_w = getWidth();
        float max_h = getHeight();

        float zoom = getZoom();

        // Every page gets the full zoomed width; only the heights differ between pages.
        mScrollSizeX = max_w * zoom;
        float top = 0;
        for (int i = 0; i < mPageViews.size(); i++) {
            SPPageView pv = mPageViews.get(i);
            float pageHeight = pv.getPageHeight(zoom);
            pv.setBounds(new RectF(0, top, mScrollSizeX, top + pageHeight));
            top += pageHeight + GAP;
        }

        // The loop adds one GAP too many after the last page. Example: heights 800 and 900 give
        // bounds 0-800 and 805-1705, and a content height of 1705.
        mScrollSizeY = top - GAP;

        //  CENTER PAGES
        if (max_h > mScrollSizeY) {
            top = (max_h - mScrollSizeY) / 2;

            for (int i = 0; i < mPageViews.size(); i++) {
                SPPageView pv = mPageViews.get(i);
                float pageHeight = pv.getPageHeight(zoom);
                pv.setBounds(new RectF(0, top, mScrollSizeX, top + pageHeight));
                top += pageHeight + GAP;
            }

            mScrollSizeY = max_h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int count = mPageViews.size();
        for (int i = 0; i < count; i++) {
            SPPageView pv = mPageViews.get(i);
            pv.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The ratio is read before invalidatePageSizes, because it depends on page 0's old bounds
        // width.
        float ratio = getScrollScaleRatio();
        invalidatePageSizes();
        invalidateScroll(ratio);
        commitZoom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (mInZoom) {
            return;
        }

        // Posted so the visibility pass runs after the current scroll change has completed, not
        // inside it.
        post(new Runnable() {
            @Override
            public void run() {
                updatePageVisibility();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        super.onTouchEvent(e);
        performClick();

        // Multi-touch zoom gets the event first; if it consumes it, no scrolling happens. After a
        // zoom, the last position is reset so the next drag does not jump.
        if (mMultiTouchZoom != null) {
            if (mMultiTouchZoom.onTouchEvent(e)){
                return true;
            }

            if (mMultiTouchZoom.isResetLastPointAfterZoom()) {
                setLastPosition(e);
                mMultiTouchZoom.setResetLastPointAfterZoom(false);
            }
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        mVelocityTracker.addMovement(e);

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                stopScroller();
                setLastPosition(e);

                // A second down within DOUBLE_TAP_TIME enters DBCLICK and leaves
                // mLastDownEventTime unchanged, so drags in that gesture do not scroll.
                if (e.getEventTime() - mLastDownEventTime < DOUBLE_TAP_TIME) {
                    mState = TouchState.DBCLICK;
                } else {
                    mLastDownEventTime = e.getEventTime();
                    mState = TouchState.MOVE;
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mState == TouchState.MOVE) {
                    // The delta is the last position minus the current one, because content moves
                    // opposite to scrolling. A finger moving down 30 px gives y = -30, which
                    // scrolls up. View.scrollBy goes through the clamping scrollTo override.
                    int x = (int) (mLastX - e.getX());
                    int y = (int) (mLastY - e.getY());
                    scrollBy(x, y);
                    setLastPosition(e);
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                // Velocity in pixels per second, negated for the same reason as the drag delta, so
                // the fling continues the finger's motion within the scroll limits.
                mVelocityTracker.computeCurrentVelocity(1000);

                mScroller.fling(getScrollX(),
                        getScrollY(),
                        (int) -mVelocityTracker.getXVelocity(),
                        (int) -mVelocityTracker.getYVelocity(),
                        getLeftLimit(),
                        getRightLimit(),
                        getTopLimit(),
                        getBottomLimit());
                invalidate();

                // The tracker is recycled at the end of each gesture; the next event obtains a new
                // one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;

                mState = TouchState.IDLE;
                break;
            }
        }

        // Every event is consumed, so this view keeps receiving the rest of each gesture.
        return true;
    }

    /**
     * Converts the view point to content coordinates by adding the scroll offset, then returns the
     * first page whose bounds contain it, or -1 when it falls in a gap or outside all pages.
     */
    public int pageIndexFromPoint(PointF pt) {
        float scrollX = getScrollX();
        float scrollY = getScrollY();

        float x = (scrollX + pt.x);
        float y = (scrollY + pt.y);
        for (int i = 0; i < mPageViews.size(); i++) {
            if (mPageViews.get(i).getBounds().contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    public void reLoadFieldRects(){
        mFieldsRect.clear();
        mFieldsRect=mDocument.getFields().getFieldsRects();
    }

    /**
     * Rebuilds all page views from the document. mCurrentPage is kept, so the reinitialized view
     * scrolls back to the same page.
     */
    public void reLoadView() {
        mPageViews.clear();
        mIsInitialized = false;
        showDocument();
    }

    public void refresh(int index){
        SPPageView pv = mPageViews.get(index);
        if(pv != null){
            pv.invalidate();
        }
        invalidate();
    }

    public void refreshUnsignedRect(int index) {
        SPPageView v = mPageViews.get(index);
        // Flags the unsigned area for repainting before invalidating, so the page redraws it on
        // its next draw.
        v.setNeedsRepaintUnsignedRect();
        v.invalidate();
    }

    @Override
    public void scrollTo(int x, int y) {

        // Each coordinate is clamped between 0 and its limit, with the upper limit applied last.
        // Resetting mViewRect makes getViewRect reflect the new offset.
        x = Math.min(Math.max(x, getLeftLimit()), getRightLimit());
        y = Math.min(Math.max(y, getTopLimit()), getBottomLimit());
        super.scrollTo(x, y);
        mViewRect = null;
    }

    private int mCurrRectIndex;
    private ArrayList<RectF> mRectLists;

    /**
     * Runs the search on every page and converts each hit from user space to content coordinates,
     * using the top-left (llx, ury) and bottom-right (urx, lly) corners. It returns all hits in
     * page order with the first one selected, or null when nothing matches.
     */
    public ArrayList<RectF> searchText(String queryText) {
        mRectLists = new ArrayList<>();
        if (mSearchTextRect.size() != 0) mSearchTextRect.clear();
        if (mCurrRect != null) {
            mCurrRect = null;
            mCurrRectIndex = 0;
        }

        float[][] fPoint = new float[2][2];
        RectF r;

        for (int i = 0; i < mDocument.getPages().getCount(); i++) {
            ArrayList<RectF> pageSearchRects = new ArrayList<>();
            // Results are read only after each searchNext call that returns true.
            mDocument.getPages().getPage(i).searchFirst(queryText, false, false);
            while (mDocument.getPages().getPage(i).searchNext()) {
                SPRect re = mDocument.getPages().getPage(i).searchResultRect();

                fPoint[0][0] = re.llx;
                fPoint[0][1] = re.ury;
                fPoint[1][0] = re.urx;
                fPoint[1][1] = re.lly;
                coordinateUserToView(i, fPoint[0]);
                coordinateUserToView(i, fPoint[1]);
                r = new RectF(fPoint[0][0], fPoint[0][1], fPoint[1][0], fPoint[1][1]);
                pageSearchRects.add(r);

                System.out.println("====user" + i + ":" + r.left + "," + r.top + "," + r.right + "," + r.bottom);
            }

            if (pageSearchRects.size() != 0) {
                mSearchTextRect.put(i, pageSearchRects);
                mRectLists.addAll(pageSearchRects);
            }
        }

        if (mSearchTextRect.size() != 0 && mRectLists.size() != 0) {
            mCurrRect = mRectLists.get(0);
            mCurrRectIndex = 0;
        } else {
            mRectLists = null;
        }
        invalidate();
        return mRectLists;
    }

    /**
     * Scrolls so the match's top sits at the view's vertical middle. Example: top 3000 in a 1000
     * px view gives scrollY 2500. With index 0 and three matches, one call selects match 0 and
     * then advances to match 1. At the last match nothing changes.
     */
    public void searchTextNext() {
        if (mRectLists == null || mRectLists.size() == 0)
            return;

        if (mCurrRect == null)
            mCurrRect = new RectF();
        if (mCurrRectIndex == 0) {
            mCurrRect = mRectLists.get(0);
            scrollTo(0, Math.round(mCurrRect.top) - getHeight() / 2);
            invalidate();
        }
        if (mCurrRectIndex + 1 < mRectLists.size()) {
            mCurrRectIndex++;
            mCurrRect = mRectLists.get(mCurrRectIndex);
            scrollTo(0, Math.round(mCurrRect.top) - getHeight() / 2);
            invalidate();
        }

    }

    public void searchTextPrevious() {
        if (mRectLists == null || mRectLists.size() == 0) {
            return;
        }
        // At the first match, the call selects match 0 again and scrolls to it; otherwise it steps
        // back one match.
        if (mCurrRectIndex == 0) {
            mCurrRect = mRectLists.get(0);
            scrollTo(0, Math.round(mCurrRect.top) - getHeight() / 2);
            invalidate();
        } else if (mCurrRectIndex - 1 >= 0) {
            mCurrRectIndex--;
            mCurrRect = mRectLists.get(mCurrRectIndex);
            scrollTo(0, Math.round(mCurrRect.top) - getHeight() / 2);
            invalidate();
        }
    }

    public void showDocument() {
        Log.d(LOG_TAG, "showDocument");

        // Posted so init and the first visibility pass run on the UI thread after pending queue
        // work, since init reads getWidth.
        post(new Runnable() {
            @Override
            public void run() {
                init();
                updatePageVisibility();
            }
        });
    }

    /**
     * Discards collected motion samples so they do not feed a later fling velocity.
     */
    public void stopVelocity(){
        if(mVelocityTracker != null) {
            mVelocityTracker.clear();
        }
    }
    
    @Override
    public void zoomChanged(float newZoom, float oldZoom) {
        mInZoom = true;

        stopScroller();

        // Keeps the content point at the view's centre fixed. Example: scrollY 100, height 1000,
        // ratio 2 gives (100 + 500) * 2 - 500 = 700, so content point 600 moves to 1200, which is
        // again the centre.
        float ratio = newZoom / oldZoom;
        invalidatePageSizes();

        scrollTo((int) ((getScrollX() + getWidth() / 2) * ratio - getWidth() / 2),
                (int) ((getScrollY() + getHeight() / 2) * ratio - getHeight() / 2));

        Log.d(LOG_TAG, "zoomChanged + " + newZoom);
    }

    //FIXME 这两个接口类似
    public int pageIndexFromPoint(float x, float y) {
        float scrollX = getScrollX();
        float scrollY = getScrollY();

        float px = (scrollX + x);
        float py = (scrollY + y);
        for (int i=0; i<mPageViews.size(); i++) {
            if (mPageViews.get(i).getBounds().contains(px, py)) {
                return i;
            }
        }
        return -1;
    }

    //FIXME 这几个接口类似
    public void coordinateViewToUser(int pageIndex, float[] fPoint){
        PointF pt = new PointF(fPoint[0], fPoint[1]);
        coordinateViewToUser(pageIndex, pt);
        fPoint[0] = pt.x;
        fPoint[1] = pt.y;
    }

    /**
     * Converts the two corners separately and stores them back as left/top and right/bottom
     * without reordering.
     */
    public void coordinateViewToUser(int pageIndex, RectF fRect){
        PointF ptLT = new PointF(fRect.left, fRect.top);
        PointF ptRB = new PointF(fRect.right, fRect.bottom);
        coordinateViewToUser(pageIndex, ptLT);
        coordinateViewToUser(pageIndex, ptRB);

        fRect.set(ptLT.x, ptLT.y, ptRB.x, ptRB.y);
    }
}
