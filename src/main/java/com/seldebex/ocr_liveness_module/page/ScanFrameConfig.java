/*
 * Supplies the preview frame's rotation, read from the first back-facing camera's mounting
 * orientation, and the fixed card direction for portrait framing.
 */
package com.seldebex.ocr_liveness_module.page;

import android.hardware.Camera;

/**
 * 预览帧的方向：后置相机的安装角度，以及竖屏取景时卡片的方向
 */
public class ScanFrameConfig {
    // 竖屏取景，卡片横放
    private static final int DIRECTION_PORTRAIT = 0;

    public static int getRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return info.orientation;
            }
        }
        // Reached only when no back-facing camera exists.
        return 90;
    }

    public static int getDirection() {
        return DIRECTION_PORTRAIT;
    }
}
