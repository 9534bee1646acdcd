/*
 * A title bar view that inflates its own layout and looks up its five child views once. It then
 * applies four optional XML attributes: barTitle, barAction, barShowBack and barShowActionImages.
 * After that, code reaches the back and action views through getters and changes the title through
 * setTitle.
 */
package com.talreno.akai.handsigntreasure.coustomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;

/**
 * 通用标题栏：返回、标题、右侧文字按钮和图标按钮（默认隐藏）
 */
public class AppTitleBar extends RelativeLayout {
    private TextView back;
    private TextView title;
    private TextView action;
    private ImageView actionImg;
    private ImageView actionImgSearch;

    /**
     * Every constructor chains to the three-argument one, so all setup happens in one place.
     */
    public AppTitleBar(Context context) {
        this(context, null);
    }

    public AppTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // inflate attaches the layout to this view, which is why the findViewById calls below find
        // the children.
        inflate(context, R.layout.layout_app_title_bar, this);
        back = findViewById(R.id.app_title_back);
        title = findViewById(R.id.app_title_text);
        action = findViewById(R.id.app_title_action);
        actionImg = findViewById(R.id.app_title_action_img);
        actionImgSearch = findViewById(R.id.app_title_action_img_search);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AppTitleBar);
            // A missing barTitle gives null, which leaves the title empty.
            title.setText(ta.getString(R.styleable.AppTitleBar_barTitle));
            String actionText = ta.getString(R.styleable.AppTitleBar_barAction);
            // The action text is shown only when the attribute is present; otherwise the view
            // keeps its visibility from the layout.
            if (actionText != null) {
                action.setText(actionText);
                action.setVisibility(VISIBLE);
            }
            // Back is shown by default. Hiding it uses INVISIBLE, which keeps its space, so the
            // title does not shift.
            back.setVisibility(ta.getBoolean(R.styleable.AppTitleBar_barShowBack, true) ? VISIBLE : INVISIBLE);
            // Both icon buttons are switched on together; when the attribute is false or absent
            // they keep their layout visibility.
            if (ta.getBoolean(R.styleable.AppTitleBar_barShowActionImages, false)) {
                actionImg.setVisibility(VISIBLE);
                actionImgSearch.setVisibility(VISIBLE);
            }
            // The TypedArray must be recycled after use.
            ta.recycle();
        }
    }

    public TextView getBack() {
        return back;
    }

    public TextView getAction() {
        // Asking for the action view also makes it visible, even when no action text was set.
        action.setVisibility(VISIBLE);
        return action;
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
