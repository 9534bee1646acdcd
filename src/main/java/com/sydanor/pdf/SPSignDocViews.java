/*
 * Centred panel for the signature text, prefilled from the Intent's SignName extra. Both buttons
 * go through finish, which writes the results into the same Intent it was given and hands that
 * Intent back to SPReaderViews. The panel does not remove itself.
 */
package com.sydanor.pdf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sydanor.pdf.viewer.SPView;

/**
 * 签名外观输入面板。确定后把签名文字(SignResult)和签名框大小(FormWidth、FormHeight)放入传入的
 * Intent，以请求码arg0、结果码0回调{@link SPReaderViews#onExecuteSignResult}；取消时结果码为-1。
 */
public class SPSignDocViews extends LinearLayout
{
	private final SPReaderViews mReaderViews;
	/**
	 * The caller's Intent; finish adds extras to it in place.
	 */
	private final Intent mIntent;
	private final EditText mSignText;

	public SPSignDocViews(Context context, SPView view, SPReaderViews readerViews, Intent intent)
	{
		super(context);
		mReaderViews = readerViews;
		mIntent = intent;
		setOrientation(VERTICAL);
		setBackgroundColor(0xEEFFFFFF);
		setPadding(24, 24, 24, 24);
		// RelativeLayout params with CENTER_IN_PARENT take effect only when the panel is added to
		// a RelativeLayout.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(lp);

		mSignText = new EditText(context);
		mSignText.setHint("签名文字");
		mSignText.setTextColor(Color.BLACK);
		// Without SignName the field starts empty and shows the hint.
		String name = intent.getStringExtra("SignName");
		if (name != null)
		{
			mSignText.setText(name);
		}
		addView(mSignText);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(context);
		cancel.setText(SPResource.getIdByName(context, "string", "cancel"));
		cancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish(-1);
			}
		});
		Button ok = new Button(context);
		ok.setText(SPResource.getIdByName(context, "string", "ok"));
		ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish(0);
			}
		});
		buttons.addView(cancel);
		buttons.addView(ok);
		addView(buttons);
	}

	private void finish(int resultCode)
	{
		// SignRect is read as two corners {x0, y0, x1, y1}, and abs keeps the size positive
		// whichever corner comes first; for example {100, 500, 300, 400} gives FormWidth 200 and
		// FormHeight 100.
		float[] rect = mIntent.getFloatArrayExtra("SignRect");
		if (rect != null)
		{
			mIntent.putExtra("FormWidth", Math.abs(rect[2] - rect[0]));
			mIntent.putExtra("FormHeight", Math.abs(rect[3] - rect[1]));
		}
		// SignResult is written on cancel too, so the receiver must check the result code before
		// using it.
		mIntent.putExtra("SignResult", mSignText.getText().toString());
		// The request code comes from arg0, or 0 when that extra is absent.
		mReaderViews.onExecuteSignResult(mIntent.getIntExtra("arg0", 0), resultCode, mIntent);
	}
}
