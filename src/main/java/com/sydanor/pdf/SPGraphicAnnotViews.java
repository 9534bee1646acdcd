/*
 * Full-screen overlay holding exactly one drawing view beneath a bottom-right button bar. The
 * shape buttons replace the current drawing view with a new SPDrawLineView, or an SPDrawRectView
 * given 1 for the rectangle button and 2 for the ellipse button. Undo goes to whichever view is
 * current, and close removes the whole overlay from its parent.
 */
package com.sydanor.pdf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sydanor.pdf.graphicannotview.SPDrawLineView;
import com.sydanor.pdf.graphicannotview.SPDrawRectView;
import com.sydanor.pdf.viewer.SPView;

/** 图形注释面板：在页面上画线、矩形或椭圆，可撤销，关闭时移除自身。 */
public class SPGraphicAnnotViews extends FrameLayout
{
	/**
	 * Set in the constructor, so it is never null afterwards, and it only ever holds an
	 * SPDrawLineView or an SPDrawRectView.
	 */
	private View mDrawView;

	public SPGraphicAnnotViews(Context context, SPView view)
	{
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The overlay starts in line mode.
		setDrawView(new SPDrawLineView(context));

		LinearLayout bar = new LinearLayout(context);
		addButton(bar, "直线", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setDrawView(new SPDrawLineView(getContext()));
			}
		});
		addButton(bar, "矩形", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setDrawView(new SPDrawRectView(getContext(), 1));
			}
		});
		addButton(bar, "椭圆", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setDrawView(new SPDrawRectView(getContext(), 2));
			}
		});
		addButton(bar, "撤销", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The cast in the else branch relies on mDrawView being one of just those two
				// types.
				if (mDrawView instanceof SPDrawLineView)
				{
					((SPDrawLineView) mDrawView).unDo();
				}
				else
				{
					((SPDrawRectView) mDrawView).unDo();
				}
			}
		});
		addButton(bar, "关闭", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((ViewGroup) getParent()).removeView(SPGraphicAnnotViews.this);
			}
		});
		// The bar is added after the first drawing view, and later drawing views go in at index 0,
		// so the bar always stays on top.
		addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
	}

	private void setDrawView(View drawView)
	{
		if (mDrawView != null)
		{
			// Removing the old view first keeps a single drawing view in the layout.
			removeView(mDrawView);
		}
		mDrawView = drawView;
		// Index 0 places the drawing view under the bar, so the buttons stay visible and get
		// touches before the drawing surface.
		addView(drawView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private static void addButton(LinearLayout bar, String text, OnClickListener l)
	{
		Button b = new Button(bar.getContext());
		b.setText(text);
		b.setOnClickListener(l);
		bar.addView(b);
	}
}
