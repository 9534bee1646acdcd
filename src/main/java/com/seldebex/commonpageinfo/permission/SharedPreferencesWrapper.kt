/*
 * Opens one named SharedPreferences file with the given mode and reads strings from it.
 */
package com.seldebex.commonpageinfo.permission

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesWrapper(context: Context, fileName: String, mode: Int) {
    private val preferences: SharedPreferences = context.getSharedPreferences(fileName, mode)
    private val editor: SharedPreferences.Editor = preferences.edit()
    
    /**
     * A missing key returns an empty string, the same as a stored empty value.
     */
    fun getString(key: String): String = preferences.getString(key, "")!!
}
