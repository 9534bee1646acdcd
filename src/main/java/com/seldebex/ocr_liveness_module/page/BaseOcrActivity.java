/*
 * Base activity for camera recognition screens. It builds its layout in code: a preview surface, a
 * ScanOverlayView on top, and a hidden progress bar in the centre. It reads scan options from
 * intent extras and runs the legacy Camera preview, with this activity as the frame callback. The
 * camera is opened in onResume and released in onPause, while the surface arrives separately
 * through SurfaceHolder callbacks. The preview is started by whichever of the two becomes ready
 * last, so either order works, and subclasses get each frame through onPreviewFrame.
 */
package com.seldebex.ocr_liveness_module.page;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.IOException;

/**
 * 识别页基类：相机预览、识别框覆盖层与加载提示；子类在 onPreviewFrame 中把每帧交给识别接口。
 * 模型与授权文件放在 files/sensetime/ 下。
 */
public abstract class BaseOcrActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    protected String modelDir;
    protected int scanMode;
    protected int scanLevel;
    protected int scanFlag;
    protected boolean onlyName;
    protected ScanOverlayView overlayView;
    protected View loadingView;
    /**
     * Null while paused or after opening failed; every camera call checks it first.
     */
    private Camera camera;
    /**
     * Non-null only while the preview surface exists.
     */
    private SurfaceHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The trailing slash lets model and licence file names be appended directly.
        modelDir = getFilesDir().getAbsolutePath() + "/sensetime/";
        // Missing extras default to 0 or false.
        scanMode = getIntent().getIntExtra("extra_scan_mode", 0);
        scanLevel = getIntent().getIntExtra("extra_scan_level", 0);
        scanFlag = getIntent().getIntExtra("extra_scan_flag", 0);
        onlyName = getIntent().getBooleanExtra("extra_is_only_name", false);

        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        root.addView(preview);
        overlayView = new ScanOverlayView(this);
        root.addView(overlayView);
        ProgressBar loading = new ProgressBar(this);
        loading.setVisibility(View.GONE);
        root.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        loadingView = loading;
        setContentView(root);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() opens the first back-facing camera. If there is none it returns null,
            // the next call throws, and the catch leaves camera null.
            camera = Camera.open();
            camera.setDisplayOrientation(ScanFrameConfig.getRotation());
            camera.setPreviewCallback(this);
            // If the surface already exists, as on a resume after a pause, the preview starts now;
            // otherwise surfaceCreated starts it.
            if (holder != null) {
                startPreview();
            }
        } catch (RuntimeException e) {
            // Opening fails when the camera is in use or unavailable; the screen then stays
            // without a preview until the next resume.
            e.printStackTrace();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The frame callback is cleared before release, so no frame reaches this activity from
            // a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            // Releasing in onPause frees the camera for other apps, and onResume opens it again.
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        // The preview starts here only if onResume has already opened the camera.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing it makes the next onResume wait for a new surface rather than use one that is
        // gone.
        holder = null;
    }
}
