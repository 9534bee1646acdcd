/*
 * Rows of a bottom menu built from NavMenuBean names on the item_bottom_menu layout. The line view
 * is hidden on the first row only, and the title is red only for the entry labelled 删除 (delete).
 */
package com.talreno.akai.handsigntreasure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talreno.akai.handsigntreasure.mvp.data.bean.NavMenuBean;

import java.util.List;

public class BottomMenuAdapter extends BaseQuickAdapter<NavMenuBean, BaseViewHolder> {

    public BottomMenuAdapter(Context context, List<NavMenuBean> list) {
        super(R.layout.item_bottom_menu, list);
    }

    @Override
    protected void m(BaseViewHolder helper, NavMenuBean item) {
        helper.j(R.id.itemTvBottomMenuTitle, item.getNavMenuName());
        TextView itemTvBottomMenuTitle = helper.h(R.id.itemTvBottomMenuTitle);
        View itemLine = helper.h(R.id.item_line);
        // The line on the first row is made INVISIBLE rather than GONE, so every row keeps the
        // same height. Both branches set it because row views are reused.
        if (helper.getLayoutPosition() == 0) {
            itemLine.setVisibility(View.INVISIBLE);
        } else {
            itemLine.setVisibility(View.VISIBLE);
        }
        // Matching is on the exact label text, so renaming that menu entry would drop its red
        // colour.
        if ("删除".equals(item.getNavMenuName())) {
            itemTvBottomMenuTitle.setTextColor(Color.parseColor("#FF0000"));
        } else {
            itemTvBottomMenuTitle.setTextColor(Color.parseColor("#333333"));
        }
        helper.c(R.id.itemTvBottomMenuTitle);
    }
}
