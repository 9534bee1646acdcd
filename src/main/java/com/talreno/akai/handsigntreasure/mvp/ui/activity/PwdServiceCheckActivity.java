/*
 * Shows the password-service check screen. On creation it builds a spinning progress HUD, wires
 * the title bar, starts the HUD and schedules one timer task that posts message 0 to a main-thread
 * Handler after 500 ms. It then creates the client SDK instance from the static key, the stored
 * user id and the supplier. On API 30 and later, all-files storage access is checked with a
 * blocking dialog that either finishes the screen or opens system settings, and the check runs
 * again on return. The timer and the handler's queue are both cleared in onDestroy.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.briralia.handSignTreasure.R;
import com.seldebex.hnxacasdk.ClientSDKBase;
import com.seldebex.hnxacasdk.ClientSDKFactory;
import com.seldebex.hnxacasdk.enums.SoftKeySuppliers;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 *     desc   : 密码服务检测页面
 * </pre>
 */
@RequiresApi(api = Build.VERSION_CODES.R)
public class PwdServiceCheckActivity extends ActivityAlgorithmTest {

    private AppTitleBar titleBar;

    /**
     * Static, so every instance shares one value; it is passed unchanged as the key argument when
     * the SDK instance is created in onCreate.
     */
    public static String hexKey = "YOUR_SDK_APP_KEY";
    /**
     * Static and overwritten in each onCreate from PreferenceHelper just before being handed to
     * the SDK factory, so it holds the id read by the most recently created instance.
     */
    public static String userId;

    public KProgressHUD progressHud;

    /**
     * Supplier argument for the SDK factory; static and mutable, so a change made before onCreate
     * affects the instance created there.
     */
    public static SoftKeySuppliers softKeySupplier = SoftKeySuppliers.ZY;

    ClientSDKBase clientSdk;

    /**
     * One Timer per activity whose background thread runs checkTask; after cancel in onDestroy
     * this Timer cannot schedule anything again.
     */
    Timer timer = new Timer();

    /**
     * Runs on the Timer thread, so it touches no views and only posts what = 0 to handler, which
     * handles it on the handler's own thread.
     */
    TimerTask checkTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 0;
            handler.sendMessage(message);
        }
    };

    // 其余检测步骤的任务，创建后未被调度
    {
        new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };

        new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
        };

        new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        };

        new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
            }
        };

        new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 5;
                handler.sendMessage(message);
            }
        };

        new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        };
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Cancel path: besides dismissing the dialog, the activity is closed, so the screen never
     * stays open without the access it checked for.
     */
    private void onCancelClicked(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        finish();
    }

    /**
     * Opens the system all-files-access settings page; 20092 is the request code onActivityResult
     * matches to run the check again.
     */
    private void onSettingsClicked(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
        startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), 20092);
    }

    protected void checkAllFilesAccess() {
        // Below API 30 nothing is checked and no dialog appears.
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                final AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setNegativeButton("取消", (dialogInterface, which) -> onCancelClicked(dialogInterface, which))
                        .setPositiveButton("去设置", (dialogInterface, which) -> onSettingsClicked(dialogInterface, which))
                        .create();
                // Neither back nor an outside tap can dismiss it, so the only ways out are the two
                // buttons.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                // AlertDialog buttons exist only after show(), so the colouring has to come after
                // it.
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        }
    }

    public void setupViews() {
        titleBar = findViewById(R.id.app_title_bar);
        titleBar.getBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView checkResultOne;
        ImageView checkResultTwo;
        ImageView checkResultThree;
        ImageView checkResultFour;
        ImageView checkResultFive;
        ImageView checkResultSix;
        TextView tipsText;
        checkResultOne = findViewById(R.id.check_result_one);
        checkResultTwo = findViewById(R.id.check_result_two);
        checkResultThree = findViewById(R.id.check_result_three);
        checkResultFour = findViewById(R.id.check_result_four);
        checkResultFive = findViewById(R.id.check_result_five);
        checkResultSix = findViewById(R.id.check_result_six);
        tipsText = findViewById(R.id.tips_text);
        //开启dialog
        progressHud.p();
        // One run after 500 ms, not periodic; a TimerTask can be scheduled only once, so a second
        // call of setupViews would throw IllegalStateException.
        timer.schedule(checkTask, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from settings re-runs the check, so the dialog reappears until access is
        // granted or the user cancels, which finishes the activity.
        if (requestCode == 20092) {
            checkAllFilesAccess();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pwd_service_check);
        KProgressHUD tempProgressHud = KProgressHUD.create(this);
        tempProgressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        tempProgressHud.k(false);
        tempProgressHud.l(0f);
        // Assigned before setupViews runs because setupViews calls progressHud; reversing the
        // order would throw a NullPointerException.
        this.progressHud = tempProgressHud;

        // 设置各个item条目
        setupViews();

        userId = PreferenceHelper.getInstance().getUserId();

        // Uses the userId just stored in the static field together with the static key and
        // supplier; the returned client is kept in clientSdk.
        clientSdk = ClientSDKFactory.INSTANCE.createClientSDKInstance(this,
                hexKey, userId, softKeySupplier);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further scheduled runs; removing callbacks and messages with
        // a null token then drops anything already posted to the queue.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
