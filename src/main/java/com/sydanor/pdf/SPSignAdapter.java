/*
 * Supplies two fixed signature-field menu labels to SPMenuAdapter.
 */
package com.sydanor.pdf;

import android.content.Context;

/** 签名域弹出菜单：第0项验证签名，第1项删除签名。 */
public class SPSignAdapter extends SPMenuAdapter
{
	public SPSignAdapter(Context context)
	{
		super(context, new String[] {"验证签名", "删除签名"});
	}
}
