/*
 * Lists signing operations on the item_sign_list layout, labelling each SignRecordBean.DataBean's
 * application system (应用系统) and operation time (操作时间).
 */
package com.talreno.akai.handsigntreasure.adapter;

import android.content.Context;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignRecordBean;

import java.util.List;

public class SignListAdapter extends BaseQuickAdapter<SignRecordBean.DataBean, BaseViewHolder> {
    public SignListAdapter(Context context, List<SignRecordBean.DataBean> list) {
        super(R.layout.item_sign_list, list);
    }

    @Override
    protected void m(BaseViewHolder helper, SignRecordBean.DataBean item) {
        // A null field formats as the text "null" after the label, as String.format does for %s.
        helper.j(R.id.tvLoginSystem, String.format("应用系统：%s", item.getOs_name()));
        helper.j(R.id.tvDate, String.format("操作时间：%s", item.getOperate_time()));
    }
}
