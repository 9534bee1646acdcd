package com.briralia.handwrite.api

import android.graphics.Canvas

// 可绘画接口，作为最底层的接口，提供有画笔对Canvas的操作
interface Drawable2 {

    // 画笔绘制的方法
    fun draw(canvas: Canvas)
}
