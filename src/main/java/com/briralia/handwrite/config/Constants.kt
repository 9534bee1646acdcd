/*
 * Holds app-wide constants: the storage root, the signature folder and file name, fixed text
 * sizes, pen widths and ARGB colors. Sizes and widths are kept in private fields and read only
 * through the matching public getters.
 */
package com.briralia.handwrite.config

import android.graphics.Color
import android.os.Environment

// 全局常量
object Constants {

    // 手机根目录
    val rootDir = Environment.getExternalStorageDirectory().toString() + "/"

    // 存放签名文件夹
    val imageDir = "signImage/"
    // 签名文件名
    val signImageName = "SIGN_IMAGE.png"

    // 字号
    object TextSizes {
        /**
         * Text sizes are Float values that rise by 2 from small to large: 14, 16 and 18.
         */
        private val SMALL = 14.0f

        private val MEDIUM = 16.0f

        private val LARGE = 18.0f

        /**
         * Each getter returns its private field unchanged.
         */
        val small: Float
            get() = SMALL
        val medium: Float
            get() = MEDIUM
        val large: Float
            get() = LARGE
    }

    // 笔宽度
    object PenWidths {

        // 粗
        private val THICK = 5

        // 中
        private val MEDIUM = 4

        // 细
        private val THIN = 3

        // 最细
        private val THINNEST = 1

        /**
         * Pen widths are Int values that Pen turns into the paint's stroke width. Thinnest, at 1,
         * is the width Settings uses as the default.
         */
        val thick: Int
            get() = THICK
        val medium: Int
            get() = MEDIUM
        val thin: Int
            get() = THIN
        val thinnest: Int
            get() = THINNEST
    }

    // 笔颜色
    val penColor = Color.argb(255, 0, 0, 0)

    // 黄色
    private val YELLOW = Color.argb(255, 255, 255, 0)

    // 蓝色
    private val BLUE = Color.argb(255, 0, 0, 225)

    // 纯蓝色
    private val PURE_BLUE = Color.argb(255, 0, 0, 255)

    // 绿色
    private val GREEN = Color.argb(255, 0, 255, 0)

    // 红色
    private val RED = Color.argb(255, 255, 0, 0)

    // 青色
    private val CYAN = Color.argb(255, 0, 255, 255)

    // 白色
    private val WHITE = Color.argb(255, 255, 255, 255)

    // 紫色
    private val PURPLE = Color.argb(255, 160, 32, 240)

    // 棕色
    private val BROWN = Color.argb(255, 182, 42, 42)

    // 黄褐色
    private val TAN = Color.argb(255, 210, 105, 30)

    // 橙色
    private val ORANGE = Color.argb(255, 255, 125, 64)

    // 草坪绿
    private val LAWN_GREEN = Color.argb(255, 124, 252, 0)
}
