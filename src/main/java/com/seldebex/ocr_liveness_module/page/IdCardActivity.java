/*
 * Runs an ID card scan screen on top of BaseOcrActivity. onPostCreate initialises IdCardApi with
 * the licence and model files under modelDir, registers scanListener, and then applies the scan
 * options. Each camera preview frame is then fed to the SDK along with the overlay's card
 * rectangle. The SDK reports back through scanListener. A failure maps its code into the activity
 * result. A single recognised side triggers on-screen prompts for the other side. A final success
 * packs the recognised fields and saved images into a result Intent before the activity finishes.
 */
package com.seldebex.ocr_liveness_module.page;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.seldebex.hnxacasdk.R;
import com.sensetime.senseid.sdk.ocr.common.type.ResultCode;
import com.sensetime.senseid.sdk.ocr.common.util.ImageUtil;
import com.sensetime.senseid.sdk.ocr.id.IdCardApi;
import com.sensetime.senseid.sdk.ocr.id.IdCardInfo;
import com.sensetime.senseid.sdk.ocr.id.OnIdCardScanListener;

import java.io.File;

public class IdCardActivity extends BaseOcrActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // scanListener is a field initialiser, so it is already set by the time the lifecycle
        // reaches onPostCreate. Init must come before setScanOptions, so the options apply to an
        // initialised API.
        IdCardApi.init(modelDir + "SenseID_OCR.lic",
                modelDir + "SenseID_Ocr_Idcard_Mobile_1.0.1.model",
                "YOUR_APP_ID",
                "YOUR_APP_SECRET",
                scanListener);
        IdCardApi.setScanOptions(scanMode, scanLevel, scanFlag);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Every preview frame is handed over. The overlay's card rectangle goes through
        // RectConverter.convert, and rotation and direction come from ScanFrameConfig at the
        // moment of each call.
        IdCardApi.inputScanImage(this, data, ScanFrameConfig.getRotation(), RectConverter.convert(overlayView.getCardRect()), ScanFrameConfig.getDirection());
    }

    /**
     * Builds the path under the app's internal files directory, creating sensetime/idcard if it is
     * absent. The file names are fixed, so each success overwrites the images from an earlier
     * scan.
     */
    private String idCardImagePath(String fileName) {
        File dir = new File(getFilesDir(), "sensetime/idcard");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    private OnIdCardScanListener scanListener = new OnIdCardScanListener() {

        @Override
        public void onError(String s, ResultCode errorCode) {
            // The mapped code is the only thing returned on error, with no Intent data. The
            // activity then closes.
            setResult(ResultCodeMapper.toResultCode(errorCode));
            finish();
        }

        @Override
        public void onSuccess(String imagePath, IdCardInfo idCardInfo) {
            // When idCardInfo is null, setResult is not called here, so the caller receives
            // whatever result was set before. If none was set, that is Android's default
            // RESULT_CANCELED.
            if (idCardInfo != null) {
                Intent intent = new Intent();
                intent.putExtra("extra_card_side", idCardInfo.getSide());

                // side 2: back, side 0: both
                if (idCardInfo.getSide() == 2 || idCardInfo.getSide() == 0) {
                    intent.putExtra("extra_authority", idCardInfo.getAuthority());
                    intent.putExtra("extra_timelimit", idCardInfo.getTimeLimit());
                    intent.putExtra("extra_back_image_source", idCardInfo.getBackImageType());
                    if (idCardInfo.getBackImage() != null) {
                        String backImagePath = idCardImagePath("back.jpg");
                        ImageUtil.saveBitmapToFile(idCardInfo.getBackImage(), backImagePath);
                        intent.putExtra("extra_back_result_image", backImagePath);
                    }
                }
                // side 1: front, side 0: both
                if (idCardInfo.getSide() == 1 || idCardInfo.getSide() == 0) {
                    intent.putExtra("extra_name", idCardInfo.getName());
                    intent.putExtra("extra_sex", idCardInfo.getGender());
                    intent.putExtra("extra_nation", idCardInfo.getNation());
                    // The birthday extra is written only when all three parts are non-empty. The
                    // strings are joined without padding, so "1990", "5" and "12" become
                    // "1990-5-12".
                    if (!TextUtils.isEmpty(idCardInfo.getBirthdayYear())
                            && !TextUtils.isEmpty(idCardInfo.getBirthdayMonth())
                            && !TextUtils.isEmpty(idCardInfo.getBirthdayDay())) {
                        intent.putExtra("extra_birthday", idCardInfo.getBirthdayYear() + "-" + idCardInfo.getBirthdayMonth() + "-" + idCardInfo.getBirthdayDay());
                    }
                    intent.putExtra("extra_address", idCardInfo.getAddress());
                    intent.putExtra("extra_number", idCardInfo.getNumber());
                    intent.putExtra("extra_front_image_source", idCardInfo.getFrontImageType());
                    if (idCardInfo.getFrontImage() != null) {
                        String frontImagePath = idCardImagePath("front.jpg");
                        ImageUtil.saveBitmapToFile(idCardInfo.getFrontImage(), frontImagePath);
                        intent.putExtra("extra_front_result_image", frontImagePath);
                    }

                    // Save face image
                    Rect rect = idCardInfo.getPhotoRect();
                    if (rect != null && idCardInfo.getFrontImage() != null) {
                        // The crop runs from the photo rectangle's top-left corner. A rect of (10,
                        // 20, 110, 150) gives a 100 by 130 face bitmap taken at x 10, y 20 of the
                        // front image.
                        Bitmap faceBitmap = Bitmap.createBitmap(idCardInfo.getFrontImage(), rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
                        if (faceBitmap != null) {
                            String faceImagePath = idCardImagePath("face.jpg");
                            ImageUtil.saveBitmapToFile(faceBitmap, faceImagePath);
                            intent.putExtra("extra_face_result_image", faceImagePath);
                        }
                    }
                    intent.putExtra("extra_is_only_name", onlyName);

                    // field rects
                    Bundle extras = new Bundle();
                    extras.putParcelable("extra_name_rect", idCardInfo.getNameRect());
                    extras.putParcelable("extra_number_rect", idCardInfo.getNumberRect());
                    extras.putParcelable("extra_photo_rect", idCardInfo.getPhotoRect());
                    intent.putExtras(extras);
                }

                setResult(RESULT_OK, intent);
            }
            finish();
        }

        @Override
        public void onOneSideSuccess(IdCardInfo idCardInfo) {
            // The success message is posted to the overlay's queue, so the view is touched on the
            // UI thread.
            overlayView.post(new Runnable() {
                @Override
                public void run() {
                    overlayView.showMessage(R.string.scan_success, Color.parseColor("#53EFA0"));
                }
            });

            // After 1000 ms the prompt asks for the other side. Side 1 (front) leads to the back
            // tip, and any other side leads to the front tip.
            overlayView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    overlayView.showMessage(idCardInfo.getSide() == 1 ? R.string.scan_tip_back
                            : R.string.scan_tip_front, -1);
                }
            }, 1000);
        }

        @Override
        public void onOnlineCheckBegin() {
            // The loading view is shown on the UI thread while the online check runs. No path in
            // this class hides it again, so it stays up until the activity finishes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        }
    };

}
