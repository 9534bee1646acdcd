/*
 * Builds the CommandService for a mode; as written, both branches, and so every mode value, return
 * a ZhongyuanInstance bound to the given context.
 */
package com.seldebex.commonpageinfo.factory

import android.content.Context
import com.seldebex.commonlibsinterface.command.CommandService
import com.seldebex.hnxacasoftkey.ZhongyuanInstance

object InstanceFactory {

    private const val MODE_DEFAULT = 1
    private const val MODE_ALT = 2

    fun createInstance(mode: Int, context: Context): CommandService {
        if (mode == MODE_DEFAULT) {
            return ZhongyuanInstance(context)
        }
        return ZhongyuanInstance(context)
    }
}
