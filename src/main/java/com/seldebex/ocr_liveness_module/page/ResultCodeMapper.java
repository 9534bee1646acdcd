/*
 * Turns a recognition end reason into a page result code, keeping OK distinct from every failure.
 */
package com.seldebex.ocr_liveness_module.page;

import android.app.Activity;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

/**
 * 识别结束原因 → 页面结果码：成功为 RESULT_OK，其余依次为 RESULT_FIRST_USER 起的值
 */
public class ResultCodeMapper {
    public static int toResultCode(ResultCode code) {
        if (code == ResultCode.OK) {
            return Activity.RESULT_OK;
        }
        // Example: a ResultCode with ordinal 3 gives RESULT_FIRST_USER + 3, which is 4.
        return Activity.RESULT_FIRST_USER + code.ordinal();
    }
}
