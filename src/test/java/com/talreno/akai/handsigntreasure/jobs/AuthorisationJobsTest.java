/*
 * Runs the authorisation jobs end to end: creating a grant through the create, pick-grantee and
 * agreement screens, searching and terminating in the issued list, choosing and using a received
 * grant, and signing for a grantor through the API model. Shared static helpers do the UI work.
 * click and search wait out the app's tap guard, rows reads the list rows a user sees, pickTime
 * turns the picker wheels, and tab and authTab switch tabs. Where the SDK's licence check stops a
 * job, the test carries on by calling the app's model (issue, authSign) or private presenter
 * methods through ScanJobsTest's reflection helpers, and reads the backend's log and private
 * fields to check the outcome. Each test logs in through TestEnv before it touches a screen.
 */
package com.talreno.akai.handsigntreasure.jobs;

import static com.talreno.akai.handsigntreasure.jobs.ScanJobsTest.call;
import static com.talreno.akai.handsigntreasure.jobs.ScanJobsTest.openSdkPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.talreno.akai.handsigntreasure.TestEnv;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.authorization.AuthorizationAgreementActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.authorization.AuthorizationCreateActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.authorization.SelectAuthorizedPersonActivity;
import com.talreno.akai.handsigntreasure.widget.custompwd.PasswordEditText;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoParams;
import com.talreno.akai.handsigntreasure.mvp.data.bean.ErrorBean;
import com.talreno.akai.handsigntreasure.mvp.data.model.ResultCallback;
import com.talreno.akai.handsigntreasure.mvp.data.model.remote.AuthApiModel;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.MainActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.tab.AuthHomeFragment;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.authmanagement.AuthorizationIssuedFragment;
import androidx.fragment.app.Fragment;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUsingBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignType;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DocDetailUnsignAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.QcoredActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.authorization.AuthorizationReceivedActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.authmanagement.AuthorizationReceivedFragment;

import org.junit.After;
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
 * The 授权 tab's authorisations against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorisationJobsTest {
    /**
     * The Robolectric application, used to grant permissions and to open the SDK's page.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestEnv.pointAppAtServers();
    }

    @After
    public void settle() {
        // A fresh ScanJobsTest instance runs that class's cleanup, so both classes leave the
        // shared environment in the same state.
        new ScanJobsTest().settle();
    }

    /** Lets the app's 500 ms double-tap guard pass the next tap. */
    static void pause() throws InterruptedException {
        // 550 ms is 50 ms past the 500 ms guard; idle then runs whatever the main looper queued
        // during the sleep.
        Thread.sleep(550);
        TestEnv.idle();
    }

    /** Taps {@code v} once the double-tap guard lets the tap count. */
    static void click(View v) throws InterruptedException {
        pause();
        TestEnv.tap(v);
    }

    /** Types {@code text} into the search box under {@code screen} and sends it from the keyboard. */
    static void search(View screen, String text) throws InterruptedException {
        EditText box = TestEnv.onScreen((EditText) screen.findViewById(R.id.etSearch));
        box.setText(text);
        pause(); // the search is sent once taps are allowed again
        // IME_ACTION_SEARCH is the action the box's editor listener gets from the keyboard's
        // search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The texts of view {@code id} in the rows of {@code list} that a user sees (the empty view has none). */
    static List<String> rows(RecyclerView list, int id) {
        TestEnv.onScreen(list);
        // Only attached children are read, so rows never bound or recycled away are not counted; a
        // row without view id is skipped.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            // TestEnv.shows drops hidden views, so a view that is laid out but not visible adds no
            // text.
            if (t != null && TestEnv.shows(t)) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** How many requests to {@code path} the backend has had. */
    static long requests(String path) {
        // Matches are by substring, so a path that is contained in a longer path also counts
        // requests to the longer one.
        return TestEnv.backend().log().stream().filter(l -> l.contains(path)).count();
    }

    /**
     * Depth-first walk that collects every NumberPicker under v in layout order; pickTime depends
     * on that order being year, month, day, hour, minute.
     */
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
        // The picker is taken to be the newest dialog, so the caller must have opened it just
        // before.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> w = new ArrayList<>();
        wheels(root, w);
        // Calendar.MONTH counts from 0, so 1 is added; a date in March gives 2 + 1 = 3 for the
        // month wheel.
        int[] values = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
        for (int i = 0; i < values.length; i++) {
            // The wheel's listener is called directly with its current and new value, so the
            // picker's code receives the change the way a scroll reports it; with fewer than five
            // wheels found, get(i) throws.
            shadowOf(w.get(i)).getOnValueChangeListener().onValueChange(w.get(i), w.get(i).getValue(), values[i]);
        }
        TestEnv.tap(root.findViewById(R.id.btnSubmit));
    }

    static Calendar inDays(int days) {
        // The time of day is kept, so inDays(31) called at 10:15 gives 10:15 thirty-one days on.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    @Test
    public void createAuthorisation() throws Exception {
        TestEnv.login("13800000001");
        AuthorizationCreateActivity create = Robolectric.buildActivity(AuthorizationCreateActivity.class).setup().get();
        // The authoriser's name shows once the account details have loaded, and only then are the
        // following checks meaningful.
        TestEnv.await(() -> "张明".equals(TestEnv.read(create.findViewById(R.id.tv_authorizer))));
        // the authoriser's details loaded, the progress is gone and the screen takes taps
        TestEnv.await(() -> !Steps.showing());
        // Only the first five characters are compared, so any text that the screen puts after the
        // work number is ignored.
        assertEquals("A1001", TestEnv.read(create.findViewById(R.id.tv_authorizer_work_num)).substring(0, 5));
        click(create.findViewById(R.id.actionNext));
        // Tapping next before a grantee is chosen must be stopped by this toast.
        assertEquals("请选择被授权人", ShadowToast.getTextOfLatestToast());

        // the grantee: a page of colleagues, searched by name
        click(create.findViewById(R.id.tv_authorized_person));
        // The pick screen is started for a result; the test builds it from that intent and later
        // hands its result back with receiveResult, the way the system would.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        SelectAuthorizedPersonActivity select = Robolectric.buildActivity(SelectAuthorizedPersonActivity.class, pick).setup().get();
        RecyclerView people = select.findViewById(R.id.recyclerView);
        TestEnv.await(() -> people.getAdapter().getItemCount() >= 1);
        search(select.getWindow().getDecorView(), "李华");
        // At least two list requests are needed: the first page load and the search.
        TestEnv.await(() -> TestEnv.backend().log().stream().filter(l -> l.contains("getAuthedUserList.do")).count() >= 2);
        TestEnv.await(() -> rows(people, R.id.item_tv_authorized_person_info).equals(List.of("姓名：李华\n工号：A2001")));
        click(people.getChildAt(0));
        shadowOf(create).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("李华", TestEnv.read(create.findViewById(R.id.tv_authorized_person)));

        // the period: at most the authoriser's 30 days
        click(create.findViewById(R.id.tv_authorization_start_time));
        // Today to 31 days on is past the limit and must be refused; 3 days on is then accepted,
        // and next moves to the agreement.
        pickTime(Calendar.getInstance());
        click(create.findViewById(R.id.tv_authorization_end_time));
        pickTime(inDays(31));
        assertEquals("操作失败，最大可授权30天", ShadowToast.getTextOfLatestToast());
        click(create.findViewById(R.id.tv_authorization_end_time));
        pickTime(inDays(3));
        click(create.findViewById(R.id.actionNext));

        // the agreement from the asset, then the PIN, which the SDK's licence check refuses
        Intent next = shadowOf(create).getNextStartedActivity();
        AuthorizationAgreementActivity agreement = Robolectric.buildActivity(AuthorizationAgreementActivity.class, next).setup().get();
        // Seven seconds of looper time let the agreement finish loading before next is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        click(agreement.findViewById(R.id.actionNext));
        PasswordEditText pin = TestEnv.onScreen((PasswordEditText) ShadowDialog.getLatestDialog().findViewById(R.id.etPwd));
        // Six digits fill the PIN box, which submits the PIN.
        for (int i = 0; i < 6; i++) {
            pin.append("2");
        }
        openSdkPage(app);
        TestEnv.await(() -> "密码错误，请重试".equals(ShadowToast.getTextOfLatestToast()));

        // behind the PIN check: saveAuthInfo, the agreement holding the authoriser's phone
        call(agreement, "submitAuthorization");
        TestEnv.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // The last log line for a grant from user 1 to user 2 is taken, because earlier steps may
        // have logged others; get() throws when there is none.
        String line = TestEnv.backend().log().stream().filter(l -> l.endsWith("user 1 -> user 2")).reduce((a, b) -> b).get();
        // The id lies between the "authorisation " prefix and the first colon, so "authorisation
        // 7: user 1 -> user 2" gives "7".
        String id = line.substring("authorisation ".length(), line.indexOf(':'));
        String saved = savedAgreement(id);
        // The saved text is passed as the failure message, so a failed run shows what was stored.
        assertTrue(saved, saved.contains("联系电话：13800000001\n授权内容"));
    }

    /** The agreement text the backend keeps with authorisation {@code id}. */
    static String savedAgreement(String id) throws Exception {
        // The backend's private db field and its auths list are read by reflection; each entry is
        // a Gson object.
        Object db = ScanJobsTest.field(TestEnv.backend(), "db");
        for (Object a : (List<?>) ScanJobsTest.field(db, "auths")) {
            com.google.gson.JsonObject o = (com.google.gson.JsonObject) a;
            if (o.get("id").getAsString().equals(id)) {
                return o.get("_authInfo").getAsString();
            }
        }
        // Reached only when no stored grant has the id.
        throw new AssertionError("no authorisation " + id);
    }

    /** An authorisation saved through the app's model, as the create job does behind its PIN check; its start time. */
    static String issue(AccountInfoBean from, String toUserId, String toName, String toNo, int days) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        AuthInfoParams p = new AuthInfoParams();
        p.setAuthUserId(from.getUserId());
        p.setIdCard(from.getIdCard());
        p.setUserNo(from.getUserNo());
        // The authoriser's department is taken from the first entry of the work-number list, and
        // an empty list throws here.
        p.setAuthDeptId(from.getUserNoList().get(0).getDeptId());
        p.setAuthName(from.getUserName());
        p.setAuthedUserId(toUserId);
        p.setAuthedName(toName);
        p.setAuthedUserNo(toNo);
        // The start time is kept so it can be returned after the save.
        String start = f.format(inDays(0).getTime());
        p.setAuthStartTime(start);
        p.setAuthEndTime(f.format(inDays(days).getTime()));
        p.setHospitalId(from.getHospitalId());
        p.setAuthInfo("授权协议书");
        // Steps.answer gives "ok" on success and the server's message otherwise, so a refused save
        // fails with that message.
        assertEquals("ok", Steps.answer(c -> new AuthApiModel().saveAuthInfo(p, c)));
        return start;
    }

    /** Taps the bottom tab titled {@code title}. */
    static void tab(MainActivity main, String title) {
        // Finds every view showing the title and walks up each one's parents until it reaches a
        // view whose parent or grandparent is the navigation bar; that view is the tab item
        // tapped. Matching text elsewhere on screen is passed over because its chain never reaches
        // the bar.
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        View nav = main.findViewById(R.id.navigationBar);
        for (View v : found) {
            for (View p = v; p != null && p.getParent() instanceof View; p = (View) p.getParent()) {
                if (p.getParent() == nav || ((View) p.getParent()).getParent() == nav) {
                    TestEnv.tap(p);
                    return;
                }
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Taps the tab titled {@code title} of the authorisation tab's pager. */
    static void authTab(AuthHomeFragment auth, String title) throws InterruptedException {
        ArrayList<View> found = new ArrayList<>();
        // The search is limited to the tab strip, so a matching title inside a page is not taken;
        // the first match is tapped.
        auth.getView().findViewById(R.id.stl_auth_management).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
        // The pager is settled so the chosen page's fragment is in place before callers look it
        // up.
        TestEnv.settlePager(auth.getView().findViewById(R.id.vp_auth_management));
    }

    /**
     * Returns the first child fragment of parent that is an instance of type, and fails the test
     * when there is none.
     */
    static <T> T child(Fragment parent, Class<T> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void issuedListSearchedAndEnded() throws Exception {
        AccountInfoBean me = TestEnv.login("13800000001");
        // Two grants go to different people, so the issued list has at least two rows before the
        // search narrows it.
        issue(me, "4", "王芳", "A4001", 5);
        issue(me, "2", "李华", "A2001", 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, "授权");
        AuthHomeFragment auth = ScanJobsTest.shown(main, AuthHomeFragment.class);
        TestEnv.idle();
        authTab(auth, "发出的授权");
        AuthorizationIssuedFragment issued = child(auth, AuthorizationIssuedFragment.class);
        RecyclerView list = issued.getView().findViewById(R.id.recyclerView);
        TestEnv.await(() -> rows(list, R.id.item_tv_authorized_person).size() >= 2);

        search(issued.getView(), "王芳");
        TestEnv.await(() -> {
            List<String> shown = rows(list, R.id.item_tv_authorized_person);
            // An empty result does not count, so the wait lasts until every visible row names the
            // searched person.
            return !shown.isEmpty() && shown.stream().allMatch("被授权人 王芳"::equals);
        });

        // 终止: confirmed, the server ends it, the list reloads with it ended
        click(list.getChildAt(0).findViewById(R.id.item_btn_auth_terminate));
        assertEquals("终止后被授权人将不可使用该授权", ScanJobsTest.dialogMessage());
        TestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_positive));
        TestEnv.await(() -> "终止成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The first visible status is read, or an empty string if there is none, so the wait ends
        // only when the reloaded row shows it has ended.
        TestEnv.await(() -> rows(list, R.id.tv_authorization_status).stream().findFirst().orElse("").equals("已终止"));
    }

    @Test
    public void receivedAuthorisationChosenThenUsed() throws Exception {
        // The grantor logs in and issues to user 1; the login that follows switches the session to
        // that grantee.
        AccountInfoBean grantor = TestEnv.login("13800000002");
        issue(grantor, "1", "张明", "A1001", 5);
        AccountInfoBean me = TestEnv.login("13800000001");
        // Camera and image permissions are granted up front, so the later scan does not stop at a
        // permission prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES);

        // The received list, searched by the grantor's name: the matches replace the rows shown
        AuthorizationReceivedActivity received = Robolectric.buildActivity(AuthorizationReceivedActivity.class).setup().get();
        RecyclerView choices = received.findViewById(R.id.recyclerView);
        TestEnv.await(() -> !rows(choices, R.id.tv_authorizer).isEmpty());
        List<String> all = rows(choices, R.id.tv_authorizer);
        // The request count before the search lets the wait tell the search's request apart from
        // the first load.
        long before = requests("getAuthInfoList.do");
        search(received.getWindow().getDecorView(), "李华");
        TestEnv.await(() -> requests("getAuthInfoList.do") > before && !Steps.showing());
        // The rows after the search equal the rows before it, so the list shown earlier already
        // matched the searched grantor.
        assertEquals(all, rows(choices, R.id.tv_authorizer));
        // choosing one validates it and puts it in use
        click(choices.getChildAt(0));
        TestEnv.await(received::isFinishing);
        // Choosing a grant must send a status update that the backend logs with the success text.
        assertTrue(TestEnv.backend().log().stream().anyMatch(l -> l.contains("updateAuthStatus.do") && l.endsWith("0 成功")));

        // The 收到的授权 tab shows the authorisation in use above a page of the grantor's documents
        for (int i = 0; i < 10; i++) {
            // Ten of the grantor's documents give the in-use tab a page of documents to list.
            TestEnv.backend().newDocument("2", "授权文件" + i, "0");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, "授权");
        AuthHomeFragment auth = ScanJobsTest.shown(main, AuthHomeFragment.class);
        TestEnv.idle();
        AuthorizationReceivedFragment inUse = child(auth, AuthorizationReceivedFragment.class);
        TestEnv.await(() -> "李华".equals(TestEnv.read(inUse.getView().findViewById(R.id.tvAuthorizationInUse))));
        // its switch entry, labelled, leads to the received list
        assertEquals("切换授权", TestEnv.read(inUse.getView().findViewById(R.id.tvAuthChange)));
        while (shadowOf(main).getNextStartedActivity() != null) ;
        click(inUse.getView().findViewById(R.id.rlTop));
        Intent change = Steps.next(main);
        assertEquals(AuthorizationReceivedActivity.class.getName(), change.getComponent().getClassName());
        RecyclerView docs = inUse.getView().findViewById(R.id.recyclerView);
        TestEnv.await(() -> !rows(docs, R.id.tvDocName).isEmpty());
        click(docs.getChildAt(0));
        // signing starts with the certificate, looked up through the SDK: its licence check refuses
        openSdkPage(app);
        assertEquals("请先申请证书后再使用", ScanJobsTest.dialogMessage());
        TestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_negative));

        // behind the check: validateAuthInfoNew, then the document opens for signing on the grantor's behalf
        Object authUsing = ScanJobsTest.field(inUse, "authUsing");
        // The presenter's removeAuthUsing is called by reflection with the grant's id, which is
        // the step that the refused certificate check stands in front of.
        call(ScanJobsTest.field(inUse, "signFilePresenter"), "removeAuthUsing", String.valueOf(((AuthUsingBean.DataDTO) authUsing).getId()));
        Intent[] doc = new Intent[1];
        // Intents other than the signing screen are consumed and passed over until that screen's
        // intent appears.
        TestEnv.await(() -> (doc[0] = shadowOf(main).getNextStartedActivity()) != null && doc[0].getComponent() != null
                && DocDetailUnsignAct.class.getName().equals(doc[0].getComponent().getClassName()));
        assertEquals(SignType.AUTHORIZED_SIGNATURE, doc[0].getExtras().getSerializable("flagSignType"));
        // behind the PIN: authSign reaches the server, which signs only with the grantor's certificate (李华 has none)
        SignFileBean file = (SignFileBean) ScanJobsTest.field(inUse, "selectedFile");
        // The selected file is signed under the grant through the model, and the server's refusal
        // message is expected.
        assertEquals("证书未申请或已过期，无法签署", authSign(file, (AuthUsingBean.DataDTO) authUsing));

        // 扫一扫 on the grantor's behalf: the certificate check refuses; behind it, the QR screen, then type 2
        click(inUse.getView().findViewById(R.id.tvAuthorizationScan));
        openSdkPage(app);
        assertEquals("请先申请证书后再使用", ScanJobsTest.dialogMessage());
        TestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_common_dialog_negative));
        call(ScanJobsTest.field(inUse, "signFilePresenter"), "removeAuthUsing", String.valueOf(((AuthUsingBean.DataDTO) authUsing).getId()));
        org.robolectric.shadows.ShadowActivity.IntentForResult[] started = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        TestEnv.await(() -> (started[0] = shadowOf(main).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent() != null && QcoredActivity.class.getName().equals(started[0].intent.getComponent().getClassName()));
        Intent[] request = {started[0].intent};
        // newQrLogin registers a QR login for the hospital and returns the URL that the scan
        // result carries.
        String url = TestEnv.backend().newQrLogin(me.getHospitalId(), "网页端");
        shadowOf(main).receiveResult(request[0], android.app.Activity.RESULT_OK, ScanJobsTest.scan(request[0], ScanJobsTest.qr(url)));
        TestEnv.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.etPwd));
        @SuppressWarnings("unchecked")
        java.util.Map<String, String> params = (java.util.Map<String, String>) ScanJobsTest.field(inUse, "scanParams");
        // loadAccountInfo is called by reflection with the fragment's scan URL, parameters and the
        // logged-in account, as the scan job does after its PIN.
        call(ScanJobsTest.field(inUse, "accountPresenter"), "loadAccountInfo", ScanJobsTest.field(inUse, "scanUrl"), params, me);
        // The transaction id runs from after "transactionID=" (14 characters) up to the first '&',
        // so "…?transactionID=abc&x=1" gives "abc"; the URL must have an '&' after the id.
        String tx = url.substring(url.indexOf("transactionID=") + 14, url.indexOf('&'));
        TestEnv.await(() -> "1".equals(TestEnv.backend().qrLogin(tx).get("state").getAsString()));
        // The finished login has type 2, is made as user 2 (the grantor), and is done by logged-in
        // user 1.
        assertEquals("2", TestEnv.backend().qrLogin(tx).get("type").getAsString());
        assertEquals("2", TestEnv.backend().qrLogin(tx).get("userId").getAsString());
        assertEquals("1", TestEnv.backend().qrLogin(tx).get("loginUserId").getAsString());
    }

    /** authSign through the app's model, as the signing screen does behind its PIN check: "ok" or the message. */
    static String authSign(SignFileBean file, AuthUsingBean.DataDTO authUsing) {
        // A one-file list is signed under the grant, with an empty string as the third argument.
        return Steps.answer(c -> new AuthApiModel().signFilesWithStamp(java.util.Collections.singletonList(file), authUsing, "", c));
    }

    @Test
    public void signOnGrantorsBehalf() throws Exception {
        // Account 1 issues a 3-day grant to user 2.
        issue(TestEnv.login("13800000001"), "2", "李华", "A2001", 3);
        String line = TestEnv.backend().log().stream().filter(l -> l.endsWith("user 1 -> user 2")).reduce((a, b) -> b).get();
        String id = line.substring("authorisation ".length(), line.indexOf(':'));
        // Logging in as user 2 makes the calls below run as the grantee.
        TestEnv.login("13800000002");
        // the grantee puts it in use and reads it back, as the received screens do
        AuthUsingBean[] using = new AuthUsingBean[1];
        // cancelAuth is started only from revokeAuth's success, so the read-back follows the
        // status change; a failure in either call throws from its callback.
        new AuthApiModel().revokeAuth(id, "2", new ResultCallback() {
            public void onFinish() {
            }

            public void onSuccess(ErrorBean b) {
                new AuthApiModel().cancelAuth("2", new ResultCallback<AuthUsingBean>() {
                    public void onFinish() {
                    }

                    public void onSuccess(AuthUsingBean u) {
                        using[0] = u;
                    }

                    public void onMessage(String m) {
                    }

                    public void onFailed(String m) {
                        throw new AssertionError(m);
                    }
                });
            }

            public void onMessage(String m) {
            }

            public void onFailed(String m) {
                throw new AssertionError(m);
            }
        });
        TestEnv.await(() -> using[0] != null);
        // The grant read back names the grantor as the authoriser.
        assertEquals("张明", using[0].getData().getAuthName());
        // one of the grantor's pending documents signed in his name; one already handled gives the server's message
        SignFileBean handled = new SignFileBean();
        // Document 5 is one the server answers as already handled, so its message is expected in
        // place of "ok".
        handled.setId("5");
        assertTrue(authSign(handled, using[0].getData()).contains("已处理或无权签署"));
        String signedId = null;
        // Tries ids 1 to 4 in order and keeps the first that the server signs; if none signs,
        // signedId stays null and the log check below fails.
        for (String fileId : new String[]{"1", "2", "3", "4"}) {
            SignFileBean f = new SignFileBean();
            f.setId(fileId);
            if ("ok".equals(authSign(f, using[0].getData()))) {
                signedId = fileId;
                break;
            }
        }
        // The backend logs the signature under user 1, the grantor, and not under the grantee who
        // asked for it.
        assertTrue(TestEnv.backend().log().contains("document " + signedId + " signed by user 1"));
    }
}
