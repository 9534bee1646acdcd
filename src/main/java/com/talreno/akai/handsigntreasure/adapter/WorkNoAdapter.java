/*
 * Lists the user's staff numbers with their departments on the item_workno layout, each UserNoBean
 * with a checkbox that reflects its selected flag.
 */
package com.talreno.akai.handsigntreasure.adapter;

import android.content.Context;
import android.widget.CheckBox;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNoBean;

import java.util.List;

public class WorkNoAdapter extends BaseQuickAdapter<UserNoBean, BaseViewHolder> {
    public WorkNoAdapter(Context context, List<UserNoBean> list) {
        super(R.layout.item_workno, list);
    }

    @Override
    protected void m(BaseViewHolder helper, UserNoBean item) {
        helper.j(R.id.tvName, String.format("%s    %s", item.getUserNo(), item.getDeptName()));
        CheckBox checkBox = helper.h(R.id.itemCheckboxSelected);
        // Taps do not toggle the checkbox, so selection changes only when isSelected on the bean
        // is updated and the row is bound again.
        checkBox.setClickable(false);
        checkBox.setChecked(item.isSelected());

    }
}
