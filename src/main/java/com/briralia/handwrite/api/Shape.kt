package com.briralia.handwrite.api

import android.graphics.Canvas
import android.graphics.Paint

/**
 * 画笔的形状->策略模式
 */
interface Shape {
    // 渲染画笔的形状, 参数是画布和画笔.
    fun render(canvas: Canvas, paint: Paint)
}
