package com.seldebex.hnxacasdk.enums

/**
 * Declaration order fixes each ordinal, and adding new values at the end keeps the existing
 * ordinals unchanged.
 */
enum class OcrIdCardType {
    NORMAL, //正常返回
    PHOTOCOPY, //复印件
    PS, //ps图像
    REVERSION, //翻版图像
    OTHER, //其它类型
    UNKNOWN //未知类型  阈值
}
