/*
 * Full-screen overlay pairing an SPInkView, bound to the page view, with a bottom-right bar. Clear
 * calls clearInk; OK calls saveInk and then notifies the registered listener. The overlay never
 * removes itself, so what follows a save is left to the listener.
 */
package com.sydanor.pdf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sydanor.pdf.annotation.SPInkView;
import com.sydanor.pdf.viewer.SPView;

/** 手写注释面板：在页面上书写，清除或确定；确定时保存为手写注释并回调。 */
public class SPHandwritingViews extends FrameLayout
{
	public interface OnClickOkListener
	{
		void onClickOk();
	}

	private final SPInkView mInkView;
	/**
	 * Optional; when null, OK only saves the ink.
	 */
	private OnClickOkListener mOnClickOkListener;

	public SPHandwritingViews(Context context, SPView view)
	{
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mInkView = new SPInkView(context, view);
		addView(mInkView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		LinearLayout bar = new LinearLayout(context);
		Button clear = new Button(context);
		clear.setText("清除");
		clear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mInkView.clearInk();
			}
		});
		Button ok = new Button(context);
		// The label is the app's string named "ok", found by name through SPResource and passed to
		// setText as a resource id.
		ok.setText(SPResource.getIdByName(context, "string", "ok"));
		ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Saving runs before the listener, so the callback always comes after the ink is
				// stored.
				mInkView.saveInk();
				if (mOnClickOkListener != null)
				{
					mOnClickOkListener.onClickOk();
				}
			}
		});
		bar.addView(clear);
		bar.addView(ok);
		addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
	}

	/**
	 * Takes an OnClickOkListener, so this overloads View.setOnClickListener rather than replacing
	 * it; it only sets the OK callback and makes the overlay clickable in no way.
	 */
	public void setOnClickListener(OnClickOkListener l)
	{
		mOnClickOkListener = l;
	}
}
