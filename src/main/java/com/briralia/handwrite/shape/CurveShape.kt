/*
 * A path shape that strokes the stroke's path onto the canvas once the base class has loaded it.
 */
package com.briralia.handwrite.shape

import android.graphics.Canvas
import android.graphics.Paint
import com.briralia.handwrite.api.Stroke

// 画笔----->曲线的形状 , 那肯定要继承PathShape路径的形状
class CurveShape(paintTool: Stroke) : PathShape(paintTool) {

    override fun render(canvas: Canvas, paint: Paint) {
        // This must run first because it assigns the lateinit mPath.
        super.render(canvas, paint)
        canvas.drawPath(mPath, paint)
    }

    override fun toString(): String {
        return "curv"
    }
}
