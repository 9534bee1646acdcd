/*
 * Full-screen list of the bookmark sibling chain that starts at doc.getBookmarks(), built once in
 * the constructor. Bookmark objects and titles are collected into two lists in the same order, so
 * a tapped row's position indexes its bookmark. A tap and the close button both end through
 * finished(), which only notifies the registered listener; the view never removes itself, so the
 * listener must do that.
 */
package com.sydanor.pdf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sydanor.pdf.core.SPBookmark;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.viewer.SPView;

import java.util.ArrayList;

/** 书签列表：点击书签跳转到其目标并结束；关闭按钮直接结束。 */
public class SPBookMarkView extends LinearLayout
{
	public interface OnFinishedListener
	{
		void OnFinished(View v);
	}

	private OnFinishedListener mOnFinishedListener;

	public SPBookMarkView(Context context, SPDocument doc, final SPView view)
	{
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xEEFFFFFF);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Kept in step with titles: list position i is marks.get(i).
		final ArrayList<SPBookmark> marks = new ArrayList<SPBookmark>();
		ArrayList<String> titles = new ArrayList<String>();
		// Stops when getNext returns null; if getBookmarks returns null the list is empty and only
		// the close button is usable.
		for (SPBookmark b = doc.getBookmarks(); b != null; b = b.getNext())
		{
			marks.add(b);
			titles.add(b.getTitle());
		}

		Button close = new Button(context);
		close.setText("关闭");
		close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finished();
			}
		});
		addView(close);

		ListView list = new ListView(context);
		list.setAdapter(new SPMenuAdapter(context, titles.toArray(new String[0])));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
				// getDestination returns null for a bookmark without a target, and that null goes
				// straight to gotoDestination.
				view.gotoDestination(marks.get(position).getDestination());
				finished();
			}
		});
		addView(list);
	}

	public void setOnFinishedListener(OnFinishedListener l)
	{
		mOnFinishedListener = l;
	}

	private void finished()
	{
		// With no listener set, finishing does nothing visible.
		if (mOnFinishedListener != null)
		{
			mOnFinishedListener.OnFinished(this);
		}
	}
}
