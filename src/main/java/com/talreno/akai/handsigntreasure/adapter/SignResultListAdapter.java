/*
 * Shows the outcome of signing each file on the item_sign_result_list layout. Each row formats the
 * file name, system, start time and patient, and a status line reads success in blue or failure in
 * another colour. The context is kept because both colours come from resources.
 */
package com.talreno.akai.handsigntreasure.adapter;

import android.content.Context;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talreno.akai.handsigntreasure.mvp.data.bean.FileSignStatusBean;

import java.util.List;

public class SignResultListAdapter extends BaseQuickAdapter<FileSignStatusBean.DataDTO.RowsDTO, BaseViewHolder> {
    private Context context;

    public SignResultListAdapter(Context context, List<FileSignStatusBean.DataDTO.RowsDTO> list) {
        super(R.layout.item_sign_result_list, list);
        this.context = context;
    }

    @Override
    protected void m(BaseViewHolder helper, FileSignStatusBean.DataDTO.RowsDTO item) {
        helper.j(R.id.tvDocName, item.getFile_name());
        helper.j(R.id.tvSystem, String.format("系统：%s", item.getOs_name()));
        helper.j(R.id.tvInitiationTime, String.format("发起时间：%s", item.getInitiation_time()));
        helper.j(R.id.tvPatientName, String.format("患者：%s", item.getPatient()));
        TextView signStatusDesc = helper.h(R.id.tvSignResultDesc);
        // Only status "0" counts as success; every other value, null included, shows as failure.
        // Context.getColor(int) requires API level 23 or later.
        if ("0".equals(item.getSign_status())) {
            signStatusDesc.setText("签署成功");
            signStatusDesc.setTextColor(context.getColor(R.color.textColorBlue));
        } else {
            signStatusDesc.setText("签署失败");
            signStatusDesc.setTextColor(context.getColor(R.color.colorSignTobeFilled));
        }
    }
}
