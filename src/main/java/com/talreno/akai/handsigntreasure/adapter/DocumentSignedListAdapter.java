/*
 * Rows of documents the user has already acted on, on the item_signed_document layout. Each
 * SignFileBean shows its name, system, the signing or refusal time and the initiator, and its file
 * type chooses the icon and warning flag.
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

public class DocumentSignedListAdapter extends BaseQuickAdapter<SignFileBean, BaseViewHolder> {

    public DocumentSignedListAdapter(Context context, List<SignFileBean> list) {
        super(R.layout.item_signed_document, list);
    }

    @Override
    protected void m(BaseViewHolder helper, SignFileBean item) {
        helper.j(R.id.tvDocName, item.getFile_name());
        helper.j(R.id.tvSystem, String.format("系统：%s", item.getOs_name()));
        // Status "3" labels the time as a refusal time (拒签时间) and any other status as a signing
        // time (签署时间). Both read getSign_time, and the initiator takes the place the other
        // document lists give the patient.
        String dateFormat = "3".equals(item.getFile_status()) ? "拒签时间：%s" : "签署时间：%s";
        helper.j(R.id.tvInitiationTime, String.format(dateFormat, item.getSign_time()));
        helper.j(R.id.tvPatientName, String.format("发起人：%s", item.getInitiator()));
        TextView txtWarning = helper.h(R.id.item_tv_warning_flag);
        ImageView ivFile = helper.h(R.id.item_iv_file_icon);
        if ("1".equals(item.getFileType())) {
            ivFile.setImageResource(R.mipmap.icon_signrecord_item_title_warning);
            txtWarning.setVisibility(View.VISIBLE);
        } else {
            ivFile.setImageResource(R.mipmap.icon_signrecord_item_title_normal);
            txtWarning.setVisibility(View.INVISIBLE);
        }



    }

}
