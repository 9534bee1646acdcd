/*
 * Backs a GridView of icon buttons with count badges from a list of ButtonInfo. getView inflates
 * or reuses cells through a view holder kept in the tag, and draws a badge only on the first cell.
 * updateItem replaces one entry matched by its position field, then posts the entry's index to a
 * handler. The handler redraws just that cell's badge through refreshBadge, provided setGridView
 * has supplied the grid and the cell is on screen.
 */
package com.talreno.akai.handsigntreasure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ButtonInfo;
import com.talreno.akai.handsigntreasure.widget.TipNumberView;

import java.util.List;

public class ButtonGridAdapter extends BaseAdapter {
    private List<ButtonInfo> buttons;
    private Context context;
    private GridView gridView;

    /**
     * Built with the no-argument constructor, the handler runs on the looper of the thread that
     * created the adapter, so badge redraws happen there whatever thread calls updateItem.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        // 覆写handleMessage()来处理每个消息
        public void handleMessage(Message msg) {
            refreshBadge(msg.arg1);
        }
    };

    /**
     * 构造函数
     *
     * @param buttons 按钮底标数据集
     */
    public ButtonGridAdapter(List<ButtonInfo> buttons, Context context) {
        this.buttons = buttons;
        this.context = context;
    }

    /**
     * 更新其中一个按钮底标
     *
     * @param buttonPosition 所要更新按钮底标的位置
     */
    private void refreshBadge(int buttonPosition) {
        // gridView未创建时不操作
        if (gridView == null) {
            return;
        }

        // 更新底标
        int visibleFirstPosition = gridView.getFirstVisiblePosition();
        // Grid children exist only for visible cells and are indexed from the first visible one:
        // with first visible 4 and buttonPosition 6, child 2 is fetched. Off-screen cells give
        // null and are skipped; getView draws them when they scroll in.
        View buttonView = gridView.getChildAt(buttonPosition - visibleFirstPosition);
        if (buttonView == null) {
            return;
        }
        TipNumberView badge = buttonView.findViewById(R.id.tvCount);
        ButtonInfo button = (ButtonInfo) getItem(buttonPosition);
        // Counts above 99 read "99+" (150 gives "99+", 7 gives "7"). A count of 0 or less makes
        // the badge INVISIBLE, keeping its space.
        badge.setNotifiText(button.getCount() > 99 ? "99+" : String.valueOf(button.getCount()));
        badge.setVisibility(button.getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置gridView
     *
     * @param gridView gridView
     */
    public void setGridView(GridView gridView) {
        // Until this is called, refreshBadge returns at once and badges change only when getView
        // redraws a cell.
        this.gridView = gridView;
    }

    /**
     * 更新按钮底标的对外方法
     *
     * @param button 所要更新的底标对象
     */
    public void updateItem(ButtonInfo button) {
        Message msg = Message.obtain();
        int index = -1;
        // The scan keeps the last matching index, so with duplicate positions the later entry is
        // replaced. The button's position must match an entry already in the list, because the
        // index is used directly in set.
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).getPosition() == button.getPosition()) {
                index = i;
            }
        }
        // The list is updated before the message is sent, so refreshBadge reads the new count.
        msg.arg1 = index;
        buttons.set(index, button);
        handler.sendMessage(msg);
    }

    @Override
    public int getCount() {
        if (buttons != null) {
            return buttons.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return buttons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ButtonViewHolder holder = null;
        // A cell is inflated only when no recycled view is given. Its views are looked up once and
        // kept in the tag, so reuse skips findViewById.
        if (convertView == null) {
            holder = new ButtonViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.netGrid);
            holder.title = (TextView) convertView.findViewById(R.id.tvGrdi);
            holder.tipView = (TipNumberView) convertView.findViewById(R.id.tvCount);
            convertView.setTag(holder);
        } else {
            holder = (ButtonViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(buttons.get(position).imageId);
        holder.title.setText(buttons.get(position).info);
        // Only the first cell shows its count here; every other cell's badge is set INVISIBLE each
        // time the cell is drawn.
        if (position == 0) {
            holder.tipView.setVisibility(buttons.get(position).getCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.tipView.setNotifiText(buttons.get(position).getCount() > 99 ? "99+" : String.valueOf(buttons.get(position).getCount()));
        } else {
            holder.tipView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * 按钮视图
     */
    class ButtonViewHolder {
        ImageView icon;
        TextView title;
        TipNumberView tipView;
    }
}
