package com.talreno.akai.handsigntreasure.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briralia.handSignTreasure.R;
import com.seldebex.commonlibsinterface.bean.ThirdAppParams;
import com.seldebex.commonlibsinterface.bean.UserCertInfo2;
import com.seldebex.commonlibsinterface.command.CommandService;
import com.seldebex.commonpageinfo.constants.PageConstants;
import com.seldebex.commonpageinfo.factory.InstanceFactory;
import com.seldebex.commonpageinfo.page.ActivityServerPage;
import com.seldebex.commonpageinfo.page.BroadcastResultCallback;
import com.seldebex.commonpageinfo.page.FourFieldBroadcastCallback;
import com.seldebex.commonpageinfo.page.ResultBroadcaster;
import com.seldebex.commonpageinfo.page.ResultBroadcasterAlt;
import com.talreno.akai.handsigntreasure.TestEnv;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.LoginRemote;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.CertInfoActivity;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * J36-J43: certificate and PIN jobs. From the app each SDK command ends at the hub's licence refusal
 * ("3,授权码异常"); the rest of each job is run from behind that check: the command on ZhongyuanInstance with
 * the hub's parameters, its answer broadcast by the hub's callback classes to the SDK instance the app made.
 */
@RunWith(RobolectricTestRunner.class)
public class CertJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestEnv.pointAppAtServers();
    }

    @Test
    public void fromTheAppCertificateJobsEndAtTheLicenceRefusal() {
        login("1", "13800000001", "123456");
        Activity certInfo = Robolectric.buildActivity(CertInfoActivity.class).setup().get();
        runHub();
        assertEquals(View.VISIBLE, certInfo.findViewById(R.id.llNoData).getVisibility());

        String[] answer = {null};
        CertSdkManager.fetchCert(certInfo, new CertSdkManager.CertFetchCallback() {
            public void onSuccess(CertSdkManager.CertInfo certInfo) { }
            public void onLocked() { }
            public void onError(String errorCode) { answer[0] = errorCode; }
        });
        runHub();
        assertEquals("3", answer[0]);
    }

    /** J36: the certificate page shows the validity of the certificate in the soft key. */
    @Test
    public void certificatePageShowsTheValidityOfTheKeysCertificate() {
        AccountInfoBean account = login("1", "13800000001", "123456");
        applyCertificate(account, "123456");

        Activity page = Robolectric.buildActivity(CertInfoActivity.class).setup().get();
        behindCheck();

        assertEquals(View.VISIBLE, page.findViewById(R.id.llCertInfo).getVisibility());
        assertEquals("张明", text(page, R.id.tvUserName));
        Calendar c = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime()), text(page, R.id.tvTimeBegin));
        c.add(Calendar.MONTH, 60);
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(c.getTime()), text(page, R.id.tvTimeEnd));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The app's certificate application for the logged-in account, run behind the check. */
    private void applyCertificate(AccountInfoBean account, String pin) {
        Bundle data = new Bundle();
        data.putString(CertSdkManager.CertConstants.bundleCertOu, account.getIdCard());
        data.putString(CertSdkManager.CertConstants.bundleCertCn, account.getUserName());
        data.putString(CertSdkManager.CertConstants.bundleCertPhone, account.getUserPhone());
        boolean[] done = {false};
        CertSdkManager.getInstance().applyCert(Robolectric.setupActivity(Activity.class), pin, data, new CertSdkManager.CertApplyCallback() {
            public void onSuccess() { done[0] = true; }
            public void onFailure() { throw new AssertionError("apply failed"); }
        });
        behindCheck();
        assertTrue(done[0]);
    }

    /** The app's password login (LoginRemote), its answer kept as the login screen keeps it. */
    private static AccountInfoBean login(String hospitalId, String name, String password) {
        AccountInfoBean[] account = {null};
        new LoginRemote().checkVerifyCode(hospitalId, name, password, new ResultCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean result) {
                account[0] = result.getData();
                PreferenceHelper.getInstance().setAccountInfo(account[0]);
                PreferenceHelper.getInstance().setUserId(account[0].getUserId());
                PreferenceHelper.getInstance().setToken(account[0].getToken());
            }

            @Override
            public void onFailed(String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onMessage(String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onFinish() {
            }
        });
        TestEnv.await(() -> account[0] != null);
        return account[0];
    }

    /** The hub the SDK started last. */
    private Intent hubIntent() {
        Intent[] hub = {null};
        TestEnv.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && ActivityServerPage.class.getName().equals(next.getComponent().getClassName())) {
                hub[0] = next;
            }
            return hub[0] != null;
        });
        return hub[0];
    }

    /** The hub as it runs: its environment check refuses the command. */
    private void runHub() {
        Robolectric.buildActivity(ActivityServerPage.class, hubIntent()).setup();
        TestEnv.idle();
    }

    /**
     * What the hub does once its environment check has passed (onCreate after EnvironmentCheckTask, then
     * dispatch): the command on ZhongyuanInstance with the parameters the hub builds from the SDK's extras,
     * answered through the hub's broadcast callback for that command.
     */
    private void behindCheck() {
        Intent intent = hubIntent();
        ActivityServerPage hub = Robolectric.buildActivity(ActivityServerPage.class, intent).get();
        PageConstants k = PageConstants.INSTANCE;
        hub.setBroadcastAction(intent.getStringExtra(k.getActionKey()));
        Bundle b = intent.getBundleExtra(k.getBundleToServerKey());
        String pkg = b.getString(k.getClientPackageNameKey()), user = b.getString(k.getThirdAppUserNameKey());
        ThirdAppParams p = new ThirdAppParams("", b.getString(k.getDeviceSnKey()) + "_" + Build.MODEL + "_" + pkg + "_" + user,
                b.getString(k.getPinKey(), ""), pkg, user, b.getString(k.getBusinessNoKey(), ""), "1");
        CommandService s = InstanceFactory.INSTANCE.createInstance(1, hub);
        String command = hub.getBroadcastAction().substring(app.getPackageName().length());
        if (command.equals(k.getCertPage())) {
            s.getDeviceCert(p, b.getInt(k.getTypeKey(), 1), new BroadcastResultCallback(hub));
        } else if (command.equals(k.getApplyCertPage())) {
            s.applyCert(p, new UserCertInfo2(b.getString(k.getUserCertInfoKey())), new FourFieldBroadcastCallback(hub));
        } else if (command.equals(k.getCheckPinPage())) {
            s.readCert(p, new ResultBroadcaster(hub));
        } else if (command.equals(k.getChangePinPage())) {
            s.changePin(p, b.getString(k.getNewPinKey()), new ResultBroadcasterAlt(hub));
        } else {
            throw new AssertionError(command);
        }
        TestEnv.await(hub::isFinishing);
        TestEnv.idle();
    }
}
