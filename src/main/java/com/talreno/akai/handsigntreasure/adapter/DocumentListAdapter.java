/*
 * Rows of documents on the item_document layout that switch between browsing and multi-select.
 * Each SignFileBean's name, system, start time and patient are formatted as labels. A checkbox
 * mirrors the bean's selected flag only while selectionMode is non-zero. The file type picks the
 * icon and the warning flag.
 */
package com.talreno.akai.handsigntreasure.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;

import java.util.List;

public class DocumentListAdapter extends BaseQuickAdapter<SignFileBean, BaseViewHolder> {
    /**
     * Starts at 0, browsing. setSelectionMode only stores the value, so rows already bound keep
     * their old checkbox state until they are bound again.
     */
    private int selectionMode;

    public DocumentListAdapter(Context context, List<SignFileBean> list) {
        super(R.layout.item_document, list);
    }

    @Override
    protected void m(BaseViewHolder helper, SignFileBean item) {
        helper.j(R.id.tvDocName, item.getFile_name());
        helper.j(R.id.tvSystem, String.format("系统：%s", item.getOs_name()));
        helper.j(R.id.tvInitiationTime, String.format("发起时间：%s", item.getInitiation_time()));
        helper.j(R.id.tvPatientName, String.format("患者：%s", item.getPatient()));
        CheckBox checkBox = helper.h(R.id.itemCheckboxSelected);
        // The checkbox ignores taps, so its state comes only from item.isSelected() at bind time.
        checkBox.setClickable(false);
        // 0 表示普通浏览，其他值表示选择状态
        if (selectionMode != 0) {
            // Both branches set the checked state and the visibility, because row views are reused
            // across items and modes.
            checkBox.setChecked(item.isSelected());
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
        }

        TextView txtWarning = helper.h(R.id.item_tv_warning_flag);
        ImageView ivFile = helper.h(R.id.item_iv_file_icon);
        // Type "1" gets the warning icon and a visible flag; any other value, null included, gets
        // the normal icon with the flag INVISIBLE.
        if ("1".equals(item.getFileType())) {
            ivFile.setImageResource(R.mipmap.icon_signrecord_item_title_warning);
            txtWarning.setVisibility(View.VISIBLE);
        } else {
            ivFile.setImageResource(R.mipmap.icon_signrecord_item_title_normal);
            txtWarning.setVisibility(View.INVISIBLE);
        }


    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

}
