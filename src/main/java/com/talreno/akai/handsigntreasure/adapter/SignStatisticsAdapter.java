/*
 * Lists signing counts per date on the item_sign_statistics layout, each SignCountBean.DataBean
 * giving its operate time and its count followed by 次 (times).
 */
package com.talreno.akai.handsigntreasure.adapter;

import android.content.Context;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignCountBean;

import java.util.List;

public class SignStatisticsAdapter extends BaseQuickAdapter<SignCountBean.DataBean, BaseViewHolder> {
    public SignStatisticsAdapter(Context context, List<SignCountBean.DataBean> list) {
        super(R.layout.item_sign_statistics, list);
    }

    @Override
    protected void m(BaseViewHolder helper, SignCountBean.DataBean item) {
        helper.j(R.id.tvDate, item.getOperateTime());
        // The count goes through %s, so any type formats, e.g. 12 gives "12次".
        helper.j(R.id.tvLoginSystem, String.format("%s次", item.getCount()));


    }
}
