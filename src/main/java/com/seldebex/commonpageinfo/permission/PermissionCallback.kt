/*
 * Lets a permission flow report its outcome to a caller and pass on the raw request result, whose
 * permission and grant arrays correspond index by index.
 */
package com.seldebex.commonpageinfo.permission

/**
 * 权限申请结果回调
 */
interface PermissionCallback {
    fun onPermissionsGranted()
    fun onPermissionsDenied()
    fun onRationaleNeeded()
    fun showPermissionDialog()
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
}
