package com.sydanor.pdf.core;

/**
 * <p>
 * 此类封装矩形坐标定义。
 * </p>
 * 
 */
public class SPRect
{
	/** 矩形坐标-左下x坐标。 */
	public float llx;
	/** 矩形坐标-左下y坐标。 */
	public float lly;
	/** 矩形坐标-右上x坐标。 */
	public float urx;
	/** 矩形坐标-右上y坐标。 */
	public float ury;

	/** 构造函数-矩形坐标默认值0。 */
	public SPRect()
	{
		// All-zero is also what the getters in this package return on failure.
		llx = lly = urx = ury = 0;
	}
	
	/** 构造函数-使用指定的矩形坐标。 */
	public SPRect(float llx, float lly, float urx, float ury)
	{
		this.llx = llx;
		this.lly = lly;
		this.urx = urx;
		this.ury = ury;
	}

	/**
	 * 矩形坐标高度。
	 * 
	 * @return 当前矩形坐标的高度。
	 */
	public float height()
	{
		// Negative when ury is below lly. For example, lly 100 and ury 300 give 200.
		return ury - lly;
	}

	/**
	 * 矩形坐标宽度。
	 * 
	 * @return 当前矩形坐标的宽度。
	 */
	public float width()
	{
		return urx - llx;
	}
}
