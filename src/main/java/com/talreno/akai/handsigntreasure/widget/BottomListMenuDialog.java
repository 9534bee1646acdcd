/*
 * A full-width dialog anchored to the bottom that lists NavMenuBean items in a RecyclerView
 * through BottomMenuAdapter. The constructor wires everything once. setTitle, setMenuItems and
 * setOnMenuItemClickListener can then be called in any order, before or after show, because the
 * list is refilled in place and the listener is read only at click time. Tapping an item closes
 * the dialog and reports its position and bean; Cancel only closes it.
 */
package com.talreno.akai.handsigntreasure.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talreno.akai.handsigntreasure.adapter.BottomMenuAdapter;
import com.talreno.akai.handsigntreasure.mvp.data.bean.NavMenuBean;

import java.util.ArrayList;

/**
 * 底部列表菜单：标题（为空时隐藏）、菜单项、取消
 */
public class BottomListMenuDialog {
    private final Dialog dialog;
    private final TextView titleView;
    /**
     * This is the list object handed to the adapter in the constructor. It is never replaced, only
     * cleared and refilled.
     */
    private final ArrayList<NavMenuBean> menuItems = new ArrayList<>();
    private final BottomMenuAdapter adapter;
    private OnMenuItemClickListener listener;

    public BottomListMenuDialog(Context context) {
        dialog = new Dialog(context, R.style.EasyDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_list_menu, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.animation_bottom_menu);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        titleView = contentView.findViewById(R.id.tvBottomMenuTitle);
        RecyclerView recyclerView = contentView.findViewById(R.id.rvBottomMenu);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BottomMenuAdapter(context, menuItems);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The dialog is dismissed before the listener runs. position indexes menuItems
                // directly, so that list must match the adapter's rows.
                dialog.dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(position, menuItems.get(position));
                }
            }
        });
        recyclerView.setAdapter(adapter);
        contentView.findViewById(R.id.tvBottomMenuCancel).setOnClickListener(v -> dialog.dismiss());
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // An empty or null title hides the title row instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMenuItems(ArrayList<NavMenuBean> items) {
        // Clearing first replaces the previous items. A null list throws at addAll after the old
        // items are already gone.
        menuItems.clear();
        menuItems.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, NavMenuBean menuItem);
    }
}
