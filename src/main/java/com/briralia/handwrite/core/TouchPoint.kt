/*
 * Holds the current and previous touch coordinates; only prevX and prevY can be set from outside.
 */
package com.briralia.handwrite.core

// 画笔落点对象的时候，就相当于记录触点数据用的。
class TouchPoint {// x、y 表示当前的位置，prevX、prevY 表示上一次的位置

    // 当前触点的坐标(x,y)
    var x: Float = 0f
        private  set

    var y: Float = 0f
        private set


    var prevX: Float = 0f
    var prevY: Float = 0f
}
