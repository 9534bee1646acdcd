// Stand-in for BGABanner (cn.bingoogolapple.bgabanner), which no registry serves. Written from the app's call sites:
// a ViewPager of ImageViews with page dots, filled either by the adapter the code sets (one call per page with the
// page's model) or from local drawables; the guide's enter and skip views call the delegate, the enter view showing
// on the last page only and the skip view on the others.
// Shrunk names as the app calls them: v = setData(models, tips), u = setData(size, scaleType, drawables),
// x = setEnterSkipViewIdAndDelegate, nested b (method a) = Adapter, nested e (method a) = GuideDelegate.
package cn.bingoogolapple.bgabanner;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends FrameLayout {

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    /** Adapter under its shrunk name; a = fillBannerItem. */
    public interface b<V extends View, M> extends Adapter<V, M> {
        void a(BGABanner banner, V itemView, M model, int position);

        @Override
        default void fillBannerItem(BGABanner banner, V itemView, M model, int position) {
            a(banner, itemView, model, position);
        }
    }

    /** GuideDelegate under its shrunk name; a = onClickEnterOrSkip. */
    public interface e {
        void a();
    }

    private final ViewPager viewPager;
    private final LinearLayout dots;
    private final List<ImageView> views = new ArrayList<>();
    private List<?> models = new ArrayList<>();
    private Adapter adapter;
    private View enterView;
    private View skipView;

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pages change only by swiping: there is no auto-play and no wrap-around from the last
        // page to the first, unlike BGABanner, whose banners auto-play and loop by default.
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        dots.setPadding(pad, pad, pad, pad);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = views.get(position);
                if (adapter != null && position < models.size()) {
                    adapter.fillBannerItem(BGABanner.this, view, models.get(position), position);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /** setData: one page per model, filled by the adapter. */
    public void setData(List<?> models, List<String> tips) {
        // The tips argument is ignored and no tip text is drawn, unlike BGABanner, which shows the
        // tip for the current page.
        this.models = models == null ? new ArrayList<>() : models;
        views.clear();
        for (int i = 0; i < this.models.size(); i++) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(view);
        }
        pagesChanged();
    }

    /** setData(models, tips) */
    public void v(List<?> models, List<String> tips) {
        setData(models, tips);
    }

    /** setData from local drawables, each decoded no larger than the given size. */
    public void u(c size, ImageView.ScaleType scaleType, int... resIds) {
        models = new ArrayList<>();
        views.clear();
        for (int resId : resIds) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(scaleType);
            Bitmap bitmap = decode(resId, size);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                view.setImageResource(resId);
            }
            views.add(view);
        }
        pagesChanged();
    }

    private Bitmap decode(int resId, c size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size.maxWidth || options.outHeight / (sample * 2) >= size.maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(getResources(), resId, options);
    }

    /** setEnterSkipViewIdAndDelegate: clicks on the host's enter and skip views call the delegate. */
    public void x(int enterResId, int skipResId, e delegate) {
        Activity activity = findActivity(getContext());
        if (activity != null) {
            enterView = enterResId != 0 ? activity.findViewById(enterResId) : null;
            skipView = skipResId != 0 ? activity.findViewById(skipResId) : null;
        }
        OnClickListener click = v -> {
            if (delegate != null) {
                delegate.a();
            }
        };
        if (enterView != null) {
            enterView.setOnClickListener(click);
        }
        if (skipView != null) {
            skipView.setOnClickListener(click);
        }
        updateIndicators(viewPager.getCurrentItem());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void pagesChanged() {
        viewPager.getAdapter().notifyDataSetChanged();
        dots.removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        if (views.size() > 1) {
            for (int i = 0; i < views.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(size / 2, 0, size / 2, 0);
                dots.addView(dot, lp);
            }
        }
        viewPager.setCurrentItem(0, false);
        updateIndicators(0);
    }

    private void updateIndicators(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            dots.getChildAt(i).setBackground(shape);
        }
        boolean last = position == views.size() - 1;
        if (enterView != null) {
            enterView.setVisibility(last ? VISIBLE : GONE);
        }
        if (skipView != null) {
            skipView.setVisibility(last ? GONE : VISIBLE);
        }
    }
}
