/*
 * Wraps a Paint and a Path as a stroke that draws itself through a swappable Shape. Construction
 * builds the paint, a new TouchPoint and Path, and a CurveShape that points back at this pen. On
 * each draw the pen copies its current coordinates into the point's previous ones, then passes the
 * canvas and paint to the shape, which reads the point and path from the pen.
 */
package com.briralia.handwrite.core

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.briralia.handwrite.api.Drawable2
import com.briralia.handwrite.api.Shape
import com.briralia.handwrite.api.Stroke
import com.briralia.handwrite.shape.CurveShape

/**
 * 画笔对象的封装->继承Drawable2绘制接口，实现Stroke笔画接口
 */
open class Pen(penSize: Int, penColor: Int, style: Paint.Style) : Drawable2, Stroke {
    protected lateinit var mPenPaint: Paint // 画笔
    protected lateinit var style: Paint.Style //风格->实心还是空心
    private var drawable: Boolean = false// false 不可绘画
    private var penSize: Int = 0// 笔的大小
    final override val point: TouchPoint// 触控点

    private var shape: Shape// 画笔的形状
    final override var path: Path// 画笔的路线  ->是一块连续的图形或线段
    private var currentX: Float = 0.toFloat()// 当前触点的坐标(x,y),前一个X,Y，由于是第一个，所以为0
    private var currentY: Float = 0.toFloat()

    /**
     * This block runs after the field initializers above it, so the penSize set by initPen is not
     * reset to 0.
     */
    init {
        initPen(penSize, penColor, style)
        point = TouchPoint()
        // The shape keeps this pen and reads point and path only when it renders, so assigning
        // path after it is fine.
        shape = CurveShape(this)
        path = Path()
    }

    /**
     * 绘画方法
     * @param canvas
     */
    override fun draw(canvas: Canvas) {
         point.prevX=currentX
         point.prevY=currentY
        shape.render(canvas,mPenPaint)//初始化的时候就设置形状了
    }

    //设置画形状
    override fun setShape(shape: Shape) {
        this.shape=shape
    }

    //画笔状态
    open fun isDrawable(): Boolean {
        return drawable
    }

    //返回绘画的形状
    protected fun getShape():Shape {
        return shape
    }

    //画笔大小
    protected fun getPenSize(): Int {
        return penSize
    }

    //初始化画笔
    protected fun initPen(penSize: Int, penColor: Int, style: Paint.Style) {
        mPenPaint = Paint()
        mPenPaint.strokeWidth = penSize.toFloat()// 设置显示笔的大小
        mPenPaint.color = penColor// 设置画笔的颜色

        this.penSize = penSize

        this.style = style


        mPenPaint.isDither = true// 防抖动
        mPenPaint.isAntiAlias = true// 无锯齿

        mPenPaint.style = style
        mPenPaint.strokeJoin = Paint.Join.ROUND
        mPenPaint.strokeCap = Paint.Cap.ROUND
    }

}
