/*
 * Lists signature records on the item_signature_record layout with system name, operation time and
 * a label for how the record was signed.
 */
package com.talreno.akai.handsigntreasure.adapter;

import android.content.Context;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignRecordBean;

import java.util.List;

public class SignatureRecordAdapter extends BaseQuickAdapter<SignRecordBean.DataBean, BaseViewHolder> {
    public SignatureRecordAdapter(Context context, List<SignRecordBean.DataBean> list) {
        super(R.layout.item_signature_record, list);
    }

    @Override
    protected void m(BaseViewHolder helper, SignRecordBean.DataBean item) {
        TextView signType = helper.h(R.id.itemTvSignatureType);
        helper.j(R.id.tvLoginSystem, item.getOs_name());
        helper.j(R.id.tvDate, item.getOperate_time());
        // Sign type "1" reads 手机签 (phone signature); any other value, null included, reads PC签.
        if ("1".equals(item.getSign_type())) {
            signType.setText("手机签");
        } else {
            signType.setText("PC签");
        }

    }
}
