/*
 * Search bar placed over the page view. The query goes to SPView.searchText, and the previous and
 * next buttons step through matches that SPView keeps and highlights. Closing clears SPView's
 * stored match rectangles and current match, redraws, and removes the bar from its parent.
 */
package com.sydanor.pdf;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.viewer.SPView;

import java.util.ArrayList;

/** 文本搜索栏：输入框，下面一行按钮：搜索、上一个、下一个、关闭。结果由{@link SPView}高亮。 */
public class SPSearchTextView extends LinearLayout
{
	private final SPView mView;
	private final EditText mQuery;
	/**
	 * Row under the query field; addButton appends to it, so buttons appear in the order they are
	 * added.
	 */
	private final LinearLayout mButtons;

	public SPSearchTextView(Context context, SPView view, SPDocument doc)
	{
		super(context);
		mView = view;
		setOrientation(VERTICAL);
		setBackgroundColor(0xEEFFFFFF);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mQuery = new EditText(context);
		mQuery.setHint("搜索文本");
		mQuery.setTextColor(Color.BLACK);
		mQuery.setSingleLine();
		addView(mQuery);
		mButtons = new LinearLayout(context);
		addView(mButtons);
		addButton("搜索", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only null counts as no match; any non-null list, even an empty one, goes
				// straight to searchTextNext.
				ArrayList<?> found = mView.searchText(mQuery.getText().toString());
				if (found == null)
				{
					Toast.makeText(getContext(), "未找到", Toast.LENGTH_SHORT).show();
				}
				else
				{
					mView.searchTextNext();
				}
			}
		});
		addButton("上一个", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mView.searchTextPrevious();
			}
		});
		addButton("下一个", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mView.searchTextNext();
			}
		});
		addButton("关闭", new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Search state fields on SPView are cleared directly so the highlights are gone
				// after the invalidate.
				mView.mSearchTextRect.clear();
				mView.mCurrRect = null;
				mView.invalidate();
				((ViewGroup) getParent()).removeView(SPSearchTextView.this);
			}
		});
	}

	private void addButton(String text, OnClickListener l)
	{
		Button b = new Button(getContext());
		b.setText(text);
		b.setOnClickListener(l);
		mButtons.addView(b);
	}
}
