// Stand-in for SenseTime SenseID OCR's com.sensetime.senseid.sdk.ocr.id.OnIdCardScanListener: what a scan reports.
package com.sensetime.senseid.sdk.ocr.id;

import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;

public interface OnIdCardScanListener {

    void onError(String message, ResultCode resultCode);

    void onSuccess(String imagePath, IdCardInfo idCardInfo);

    void onOneSideSuccess(IdCardInfo idCardInfo);

    void onOnlineCheckBegin();
}
