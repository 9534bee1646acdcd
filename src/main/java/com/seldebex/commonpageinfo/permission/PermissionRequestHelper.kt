/*
 * Checks a set of runtime permissions for an Activity or Fragment page, requests them, and reacts
 * to the outcome. startRequest stores the page, permissions and request code, then runs
 * checkPermission, which clears resultPending at the first permission that fails and may start a
 * system request. If the flag survives, onPermissionsGranted runs at once. Otherwise the answer
 * comes back through onRequestPermissionsResult, which checks again without requesting. Denial and
 * the rationale case both show a dialog that offers the app's settings screen. startRequest must
 * run first, because the lateinit fields are read by every later path.
 */
package com.seldebex.commonpageinfo.permission

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

abstract class PermissionRequestHelper : PermissionCallback {

    /**
     * Held as Any; a page that is neither Activity nor Fragment makes checkPermission do nothing,
     * so resultPending stays true and the request is reported as granted.
     */
    private lateinit var mPage: Any
    private lateinit var mPermissions: Array<String>
    private var requestCode = 0
    /**
     * Set true before each check and cleared by checkPermission on the first failing permission;
     * read right after the check to choose granted or denied.
     */
    private var resultPending = false

    open fun startRequest(page: Any, permissions: Array<String>, requestCode: Int) {
        resultPending = true
        this.requestCode = requestCode
        this.mPage = page
        this.mPermissions = permissions
        checkPermission(permissions, requestCode, true)
        // When a system request was launched, the flag is false here and the outcome arrives later
        // in onRequestPermissionsResult.
        if (resultPending) {
            onPermissionsGranted()
        }
    }

    override fun onPermissionsDenied() {
        showPermissionDialog()
    }

    /**
     * A needed rationale is handled the same way as a denial.
     */
    override fun onRationaleNeeded() {
        showPermissionDialog()
    }

    /**
     * A Fragment with no context gives null here, and then no dialog is shown.
     */
    final override fun showPermissionDialog() {
        val context: Context? = when (mPage) {
            is Activity -> mPage as Activity
            is Fragment -> (mPage as Fragment).context
            else -> null
        }
        if (context != null) {
            // Collects one label plus "/" per recognised permission; unlisted permissions add
            // nothing, and requesting both location permissions repeats the location label. For
            // example, CAMERA and READ_PHONE_STATE give two labels and two slashes.
            val builder = StringBuilder()
            val message = StringBuilder().append("该操作需要您授予")
            for (permission in mPermissions) {
                when (permission) {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION -> builder.append("获取定位/")
                    Manifest.permission.READ_PHONE_STATE -> builder.append("读取手机状态/")
                    Manifest.permission.CAMERA -> builder.append("使用摄像头/")
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> builder.append("SD卡文件读写/")
                    else -> builder.append("")
                }
            }
            // Drops the final "/" so the list ends cleanly; if no label matched, the empty builder
            // passes through unchanged.
            message.append(PermissionTextUtils.trimTrailingSeparator(builder, "/")).append("等权限，点击“去授权”进行权限设置")
            AlertDialog.Builder(context)
                .setTitle("授权提示")
                .setMessage(message.toString())
                .setOnDismissListener {
                    // Runs however the dialog closes, including after either button, so an
                    // Activity page is finished even after the settings screen opens; a Fragment
                    // page is left open.
                    if (mPage is Activity) {
                        (mPage as Activity).finish()
                    }
                }
                .setNegativeButton("狠心拒绝", DismissListener())
                .setPositiveButton("去授权", OpenSettingsListener(context, context))
                .create()
                .show()
        }
    }

    /**
     * The passed permissions and grantResults are not used; the stored array is checked again with
     * shouldRequest false, so no further request is started. Other request codes are ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == this.requestCode) {
            resultPending = true
            checkPermission(mPermissions, requestCode, false)
            if (resultPending) {
                onPermissionsGranted()
            } else {
                onPermissionsDenied()
            }
        }
    }

    /**
     * Stops at the first failing permission and, when requesting, asks for the whole array rather
     * than only the missing one, so at most one request or rationale callback happens per call.
     */
    private fun checkPermission(permissions: Array<String>, requestCode: Int, shouldRequest: Boolean) {
        if (mPage is Activity) {
            for (permission in permissions) {
                // A permission passes only if both the runtime grant and its AppOps mode allow it.
                if (ContextCompat.checkSelfPermission(mPage as Activity, permission) != PackageManager.PERMISSION_GRANTED ||
                    !isPermissionAllowed(mPage, permission)
                ) {
                    if (shouldRequest) {
                        val page = mPage as Activity
                        if (ActivityCompat.shouldShowRequestPermissionRationale(page, permission)) {
                            onRationaleNeeded()
                        } else {
                            ActivityCompat.requestPermissions(page, permissions, requestCode)
                        }
                    }
                    resultPending = false
                    return
                }
            }
        } else if (mPage is Fragment) {
            val fragment = mPage as Fragment
            for (permission in permissions) {
                // Throws if the Fragment has no context.
                if (ContextCompat.checkSelfPermission(fragment.context!!, permission) != PackageManager.PERMISSION_GRANTED ||
                    !isPermissionAllowed(fragment, permission)
                ) {
                    if (shouldRequest) {
                        if (fragment.shouldShowRequestPermissionRationale(permission)) {
                            onRationaleNeeded()
                        } else {
                            fragment.requestPermissions(permissions, requestCode)
                        }
                    }
                    resultPending = false
                    return
                }
            }
        }
    }

    // Also checks the AppOps mode behind the permission
    private fun isPermissionAllowed(context: Any, permission: String): Boolean {
        // Below Android M no AppOps check is made and the method returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val c = when (context) {
                is Activity -> context
                is Fragment -> context.context
                else -> null
            }
            // A detached Fragment or an unknown page type counts as not allowed.
            if (c == null) {
                return false
            }
            val ops = c.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            // This op is the default for permissions that are not listed below.
            var op = AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE
            when (permission) {
                Manifest.permission.ACCESS_COARSE_LOCATION -> op = AppOpsManager.OPSTR_COARSE_LOCATION
                Manifest.permission.ACCESS_FINE_LOCATION -> op = AppOpsManager.OPSTR_FINE_LOCATION
                Manifest.permission.READ_EXTERNAL_STORAGE -> op = AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE
                Manifest.permission.READ_PHONE_STATE -> op = AppOpsManager.OPSTR_READ_PHONE_STATE
                Manifest.permission.CAMERA -> op = AppOpsManager.OPSTR_CAMERA
                Manifest.permission.WRITE_EXTERNAL_STORAGE -> op = AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE
            }
            // Only MODE_IGNORED is rejected; other modes pass. The toast appears on every failing
            // check, so it can show both at the start and again on the result.
            if (ops.checkOp(op, Process.myUid(), c.packageName) == AppOpsManager.MODE_IGNORED) {
                Toast.makeText(c, "权限已被拒绝", Toast.LENGTH_LONG).show()
                return false
            }
        }
        return true
    }

    /**
     * Opens the app-details settings screen for packageContext's package, started from
     * startContext.
     */
    class OpenSettingsListener(
        private val packageContext: Context,
        private val startContext: Context
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            val packageURI = Uri.parse("package:" + packageContext.packageName)
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
            startContext.startActivity(intent)
            dialog?.dismiss()
        }
    }

    /**
     * Only closes the dialog; closing still triggers the dismiss listener, which finishes an
     * Activity page.
     */
    class DismissListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }
}
