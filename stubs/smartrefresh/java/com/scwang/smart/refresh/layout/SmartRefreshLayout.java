// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart.refresh.layout.SmartRefreshLayout): the served build targets the
// old support library, so it cannot be used here. Written from the app's call sites: a vertical layout holding a header
// (MaterialHeader), its content and a small load-more spinner. Pulling the content down from its top starts a refresh,
// pulling it up at its end (or scrolling a RecyclerView to its end) starts a load-more; the listeners are called on
// the main thread and the state ends on finishRefresh/finishLoadMore.
// Shrunk names as the app calls them: I = setOnRefreshListener, H = setOnLoadMoreListener, j = autoRefresh,
// z = isRefreshing, q = finishRefresh, y = isLoading, l = finishLoadMore, F = setEnableRefresh,
// E = setEnableLoadMore, D = setEnableAutoLoadMore.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.a.f;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.c.e;
import com.scwang.smart.refresh.layout.c.g;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements f, RefreshLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int triggerDistance;

    private View header;
    private View content;
    private View scrollable;
    private ProgressBar footer;

    /**
     * This stub keeps each listener type in a separate field and calls both, so setting one of
     * them does not clear the other. In the library, each overload of setOnRefreshListener or
     * setOnLoadMoreListener replaces the single listener that was set before.
     */
    private g refreshListener;
    private OnRefreshListener onRefreshListener;
    private e loadMoreListener;
    private OnLoadMoreListener onLoadMoreListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean loadMoreSet = false;
    private boolean enableAutoLoadMore = true;
    private boolean refreshing;
    private boolean loading;

    private float downY;
    private int dragging; // 1: pulling down, -1: pulling up

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (header == null && child instanceof MaterialHeader) {
                header = child;
                header.setVisibility(GONE);
            } else if (content == null) {
                content = child;
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.height = 0;
                lp.weight = 1;
                child.setLayoutParams(lp);
            }
        }
        footer = new ProgressBar(getContext());
        footer.setIndeterminate(true);
        footer.setVisibility(GONE);
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(footer, lp);
        if (content != null) {
            scrollable = findScrollable(content);
            if (scrollable instanceof RecyclerView) {
                ((RecyclerView) scrollable).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && enableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                            startLoadMore();
                        }
                    }
                });
            }
        }
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private boolean canScroll(int direction) {
        View target = scrollable != null ? scrollable : content;
        return target != null && target.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = dragDirection(ev.getY() - downY);
                return dragging != 0;
            default:
                break;
        }
        return false;
    }

    private int dragDirection(float dy) {
        if (refreshing || loading || Math.abs(dy) <= touchSlop) {
            return 0;
        }
        if (dy > 0 && enableRefresh && !canScroll(-1)) {
            return 1;
        }
        if (dy < 0 && enableLoadMore && !canScroll(1)) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = 0;
                return enableRefresh || enableLoadMore;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 0) {
                    dragging = dragDirection(ev.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (dragging == 1 && dy >= triggerDistance) {
                    startRefresh();
                } else if (dragging == -1) {
                    startLoadMore();
                }
                dragging = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = 0;
                return true;
            default:
                return true;
        }
    }

    private boolean startRefresh() {
        if (refreshing || loading || !enableRefresh) {
            return false;
        }
        refreshing = true;
        if (header != null) {
            header.setVisibility(VISIBLE);
        }
        // the listener is told even when finishRefresh came first (as the library's autoRefresh animation still ends
        // in the refreshing state and notifies it)
        handler.post(() -> {
            if (refreshListener != null) {
                refreshListener.q(this);
            }
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        });
        return true;
    }

    private boolean startLoadMore() {
        if (refreshing || loading || !enableLoadMore) {
            return false;
        }
        loading = true;
        if (footer != null) {
            footer.setVisibility(VISIBLE);
        }
        handler.post(() -> {
            if (!loading) {
                return;
            }
            if (loadMoreListener != null) {
                loadMoreListener.D0(this);
            }
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore(this);
            }
        });
        return true;
    }

    /** setOnRefreshListener */
    public SmartRefreshLayout I(g listener) {
        refreshListener = listener;
        return this;
    }

    /** setOnRefreshListener */
    public SmartRefreshLayout I(OnRefreshListener listener) {
        onRefreshListener = listener;
        return this;
    }

    /** setOnLoadMoreListener: also turns load-more on unless E chose otherwise. */
    public SmartRefreshLayout H(e listener) {
        loadMoreListener = listener;
        // This turns load-more on even for a null listener, unless E was called first. The library
        // turns load-more on only when the listener given is not null.
        enableLoadMore = enableLoadMore || !loadMoreSet;
        return this;
    }

    /** setOnLoadMoreListener: also turns load-more on unless E chose otherwise. */
    public SmartRefreshLayout H(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        enableLoadMore = enableLoadMore || !loadMoreSet;
        return this;
    }

    /** autoRefresh: shows the header and calls the refresh listener. */
    public boolean j() {
        return startRefresh();
    }

    /** isRefreshing */
    public boolean z() {
        return refreshing;
    }

    /** finishRefresh */
    public SmartRefreshLayout q() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
        return this;
    }

    /** isLoading */
    public boolean y() {
        return loading;
    }

    /** finishLoadMore */
    public SmartRefreshLayout l() {
        loading = false;
        if (footer != null) {
            footer.setVisibility(GONE);
        }
        return this;
    }

    /** setEnableRefresh */
    public SmartRefreshLayout F(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** setEnableLoadMore */
    public SmartRefreshLayout E(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSet = true;
        return this;
    }

    /** setEnableAutoLoadMore: load more when a RecyclerView content is scrolled to its end. */
    public SmartRefreshLayout D(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }
}
