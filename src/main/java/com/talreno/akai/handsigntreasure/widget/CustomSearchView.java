/*
 * A search bar view that inflates its own layout of a text field, a clear icon and a cancel label,
 * and reports expand, submit and collapse events to one SearchViewListener. Tapping the field
 * focuses it and shows the cancel and clear controls. Pressing the search key, tapping cancel or
 * the soft keyboard closing all lead into collapseSearch. That method drops focus, hides the
 * keyboard, writes the stored query back into the field and, when a submit is pending, passes the
 * query to the listener. The query and pendingSubmit fields carry state from the triggering
 * handlers into collapseSearch.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;

public class CustomSearchView extends LinearLayout implements View.OnClickListener {
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView cancelButton;
    private LinearLayout parentLayout;
    private SearchViewListener searchListener;

    private String hint;
    private Drawable icon;
    /**
     * Set by the search key and by cancel so that the next collapseSearch sends onSearchSubmit,
     * and cleared once that call is made.
     */
    private boolean pendingSubmit;
    /**
     * Last submitted text; collapseSearch writes it back into the field, so edits that were never
     * submitted are dropped on collapse.
     */
    private String query;

    // -1 初始状态，1 键盘弹出，2 键盘收起
    private int keyboardState = -1;

    public CustomSearchView(Context context) {
        this(context, null);
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setAttribute reads this field, so the assignment has to come before it.
        this.context = context;
        // Attaches the inflated layout as children of this view, which is what lets initViews find
        // the child views by id.
        inflate(context,R.layout.layout_search_view,this);

        // Runs before initViews so that hint and icon are already read when the field is set up.
        setAttribute(attrs);
        initViews();
    }

    // 初始化控件
    private void initViews() {
        parentLayout = (LinearLayout) findViewById(R.id.llSearchParent);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        clearButton = (ImageView) findViewById(R.id.ivCleanSearch);
        cancelButton = (TextView) findViewById(R.id.tvCancelSearch);

        if (hint != null){
            searchEdit.setHint(hint);
        }
        if (icon != null) {
            searchEdit.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }

        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // 文字为空时隐藏清除按钮，否则有焦点时显示
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    clearButton.setVisibility(INVISIBLE);
                } else {
                    clearButton.setVisibility(searchEdit.hasFocus() ? VISIBLE : INVISIBLE);
                }
            }
        });

        // edit触摸事件 获取焦点 强制获取输入框焦点
        searchEdit.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift reacts; focusable is switched back on here because
                // collapseSearch turns it off.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();
                    searchEdit.findFocus();

                    showCancel();
                }
                // Returning false leaves the touch to the EditText, so its own cursor placement
                // and keyboard opening still happen.
                return false;
            }
        });

        //键盘的弹出和收起情况的监听
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);
                // The part of the root view below the visible frame is taken as the keyboard; for
                // example, root height 1920 and visible bottom 1100 give 820, above the 200 px
                // threshold.
                int heightDiff = parentLayout.getRootView().getHeight() - r.bottom;
                if (heightDiff > 200) {   // keyboard shown
                    keyboardState = 1;

                } else if (keyboardState == 1) {
                    // Collapse happens only on the first layout after a shown state, so later
                    // layouts with the keyboard still closed (state 2) do nothing.
                    keyboardState = 2;
                    collapseSearch();
                }
            }
        });

        //编辑事件
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key and an unspecified action both submit; returning true consumes
                // the action, and other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    query = searchEdit.getText().toString();
                    pendingSubmit = true;
                    collapseSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void showCancel(){
        cancelButton.setVisibility(VISIBLE);

        if (TextUtils.isEmpty(searchEdit.getText().toString())){
            clearButton.setVisibility(INVISIBLE);
        }else {
            clearButton.setVisibility(VISIBLE);
        }

        if (searchListener != null){
            searchListener.onSearchExpanded();
        }
    }

    private void collapseSearch(){
        // Turning focusable off drops focus from the field, so afterTextChanged keeps the clear
        // button hidden until the touch listener makes the field focusable again.
        searchEdit.setFocusable(false);
        cancelButton.setVisibility(INVISIBLE);
        clearButton.setVisibility(INVISIBLE);
        // 隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        // Listeners get onSearchCollapsed before any onSearchSubmit from the same collapse.
        if (searchListener != null){
            searchListener.onSearchCollapsed();
        }

        // When ClickUtils.isNotFastClick() returns false, the text is not restored and
        // pendingSubmit stays set, so the submit waits for a later collapse.
        if (ClickUtils.isNotFastClick()){
            searchEdit.setText(query);
            if (pendingSubmit){
                if (searchListener != null){
                    searchListener.onSearchSubmit(query);
                }
                pendingSubmit = false;
            }
        }
    }


    private Context context;

    private void setAttribute(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomerSearchView);
        try {
            // Indexes 0 and 1 of the CustomerSearchView styleable supply the hint and the left
            // icon; each is null when its attribute is absent.
            hint = a.getString(0);
            icon = a.getDrawable(1);
        } finally {
            a.recycle();
        }
    }

    public void clearText(){
        // Goes through the text watcher, which hides the clear button; the stored query is left
        // unchanged.
        searchEdit.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivCleanSearch:
                // Only the field is emptied; the search stays expanded and the stored query is
                // kept.
                searchEdit.setText("");
                break;
            case R.id.tvCancelSearch:
                // Cancel submits an empty query: listeners receive onSearchSubmit with an empty
                // string right after onSearchCollapsed.
                query = "";
                searchEdit.setText("");
                pendingSubmit = true;
                collapseSearch();
                break;
        }
    }

    // 设置搜索框监听
    public void setCustomerSearchViewListener(SearchViewListener listener){
        searchListener = listener;
    }

    // 界面自定义监听器
    public interface SearchViewListener {
        /**
         * Called from showCancel, which runs on every finger lift on the field, not only the
         * first.
         */
        void onSearchExpanded();

        void onSearchSubmit(String query);

        void onSearchCollapsed();
    }

}
