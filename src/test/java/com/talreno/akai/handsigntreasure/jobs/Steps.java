package com.talreno.akai.handsigntreasure.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.TestEnv;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

/** What the job tests do on the way to their job: log in on the login screen, read dialogs, ask the backend. */
final class Steps {
    private Steps() {
    }

    /** Logs in on the login screen (phone, first hospital, password, agreement ticked); the intent it starts. */
    static Intent login(String phone, String password) {
        LoginThirdActivity login = Robolectric.buildActivity(LoginThirdActivity.class).setup().get();
        TestEnv.onScreen((EditText) login.findViewById(R.id.etLoginPhone)).setText(phone);
        TestEnv.tap(login.findViewById(R.id.tvHospital));
        TestEnv.await(() -> showing() && ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit) != null);
        TestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        TestEnv.onScreen((EditText) login.findViewById(R.id.etLoginPwd)).setText(password);
        TestEnv.tap(login.findViewById(androidx.appcompat.R.id.checkbox));
        // screens started before (one queue for the whole app) are not this login's next screen
        while (shadowOf(login).getNextStartedActivity() != null) ;
        TestEnv.tap(login.findViewById(R.id.btnLogin));
        return next(login);
    }

    static Intent next(Activity activity) {
        Intent[] next = new Intent[1];
        TestEnv.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static boolean showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    /** Title and message of the CommonDialog shown last, its message on screen. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d.findViewById(R.id.tv_common_dialog_message) != null) {
            TestEnv.onScreen(d.findViewById(R.id.tv_common_dialog_message));
        }
        return text(d);
    }

    static String text(Dialog d) {
        TextView title = d.findViewById(R.id.tv_common_dialog_title);
        return title == null ? "" : title.getText() + "|"
                + ((TextView) d.findViewById(R.id.tv_common_dialog_message)).getText();
    }

    /** The CommonDialog showing whose title and message begin with {@code start}, or null. */
    static Dialog find(String start) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && text(d).startsWith(start)) return d;
        }
        return null;
    }

    static void clickDialog(int id) {
        TestEnv.tap(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** What a request through the app's model answers, once it has: "ok" or the message. */
    static String answer(Consumer<ResultCallback> request) {
        String[] answer = new String[1];
        request.accept(new ResultCallback() {
            public void onFinish() {
            }

            public void onSuccess(ErrorBean b) {
                answer[0] = "ok";
            }

            public void onMessage(String m) {
                answer[0] = m;
            }

            public void onFailed(String m) {
                answer[0] = m;
            }
        });
        TestEnv.await(() -> answer[0] != null);
        return answer[0];
    }
}
