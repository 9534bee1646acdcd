package com.talreno.akai.handsigntreasure.jobs;

import static com.talreno.akai.handsigntreasure.jobs.ScanJobsTest.call;
import static com.talreno.akai.handsigntreasure.jobs.ScanJobsTest.loginAs;
import static com.talreno.akai.handsigntreasure.jobs.ScanJobsTest.openSdkPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.TestEnv;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.authorization.AuthorizationAgreementActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.authorization.AuthorizationCreateActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.authorization.SelectAuthorizedPersonActivity;
import com.talreno.akai.handsigntreasure.widget.custompwd.PasswordEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Issue 17 (J31-J35): the 授权 tab's authorisations against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorisationJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestEnv.pointAppAtServers();
    }

    /** Lets the app's 500 ms double-tap guard pass the next tap. */
    static void pause() throws InterruptedException {
        Thread.sleep(550);
        TestEnv.idle();
    }

    static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Turns the shown time picker's wheels (year, month, day, hour, minute) to {@code c} and confirms. */
    static void pickTime(Calendar c) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> w = new ArrayList<>();
        wheels(root, w);
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        for (int i = 0; i < values.length; i++) {
            shadowOf(w.get(i)).getOnValueChangeListener().onValueChange(w.get(i), w.get(i).getValue(), values[i]);
        }
        root.findViewById(R.id.btnSubmit).performClick();
    }

    static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    @Test
    public void j35CreateAuthorisation() throws Exception {
        loginAs("13800000001");
        AuthorizationCreateActivity create = Robolectric.buildActivity(AuthorizationCreateActivity.class).setup().get();
        TestEnv.await(() -> "张明".equals(((TextView) create.findViewById(R.id.tv_authorizer)).getText().toString()));
        assertEquals("A1001", ((TextView) create.findViewById(R.id.tv_authorizer_work_num)).getText().toString().substring(0, 5));
        create.findViewById(R.id.actionNext).performClick();
        assertEquals("请选择被授权人", ShadowToast.getTextOfLatestToast());

        // the grantee: a page of colleagues, searched by name
        pause();
        create.findViewById(R.id.tv_authorized_person).performClick();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        SelectAuthorizedPersonActivity select = Robolectric.buildActivity(SelectAuthorizedPersonActivity.class, pick).setup().get();
        RecyclerView people = select.findViewById(R.id.recyclerView);
        TestEnv.await(() -> people.getAdapter().getItemCount() >= 1);
        select.onSearchSubmit("李华");
        TestEnv.await(() -> TestEnv.backend().log().stream().filter(l -> l.contains("getAuthedUserList.do")).count() >= 2);
        TestEnv.await(() -> people.getAdapter().getItemCount() == 1);
        pause();
        people.measure(0, 0);
        people.layout(0, 0, 720, 1280);
        people.getChildAt(0).performClick();
        shadowOf(create).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("李华", ((TextView) create.findViewById(R.id.tv_authorized_person)).getText().toString());

        // the period: at most the authoriser's 30 days
        pause();
        create.findViewById(R.id.tv_authorization_start_time).performClick();
        pickTime(Calendar.getInstance());
        pause();
        create.findViewById(R.id.tv_authorization_end_time).performClick();
        pickTime(inDays(31));
        assertEquals("操作失败，最大可授权30天", ShadowToast.getTextOfLatestToast());
        pause();
        create.findViewById(R.id.tv_authorization_end_time).performClick();
        pickTime(inDays(3));
        pause();
        create.findViewById(R.id.actionNext).performClick();

        // the agreement from the asset, then the PIN, which the SDK's licence check refuses
        Intent next = shadowOf(create).getNextStartedActivity();
        AuthorizationAgreementActivity agreement = Robolectric.buildActivity(AuthorizationAgreementActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        agreement.findViewById(R.id.actionNext).performClick();
        PasswordEditText pin = ShadowDialog.getLatestDialog().findViewById(R.id.etPwd);
        for (int i = 0; i < 6; i++) {
            pin.append("2");
        }
        openSdkPage(app);
        TestEnv.await(() -> "密码错误，请重试".equals(ShadowToast.getTextOfLatestToast()));

        // behind the PIN check: saveAuthInfo
        call(agreement, "submitAuthorization");
        TestEnv.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestEnv.backend().log().stream().anyMatch(l -> l.contains("user 1 -> user 2")));
    }
}
