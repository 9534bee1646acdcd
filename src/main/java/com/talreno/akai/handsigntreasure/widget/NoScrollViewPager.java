/*
 * ViewPager whose swipe gestures do nothing while swipeEnabled is false, which is its starting
 * value; pages can still be changed through setCurrentItem.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    // 默认不可滑动
    private boolean swipeEnabled = false;

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning false here lets touches pass on to the page's children instead of being taken by
     * the pager.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 默认false即不可滑动时进行过滤，否则返回原事件
        return swipeEnabled ? super.onInterceptTouchEvent(ev): false;
    }

    /**
     * Returning false leaves the event unconsumed, so dragging the pager itself never turns pages.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 默认false即不可滑动时返回false，否则正常滑动
        return swipeEnabled ? super.onTouchEvent(ev): false;
    }

    /**
     * This override and both setCurrentItem overrides only delegate to ViewPager.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
