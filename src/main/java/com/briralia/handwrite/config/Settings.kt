package com.briralia.handwrite.config

// 一些默认设置
object Settings {

    // 默认字体大小
    private val defaultTextSize = Constants.TextSizes.large

    // 默认画笔宽度
    val defaultPenWidth = Constants.PenWidths.thinnest
}
