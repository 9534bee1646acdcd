/*
 * Scans a QR code either from the live camera through a ZXingView or from an image the user picks
 * with the system document picker, and returns the decoded text to the caller. On success both
 * paths put the text into the result intent under "intent_extra_key_qr_scan" with RESULT_OK and
 * finish. On failure a toast is shown and the view's z method is called. The base class drives
 * setup through initData, which colours the status bar and binds the views. onStart restricts the
 * view to QR codes each time the screen becomes visible, and clicks either toggle the flashlight
 * or launch the picker with request code 2023.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.briralia.handSignTreasure.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.decoding.RGBLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.BitmapUtils;
import com.talreno.akai.handsigntreasure.utils.StatusBarHelper;
import com.talreno.akai.handsigntreasure.utils.StatusBarUtils;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;

import java.util.Hashtable;

public class QcoredActivity extends BaseActivity implements QRCodeView.Delegate, View.OnClickListener {

    private ZXingView zxingView;
    private TextView backText;
    private LinearLayout flashlightLayout;
    private ImageView flashlightIcon;
    private LinearLayout imgPickerLayout;
    private ImageView imagePickerIcon;
    /**
     * Boxed flag starting false; it is flipped after every flashlight tap and decides which view
     * call and icon the next tap applies.
     */
    private Boolean flashlightOn = false;

    /**
     * Called only from onActivityResult for request 2023 with RESULT_OK; it decodes the picked
     * image and either returns its text or shows the error toast.
     */
    private void handleImageResult(Intent picketData) {
        Uri uri = picketData.getData();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Result result = decodeQrFromUri(uri);
                if (result != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The caller reads this key; the camera path in onScanQRCodeSuccess uses the
                    // same key through putExtra, which lands in the same extras bundle.
                    bundle.putString("intent_extra_key_qr_scan", result.getText());
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    showErrorAndRestart("未扫描到二维码");
                }
            }
        });
    }

    private void bindClickListeners() {
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Layout and icon both use this activity as listener, and onClick handles both ids of each
        // pair in one case, so tapping either area has the same effect.
        flashlightLayout.setOnClickListener(this);
        flashlightIcon.setOnClickListener(this);
        imgPickerLayout.setOnClickListener(this);
        imagePickerIcon.setOnClickListener(this);
    }

    private void showErrorAndRestart(String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(errorMessage);
                // Called inside the same UI-thread runnable as the toast because it acts on the
                // view.
                zxingView.z();
            }
        });
    }


    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    protected void initViews() {
        zxingView = findViewById(R.id.zxingview);
        zxingView.setDelegate(this);
        backText = findViewById(R.id.app_title_back);
        flashlightLayout = findViewById(R.id.openFlashlight);
        flashlightIcon = findViewById(R.id.img_light);
        imgPickerLayout = findViewById(R.id.openImgPicker);
        imagePickerIcon = findViewById(R.id.image_picker);
        bindClickListeners();
        // Runs after the views are bound; initData sets the status bar colour just before calling
        // this method.
        StatusBarHelper.setTransparentStatusBar(this);
    }

    /**
     * 扫描方式1 ： 使用手机相册的图片，来进行图片的处理
     */
    public Result decodeQrFromUri(Uri imgUri) {
        if (imgUri == null) {
            return null;
        }
        // Character-set hint for QRCodeReader; a fresh table is built on every call.
        Hashtable<DecodeHintType, String> hashtable = new Hashtable<>();
        hashtable.put(DecodeHintType.CHARACTER_SET, "UTF8");
        // Passes 500 by 500 as the size arguments, so decoding works on the bitmap the helper
        // returns for those bounds rather than on the picked file directly.
        Bitmap bitmap = BitmapUtils.loadBitmap(this, imgUri, 500, 500);
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        // NotFound, Checksum and Format exceptions are printed and swallowed, leaving result null,
        // which the caller treats as no QR code found; a null uri returns null the same way.
        try {
            result = reader.decode(binaryBitmap, hashtable);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * zxing 打开相机出错的回调
     */
    @Override
    public void onScanQRCodeOpenCameraError() {
        // Only a toast is shown; the activity stays open.
        Toast.makeText(this, "err", Toast.LENGTH_LONG).show();
    }

    /**
     * zxing 环境亮度变化的回调
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public int getLayoutId() {
        // Delegates to getLayoutResource so the layout can be changed by overriding that method.
        return getLayoutResource();
    }

    /**
     * zxing 处理成功后的回调
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibration comes first, so it happens even when result is null.
        vibrate();
        if (result == null) {
            showErrorAndRestart("未扫描到二维码");
        } else {
            // 获取到Intent
            Intent intent;
            intent = new Intent();
            // Success returns RESULT_OK with the text and closes the scanner.
            intent.putExtra("intent_extra_key_qr_scan", result);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void initView() {
    }

    /**
     * 添加了 布局的重写
     */
    protected int getLayoutResource() {
        return R.layout.activity_qcored;
    }


    @Override
    public void initData() {
        // The colour comes from the SDK's resource class rather than the app's own R.
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(com.seldebex.hnxacasdk.R.color.colorWhite));
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled picker, is ignored, and within RESULT_OK only
        // request 2023 is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2023:
                    // 根据Uri获取到图像并且进行处理
                    handleImageResult(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openFlashlight:
            case R.id.img_light:
                // Branches on the old state and flips the flag at the end; e.g. first tap: the
                // flag is false, so p is called and the shanguangdeng icon shown, then the flag
                // becomes true.
                if (flashlightOn) {
                    zxingView.d();
                    flashlightIcon.setImageResource(R.mipmap.shanguangdengguanbi);
                } else {
                    zxingView.p();
                    flashlightIcon.setImageResource(R.mipmap.shanguangdeng);
                }
                flashlightOn = !flashlightOn;
                break;
            case R.id.openImgPicker:
            case R.id.image_picker:
                Intent picketIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                picketIntent.addCategory(Intent.CATEGORY_OPENABLE);
                picketIntent.setType("image/*");
                startActivityForResult(picketIntent, 2023);
                break;
            default:

                break;
        }
    }


    @Override
    protected void onDestroy() {
        zxingView.l();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        zxingView.w();
        zxingView.c();
        // Applied on every start, so recognition is limited to QR codes with no extra hints each
        // time the screen returns.
        zxingView.setType(BarcodeType.ONLY_QR_CODE, null);
        zxingView.A();
    }

    @Override
    protected void onStop() {
        // Paired with the onStart calls, which run again when the screen becomes visible.
        zxingView.B();
        super.onStop();
    }


}
