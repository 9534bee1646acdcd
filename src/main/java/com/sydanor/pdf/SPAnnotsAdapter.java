/*
 * Supplies two fixed annotation menu labels to SPMenuAdapter, which renders each as a row.
 */
package com.sydanor.pdf;

import android.content.Context;

/** 注释弹出菜单：第0项编辑注释，第1项删除注释。 */
public class SPAnnotsAdapter extends SPMenuAdapter
{
	public SPAnnotsAdapter(Context context)
	{
		super(context, new String[] {"编辑注释", "删除注释"});
	}
}
