/*
 * Shows a form field's choice options as a single-choice list in a popup window over the page
 * view, and writes the picked option back into the field. The constructor reads the options from
 * the field, wraps each in an SPListValueManager, hands that list to an SPListViewAdapter, marks
 * the entry matching the field's current value, and opens the popup at once. A pick sets the field
 * value, refreshes the document page and the page view, and records the value in shared
 * preferences. Dismissing the popup clears this view's dim background and refreshes the page
 * again.
 */
package com.sydanor.pdf.combobox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sydanor.pdf.SPResource;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.viewer.SPView;

import java.util.ArrayList;
import java.util.List;

public class SPFieldComboBoxView extends ViewGroup {
    private static final String LOG_TAG = "SPComboBoxView";
    private int mIndex = -1;
    private View mPopuView = null;
    private ListView mListView = null;
    private String[] mData = null;
    private SPListViewAdapter mListViewAdapter;
    private Context mContext;
    private SPView mPageView = null;
    private SPDocument mDocView = null;
    private SPField mField = null;
    private SPListValueManager[] mListValueManager;
    private List<SPListValueManager> list;
    /**
     * Field value captured at construction; a click writes to the field only when the chosen
     * option differs from it.
     */
    private String mLastFieldValue;
    // system popupwindow
    private PopupWindow mPopupWindow;
    // share preferences
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    public SPFieldComboBoxView(Context context, SPView cover, SPDocument docView, SPField field) {
        super(context);
        mContext = context;
        mPageView = cover;
        mDocView = docView;
        mField = field;
        mLastFieldValue = field.getValue();
        initalize();
    }

    /**
     * Returns the index of the last option equal to strOpt, or 0 when none matches. For options
     * {"A","B","A"} and "A" the loop ends with 2; for "C" it stays 0.
     */
    private int getFieldOptIndex(String strOpt) {
        int selIndex = 0;

        for (int i=0; i<mData.length; i++) {
            if (mData[i].compareTo(strOpt)==0) {
                selIndex = i;
            }
        }

        return selIndex;
    }

    @SuppressLint("InflateParams")
    private void initalize() {
        // share preferences
        mSharedPreferences = mContext.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        // Must run before the loop below, since mData sizes both the array and the list.
        setData(mField.getComboxContent());

        // init content
        list = new ArrayList<SPListValueManager>();
        // The array and the list hold the same objects in option order, so a clicked position
        // indexes the array directly and matches the adapter's row.
        mListValueManager = new SPListValueManager[mData.length];
        for (int i = 0; i < mData.length; i++) {
            SPListValueManager listValueManager = new SPListValueManager();

            mListValueManager[i] = new SPListValueManager();
            mListValueManager[i].setListValue(mData[i]);
            list.add(mListValueManager[i]);
        }
        mIndex = getFieldOptIndex(mField.getValue());
        mEditor.putInt("SelectID", mIndex);
        mEditor.commit();

        mListViewAdapter = new SPListViewAdapter(mContext);
        mPopuView = LayoutInflater.from(mContext).inflate(SPResource.getIdByName(mContext, "layout", "sp_combobox_listview"), null);
        mListView = (ListView) mPopuView.findViewById(SPResource.getIdByName(mContext, "id", "id_listview"));
        mListViewAdapter.setList(list);
        mListView.setAdapter(mListViewAdapter);
        mListViewAdapter.notifyDataSetChanged();

        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Without a document there is nothing to write, so the click only closes the
                // popup.
                if(mDocView != null)
                {
                    if(mLastFieldValue.compareTo(mListValueManager[position].getListValue())!=0)
                    {
                        mField.setValue(mListValueManager[position].getListValue());
                        // The page is refreshed in the document before the view redraws it, so the
                        // view shows the new value.
                        mDocView.refreshPage(mPageView.getCurrentPage(), false);
                        mPageView.refresh(mPageView.getCurrentPage());
                        mEditor.putString("ListOptValue", mListValueManager[position].getListValue());
                        mEditor.commit();
                    }
                }
                mListViewAdapter.notifyDataSetChanged();
                // Dismissing fires the dismiss listener below, which refreshes the page a second
                // time; the field is then nulled so this popup is not reused.
                mPopupWindow.dismiss();
                mPopupWindow = null;

            }
        });

        // The index computed above is the default when the stored int is absent; select then
        // checks that row's radio button.
        mIndex = mSharedPreferences.getInt("SelectId", mIndex);
        mListViewAdapter.select(mIndex);

        // system popupwindow
        if(mPopupWindow == null) {
            // The third argument makes the popup focusable, so it takes focus while open.
            mPopupWindow = new PopupWindow(mPopuView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    true);

            // Dims this view with semi-transparent black while the list is open; the dismiss
            // listener sets it back to fully transparent.
            setBackgroundColor(Color.argb(100, 0, 0, 0));
            // A background drawable combined with outside touch lets a tap outside the popup
            // dismiss it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.update();
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);

            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundColor(Color.argb(0, 0, 0, 0));
                    mDocView.refreshPage(mPageView.getCurrentPage(), false);
                    mPageView.refresh(mPageView.getCurrentPage());
                }
            });

            // Anchored to the page view, which is on screen: this view is not attached yet.
            mPopupWindow.showAtLocation(mPageView, Gravity.CENTER, 0, 0);
        }
        else
        {
            if(mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            } else {
                mPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
            }
        }
    }

    private void setData(String[] content) {
        // Null or empty content becomes an empty array, so loops over mData never meet null.
        if (content != null && content.length > 0) {
            mData = content;
        } else {
            mData = new String[0];
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child fills this view's whole area and is forced visible, whatever its own layout
        // parameters ask.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.setVisibility(View.VISIBLE);
            child.layout(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Children get the same measure specs this view received.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
