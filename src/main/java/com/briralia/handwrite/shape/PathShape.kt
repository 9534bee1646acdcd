/*
 * Base shape that takes the touch point and path from its stroke on each render, so subclasses can
 * draw them.
 */
package com.briralia.handwrite.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.briralia.handwrite.api.Shape
import com.briralia.handwrite.api.Stroke
import com.briralia.handwrite.core.TouchPoint

//基本上所有的画笔都要有路径->所以所有的形状一般都继承这个
open class PathShape(paintTool: Stroke) : Shape {// 这里用了设计模式->策略模式

    protected lateinit var firstCurrentPos: TouchPoint  // 第一个触点
    /**
     * Because this is lateinit, reading it before the first render throws.
     */
    lateinit var mPath: Path  //  路径
    private val paintTool: Stroke  // 画笔

    init {
        this.paintTool = paintTool
    }

    override fun render(canvas: Canvas, paint: Paint) {
        // Both fields are reassigned on every render, so the shape follows whatever the stroke
        // holds at that moment.
        firstCurrentPos = paintTool.point // 第一个触点赋值为当前的点的位置
        mPath = paintTool.path
        // 只读取触点的坐标, 路径本身不在这里修改
        firstCurrentPos.x
        firstCurrentPos.y
        firstCurrentPos.prevX
        firstCurrentPos.prevY
    }
}
