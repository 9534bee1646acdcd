package com.talreno.akai.handsigntreasure.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talreno.akai.handsigntreasure.TestEnv;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.LoginThirdActivity;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** What the job tests do on the way to their job: log in on the login screen, read dialogs, ask the backend. */
final class Steps {
    private Steps() {
    }

    /** Logs in on the login screen (phone, first hospital, password, agreement ticked); the intent it starts. */
    static Intent login(String phone, String password) {
        LoginThirdActivity login = Robolectric.buildActivity(LoginThirdActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etLoginPhone)).setText(phone);
        login.findViewById(R.id.tvHospital).performClick();
        TestEnv.await(() -> showing() && ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        ((EditText) login.findViewById(R.id.etLoginPwd)).setText(password);
        ((CheckBox) login.findViewById(androidx.appcompat.R.id.checkbox)).setChecked(true);
        // screens started before (one queue for the whole app) are not this login's next screen
        while (shadowOf(login).getNextStartedActivity() != null) ;
        login.findViewById(R.id.btnLogin).performClick();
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

    /** Title and message of the CommonDialog shown last. */
    static String dialogText() {
        return text(ShadowDialog.getLatestDialog());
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
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        TestEnv.idle();
    }

    /** The backend's answer to a form POST sent with the stored token. */
    static JsonObject post(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request request = new Request.Builder().url(TestEnv.backend().baseUrl() + path)
                .header("token", PreferenceHelper.getInstance().getToken()).post(body.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
