/*
 * Rows for authorizations the user has issued, on the item_auth_issued_list layout. Each
 * AuthInfoBean's grantee, identity with department, validity range and grant time are formatted
 * into labelled strings and passed with their view ids. The status value picks the status label
 * and whether the terminate button is visible. The end-time line appears only when an end time
 * exists.
 */
package com.talreno.akai.handsigntreasure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoBean;

import java.util.List;

public class AuthIssuedListAdapter extends BaseQuickAdapter<AuthInfoBean, BaseViewHolder> {
    public AuthIssuedListAdapter(Context activity, List<AuthInfoBean> list) {
        super(R.layout.item_auth_issued_list, list);
    }

    @Override
    protected void m(BaseViewHolder helper, AuthInfoBean bean) {
        helper.j(R.id.item_tv_authorized_person, String.format("被授权人 %s", bean.getAuthedName()));
        helper.j(R.id.item_tv_authUserNo, String.format("授权身份：%s    %s",bean.getAuthUserNo(),bean.getDeptName()));
        helper.j(R.id.item_tv_authorization_validity, String.format("授权有效期：%s", bean.getAuthTimeRange()));
        helper.j(R.id.item_tv_authorization_time, String.format("授权时间：%s", bean.getOperateTime()));
        // The button is fetched before the status check because every status branch sets its
        // visibility.
        Button button = helper.h(R.id.item_btn_auth_terminate);
        helper.c(R.id.item_btn_auth_terminate);
        TextView textView = helper.h(R.id.item_tv_end_time);
        textView.setText(String.format("终止时间：%s", bean.getEndTime()));
        // An empty or null end time hides the line with GONE, so it takes no space; the text is
        // still set first, and a null value would format as "终止时间：null" while hidden.
        textView.setVisibility(TextUtils.isEmpty(bean.getEndTime()) ? View.GONE : View.VISIBLE);
        TextView txtAuthorizationStatus = helper.h(R.id.tv_authorization_status);
        // Status 1 (expired, grey) and 3 (terminated, red-orange) show a label and hide the
        // terminate button. Any other value, such as 2, clears the label and shows the button.
        if (bean.getAuthStatus() == 1) {
            txtAuthorizationStatus.setText("已过期");
            txtAuthorizationStatus.setTextColor(Color.parseColor("#CCCCCC"));
            button.setVisibility(View.GONE);
        } else if (bean.getAuthStatus() == 3) {
            txtAuthorizationStatus.setText("已终止");
            txtAuthorizationStatus.setTextColor(Color.parseColor("#EF3800"));
            button.setVisibility(View.GONE);
        }else {
            txtAuthorizationStatus.setText("");
            button.setVisibility(View.VISIBLE);
        }
    }
}
