package com.sydanor.pdf;

import android.content.Context;

/** 按名称查找应用包中的资源ID，使阅读器不依赖某个R类。 */
public class SPResource
{
	/**
	 * @param type 资源类型，如"layout"、"id"、"string"、"drawable"
	 * @param name 资源名
	 * @return 资源ID；找不到时为0
	 */
	public static int getIdByName(Context context, String type, String name)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
