// Stand-in for SenseTime SenseID OCR's com.sensetime.senseid.sdk.ocr.id.IdCardApi (a commercial SDK with native
// recognition no registry serves). init() checks that the licence and model files are there and reports a
// missing one to the listener; recognition itself is not here, so camera frames are taken and nothing is read.
package com.sensetime.senseid.sdk.ocr.id;

import android.content.Context;
import android.graphics.Rect;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

import java.io.File;

public final class IdCardApi {

    private IdCardApi() {
    }

    public static void init(String licensePath, String modelPath, String appId, String appSecret,
                            OnIdCardScanListener scanListener) {
        if (licensePath == null || !new File(licensePath).isFile()) {
            scanListener.onError("license file not found", ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
        } else if (modelPath == null || !new File(modelPath).isFile()) {
            scanListener.onError("model file not found", ResultCode.STID_E_MODEL_FILE_NOT_FOUND);
        }
    }

    /** Scan mode, level and flags; they tune recognition, which is not here. */
    public static void setScanOptions(int mode, int level, int flag) {
    }

    /** One camera frame (NV21) with the card's frame; no recognition is here. */
    public static void inputScanImage(Context context, byte[] nv21, int rotation, Rect cardRect, int direction) {
    }
}
