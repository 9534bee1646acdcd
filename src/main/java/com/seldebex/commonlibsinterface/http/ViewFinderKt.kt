/*
 * Looks up a view by id and casts it, unchecked, to the caller's chosen type T.
 */
package com.seldebex.commonlibsinterface.http

import android.app.Activity
import android.view.View

fun <T : View> findView(id: Int, activity: Activity?): T {
    return activity?.findViewById<View>(id) as T
}

fun <T : View> findView(id: Int, view: View?): T {
    return view?.findViewById<View>(id) as T
}
