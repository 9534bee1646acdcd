/*
 * BaseAdapter over a fixed String array: the position doubles as the item id, and each row is a
 * padded TextView with white text on a dark background.
 */
package com.sydanor.pdf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** 弹出菜单的列表适配器，每项一行文字。 */
class SPMenuAdapter extends BaseAdapter
{
	private final Context mContext;
	private final String[] mItems;

	SPMenuAdapter(Context context, String[] items)
	{
		mContext = context;
		// The array is kept by reference, not copied.
		mItems = items;
	}

	@Override
	public int getCount()
	{
		return mItems.length;
	}

	@Override
	public Object getItem(int position)
	{
		return mItems[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses convertView only when it is already a TextView, and sets every property on each
		// call, so a recycled row keeps nothing from its earlier position.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		tv.setText(mItems[position]);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(0xCC333333);
		tv.setPadding(24, 16, 24, 16);
		return tv;
	}
}
