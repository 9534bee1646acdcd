/*
 * Keeps one static horizontal ProgressDialog. showProgress replaces any open dialog with a fresh
 * one bound to the given activity. setProgress advances it and closes it once progress reaches the
 * maximum, and dismissProgress closes it early.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

public class ProgressDialogUtils {

    private static ProgressDialog progressDialog = null;

    @SuppressLint("NewApi")
    public static void showProgress(Activity activity, String tip, boolean mbFormat) {
        // Closing first leaves the field null, so a new dialog is always built for the current
        // activity.
        dismissProgress();
        if(progressDialog == null){
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            if(mbFormat){
                progressDialog.setProgressNumberFormat("%2dMB/%1dMB");
            } else {
                // An empty format hides the numeric progress text.
                progressDialog.setProgressNumberFormat("");
            }

        }

        if (!TextUtils.isEmpty(tip)) {
            progressDialog.setMessage(tip);
        }
        progressDialog.show();

    }

    public static void setProgress(int progress) {
        if(progressDialog == null){
            return;
        }
        progressDialog.setProgress(progress);
        // Unless the maximum is changed, it is 100, so setProgress(100) closes and clears the
        // dialog. Later calls are ignored until showProgress runs again.
        if(progressDialog.getProgress()>=progressDialog.getMax()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
