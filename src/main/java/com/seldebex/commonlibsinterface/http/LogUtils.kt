/*
 * Writes long text to Android's logcat by cutting it into framed pieces of at most 2000
 * characters, so each android.util.Log call gets one bounded piece. logAtLevel is gated by
 * debugLogEnabled, and logSecureError and logSecureAtLevel are gated by secureLogEnabled. Both
 * switches are fixed private values, so they change only by editing the source. Each level method
 * maps a numeric priority to the matching Log call, then runs the same sliding window: print from
 * start to end, move both ahead by 2000, and stop once the rest fits. The logging methods change
 * no state, so they can be called in any order.
 */
package com.seldebex.commonlibsinterface.http

import android.util.Log

object LogUtils {
    //软盾日志的开关
    private val secureLogEnabled = false

    //debug日志的开关
    private val debugLogEnabled = true
    /**
     * Reported by getEnabled. It does not gate any of the printing methods here, which check only
     * the two switches above.
     */
    private var enabled: Boolean = false

    /***
     * 获取日志打印开关状态
     * @return true开启打印，false关闭打印
     */
    fun getEnabled(): Boolean {
        return enabled
    }

    /**
     * Picks the Log call from level and splits log into windows of 2000 characters. Example: a
     * 4500-character log prints [0,2000) and [2000,4000), then sees 4500 <= 6000 and prints
     * [4000,4500), three framed entries in all. Each entry sits between dashed lines.
     */
    fun logAtLevel(level: Int?, tag: String?, log: String) {
        // Shadows the parameter so a null or empty tag can be swapped for the default.
        var tag: String? = tag
        //tag为空时使用默认tag
        if (tag.isNullOrEmpty()) {
            tag = "SDKDebug"
        }
        val maxLogLength = 2000//debug模式下每一行打印的最大长度

        if (debugLogEnabled) {
            val strLength = log.length
            // A null level is printed at error priority, the same as an unrecognised level.
            if (level == null) {
                var start = 0
                var end = maxLogLength
                // At most 100 passes, so at most 200,000 characters are printed and anything after
                // that is silently left out.
                for (i in 0..99) {
                    // This check comes before the full-window print, so the last piece stops at
                    // the text's end and substring never runs past it. An empty log still prints
                    // one framed empty entry.
                    if (strLength <= end) {
                        Log.e(
                            tag,
                            "---------------------------------------\n" + log.substring(start, strLength) + "\n-----------------------------------"
                        )
                        break
                    }
                    Log.e(
                        tag,
                        "---------------------------------------\n" + log.substring(start, end) + "\n-----------------------------------"
                    )
                    // The next window starts where this one ended, so no character is repeated or
                    // skipped.
                    start = end
                    end += maxLogLength
                }
            } else if (level == Log.VERBOSE) {
                var start = 0
                var end = maxLogLength
                for (i in 0..99) {
                    if (strLength <= end) {
                        Log.v(
                            tag,
                            "---------------------------------------\n" + log.substring(start, strLength) + "\n-----------------------------------"
                        )
                        break
                    }
                    Log.v(
                        tag,
                        "---------------------------------------\n" + log.substring(start, end) + "\n-----------------------------------"
                    )
                    start = end
                    end += maxLogLength
                }
            } else if (level == Log.DEBUG) {
                var start = 0
                var end = maxLogLength
                for (i in 0..99) {
                    if (strLength <= end) {
                        Log.d(
                            tag,
                            "---------------------------------------\n" + log.substring(start, strLength) + "\n-----------------------------------"
                        )
                        break
                    }
                    Log.d(
                        tag,
                        "---------------------------------------\n" + log.substring(start, end) + "\n-----------------------------------"
                    )
                    start = end
                    end += maxLogLength
                }
            } else if (level == Log.INFO) {
                var start = 0
                var end = maxLogLength
                for (i in 0..99) {
                    if (strLength <= end) {
                        Log.i(
                            tag,
                            "---------------------------------------\n" + log.substring(start, strLength) + "\n-----------------------------------"
                        )
                        break
                    }
                    Log.i(
                        tag,
                        "---------------------------------------\n" + log.substring(start, end) + "\n-----------------------------------"
                    )
                    start = end
                    end += maxLogLength
                }
            } else if (level == Log.WARN) {
                var start = 0
                var end = maxLogLength
                for (i in 0..99) {
                    if (strLength <= end) {
                        Log.w(
                            tag,
                            "---------------------------------------\n" + log.substring(start, strLength) + "\n-----------------------------------"
                        )
                        break
                    }
                    Log.w(
                        tag,
                        "---------------------------------------\n" + log.substring(start, end) + "\n-----------------------------------"
                    )
                    start = end
                    end += maxLogLength
                }
            } else {
                var start = 0
                var end = maxLogLength
                for (i in 0..99) {
                    if (strLength <= end) {
                        Log.e(
                            tag,
                            "---------------------------------------\n" + log.substring(start, strLength) + "\n-----------------------------------"
                        )
                        break
                    }
                    Log.e(
                        tag,
                        "---------------------------------------\n" + log.substring(start, end) + "\n-----------------------------------"
                    )
                    start = end
                    end += maxLogLength
                }
            }
        }
    }

    /**
     * Uses the fixed tag "SecureModuleLog" and always error priority, with the same 2000-character
     * windows and 100-piece cap as logAtLevel. It prints nothing while secureLogEnabled is false.
     */
    fun logSecureError(log: String) {
        if (secureLogEnabled) {
            var start = 0
            var end = 2000
            val strLength = log.length

            for (i in 0..99) {
                if (strLength <= end) {
                    Log.e(
                        "SecureModuleLog",
                        "---------------------------------------\n" + log.substring(start, strLength) + "\n-----------------------------------"
                    )
                    break
                } else {
                    Log.e(
                        "SecureModuleLog",
                        "---------------------------------------\n" + log.substring(start, end) + "\n-----------------------------------"
                    )
                    // Moves the window forward by 2000. This width is written inline here, so it
                    // must be kept in step with maxLogLength in the other methods.
                    start = end
                    end += 2000
                }
            }
        }
    }

    /**
     * Works like logAtLevel, with the same level mapping, windowing and cap. It differs only in
     * its default tag and in being gated by secureLogEnabled instead of debugLogEnabled.
     */
    fun logSecureAtLevel(level: Int?, tag: String?, log: String) {
        var tag  = tag
        //tag为空时使用默认tag
        if (tag.isNullOrEmpty()) {
            tag = "SecureModuleLog"
        }
        val maxLogLength = 2000//debug模式下每一行打印的最大长度

        // The tag default above is still applied when this switch is off, but nothing is printed.
        if (secureLogEnabled) {
            val strLength = log.length
            // As in logAtLevel, a null level means error priority.
            if (level == null) {
                var start = 0
                var end = maxLogLength
                for (i in 0..99) {
                    if (strLength <= end) {
                        Log.e(
                            tag,
                            "---------------------------------------\n" + log.substring(start, strLength) + "\n-----------------------------------"
                        )
                        break
                    }
                    Log.e(
                        tag,
                        "---------------------------------------\n" + log.substring(start, end) + "\n-----------------------------------"
                    )
                    start = end
                    end += maxLogLength
                }
            } else if (level == Log.VERBOSE) {
                var start = 0
                var end = maxLogLength
                for (i in 0..99) {
                    if (strLength <= end) {
                        Log.v(
                            tag,
                            "---------------------------------------\n" + log.substring(start, strLength) + "\n-----------------------------------"
                        )
                        break
                    }
                    Log.v(
                        tag,
                        "---------------------------------------\n" + log.substring(start, end) + "\n-----------------------------------"
                    )
                    start = end
                    end += maxLogLength
                }
            } else if (level == Log.DEBUG) {
                var start = 0
                var end = maxLogLength
                for (i in 0..99) {
                    if (strLength <= end) {
                        Log.d(
                            tag,
                            "---------------------------------------\n" + log.substring(start, strLength) + "\n-----------------------------------"
                        )
                        break
                    }
                    Log.d(
                        tag,
                        "---------------------------------------\n" + log.substring(start, end) + "\n-----------------------------------"
                    )
                    start = end
                    end += maxLogLength
                }
            } else if (level == Log.INFO) {
                var start = 0
                var end = maxLogLength
                for (i in 0..99) {
                    if (strLength <= end) {
                        Log.i(
                            tag,
                            "---------------------------------------\n" + log.substring(start, strLength) + "\n-----------------------------------"
                        )
                        break
                    }
                    Log.i(
                        tag,
                        "---------------------------------------\n" + log.substring(start, end) + "\n-----------------------------------"
                    )
                    start = end
                    end += maxLogLength
                }
            } else if (level == Log.WARN) {
                var start = 0
                var end = maxLogLength
                // Each branch repeats the same window loop, so any change to chunk size or framing
                // must be made in every branch of all three methods to keep output consistent.
                for (i in 0..99) {
                    if (strLength <= end) {
                        Log.w(
                            tag,
                            "---------------------------------------\n" + log.substring(start, strLength) + "\n-----------------------------------"
                        )
                        break
                    }
                    Log.w(
                        tag,
                        "---------------------------------------\n" + log.substring(start, end) + "\n-----------------------------------"
                    )
                    start = end
                    end += maxLogLength
                }
            } else {
                var start = 0
                var end = maxLogLength
                for (i in 0..99) {
                    if (strLength <= end) {
                        Log.e(
                            tag,
                            "---------------------------------------\n" + log.substring(start, strLength) + "\n-----------------------------------"
                        )
                        break
                    }
                    Log.e(
                        tag,
                        "---------------------------------------\n" + log.substring(start, end) + "\n-----------------------------------"
                    )
                    start = end
                    end += maxLogLength
                }
            }
        }
    }
}
