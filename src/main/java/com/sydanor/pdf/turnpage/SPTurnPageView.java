/*
 * Shows a PDF as a page-curl view that fills this group, with each page rendered to a bitmap on
 * request. The constructor builds the curl view and attaches a PageProvider, which opens the
 * document in its own constructor. It then attaches an observer that picks the view mode from the
 * aspect ratio, and adds the curl view as the only child. onLayout stretches every child over the
 * whole group.
 */
package com.sydanor.pdf.turnpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sydanor.pdf.SPReaderViews;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.viewer.SPView;

public class SPTurnPageView extends ViewGroup {
    
    private SPCurlView mCurlView;
    private SPView mView;
    private Context mContext;
    private SPDocument mDocView;
    
    /**
     * Starting page index handed to the curl view; 0 is the first page.
     */
    private int index = 0;

    public SPTurnPageView(Context context, SPView view) {
        super(context);
        mView = view;
        mContext = context;
        mCurlView = new SPCurlView(context);
        // PageProvider's constructor assigns mDocView, so it must run before any page is
        // requested, because getPageCount and loadBitmap both read mDocView.
        mCurlView.setPageProvider(new PageProvider());
        mCurlView.setSizeChangedObserver(new SizeChangedObserver());
        mCurlView.setCurrentIndex(index);
        mCurlView.setBackgroundColor(0xFF202830);
        mCurlView.setPressed(true);
        addView(mCurlView);
    }
    
    private class PageProvider implements SPCurlView.PageProvider {
        
        public PageProvider() {
            mDocView = new SPDocument();
            // open returns 0 on success; any other value shows a long toast and leaves mDocView
            // unopened.
            if (mDocView.open("/sdcard/AndroidBook.pdf") == 0) {
                SPReaderViews readerViews = new SPReaderViews(mContext, mDocView);
                readerViews.showDocument();
            } else {
                Toast.makeText(mContext, "没有找到相应的PDF文件，请导入一个PDF文件并命名为AndroidBook！", Toast.LENGTH_LONG).show();
            }
        }
        

        /**
         * Renders the page at its own size, with bounds spanning 0 to page width and 0 to page
         * height, then scales it to width by height; a 612×792 page asked for at 306×396 gives sx
         * = sy = 0.5.
         */
        private Bitmap loadBitmap(int width, int height, int index) {
        	SPPage page = mDocView.getPages().getPage(index);
			Rect bounds = new Rect();
			bounds.right = (int)page.getWidth();
			bounds.bottom = (int)page.getHeight();
        	Bitmap b = mDocView.renderPageToBitmap(index, 72, bounds);
            float sx = (float)width / (float)page.getWidth();
            float sy = (float)height / (float)page.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);
            // The crop is the whole rendered page and the matrix does the scaling, so the result
            // is about width×height; the final true turns on filtering while scaling.
            Bitmap bitmap2 = Bitmap.createBitmap(b, 0, 0, (int)page.getWidth(),
                    (int)page.getHeight(), matrix, true);
            return bitmap2;
        }

        @Override
        public int getPageCount() {
            return (int)mDocView.getPages().getCount();
        }

        @Override
        public void updatePage(SPCurlPage page, int width, int height, int index) {
            // Only a default branch exists, so every index takes the same path.
            switch (index) {
                // Same image on both sides, back side blended with translucent white.
                default: {
                    Bitmap front = loadBitmap(width, height, index);
                    page.setTexture(front, 3);
                    // Alpha 127 of 255 makes the white about half transparent.
                    page.setColor(Color.argb(127, 255, 255, 255), 2);
                    break;
                }
            }
        }
        
    }

    private class SizeChangedObserver implements SPCurlView.SizeChangedObserver {

        @Override
        public void onSizeChanged(int w, int h) {
            // Wider than tall selects mode 2; a square or portrait size selects mode 1, so
            // 1280×800 gives 2 and 800×800 gives 1.
            if (w > h) {
                mCurlView.setViewMode(2);
            } else {
                mCurlView.setViewMode(1);
            }
        }
        
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
            // Children are laid out in the group's own coordinates, so each gets 0,0 to the full
            // width and height and is forced visible; the left and top arguments are not needed.
            for(int i = 0; i < count; ++i) {
                View v = getChildAt(i);
                v.setVisibility(View.VISIBLE);
                v.layout(0, 0, getWidth(), getHeight());
            }
        
    }

}
