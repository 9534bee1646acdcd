/*
 * Dialog with one row of eight fixed colour swatches. The swatch whose value equals the initial
 * colour gets zero vertical margin while the rest get 12 px, and tapping any swatch reports its
 * colour to the listener and dismisses.
 */
package com.sydanor.pdf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/** 注释字体颜色选择对话框：一行色块，点击即选定并关闭。 */
public class SPColorPickerDialog extends Dialog
{
	public interface OnColorChangedListener
	{
		void colorChanged(int color);
	}

	/**
	 * The initial colour is compared by exact ARGB value, so a colour not in this table marks no
	 * swatch.
	 */
	private static final int[] COLORS = {Color.BLACK, Color.RED, 0xFFFF8000, Color.YELLOW, Color.GREEN, Color.BLUE, 0xFF8000FF, Color.GRAY};

	private final int mInitialColor;
	private final OnColorChangedListener mListener;

	public SPColorPickerDialog(Context context, int initialColor, OnColorChangedListener listener)
	{
		super(context);
		mInitialColor = initialColor;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("选择颜色");
		LinearLayout row = new LinearLayout(getContext());
		row.setPadding(16, 16, 16, 16);
		// The final loop variable lets each swatch's click listener capture its own colour.
		for (final int color : COLORS)
		{
			View swatch = new View(getContext());
			swatch.setBackgroundColor(color);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(72, 72);
			// 当前颜色的色块上下留出间隔，以示选中
			lp.setMargins(6, color == mInitialColor ? 0 : 12, 6, color == mInitialColor ? 0 : 12);
			swatch.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The listener is called without a null check, so the constructor must receive
					// a non-null one.
					mListener.colorChanged(color);
					dismiss();
				}
			});
			row.addView(swatch, lp);
		}
		setContentView(row);
	}
}
