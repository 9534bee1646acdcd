/*
 * Placeholder with only a no-argument constructor and no fields of its own.
 */
package com.sydanor.pdf.core;

/** 域控件信息，由本地方法nativeFieldGetWidgetInfo填写。 */
public class SPFieldInfo
{
	public SPFieldInfo()
	{
	}
}
