/*
 * StaggeredGridLayoutManager that refuses vertical scrolling and supplies its own smooth scroller,
 * whose per-pixel speed can come from the scrollSpeed field.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class MyStaggerGrildLayoutManger extends StaggeredGridLayoutManager {
    /**
     * 滑动速度
     */
    private float scrollSpeed;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // calculateSpeedPerPixel returns milliseconds per pixel. A positive scrollSpeed is
                // divided by screen density, so 50 at density 2 gives 25 ms per pixel; zero or
                // less keeps the LinearSmoothScroller default.
                if (scrollSpeed <= 0) {
                    return super.calculateSpeedPerPixel(displayMetrics);
                }
                return scrollSpeed / (float)displayMetrics.density;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return null;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }


/**
 * @describe: 设置不可垂直滑动，这里只需要横向滑动
 */
@Override
public boolean canScrollVertically() {
    return false;
}

    /**
     * Passes 0 as both spanCount and orientation; orientation 0 is
     * StaggeredGridLayoutManager.HORIZONTAL.
     */
    protected MyStaggerGrildLayoutManger() {
        super(0, 0);
    }
}
