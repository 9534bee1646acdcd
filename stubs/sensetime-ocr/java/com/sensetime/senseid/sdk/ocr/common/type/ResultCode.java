// Stand-in for SenseTime SenseID OCR's com.sensetime.senseid.sdk.ocr.common.type.ResultCode (a commercial SDK no
// registry serves): why a scan ended.
package com.sensetime.senseid.sdk.ocr.common.type;

public enum ResultCode {
    OK,
    STID_E_LICENSE_FILE_NOT_FOUND,
    STID_E_MODEL_FILE_NOT_FOUND
}
