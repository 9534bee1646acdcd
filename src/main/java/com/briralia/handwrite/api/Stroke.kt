/*
 * A stroke whose shape can be swapped and which exposes its touch point and drawing path.
 */
package com.briralia.handwrite.api

import android.graphics.Path
import com.briralia.handwrite.core.TouchPoint

interface Stroke {

    // 设置画笔的形状
    fun setShape(shape: Shape)

    // 返回画笔的触控点
    val point: TouchPoint

    // 返回Path的值
    val path: Path
}
