/*
 * Rows of documents the user may sign under an authorization, on the item_auth_signable_list
 * layout. Each SignFileBean's file name, system, start time and patient are formatted as labelled
 * strings, and its file type picks the icon and whether the warning flag is shown.
 */
package com.talreno.akai.handsigntreasure.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;

import java.util.List;

public class AuthSignableListAdapter extends BaseQuickAdapter<SignFileBean, BaseViewHolder> {
    public AuthSignableListAdapter(Context context, List<SignFileBean> list) {
        super(R.layout.item_auth_signable_list, list);
    }

    @Override
    protected void m(BaseViewHolder helper, SignFileBean item) {
        helper.j(R.id.tvDocName, item.getFile_name());
        helper.j(R.id.tvSystem, String.format("系统：%s", item.getOs_name()));
        helper.j(R.id.tvInitiationTime, String.format("发起时间：%s", item.getInitiation_time()));
        helper.j(R.id.tvPatientName, String.format("患者：%s", item.getPatient()));

        TextView txtWarning = helper.h(R.id.item_tv_warning_flag);
        ImageView ivFile = helper.h(R.id.item_iv_file_icon);
        // Type "1" gets the warning icon and flag. Any other value, null included because the
        // literal is on the left of equals, gets the normal icon with the flag INVISIBLE, so the
        // row keeps its layout space.
        if ("1".equals(item.getFileType())) {
            ivFile.setImageResource(R.mipmap.icon_signrecord_item_title_warning);
            txtWarning.setVisibility(View.VISIBLE);
        }else{
            ivFile.setImageResource(R.mipmap.icon_signrecord_item_title_normal);
            txtWarning.setVisibility(View.INVISIBLE);
        }
    }
}
