/*
 * Binds a list of SPListValueManager options to list rows, each showing the option text and a
 * radio button that reflects the option's selected flag. setList must be called before the list
 * view asks for counts or rows, since the list is only set there. select flags one option, clears
 * the others when that option was not already flagged, and redraws the rows.
 */
package com.sydanor.pdf.combobox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sydanor.pdf.SPResource;

import java.util.List;

/**
 * the ListView Adapter
 */
public class SPListViewAdapter extends BaseAdapter {
    private SPListValueManager listValueManager;
    private List<SPListValueManager> mListValueManager;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holder of the row bound most recently by getView; getRadioButton returns its button.
     */
    private ViewHolder mViewHolder;

    public SPListViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mListValueManager.size();
    }

    @Override
    public Object getItem(int position) {
        return mListValueManager.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, since options carry no id of their own.
        return position;
    }

    public RadioButton getRadioButton() {
        return mViewHolder.radioBtn;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parentView) {
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(SPResource.getIdByName(mContext, "layout", "sp_combobox_item"), null);
            mViewHolder.radioBtn = (RadioButton) convertView.findViewById(SPResource.getIdByName(mContext, "id", "listRadioButton"));
            // Not clickable, so a tap on the button falls through to the row and reaches the
            // list's item click listener.
            mViewHolder.radioBtn.setClickable(false);
            mViewHolder.textView = (TextView) convertView
                    .findViewById(SPResource.getIdByName(mContext, "id", "listTextView"));
            // Recycled rows keep their holder as a tag, so the find calls run once per created
            // row.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        listValueManager = (SPListValueManager) getItem(position);
        mViewHolder.radioBtn.setChecked(listValueManager.isSelected());
        mViewHolder.textView.setText(listValueManager.getListValue());
        return convertView;
    }

    public void select(int position) {
        // Example: with three options and option 1 not yet selected, option 1 becomes true and 0
        // and 2 false; if 1 was already selected the loop is skipped.
        if (!mListValueManager.get(position).isSelected()) {
            mListValueManager.get(position).setSelected(true);
            for (int i = 0; i < mListValueManager.size(); i++) {
                if (i != position) {
                    mListValueManager.get(i).setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setList(List<SPListValueManager> list) {
        mListValueManager = list;
    }

    /**the UI model*/
    class ViewHolder {
        private TextView textView;
        private RadioButton radioBtn;
    }
}
