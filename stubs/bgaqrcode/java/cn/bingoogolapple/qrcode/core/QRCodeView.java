// Stand-in for BGAQRCode's cn.bingoogolapple.qrcode.core.QRCodeView (no registry serves BGAQRCode). The camera is
// a device and not here: the view shows no preview; a picture handed to it stands for what the camera saw.
// decodeQRCode(bitmap) decodes it (in ZXingView) and the delegate gets the text, or null when none is found.
// Shrunk names: w = startCamera, c = changeToScanQRCodeStyle, A = startSpotAndShowRect, z = startSpot,
// B = stopCamera, l = onDestroy, p = openFlashlight, d = closeFlashlight.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.DecodeHintType;

import java.util.Map;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;
    protected BarcodeType mBarcodeType = BarcodeType.ONLY_QR_CODE;
    protected Map<DecodeHintType, Object> mHintMap;
    protected boolean mCameraOpen;
    protected boolean mSpotting;
    protected boolean mFlashlightOn;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hintMap) {
        mBarcodeType = barcodeType;
        mHintMap = hintMap;
    }

    /** startCamera */
    public void w() {
        mCameraOpen = true;
    }

    /** changeToScanQRCodeStyle: the scan frame's look; no frame is drawn here */
    public void c() {
    }

    /** startSpotAndShowRect */
    public void A() {
        z();
    }

    /** startSpot: restarts recognition, after a result or an error */
    public void z() {
        if (!mCameraOpen) {
            w();
        }
        mSpotting = true;
    }

    /** stopCamera */
    public void B() {
        mSpotting = false;
        mCameraOpen = false;
        mFlashlightOn = false;
    }

    /** onDestroy */
    public void l() {
        B();
        mDelegate = null;
    }

    /** openFlashlight */
    public void p() {
        mFlashlightOn = mCameraOpen;
    }

    /** closeFlashlight */
    public void d() {
        mFlashlightOn = false;
    }

    /**
     * Decodes a picture off the main thread; the delegate gets the text (null when there is none) on the main
     * thread. Recognition stops after a result, as after a camera hit; z() starts it again.
     */
    public void decodeQRCode(final Bitmap bitmap) {
        new Thread(() -> {
            final String result = bitmap == null ? null : processBitmapData(bitmap);
            mHandler.post(() -> {
                mSpotting = false;
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            });
        }, "qrcode-decode").start();
    }

    /** The text of the code in the picture, or null. */
    protected abstract String processBitmapData(Bitmap bitmap);
}
