/*
 * Lists candidate people to authorize, formatting each AuthedUserBean's name and staff number for
 * the item_auth_select_authorized_person_list layout.
 */
package com.talreno.akai.handsigntreasure.adapter;

import android.content.Context;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthedUserListBean;

import java.util.List;

public class AuthSelectAuthorizedPersonAdapter extends BaseQuickAdapter<AuthedUserListBean.DataDTO.AuthedUserBean, BaseViewHolder> {
    public AuthSelectAuthorizedPersonAdapter(Context activity, List<AuthedUserListBean.DataDTO.AuthedUserBean> list) {
        super(R.layout.item_auth_select_authorized_person_list, list);
    }

    @Override
    protected void m(BaseViewHolder helper, AuthedUserListBean.DataDTO.AuthedUserBean bean) {
        // Name and number share one string split by a newline, so a single text view holds both on
        // two lines, e.g. "姓名：x\n工号：y".
        helper.j(R.id.item_tv_authorized_person_info, String.format("姓名：%s\n工号：%s", bean.getAuthedName(), bean.getAuthedUserNo()));
    }
}
