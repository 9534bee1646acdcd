/*
 * ScrollView that takes a touch gesture away from its children once the finger has moved
 * vertically by more than the system touch slop since it went down.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class TopicScrollView extends ScrollView {
    /**
     * 系统定义的最小滑动距离
     */
    private int touchSlop;
    /**
     * 上一次触摸的Y坐标
     */
    private int lastTouchY;

    public TopicScrollView(Context context) {
        super(context);
        // The slop comes from ViewConfiguration, already scaled for screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public TopicScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public TopicScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ev.getRawX();
                // Only DOWN records the start point, so the distance on MOVE is measured from the
                // first touch, in raw screen coordinates.
                lastTouchY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) ev.getRawY() - lastTouchY;
                // 纵向移动超过最小滑动距离时拦截事件，交给ScrollView自身处理
                if (Math.abs(deltaY) > touchSlop) {
                    // Returning true takes over the rest of the gesture, and the child that held
                    // it receives a cancel event.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
