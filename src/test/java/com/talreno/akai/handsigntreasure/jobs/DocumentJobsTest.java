/*
 * Runs the document screens end to end under Robolectric against the backend replacement that
 * TestEnv serves. Each test seeds documents through TestEnv.backend(), opens SignRecordActivity or
 * a detail screen through start, and acts through click, which sleeps past the screens' 500 ms tap
 * guard before it taps. Every screen start opens is kept in screens and torn down in closeScreens
 * after the test. The SDK's licence check answers every PIN typed in the app with a refusal, so
 * the signing tests stop at that refusal and then call, through behindPinCheck, the method the
 * success callback would run. Results on the server side are read back by posting form requests
 * with the logged-in token through post.
 */
package com.talreno.akai.handsigntreasure.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.seldebex.commonpageinfo.page.ActivityServerPage;
import com.sydanor.pdf.SPReaderViews;
import com.talreno.akai.handsigntreasure.TestEnv;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUsingBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.FileSignStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignType;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.AddRemarkAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DocDetailSignedAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DocDetailSignedPreviewAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DocDetailUnsignAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignRecordActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignResultFailListAct;
import com.talreno.akai.handsigntreasure.mvp.ui.fragment.signrecord.DocumentPendingFragment;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The document lists, a pending document as a PDF, signing (one, with a remark, in batch) up to the SDK's
 * licence refusal and behind it, refusing (personal and authorised), the results screen, the signed and refused
 * documents. Starts at SignRecordActivity, which the home screen opens once its certificate gate has passed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DocumentJobsTest {

    /**
     * JUnit builds a new instance for each test, so this list starts empty and holds only the
     * controllers of the current test.
     */
    private final List<ActivityController<?>> screens = new java.util.ArrayList<>();

    /** Opens a screen as the app does; it is closed after the test, so later tests get no events of it. */
    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        // Added at the front, so teardown reaches the most recent screen before the screen that
        // opened it.
        screens.add(0, c);
        return c.get();
    }

    @After
    public void closeScreens() {
        // One screen that fails to close must not stop the loop, so each controller has its own
        // try and the rest still close.
        for (ActivityController<?> c : screens) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        TestEnv.idle();
    }

    @Before
    public void setUp() {
        // Every test starts as the account of this phone number, the one the backend log names as
        // user 1; the authorisation test later logs in a second account.
        TestEnv.pointAppAtServers();
        TestEnv.login("13800000001");
    }

    /** Taps as a user does: the screens ignore taps closer than 500 ms of real time. */
    private static void click(View v) {
        // The sleep comes before the tap, so even the first tap after a screen opens falls outside
        // the guard window.
        pause();
        TestEnv.tap(v);
    }

    private static void pause() {
        try {
            // 520 ms is the 500 ms guard plus 20 ms of margin. It is real time, because the guard
            // is measured in real time and not in looper time.
            Thread.sleep(520);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set instead of dropping it; the tap then goes ahead without
            // the full wait.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Depth-first search that returns the first TextView whose trimmed text equals text, or null
     * when none matches. On the PIN keypad, "1" finds the key labelled 1 wherever the shuffle put
     * it.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * After a tap that opens a new dialog, this returns the new one, so callers call it again
     * after each step instead of keeping an old reference.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> rows(RecyclerView rv) {
        // The cast is unchecked: a wrong T is not caught here but only where an element is used,
        // as in the SignFileBean casts below.
        return ((BaseQuickAdapter<T, ?>) rv.getAdapter()).q();
    }

    private static RecyclerView list(Activity a, int tab) {
        // tab 0 is pending, 1 signed and 2 refused. The fragment is found by its simple class
        // name, so a tab whose fragment has not been created makes get() throw
        // NoSuchElementException.
        String name = new String[]{"DocumentPendingFragment", "DocumentSignedFragment", "DocumentRefusedFragment"}[tab];
        Fragment f = ((SignRecordActivity) a).getSupportFragmentManager().getFragments().stream()
                .filter(x -> x.getClass().getSimpleName().equals(name)).findFirst().get();
        // Each tab's fragment holds its own view with the same recyclerView id, so the lookup goes
        // through the fragment and not through the activity.
        return f.getView().findViewById(R.id.recyclerView);
    }

    private SignRecordActivity openRecords(int tab) {
        SignRecordActivity a = start(SignRecordActivity.class, null);
        if (tab > 0) { // 待签署 shows first
            // The tab layout's first child is the strip that holds the tab views, so its child at
            // tab is the view of that tab.
            TestEnv.tap(((ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_signrecord_tablayout)).getChildAt(0)).getChildAt(tab));
            TestEnv.settlePager(a.findViewById(R.id.tab_signrecord_viewpager));
        }
        // Waits for the first page to arrive. A tab whose list stays empty makes this wait fail,
        // so tests open a tab only after seeding it or where the backend seed already has rows.
        TestEnv.await(() -> list(a, tab).getAdapter().getItemCount() > 0);
        return a;
    }

    /** Scrolls to the end of the list on screen: the next page loads. */
    private static void loadMore(RecyclerView rv) {
        // The count before the scroll is kept, so the wait ends only once a page has been added.
        // When there is no further page, the wait fails.
        int loaded = rows(rv).size();
        // 100 000 px is far past any list height, so the scroll lands on the last row.
        TestEnv.onScreen(rv).scrollBy(0, 100_000);
        TestEnv.await(() -> rows(rv).size() > loaded);
    }

    private static int position(RecyclerView rv, String fileName) {
        List<SignFileBean> rows = rows(rv);
        // Returns the first row whose name is exactly fileName; with duplicate names the earliest
        // one wins.
        for (int i = 0; i < rows.size(); i++) if (fileName.equals(rows.get(i).getFile_name())) return i;
        throw new AssertionError(fileName + " not listed");
    }

    /** The row of {@code fileName}, scrolled to, once its title is read on screen. */
    private static View row(RecyclerView rv, String fileName) {
        int pos = position(rv, fileName);
        rv.scrollToPosition(pos);
        View row = TestEnv.onScreen(rv).findViewHolderForAdapterPosition(pos).itemView;
        // The name is read from the row on screen, so the row returned is one a user sees showing
        // fileName, not only one the adapter holds.
        assertEquals(fileName, TestEnv.seen((TextView) row.findViewById(R.id.tvDocName)).getText().toString());
        return row;
    }

    /** Taps the row of {@code fileName} and returns the screen it opens. */
    private static Intent tapRow(Activity a, RecyclerView rv, String fileName) {
        click(row(rv, fileName));
        // The tap does not start the next screen under Robolectric. It only records the intent,
        // which this takes off the queue, so it must be read before another tap queues one more.
        return shadowOf(a).getNextStartedActivity();
    }

    private DocDetailUnsignAct openPending(String fileName) {
        SignRecordActivity a = openRecords(0);
        Intent next = tapRow(a, list(a, 0), fileName);
        DocDetailUnsignAct d = start(DocDetailUnsignAct.class, next);
        // The wait ends either when the reader view is attached or when the no-data panel shows,
        // so a document that cannot be previewed does not hang the helper.
        TestEnv.await(() -> ((ViewGroup) d.findViewById(R.id.fragment_container)).getChildCount() > 0
                || d.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        return d;
    }

    /** Types {@code pin} on the PIN sheet's shuffled keypad, then runs the SDK page its check opens. */
    private void enterPinUpToLicenceCheck(Activity a, Dialog pinSheet, String pin) {
        // Each digit costs one 520 ms click, so a six-digit PIN takes about three seconds. After
        // the last digit, the check starts the SDK page.
        for (char c : pin.toCharArray()) click(withText(pinSheet.findViewById(R.id.custom_key_board), String.valueOf(c)));
        Intent hub = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityServerPage.class.getName(), hub.getComponent().getClassName());
        // The SDK page is really run and not only checked, because its licence check gives the
        // refusal toast that callers assert.
        start(ActivityServerPage.class, hub);
        TestEnv.idle();
    }

    /** Runs what the PIN check's success callback runs (the SDK's licence check refuses it from the app). */
    private static void behindPinCheck(Object screen, String method) throws Exception {
        // getDeclaredMethod finds only a method declared on the object's own class with no
        // parameters. setAccessible reaches private ones, and a failure inside comes out wrapped
        // in InvocationTargetException.
        Method m = screen.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(screen);
    }

    private static String text(Activity a, int id) {
        return TestEnv.read(a.findViewById(id));
    }

    private static JsonObject post(String token, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // kv is read as name and value pairs, so an odd count makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        // The token header names the session that posts, so calls made for the second account pass
        // that account's own token.
        Request req = new Request.Builder().url(TestEnv.backend().baseUrl() + path).header("token", token).post(form.build()).build();
        // try-with-resources closes the response. The body must be a JSON object, or
        // getAsJsonObject throws.
        try (okhttp3.Response r = new OkHttpClient().newCall(req).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void pendingListPagesSearchesFiltersByDateAndShowsEmpty() {
        // Eleven documents against a page of ten leave exactly one for loadMore. Only the first is
        // created with "1" in its last argument, the value the risk banner counts.
        for (int i = 0; i < 11; i++) TestEnv.backend().newDocument("1", "分页文件" + i, i == 0 ? "1" : "0");
        SignRecordActivity a = openRecords(0);
        RecyclerView rv = list(a, 0);
        assertEquals(10, rows(rv).size());
        // The pattern takes any count, because documents seeded elsewhere may also be flagged.
        assertTrue(text(a, R.id.tv_warning).matches("风险文件\\d+个，请谨慎核对后签署"));

        loadMore(rv);

        EditText search = TestEnv.onScreen(a.findViewById(R.id.etSearch));
        search.setText("分页文件");
        pause(); // the search is sent once taps are allowed again
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait ends once every listed name has the prefix. The search reloads from the first
        // page, so ten rows show again rather than the eleven loaded before.
        TestEnv.await(() -> rows(rv).stream().allMatch(x -> ((SignFileBean) x).getFile_name().startsWith("分页文件")));
        assertEquals(10, rows(rv).size());

        click(a.findViewById(R.id.tvFilterTime));
        CalendarView calendar = TestEnv.onScreen(dialog().findViewById(R.id.calendarView));
        // The range is set on the calendar directly rather than by tapping days. It holds none of
        // the seeded documents, so the list empties.
        calendar.setSelectCalendarRange(day(2026, 12, 1), day(2026, 12, 2));
        click(dialog().findViewById(R.id.tvCalendarConfirm));
        // The label gives the start with its year and the end without one.
        assertEquals("2026年12月1日-12月2日", text(a, R.id.tvFilterTime));
        TestEnv.await(() -> rows(rv).isEmpty());
        pause();
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // again: still empty
        TestEnv.await(() -> !((com.scwang.smart.refresh.layout.SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).z());
        TestEnv.onScreen(withText(TestEnv.onScreen(rv), "暂无数据")); // the empty view
        // With no rows, batch choosing is hidden but keeps its space, and the whole risk banner is
        // removed.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.tvBatchChoose).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_sign_warning_parent).getVisibility());
    }

    /**
     * Only year, month and day are set, and the month counts from 1, as the 12月 in the label
     * shows.
     */
    private static Calendar day(int y, int m, int d) {
        Calendar c = new Calendar();
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        return c;
    }

    /** The pixels of {@code v} as it draws on screen. */
    private static int[] drawn(View v) {
        // The bitmap takes the view's laid-out size, so the view must have been measured: a width
        // or height of zero makes createBitmap throw.
        Bitmap drawn = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(drawn));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        // With a stride equal to the width, the array is filled row after row from the top-left
        // corner.
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        return pixels;
    }

    @Test
    public void pendingDocumentOpensAsPdfUnderTheWatermark() {
        TestEnv.backend().newDocument("1", "预览文件", "1");
        DocDetailUnsignAct d = openPending("预览文件");

        View reader = TestEnv.onScreen(((ViewGroup) d.findViewById(R.id.fragment_container)).getChildAt(0));
        assertTrue(reader instanceof SPReaderViews);
        // Pixels with red below 0x60 are dark. More than 100 of them means the page rendered with
        // its text.
        assertTrue(java.util.Arrays.stream(drawn(reader)).filter(p -> Color.red(p) < 0x60).count() > 100); // the black text lines
        TestEnv.onScreen(d.findViewById(R.id.ll_warning_parent));
        View mark = TestEnv.onScreen(d.findViewById(R.id.water_mark_view));
        // 0 is fully transparent, so this counts every pixel the watermark painted. The view draws
        // nothing else.
        assertTrue(java.util.Arrays.stream(drawn(mark)).filter(p -> p != 0).count() > 1000); // the user's name, phone, time
    }

    @Test
    public void documentNoLongerThereShowsNoPreview() {
        // An id and a GUID that the backend does not hold; the screen is started directly, without
        // a list row, so the detail request finds nothing.
        SignFileBean gone = new SignFileBean();
        gone.setId("0");
        gone.setBusinessGUID("no-such-document");
        DocDetailUnsignAct d = start(DocDetailUnsignAct.class, new Intent()
                .putExtra("fileModel", gone).putExtra("flagSignType", SignType.PERSONAL_SIGNATURE));
        TestEnv.await(() -> d.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals("暂无文件详情预览", text(d, R.id.tvNoDataDesc));
        // The toast carries the backend's message for the missing document.
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingOneDocumentEndsAtLicenceRefusalAndSignsBehindIt() throws Exception {
        String id = TestEnv.backend().newDocument("1", "单签文件", "0");
        DocDetailUnsignAct d = openPending("单签文件");
        click(d.findViewById(R.id.btnSign));
        assertEquals("是否需要添加备注？", TestEnv.read(dialog().findViewById(R.id.tv_common_dialog_message)));
        // Skipping the remark leads straight to the PIN sheet, which dialog() then returns.
        click(withText(dialog().getWindow().getDecorView(), "跳过"));
        Dialog pinSheet = dialog();
        enterPinUpToLicenceCheck(d, pinSheet, "123456");
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());
        // The sheet stays open after the refusal, so the user can try again.
        assertTrue(pinSheet.isShowing());

        behindPinCheck(d, "doSignRequest");
        // peek leaves the intent in the queue, so the next line can take it.
        TestEnv.await(() -> shadowOf(d).peekNextStartedActivity() != null);
        Intent result = shadowOf(d).getNextStartedActivity();
        // The backend log shows the sign reached the server for this document id and user.
        assertTrue(TestEnv.backend().log().contains("document " + id + " signed by user 1"));
        assertTrue(result.getBooleanExtra("isSingle", false));

        // signing it again: the pre-sign check refuses a document already signed
        behindPinCheck(d, "doSignRequest");
        // The title is checked for null first, because the latest dialog may still be an earlier
        // one with no title view.
        TestEnv.await(() -> dialog().findViewById(R.id.tv_common_dialog_title) != null
                && "操作失败".equals(TestEnv.read(dialog().findViewById(R.id.tv_common_dialog_title))));
        assertEquals("文件“单签文件”已处理，不能签署", TestEnv.read(dialog().findViewById(R.id.tv_common_dialog_message)));

        // Built from the intent of the sign. With isSingle true, it lists this one document only.
        SignResultFailListAct r = start(SignResultFailListAct.class, result);
        RecyclerView rv = r.findViewById(R.id.recyclerView);
        assertEquals(1, rows(rv).size());
        assertEquals("签署成功", TestEnv.seen((TextView) TestEnv.onScreen(rv).getChildAt(0).findViewById(R.id.tvSignResultDesc)).getText().toString());
        // Confirming closes both the result screen and the detail screen that led to it.
        click(r.findViewById(R.id.btnConfirm));
        assertTrue(r.isFinishing());
        assertTrue(d.isFinishing());
    }

    @Test
    public void signingWithRemarkNeedsTextAndSendsIt() throws Exception {
        String id = TestEnv.backend().newDocument("1", "备注文件", "0");
        DocDetailUnsignAct d = openPending("备注文件");
        click(d.findViewById(R.id.btnSign));
        // 添加 leads to AddRemarkAct instead of the PIN sheet.
        click(withText(dialog().getWindow().getDecorView(), "添加"));
        Intent next = shadowOf(d).getNextStartedActivity();
        AddRemarkAct r = start(AddRemarkAct.class, next);
        Dialog before = dialog();
        click(r.findViewById(R.id.confirmAdd));
        assertEquals("请填写备注！", ShadowToast.getTextOfLatestToast());
        // The latest dialog is the same object as before, which shows that an empty remark opened
        // no PIN sheet.
        assertTrue(before == dialog());

        TestEnv.onScreen((EditText) r.findViewById(R.id.reason_et)).setText("已核对无误");
        // The counter shows characters typed out of 500. 已核对无误 is five characters, so it reads
        // 5/500.
        assertEquals("5/500", text(r, R.id.tv_remark_num));
        click(r.findViewById(R.id.confirmAdd));
        // A different PIN meets the same refusal, because it is the licence check that refuses.
        enterPinUpToLicenceCheck(r, dialog(), "654321");
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());

        // On the remark screen, the success path is requestSignStatus and not doSignRequest.
        behindPinCheck(r, "requestSignStatus");
        TestEnv.await(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent result = shadowOf(r).getNextStartedActivity();
        assertTrue(result.getBooleanExtra("isFromRemark", false));
        @SuppressWarnings("unchecked")
        FileSignStatusBean.DataDTO.RowsDTO row = ((List<FileSignStatusBean.DataDTO.RowsDTO>) result.getSerializableExtra("result")).get(0);
        // sign_status "0" is also what the batch test expects of every signed row.
        assertEquals("0", row.getSign_status());
        // The remark is read back from the server's status endpoint, which shows it was sent along
        // with the sign.
        assertEquals("已核对无误", post(PreferenceHelper.getInstance().getToken(), "/sysSignFile/getFileSignStatus.do", "ids", id)
                .getAsJsonObject("data").getAsJsonArray("rows").get(0).getAsJsonObject().get("remark").getAsString());
    }

    @Test
    public void refusingNeedsAReasonThenShowsRefused() {
        String id = TestEnv.backend().newDocument("1", "拒签文件", "0");
        DocDetailUnsignAct d = openPending("拒签文件");
        click(d.findViewById(R.id.btnRefuseSign));
        TestEnv.onScreen(d.findViewById(R.id.refuse_view));
        click(d.findViewById(R.id.confirmRefuse));
        // Without a reason, no request is made and only the toast appears.
        assertEquals("请先填写拒绝原因！", ShadowToast.getTextOfLatestToast());

        TestEnv.onScreen((EditText) d.findViewById(R.id.reason_et)).setText("患者姓名有误");
        click(d.findViewById(R.id.confirmRefuse));
        // Once the refusal returns, the finish panel replaces the reason panel.
        TestEnv.await(() -> d.findViewById(R.id.refuse_finish_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, d.findViewById(R.id.refuse_view).getVisibility());
        click(d.findViewById(R.id.confirmRefuseFinish));
        assertTrue(d.isFinishing());

        SignRecordActivity a = openRecords(2);
        // The refused tab lists the document under the same id it was created with, and row checks
        // that its title shows.
        assertEquals(id, ((SignFileBean) rows(list(a, 2)).get(position(list(a, 2), "拒签文件"))).getId());
        row(list(a, 2), "拒签文件");
    }

    @Test
    public void refusingUnderAnAuthorisationShowsRefused() throws Exception {
        String token1 = PreferenceHelper.getInstance().getToken();
        long now = System.currentTimeMillis();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // User 1 authorises user 2 from 60 000 ms before now until 86 400 000 ms, one day, after
        // now. The format uses the JVM's default time zone, and code "0" means the call succeeded.
        assertEquals("0", post(token1, "/sysAuthInfo/saveAuthInfo.do", "authUserId", "1", "authedUserId", "2",
                "authUserNo", "A1001", "authDeptId", "11", "authedUserNo", "A2001",
                "authStartTime", f.format(now - 60_000), "authEndTime", f.format(now + 86_400_000)).get("code").getAsString());
        String id = TestEnv.backend().newDocument("1", "代拒文件", "0");
        String token2 = TestEnv.login("13800000002").getToken();
        // User 2 lists the authorisations granted to it (type "1") and takes the first. After the
        // status update, getUsingOne returns it as the one in use.
        JsonElement auths = post(token2, "/sysAuthInfo/getAuthInfoList.do", "userId", "2", "type", "1").getAsJsonObject("data").get("rows");
        String authId = auths.getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        post(token2, "/sysAuthInfo/updateAuthStatus.do", "userId", "2", "id", authId);
        AuthUsingBean.DataDTO auth = new Gson().fromJson(post(token2, "/sysAuthInfo/getUsingOne.do", "userId", "2").get("data"), AuthUsingBean.DataDTO.class);
        SignFileBean file = null;
        // The authorised list is read with a page size of 100, so the new document is found among
        // the seed's own.
        for (JsonElement e : post(token2, "/authSignFile/getAuthSignFileList.do", "id", authId, "pageSize", "100")
                .getAsJsonObject("data").getAsJsonArray("rows")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) file = new Gson().fromJson(e, SignFileBean.class);
        }
        SignFileBean toRefuse = file;
        // Started with AUTHORIZED_SIGNATURE and the authorisation in use. The wait below has no
        // branch for the no-data panel, so a missing preview fails the test.
        DocDetailUnsignAct d = start(DocDetailUnsignAct.class, new Intent().putExtra("fileModel", toRefuse)
                .putExtra("flagSignType", SignType.AUTHORIZED_SIGNATURE).putExtra("authInfoModel", auth));
        TestEnv.await(() -> ((ViewGroup) d.findViewById(R.id.fragment_container)).getChildCount() > 0);

        click(d.findViewById(R.id.btnRefuseSign));
        TestEnv.onScreen((EditText) d.findViewById(R.id.reason_et)).setText("授权人不在院");
        click(d.findViewById(R.id.confirmRefuse));
        TestEnv.await(() -> d.findViewById(R.id.refuse_finish_view).getVisibility() == View.VISIBLE);
        // Read through the authorised endpoint with user 2's token; file_status "3" is the state
        // after this refusal.
        assertEquals("3", post(token2, "/authSignFile/getAuthFileSignStatus.do", "ids", id).getAsJsonObject("data")
                .getAsJsonArray("rows").get(0).getAsJsonObject().get("file_status").getAsString());
    }

    @Test
    public void batchSigningTakesAtMostFiftyAndOnePin() throws Exception {
        // 51 documents need six pages of ten: the first load gives 10, and the five loadMore calls
        // reach at least the 51st.
        for (int i = 0; i < 51; i++) TestEnv.backend().newDocument("1", "批量文件" + i, "0");
        SignRecordActivity a = openRecords(0);
        RecyclerView rv = list(a, 0);
        for (int page = 2; page <= 6; page++) loadMore(rv);
        // loaded is whatever those pages hold, and the count label shows it after the slash.
        int loaded = rows(rv).size();
        View sign = a.findViewById(R.id.btnBatchSign);
        click(a.findViewById(R.id.tvBatchChoose));
        assertFalse(TestEnv.onScreen(sign).isEnabled()); // nothing selected yet

        click(a.findViewById(R.id.tvSelectedAll));
        assertEquals("最多选择50个文件", ShadowToast.getTextOfLatestToast());
        // Select-all stops at 50. With 55 rows loaded, for example, the label reads 已选50/55.
        assertEquals("已选50/" + loaded, text(a, R.id.tvBatchCount));
        click(sign);
        enterPinUpToLicenceCheck(a, dialog(), "123456");
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());

        DocumentPendingFragment pending = (DocumentPendingFragment) a.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof DocumentPendingFragment).findFirst().get();
        // For a batch, the success path is collectSelectedIds, declared on the pending fragment,
        // so it is invoked there and not on the activity.
        behindPinCheck(pending, "collectSelectedIds");
        TestEnv.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent result = shadowOf(a).getNextStartedActivity();
        // The default is true, so a missing extra also fails the check.
        assertFalse(result.getBooleanExtra("isSingle", true));
        SignResultFailListAct r = start(SignResultFailListAct.class, result);
        List<FileSignStatusBean.DataDTO.RowsDTO> done = rows(r.findViewById(R.id.recyclerView));
        assertEquals(50, done.size());
        assertTrue(done.stream().allMatch(x -> "0".equals(x.getSign_status()) && x.getFile_name().startsWith("批量文件")));

        click(r.findViewById(R.id.btnConfirm)); // back to the list, out of batch mode, reloaded
        assertTrue(r.isFinishing());
        assertEquals("批量选择", text(a, R.id.tvBatchChoose));
        // 51 created minus 50 signed leaves exactly one 批量文件 in the reloaded list.
        TestEnv.await(() -> rows(rv).stream().filter(x -> ((SignFileBean) x).getFile_name().startsWith("批量文件")).count() == 1);
    }

    @Test
    public void signedDocumentShowsItsDetailAndSignedPdf() {
        TestEnv.backend().newDocument("1", "已签预览", "0");
        DocDetailUnsignAct d = openPending("已签预览");
        // The test method declares no checked exceptions, so a failure from reflection is rethrown
        // as an AssertionError.
        try {
            behindPinCheck(d, "doSignRequest");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Waiting for the result intent makes sure the sign has completed before the signed tab is
        // opened.
        TestEnv.await(() -> shadowOf(d).peekNextStartedActivity() != null);

        SignRecordActivity a = openRecords(1);
        Intent next = tapRow(a, list(a, 1), "已签预览");
        DocDetailSignedAct detail = start(DocDetailSignedAct.class, next);
        assertEquals("签署时间", text(detail, R.id.tvOperationDesc));
        // 本人签 is the label for a personal signature; the signer is the seeded name of user 1.
        assertEquals("本人签", text(detail, R.id.tv_operate_type));
        assertEquals("张明", text(detail, R.id.tvSigner));

        click(detail.findViewById(R.id.tvToPreview));
        DocDetailSignedPreviewAct preview = start(DocDetailSignedPreviewAct.class, shadowOf(detail).getNextStartedActivity());
        TestEnv.await(() -> ((ViewGroup) preview.findViewById(R.id.fragment_container)).getChildCount() > 0);
        TestEnv.onScreen(preview.findViewById(R.id.water_mark_view));
        View reader = TestEnv.onScreen(((ViewGroup) preview.findViewById(R.id.fragment_container)).getChildAt(0));
        // Counts strongly red pixels, with red above 0xC0 and green below 0x60. More than 200 of
        // them mark the stamp that only the signed PDF carries.
        assertTrue(java.util.Arrays.stream(drawn(reader)).filter(p -> Color.red(p) > 0xC0 && Color.green(p) < 0x60).count() > 200); // the red "Signed:" stamp
    }

    @Test
    public void refusedDocumentShowsWhenAndWhy() {
        // The refused document here comes from the backend's seed, so the test seeds nothing.
        SignRecordActivity a = openRecords(2);
        Intent next = tapRow(a, list(a, 2), "会诊记录");
        DocDetailSignedAct detail = start(DocDetailSignedAct.class, next);
        // For a refused document, the same detail screen shows the refusal time and reason where a
        // signed one shows the signing time.
        assertEquals("拒签时间", text(detail, R.id.tvOperationDesc));
        assertEquals("2026-12-06 10:00:00", text(detail, R.id.tvRefusedTime));
        assertEquals("拒签原因", text(detail, R.id.tv_remark_desc));
        assertEquals("患者信息有误", text(detail, R.id.tvRefusedReason));
        TestEnv.onScreen(detail.findViewById(R.id.llRefusedReason));
    }
}
