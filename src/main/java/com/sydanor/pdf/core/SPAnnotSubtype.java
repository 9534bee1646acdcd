package com.sydanor.pdf.core;

/** 注释子类型，序号即传给本地方法、并与{@link SPAnnotation#getType()}比较的值。 */
public enum SPAnnotSubtype
{
	/** 文本注释(Text) */
	SP_ANNOT_TEXT,
	/** 自由文本注释(FreeText) */
	SP_ANNOT_FREE_TEXT,
	/** 手写注释(Ink) */
	SP_ANNOT_INK,
	/** 域控件(Widget) */
	SP_ANNOT_WIDGET
}
