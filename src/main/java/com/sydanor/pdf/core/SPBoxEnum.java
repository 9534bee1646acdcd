package com.sydanor.pdf.core;

/** 页面边框类型，序号即传给本地方法的值。 */
public enum SPBoxEnum
{
	/** 媒体框(MediaBox) */
	MEDIA
}
