// Stand-in for EasyNavigationBar (com.next.easynavigation.view), which no registry serves. Written from the app's call
// sites: a content area holding the fragments it is given (one shown at a time) over a bottom row of tabs with title
// and icon. A tapped tab first goes to the tab click listener, kept in the private field mOnTabClickListener (the app
// sets it by reflection), and switches the fragment unless the listener returns true.
// Shrunk names as the app calls them: E = titleItems, w = normalIconItems, B = selectIconItems, s = fragmentList,
// t = fragmentManager, x = setOnTabClickListener, n = build, C = selectTab; r, m (flags) and v (a number) are
// options the app passes as false/false/0 and are kept only; nested j_2 (method a) = OnTabClickListener.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.briralia.handSignTreasure.R;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {
    private static final int SELECTED_COLOR = Color.parseColor("#FF198CFF");
    private static final int NORMAL_COLOR = Color.parseColor("#FF999999");

    /** OnTabClickListener under its shrunk name; returning true keeps the current tab. */
    public interface j_2 {
        boolean a(View view, int position);
    }

    private final FrameLayout content;
    private final LinearLayout tabRow;
    private String[] titleItems = new String[0];
    private int[] normalIconItems = new int[0];
    private int[] selectIconItems = new int[0];
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentManager fragmentManager;
    private j_2 mOnTabClickListener;
    private boolean optionR;
    private boolean optionM;
    private int optionV;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        content = new FrameLayout(context);
        content.setId(R.id.easy_navigation_content);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#FFE5E5E5"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density))));
        tabRow = new LinearLayout(context);
        tabRow.setBackgroundColor(Color.WHITE);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * density)));
    }

    /** titleItems */
    public EasyNavigationBar E(String[] titles) {
        titleItems = titles;
        return this;
    }

    /** normalIconItems */
    public EasyNavigationBar w(int[] icons) {
        normalIconItems = icons;
        return this;
    }

    /** selectIconItems */
    public EasyNavigationBar B(int[] icons) {
        selectIconItems = icons;
        return this;
    }

    /** fragmentList */
    public EasyNavigationBar s(List<Fragment> fragments) {
        fragmentList = fragments;
        return this;
    }

    public EasyNavigationBar r(boolean option) {
        optionR = option;
        return this;
    }

    public EasyNavigationBar m(boolean option) {
        optionM = option;
        return this;
    }

    public EasyNavigationBar v(int option) {
        optionV = option;
        return this;
    }

    /** fragmentManager */
    public EasyNavigationBar t(FragmentManager manager) {
        fragmentManager = manager;
        return this;
    }

    /** setOnTabClickListener */
    public EasyNavigationBar x(j_2 listener) {
        mOnTabClickListener = listener;
        return this;
    }

    /** build: makes the tabs, puts the fragments into the content area and shows the first. */
    public EasyNavigationBar n() {
        float density = getResources().getDisplayMetrics().density;
        tabRow.removeAllViews();
        for (int i = 0; i < titleItems.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            int size = (int) (24 * density);
            tab.addView(icon, new LayoutParams(size, size));
            TextView title = new TextView(getContext());
            title.setText(titleItems[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int position = i;
            tab.setOnClickListener(view -> {
                j_2 listener = mOnTabClickListener;
                if (listener != null && listener.a(view, position)) {
                    return;
                }
                C(position);
            });
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // one fragment per tab: entries past the tabs belong to none
            for (int i = 0; i < fragmentList.size() && i < titleItems.length; i++) {
                Fragment fragment = fragmentList.get(i);
                if (!fragment.isAdded()) {
                    transaction.add(content.getId(), fragment, "easy_navigation_" + i);
                }
            }
            transaction.commitNowAllowingStateLoss();
        }
        C(0);
        return this;
    }

    /** selectTab: shows the tab's fragment and marks the tab. */
    public void C(int position) {
        if (position < 0 || position >= tabRow.getChildCount()) {
            return;
        }
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) tabRow.getChildAt(i);
            boolean selected = i == position;
            int[] icons = selected ? selectIconItems : normalIconItems;
            if (i < icons.length) {
                ((ImageView) tab.getChildAt(0)).setImageResource(icons[i]);
            }
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setSelected(selected);
        }
        if (fragmentManager != null && !fragmentList.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragmentList.size(); i++) {
                Fragment fragment = fragmentList.get(i);
                if (!fragment.isAdded()) {
                    continue;
                }
                if (i == position) {
                    transaction.show(fragment);
                } else {
                    transaction.hide(fragment);
                }
            }
            transaction.commitNowAllowingStateLoss();
            // as the library's pager does, only the shown tab's fragment is visible to the user
            for (int i = 0; i < fragmentList.size(); i++) {
                if (fragmentList.get(i).isAdded()) {
                    fragmentList.get(i).setUserVisibleHint(i == position);
                }
            }
        }
    }
}
