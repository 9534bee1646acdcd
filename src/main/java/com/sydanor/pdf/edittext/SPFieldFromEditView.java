/*
 * Centred edit panel for one form field. The EditText starts with the field's value; OK writes the
 * text back, refreshes the field's page first in the document and then in the view, and closes.
 * Both buttons end by removing the panel from its parent.
 */
package com.sydanor.pdf.edittext;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sydanor.pdf.SPResource;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.viewer.SPView;

/** 文本域编辑面板：显示域的值，确定时写回域并刷新所在页，取消时直接关闭。 */
public class SPFieldFromEditView extends LinearLayout
{
	public SPFieldFromEditView(Context context, final SPView view, final SPDocument doc, final SPField field)
	{
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xEEFFFFFF);
		setPadding(24, 24, 24, 24);
		// CENTER_IN_PARENT takes effect only when the panel sits in a RelativeLayout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(lp);

		final EditText edit = new EditText(context);
		edit.setTextColor(Color.BLACK);
		edit.setText(field.getValue());
		addView(edit);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(context);
		cancel.setText(SPResource.getIdByName(context, "string", "cancel"));
		cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				close();
			}
		});
		Button ok = new Button(context);
		ok.setText(SPResource.getIdByName(context, "string", "ok"));
		ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The text is written even when unchanged or empty.
				field.setValue(edit.getText().toString());
				// The same page index drives both refresh calls.
				int page = field.getPageIndex();
				doc.refreshPage(page, false);
				view.refresh(page);
				close();
			}
		});
		buttons.addView(cancel);
		buttons.addView(ok);
		addView(buttons);
	}

	private void close()
	{
		// Makes close a no-op once the panel is already detached.
		if (getParent() != null)
		{
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
