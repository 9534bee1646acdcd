/*
 * Lists login records on the item_login_record layout, passing each LoginRecordBean.DataBean's
 * system name and login time as they are, with no label prefix added.
 */
package com.talreno.akai.handsigntreasure.adapter;

import android.content.Context;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginRecordBean;

import java.util.List;

public class LoginRecordAdapter extends BaseQuickAdapter<LoginRecordBean.DataBean, BaseViewHolder> {
    public LoginRecordAdapter(Context context, List<LoginRecordBean.DataBean> list) {
        super(R.layout.item_login_record, list);
    }

    @Override
    protected void m(BaseViewHolder helper, LoginRecordBean.DataBean item) {
        helper.j(R.id.tvLoginSystem, item.getOs_name());
        helper.j(R.id.tvDate, item.getLogin_time());

    }
}
