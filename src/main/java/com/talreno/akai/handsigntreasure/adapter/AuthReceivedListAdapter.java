/*
 * Rows for authorizations granted to the user, on the item_auth_received_list layout. Each
 * AuthInfoBean's grantor, identity with department, validity range and grant time are formatted as
 * labels, and the status value picks a coloured status label. Unlike the issued list, there is no
 * terminate button or end-time line.
 */
package com.talreno.akai.handsigntreasure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoBean;

import java.util.List;

public class AuthReceivedListAdapter extends BaseQuickAdapter<AuthInfoBean, BaseViewHolder> {
    public AuthReceivedListAdapter(Context activity, List<AuthInfoBean> list) {
        super(R.layout.item_auth_received_list, list);
    }

    @Override
    protected void m(BaseViewHolder helper, AuthInfoBean bean) {
        helper.j(R.id.tv_authorizer, String.format("授权人 %s",bean.getAuthName()));
        helper.j(R.id.item_tv_authUserNo, String.format("授权身份：%s    %s",bean.getAuthUserNo(),bean.getDeptName()));
        helper.j(R.id.item_tv_authorization_validity, String.format("授权有效期：%s", bean.getAuthTimeRange()));
        helper.j(R.id.item_tv_authorization_time, String.format("授权时间：%s", bean.getOperateTime()));
        TextView txtAuthorizationStatus = helper.h(R.id.tv_authorization_status);
        // Status 1 reads expired in grey, 2 reads in use in blue, and 3 reads terminated in
        // red-orange. Any other value clears the text; the colour left from a reused row does not
        // show because the text is empty.
        if(bean.getAuthStatus() == 1){
            txtAuthorizationStatus.setText("已过期");
            txtAuthorizationStatus.setTextColor(Color.parseColor("#CCCCCC"));
        }else if(bean.getAuthStatus() == 2){
            txtAuthorizationStatus.setText("正在使用");
            txtAuthorizationStatus.setTextColor(Color.parseColor("#4987EE"));
        }else if (bean.getAuthStatus() == 3) {
            txtAuthorizationStatus.setText("已终止");
            txtAuthorizationStatus.setTextColor(Color.parseColor("#EF3800"));

        }else {
            txtAuthorizationStatus.setText("");
        }
    }
}
