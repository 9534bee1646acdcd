package com.seldebex.commonpageinfo.permission

object PermissionTextUtils {

    /**
     * Example: "获取定位/使用摄像头/" becomes "获取定位/使用摄像头"; input without the separator is returned
     * unchanged.
     */
    fun trimTrailingSeparator(builder: StringBuilder, separator: String): String {
        val lastIndex = builder.lastIndexOf(separator)
        if (lastIndex < 0) {
            return builder.toString()
        }
        // Removes the single character at the last separator position
        return builder.replaceRange(lastIndex..lastIndex, "").toString()
    }
}
