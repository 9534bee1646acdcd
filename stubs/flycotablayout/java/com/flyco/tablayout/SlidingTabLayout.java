// Stand-in for FlycoTabLayout's SlidingTabLayout (com.flyco.tablayout), which no registry serves. Written from the
// app's call sites: one tab per ViewPager page titled by the adapter's getPageTitle, an indicator under the current
// tab, the selection kept in step with the pager both ways (tap a tab: the pager moves and the listener hears
// onTabSelect, or onTabReselect for the current tab; swipe the pager: the tab follows).
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.a.b;
import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Builds one text tab per page of the attached ViewPager and keeps the highlighted tab and the
 * drawn indicator in step with the pager: setViewPager hooks a page listener and rebuilds the
 * tabs, and a swipe or a tap both end in updateTabSelection, which stores currentTab for onDraw to
 * place the indicator under.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int SELECTED_COLOR = Color.parseColor("#FF198CFF");
    private static final int UNSELECTED_COLOR = Color.parseColor("#FF666666");

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;
    private int currentTab;
    private OnTabSelectListener listener;
    private b listenerShrunk;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabSelection(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to the superclass, so colors, text size and indicator size stay
     * fixed here, unlike the library's SlidingTabLayout, which reads its tl_ style attributes from
     * XML.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = vp;
        viewPager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int pad = (int) (12 * density);
            tab.setPadding(pad, 0, pad, 0);
            final int position = i;
            tab.setOnClickListener(v -> onTabClick(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabSelection(viewPager.getCurrentItem());
    }

    private void onTabClick(int position) {
        if (currentTab != position) {
            viewPager.setCurrentItem(position);
            updateTabSelection(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
            if (listenerShrunk != null) {
                listenerShrunk.X1(position);
            }
        } else {
            if (listener != null) {
                listener.onTabReselect(position);
            }
            if (listenerShrunk != null) {
                listenerShrunk.p(position);
            }
        }
    }

    private void updateTabSelection(int position) {
        currentTab = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setOnTabSelectListener(b listener) {
        this.listenerShrunk = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        float width = 20 * density;
        float height = 3 * density;
        float center = tab.getLeft() + tab.getWidth() / 2f;
        float bottom = getHeight() - 2 * density;
        canvas.drawRoundRect(center - width / 2, bottom - height, center + width / 2, bottom, height / 2, height / 2,
                indicatorPaint);
    }
}
