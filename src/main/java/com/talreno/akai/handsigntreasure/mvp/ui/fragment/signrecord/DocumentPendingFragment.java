/*
 * Shows a paged list of pending documents with pull-to-refresh, a date-range filter and a batch
 * mode in which up to maxSelectCount rows can be picked and then signed after PIN or fingerprint
 * verification. Loading runs from onRefresh and onLoadMore through loadDocuments to
 * SignFilesPresenter, and showFileList either merges the response into the shared documents list
 * that the adapter displays or replaces it. In batch mode the selected flag on each SignFileBean
 * is the selection state. After CertSdkManager.verifyPin succeeds, collectSelectedIds stores the
 * comma-joined IDs and their count in fields that onFilesSigned later passes to
 * batchSignPresenter, and onSignStatusLoaded opens SignResultFailListAct with the rows it
 * receives. Events delivered to refresh update the keyword, leave batch mode or call
 * finishRefresh.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.fragment.signrecord;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.codersun.fingerprintcompat.h;
import com.codersun.fingerprintcompat.l;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.talreno.akai.handsigntreasure.adapter.DocumentListAdapter;
import com.talreno.akai.handsigntreasure.mvp.presenter.DeleteFilePresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignFileStatusPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.SignFilesPresenter;
import com.talreno.akai.handsigntreasure.mvp.contract.FileSignView;
import com.talreno.akai.handsigntreasure.mvp.contract.SignFileListView;
import com.talreno.akai.handsigntreasure.mvp.contract.StatusView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.FileSignStatusBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignFileListBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.SignType;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.DocDetailUnsignAct;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.SignResultFailListAct;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseFragment;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.widget.CalendarSelecteDialog;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.talreno.akai.handsigntreasure.widget.FingerprintDialog;
import com.talreno.akai.handsigntreasure.widget.custompwd.CustomPwdDialog;
import com.talreno.akai.handsigntreasure.widget.custompwd.PasswordEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * 待签 fragment
 */
public class DocumentPendingFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener, SignFileListView, StatusView, FileSignView {

    private LinearLayout warningLayout;
    private TextView warningText;
    private LinearLayout topLayout;
    private TextView batchChooseText;
    private TextView filterTimeText;
    private TextView batchCountText;
    private AppCompatButton batchSignButton;
    private TextView selectAllText;
    private SmartRefreshLayout refreshLayout;
    private MaterialHeader materialHeader;
    private RecyclerView recyclerView;
    private DocumentListAdapter documentAdapter;

    private String keyword;

    /**
     * The selected filter range; when both are null there is no date filter, and loadDocuments
     * then sends empty strings for both ends.
     */
    private Calendar startDate;
    private Calendar endDate;

    private int signType = 0;

    /**
     * A 1-based page index sent to the presenter. onRefresh resets it to 1 and onLoadMore derives
     * it from the loaded row count, while showFileList reads it to choose between appending and
     * replacing and to decide whether to update the risk banner.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * The same cap is enforced by select-all in onClick and by toggleSelection, and it also
     * appears in their toast text.
     */
    private int maxSelectCount = 50;

    /**
     * Comma-joined IDs built by collectSelectedIds and read later by onFilesSigned together with
     * selectedCount.
     */
    private String selectedIds;

    private SignFilesPresenter documentListPresenter;
    private DeleteFilePresenter signPresenter;
    private SignFileStatusPresenter batchSignPresenter;
    private boolean hasMore;//用于是否刷出分页的标志
    private List<SignFileBean> newRows = new ArrayList<>();//用于放新增的rows
    /**
     * The rows currently shown; this list is passed to the adapter's constructor and to S after
     * each change, and the selected flags on its beans are the batch selection.
     */
    private List<SignFileBean> documents = new ArrayList<>();

    /**
     * True for a pull-down refresh and false for load-more; showFileList appends only when this is
     * false and pageNo is not 1.
     */
    private boolean isRefreshing = false;
    private int selectedCount;

    /**
     * Stores signType directly on the field, and onRefresh and onLoadMore forward that field to
     * loadDocuments.
     */
    public static DocumentPendingFragment newInstance(String param1, int signType) {
        DocumentPendingFragment fragment = new DocumentPendingFragment();
        fragment.signType = signType;
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils2.logDebugWithTag("FragmentLifecycle", getClass().getSimpleName() + " onCreateView");
        return inflater.inflate(R.layout.fragment_document_pending, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils2.logDebugWithTag("FragmentLifecycle", getClass().getSimpleName() + " onDestroyView");
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores the range written by onSaveInstanceState only when both strings are non-empty,
        // so the empty string saved for a null date leaves both fields as they were.
        if (savedInstanceState != null) {
            String intentStartDate = savedInstanceState.getString("start_date");
            String intentEndDate = savedInstanceState.getString("end_date");
            if (!TextUtils.isEmpty(intentStartDate) && !TextUtils.isEmpty(intentEndDate)) {
                startDate = parseDate(intentStartDate);
                endDate = parseDate(intentEndDate);
                updateDateText();
            }
        }

        // Relies on filterTimeText having already been assigned by initTopViews at this point.
        if (startDate != null && endDate != null) {
            updateDateText();
        } else {
            filterTimeText.setText("全部时间");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Dates are saved as year-month-day with no zero padding, so month 3 is written as 3, not
        // 03; parseDate splits the value back on '-' into three ints, and a null date is saved as
        // an empty string, which onViewCreated then skips.
        outState.putString("start_date", startDate != null ? String.format("%d-%d-%d", startDate.getYear(), startDate.getMonth(), startDate.getDay()) : "");
        outState.putString("end_date", endDate != null ? String.format("%d-%d-%d", endDate.getYear(), endDate.getMonth(), endDate.getDay()) : "");
    }

    /**
     * Makes the same refreshLayout.j() call that finishRefresh makes.
     */
    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        refreshLayout.j();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initTitleBar(View v) {
        super.initTitleBar(v);
        // Each presenter is created only if it is missing and receives this fragment as its view;
        // loadDocuments repeats the null check for the list presenter.
        if (null == documentListPresenter) {
            documentListPresenter = new SignFilesPresenter(this);
        }

        if (null == signPresenter) {
            signPresenter = new DeleteFilePresenter(this);
        }

        if (null == batchSignPresenter) {
            batchSignPresenter = new SignFileStatusPresenter(this);
        }

        initRecyclerView(v);

        initTopViews(v);

        initWarningViews(v);

        // The keyword is read once from the host activity's etSearch field; apart from this, it is
        // changed only in refresh, by an event whose flag is event_flag_sign_record.
        keyword = ((EditText) getActivity().findViewById(R.id.etSearch)).getText().toString();
    }

    private void initTopViews(View v) {
        batchSignButton = v.findViewById(R.id.btnBatchSign);
        topLayout = v.findViewById(R.id.llTop);
        batchChooseText = v.findViewById(R.id.tvBatchChoose);
        batchCountText = v.findViewById(R.id.tvBatchCount);
        filterTimeText = v.findViewById(R.id.tvFilterTime);
        selectAllText = v.findViewById(R.id.tvSelectedAll);

        // All four views route to onClick, which switches on the view id.
        batchSignButton.setOnClickListener(this);
        batchChooseText.setOnClickListener(this);
        filterTimeText.setOnClickListener(this);
        selectAllText.setOnClickListener(this);

    }

    private void initRecyclerView(View v) {
        refreshLayout = v.findViewById(R.id.refreshLayout);
        materialHeader = v.findViewById(R.id.materialheader);

        // E is called with false before any data arrives; showFileList later calls it with true
        // only when the server total exceeds the rows requested so far.
        refreshLayout.E(false);
        materialHeader.l(Color.rgb(0x19, 0x8c, 0xff));

        recyclerView = v.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // documents is handed to the adapter here, and showFileList passes it to S again after
        // every change to the list.
        documentAdapter = new DocumentListAdapter(getContext(), documents);
        recyclerView.setAdapter(documentAdapter);
        documentAdapter.setSelectionMode(0); // 确保初始为普通模式
        // 单个文档进行签署
        documentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // ClickUtils.isValidClick guards each click handler in this class, so a rejected
                // click returns before any state changes.
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                SignFileBean item = (SignFileBean) adapter.q().get(position);
                int selectionMode = documentAdapter.getSelectionMode(); // 保存当前模式

                // Mode 0 opens the single document; any other mode, such as the 1 set by
                // enterBatchMode, toggles that row's selection instead.
                if (selectionMode == 0) { // 普通模式：打开单文档签署
                    openDocDetail(item);
                } else { // 批量模式：切换选中状态
                    toggleSelection(position, item);
                }
            }
        });
    }

    private void initWarningViews(View v) {
        warningLayout = v.findViewById(R.id.ll_sign_warning_parent);
        warningText = v.findViewById(R.id.tv_warning);
    }

    /**
     * Picks the shortest label for the range: a single date when both toString values match, the
     * year written only once when the two years are equal, and otherwise both full dates.
     */
    private void updateDateText() {
        if (startDate == null || endDate == null) {
            filterTimeText.setText("全部时间");
        } else if (startDate.toString().equals(endDate.toString())) {
            filterTimeText.setText(String.format("%d年%d月%d日", startDate.getYear(), startDate.getMonth(), startDate.getDay()));
        } else if (startDate.getYear() == endDate.getYear()) {
            filterTimeText.setText(String.format("%d年%d月%d日-%d月%d日", startDate.getYear(), startDate.getMonth(), startDate.getDay(), endDate.getMonth(), endDate.getDay()));
        } else {
            filterTimeText.setText(String.format("%d年%d月%d日-%d年%d月%d日", startDate.getYear(), startDate.getMonth(), startDate.getDay(), endDate.getYear(), endDate.getMonth(), endDate.getDay()));
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void showFileList(SignFileListBean.DataDTO dataDTO) {
        // A null response shows the no-data layout but keeps the batch-choose label visible,
        // unlike an empty first page, which hides it; documents is left untouched here.
        if (dataDTO == null) {
            hideLoading();
            documentAdapter.P(R.layout.layout_no_data, recyclerView);
            topLayout.setVisibility(View.VISIBLE);
            batchChooseText.setVisibility(View.VISIBLE);
            warningLayout.setVisibility(View.GONE);
            return;
        }

        if (dataDTO.getRows() != null && dataDTO.getRows().size() > 0) {
            newRows = dataDTO.getRows();//新的列表
            // More pages exist when the server total exceeds the rows requested so far. For
            // example, a total of 23 on page 2 with pageSize 10 gives 23 > 20, so hasMore is true
            // and E(true) is called; on page 3, 23 > 30 fails.
            if (dataDTO.getTotal() > pageNo * pageSize) {
                refreshLayout.E(true);
                hasMore = true;
            } else {
                hasMore = false;
                refreshLayout.E(false);
            }
            //分页请求时，合并数据
            if (!isRefreshing && pageNo != 1) {
                documents.addAll(newRows);
                documentAdapter.S(documents);
            } else {
                //刷新时直接替换数据
                documents.clear();
                documents.addAll(newRows);
                documentAdapter.S(documents);
            }
            topLayout.setVisibility(View.VISIBLE);
            batchChooseText.setVisibility(View.VISIBLE);

            // The risk banner uses the count field of the first page only, and later pages leave
            // it as it was.
            if (pageNo == 1) {
                int count = dataDTO.getCount();
                if (count > 0) {
                    warningLayout.setVisibility(View.VISIBLE);
                    warningText.setText(String.format("风险文件%d个，请谨慎核对后签署", count));
                } else {
                    warningLayout.setVisibility(View.GONE);
                }
            }
        } else {
            //刷新时数据为空，显示空状态并清空现有数据
            if (pageNo == 1) {
                // Reached only for an empty first page; an empty later page skips this block, so
                // the rows already shown stay and only hideLoading runs.
                documents.clear();
                documentAdapter.S(documents);
                documentAdapter.P(R.layout.layout_no_data, recyclerView);
                topLayout.setVisibility(View.VISIBLE);
                batchChooseText.setVisibility(View.INVISIBLE);
                warningLayout.setVisibility(View.GONE);
            }
        }
        // hideLoading runs for every non-null response, whether a refresh or a load-more started
        // the request.
        hideLoading();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBatchSign:
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                // Batch signing begins with PIN entry; the selected rows are read only after the
                // PIN has been verified.
                showPasswordSignDialog();
                break;
            case R.id.tvBatchChoose:
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                View click_view = getActivity().findViewById(R.id.viewClick);
                // The label text decides the switch: 批量选择 means normal mode, and enterBatchMode
                // replaces it with 取消. viewClick belongs to the host activity and is made visible
                // only while entering batch mode.
                if ("批量选择".equals(batchChooseText.getText().toString())) {
                    enterBatchMode();
                    click_view.setVisibility(View.VISIBLE);
                } else {
                    exitBatchMode();
                    click_view.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.tvFilterTime:
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                showDateFilter();
                break;
            case R.id.tvSelectedAll:
                if (!ClickUtils.isValidClick()) {
                    return;
                }
                // Selection is capped at maxSelectCount in list order. For example, 60 loaded rows
                // with a cap of 50 select rows 0 to 49, clear rows 50 to 59, show a toast and
                // display 已选50/60, while 30 rows are all selected and display 已选30/30. Only loaded
                // rows are counted, not the server total.
                int totalCount = documents.size();
                int selectedCount = 0;

                if (totalCount > maxSelectCount) {
                    // 只选前maxSelectCount个
                    for (int i = 0; i < totalCount; i++) {
                        documents.get(i).setSelected(i < maxSelectCount);
                        if (i < maxSelectCount) selectedCount++;
                    }
                    ToastUtils.show(String.format("最多选择%d个文件", maxSelectCount));
                } else {
                    // 全选
                    for (SignFileBean file : documents) {
                        file.setSelected(true);
                        if (file.isSelected()) {
                            selectedCount++;
                        }
                    }
                }

                documentAdapter.notifyDataSetChanged();
                batchCountText.setText(String.format("已选%s/%s", "" + selectedCount, "" + totalCount));
                // The sign button is enabled only when at least one row is selected, so an empty
                // list leaves it disabled.
                batchSignButton.setEnabled(selectedCount > 0);
                break;
        }
    }

    private void showDateFilter() {
        CalendarSelecteDialog.Builder builder = new CalendarSelecteDialog.Builder(activity);

        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        // The dialog opens on the current range, which may be null at both ends.
        builder.setSelectedRange(startDate, endDate);
        builder.setInterceptListener(new CalendarView.OnCalendarInterceptListener() {
            @Override
            public boolean onCalendarIntercept(Calendar calendar) {
                // 明天及以后的日期不可选
                return calendar.getTimeInMillis() > tomorrowMillis();
            }

            @Override
            public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

            }
        });
        builder.setOnDateSelectedListener(new CalendarSelecteDialog.Builder.OnDateSelectedListener() {
            @Override
            public void onDateSelected(List<Calendar> dates) {
                // An empty or null choice clears the filter; otherwise the first and last entries
                // become the range ends, so a single chosen date makes startDate and endDate the
                // same day, which updateDateText shows as one date. Both branches then call
                // finishRefresh.
                if (dates == null || dates.size() == 0) {
                    startDate = null;
                    endDate = null;
                    updateDateText();
                    finishRefresh();
                } else {
                    startDate = dates.get(0);
                    endDate = dates.get(dates.size() - 1);
                    updateDateText();
                    finishRefresh();
                }
            }
        });
        builder.show();
    }

    /**
     * 签署文档
     */
    private void showPasswordSignDialog() {
        // The builder is final so the PIN callbacks below can clear, dismiss and reopen this same
        // dialog.
        final CustomPwdDialog.Builder pwdDialog = new CustomPwdDialog.Builder(activity);
        pwdDialog.setCancelable(true);
        pwdDialog.setCanceledOnTouchOutside(true);
        // The dialog's starting mode is the boolean returned by AccountKeyHelper.getAFlag.
        pwdDialog.showPasswordMode(AccountKeyHelper.getAFlag(""));
        pwdDialog.setPasswordFullListener(new PasswordEditText.PasswordFullListener() {
            @Override
            public void onFull(final String password) {
                // The dialog is dismissed before the network check, so with no network it just
                // closes and no PIN is verified.
                pwdDialog.dismiss();
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                // The HUD stays up on success because collectSelectedIds starts the next request,
                // and every other branch hides it. A wrong PIN or a general failure clears the
                // entered digits and reopens the same dialog, while a locked certificate only
                // hides the HUD.
                showLoading();
                CertSdkManager.verifyPin(activity, password, new CertSdkManager.PinVerifyCallback() {
                            @Override
                            public void onSuccess() {
                                collectSelectedIds();
                            }

                            @Override
                            public void onCertLocked() {
                                hideLoading();
                            }

                            @Override
                            public void onPinError() {
                                hideLoading();
                                pwdDialog.clearPassword();
                                pwdDialog.show();
                            }

                            @Override
                            public void onFailure() {
                                hideLoading();
                                pwdDialog.clearPassword();
                                pwdDialog.show();
                            }

                            @Override
                            public void onFinish() {

                            }
                        }
                );
            }
        });
        pwdDialog.setSwitchListener(new CustomPwdDialog.Builder.OnModeSwitchListener() {
            @Override
            public void onSwitch(TextView modeSwitchText, LinearLayout fingerprintLayout) {
                // Flips the label between 使用指纹 and 使用密码, showing the fingerprint area when the
                // label read 使用指纹.
                if ("使用指纹".contentEquals(modeSwitchText.getText())) {
                    fingerprintLayout.setVisibility(View.VISIBLE);
                    modeSwitchText.setText("使用密码");
                } else {
                    fingerprintLayout.setVisibility(View.INVISIBLE);
                    modeSwitchText.setText("使用指纹");
                }
            }
        });

        pwdDialog.setFingerprintListener(new CustomPwdDialog.Builder.OnFingerprintClickListener() {//点击使用指纹
            @Override
            public void onFingerprintClick() {
                // The PIN dialog is closed before the fingerprint checks; showTipDialog can bring
                // it back.
                pwdDialog.dismiss();
                showSignAuthDialog(pwdDialog);
            }
        });
        pwdDialog.show();
    }

    private void showSignAuthDialog(CustomPwdDialog.Builder pwdDialog) {
        // For DEVICE_UNSUPPORTED, shows a tip with no left button and closes the PIN dialog. For
        // SUPPORT_WITHOUT_DATA, shows a tip whose confirm returns to PIN entry. For SUPPORT, shows
        // tips_finger_change_auth when isAuthChange is true and otherwise starts fingerprint
        // signing.
        switch (com.codersun.fingerprintcompat.g.b(appContext)) {
            case DEVICE_UNSUPPORTED:
                showTipDialog(R.string.tips_finger_device_unsupported_function, false, pwdDialog);
                pwdDialog.dismiss();
                break;
            case SUPPORT_WITHOUT_DATA:
                showTipDialog(R.string.tips_finger_support_without_data_function, true, pwdDialog);
                break;
            case SUPPORT:
                boolean isAuthChange = com.codersun.fingerprintcompat.g.f(activity, AccountKeyHelper.buildAKey(""));
                if (isAuthChange) {
                    showTipDialog(R.string.tips_finger_change_auth, true, pwdDialog);
                } else {
                    startFingerprintSign();
                }
                break;
        }
    }

    /**
     * 调用系统的指纹服务
     */
    private void startFingerprintSign() {
        // Resets the fingerprint state in AccountKeyHelper before configuring the builder with the
        // prompt texts, a FingerprintDialog and two callbacks, then builds the object that
        // receives key A, the decrypt mode and the activity.
        AccountKeyHelper.resetFingerprint();
        h fingerprintBuilder = com.codersun.fingerprintcompat.g.a();
        fingerprintBuilder.i(activity.getApplication());
        fingerprintBuilder.o("指纹验证");
        fingerprintBuilder.j("请按下指纹");
        fingerprintBuilder.n("取消");
        fingerprintBuilder.m(new FingerprintDialog());
        fingerprintBuilder.l(new l() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(String message) {
                ToastUtils.show(message);
            }

            @Override
            public void c(String message) {
                // The body of c recovers a PIN: it builds key A, fetches the string stored for
                // that key and decrypts it with CryptoUtils.decrypt, then passes the result to
                // CertSdkManager.verifyPin. An empty result just hides the HUD, and unlike the
                // password path, a PIN error here does not reopen the PIN dialog.
                if (NetworkUtils.isNetworkUnavailable()) {
                    return;
                }
                showLoading();
                String keyA = AccountKeyHelper.buildAKey("");
                final String adString = AccountKeyHelper.getAdString(keyA);
                String pswd = CryptoUtils.decrypt(adString, keyA);
                if (!TextUtils.isEmpty(pswd)) {
                    CertSdkManager.verifyPin(activity, pswd, new CertSdkManager.PinVerifyCallback() {
                                @Override
                                public void onSuccess() {
                                    collectSelectedIds();
                                }

                                @Override
                                public void onCertLocked() {
                                    hideLoading();
                                }

                                @Override
                                public void onPinError() {
                                    hideLoading();
                                }

                                @Override
                                public void onFailure() {
                                    hideLoading();
                                }

                                @Override
                                public void onFinish() {

                                }
                            }
                    );
                } else {
                    hideLoading();
                }
            }
        });

        fingerprintBuilder.k(new com.codersun.fingerprintcompat.b() {
            @Override
            protected void b() {
                // Clears the A flag through dismissLoading, then shows the tips_finger_change_auth
                // tip.
                dismissLoading();
                AccountUtils.showTip(R.string.tips_finger_change_auth, activity);
            }

        });
        com.codersun.fingerprintcompat.g fingerprintCompat = fingerprintBuilder.a();
        fingerprintCompat.i(AccountKeyHelper.buildAKey(""));
        fingerprintCompat.j(Cipher.DECRYPT_MODE, AccountKeyHelper.getAdString(""));
        fingerprintCompat.l(activity);
    }

    /**
     * Only sets the A flag to false through AccountKeyHelper.setAFlag; it shows or hides no HUD or
     * dialog.
     */
    private void dismissLoading() {
        AccountKeyHelper.setAFlag("", false);
    }

    private void showTipDialog(int tip, boolean hasLeft, final CustomPwdDialog.Builder pwdDialog) {
        // The tip cannot be cancelled by back or an outside touch, so 知道了 is the only way out;
        // hasLeft controls both the left button and whether the PIN dialog returns.
        CommonDialog.Builder dialog = new CommonDialog.Builder(activity);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("提示");
        dialog.setShowLeftButton(hasLeft);
        dialog.setMessageRes(tip);
        dialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dialogs shown with a left button continue here. They clear the flag that
                // showPasswordMode reads for the "" account and bring the password dialog
                // back in password mode. The unsupported-device tip has no left button, so its
                // button does nothing further.
                if (hasLeft) {
                    dismissLoading();
                    pwdDialog.showFingerprintMode(true);
                    pwdDialog.show();
                }
            }
        });
        dialog.show();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void enterBatchMode() {
        // Hides the date filter, shows the counter, the sign button and select-all, switches the
        // adapter to mode 1, sets the counter to 0 of the loaded rows, and calls refreshLayout.F,
        // D and E with false.
        batchChooseText.setText("取消");
        filterTimeText.setVisibility(View.GONE);
        batchCountText.setVisibility(View.VISIBLE);
        batchSignButton.setVisibility(View.VISIBLE);
        selectAllText.setVisibility(View.VISIBLE);

        documentAdapter.setSelectionMode(1);
        documentAdapter.notifyDataSetChanged(); // 关键：刷新数据
        batchCountText.setText(String.format("已选%d/%d",0,documents.size()));

        refreshLayout.F(false);
        refreshLayout.D(false);
        refreshLayout.E(false);
    }

    /**
     * 退出批量选择模式
     */
    @SuppressLint("NotifyDataSetChanged")
    private void exitBatchMode() {
        // Clears every row's selected flag and disables the sign button, so the next batch starts
        // from zero. F is called with true, and E receives hasMore as last set by showFileList.
        batchChooseText.setText("批量选择");
        filterTimeText.setVisibility(View.VISIBLE);
        batchCountText.setVisibility(View.GONE);
        batchSignButton.setVisibility(View.GONE);
        selectAllText.setVisibility(View.GONE);

        documentAdapter.setSelectionMode(0);
        documentAdapter.notifyDataSetChanged(); // 关键：刷新数据

        for (SignFileBean file : documents) {
            file.setSelected(false);
        }
        batchSignButton.setEnabled(false);

        refreshLayout.F(true);
        refreshLayout.E(hasMore);
    }

    private void openDocDetail(SignFileBean file) {
        // The detail page gets the bean under fileModel and always PERSONAL_SIGNATURE under
        // flagSignType.
        Bundle bundle = new Bundle();
        bundle.putSerializable("fileModel", file);
        bundle.putSerializable("flagSignType", SignType.PERSONAL_SIGNATURE);
        activity.startPage(DocDetailUnsignAct.class, bundle);
    }

    /**
     * 切换选中状态（批量模式下）
     */
    private void toggleSelection(int position, SignFileBean file) {
        // 限制最多选择
        if (!file.isSelected()) {
            // Only selecting is limited: the count is recomputed from documents, and if it already
            // equals maxSelectCount, for example 50 of 50, a toast is shown and the row stays
            // unselected. Deselecting skips the check.
            int currentSelected = 0;
            for (SignFileBean f : documents) {
                if (f.isSelected()) currentSelected++;
            }
            if (currentSelected == maxSelectCount) {
                ToastUtils.show(String.format("最多选择%d个文件", maxSelectCount));
                return;
            }
        }

        file.setSelected(!file.isSelected());
        // Only this row is redrawn, but the counter is recounted from the whole list rather than
        // adjusted by one.
        documentAdapter.notifyItemChanged(position);

        // 更新选中计数
        int total = documents.size();
        int selected = 0;
        for (SignFileBean f : documents) {
            if (f.isSelected()) selected++;
        }
        batchCountText.setText(String.format("已选%s/%s", "" + selected, "" + total));
        batchSignButton.setEnabled(selected > 0);
    }

    @Override
    public void onMessage(String json) {
        // Any message passed here hides the loading state and is shown as a toast.
        hideLoading();


        showToast(json);
    }


    /**
     * Accepts only text that splits on '-' into exactly three integers, such as the unpadded form
     * onSaveInstanceState writes; any other shape, a non-numeric part or empty input returns null.
     */
    private Calendar parseDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return null;
        }
        String[] parts = dateStr.split("-");
        if (parts.length == 3) {
            try {
                int year = Integer.parseInt(parts[0]);
                int month = Integer.parseInt(parts[1]);
                int day = Integer.parseInt(parts[2]);
                Calendar date = new Calendar();
                date.setYear(year);
                date.setMonth(month);
                date.setDay(day);
                return date;
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 处理刷新事件
     *
     * @param mybean
     */
    @Override
    public void refresh(MyBean mybean) {
        // The first case matches on the event's flag and takes its content as the new keyword,
        // while every other case matches on the content. The after-batch event always leaves batch
        // mode and hides viewClick; the other three reload only while getUserVisibleHint is true.
        if ("event_flag_sign_record".equals(mybean.getFlag())) {
            keyword = mybean.getContent();
            finishRefresh();
        } else if ("event_flag_refresh_after_batch".equals(mybean.getContent())) {
            exitBatchMode();
            getActivity().findViewById(R.id.viewClick).setVisibility(View.INVISIBLE);
            finishRefresh();
        } else if ("event_flag_refresh_after_sign".equals(mybean.getContent())) {
            if (getUserVisibleHint()) {
                finishRefresh();
            }
        } else if ("event_flag_refresh_selected_doc_pending".equals(mybean.getContent())) {
            if (getUserVisibleHint()) {
                finishRefresh();
            }
        } else if ("event_flag_refresh_after_refuse_sign".equals(mybean.getContent())) {
            if (getUserVisibleHint()) {
                finishRefresh();
            }
        }
    }

    private void finishRefresh() {
        // Calls refreshLayout.j() and nothing else; pageNo and isRefreshing are set by onRefresh
        // and onLoadMore, not here.
        refreshLayout.j();
    }

    public void hideLoading() {
        // Calls q() when z() returns true and l() when y() returns true, then hides the HUD; the
        // response, error and PIN-failure paths all end here.
        if (refreshLayout.z()) {
            refreshLayout.q();
        }
        if (refreshLayout.y()) {
            refreshLayout.l();
        }
        hideHud();
    }

    /**
     * 显示loading
     */
    public void showLoading() {
        showHud();
    }

    /**
     * 获取明天零点时间戳
     *
     * @return
     */
    private long tomorrowMillis() {
        // Zeroing the milliseconds, seconds, minutes and hour gives the current local midnight,
        // and adding one day gives the next midnight, so any time of day yields the start of the
        // following day in the default time zone.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.add(java.util.Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    @Override
    protected void setupBackButton() {
        super.setupBackButton();

        // This fragment is passed to refreshLayout.I and H; it implements both OnRefreshListener
        // and OnLoadMoreListener.
        refreshLayout.I(this);
        refreshLayout.H(this);
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void onRefuseFinished() {

    }

    @Override
    public void showError(String errorMsg) {
        // Errors only hide the loading state, and the list keeps whatever it showed before.
        hideLoading();
    }

    @Override
    public void showSignStatusError(String message) {
        hideLoading();
        ToastUtils.show(message);
    }

    @Override
    public void onFilesSigned() {
        // Uses the IDs and count stored by collectSelectedIds, so that method must already have
        // run for the current batch.
        batchSignPresenter.loadSignFileStatus(selectedIds,1,selectedCount);
    }

    @Override
    public void onSignStatusLoaded(FileSignStatusBean.DataDTO dataDTO) {
        // Opens the result list with the returned rows under result, marked as a batch rather than
        // a single sign; the rows are cast to Serializable to fit the bundle.
        hideLoading();
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", (Serializable) dataDTO.getRows());
        bundle.putSerializable("flagSignType", SignType.PERSONAL_SIGNATURE);
        bundle.putBoolean("isSingle", false);
        bundle.putBoolean("isFromRemark", false);
        activity.startPage(SignResultFailListAct.class, bundle);
    }

    @Override
    public void showSignError(String message) {
        hideLoading();
        ToastUtils.show(message);
    }

    @Override
    public void showRefuseError(String message) {

    }

    @Override
    public void onSignCheckPassed() {
        // Selection is read again from documents here, so the files sent are the rows still marked
        // at this moment; they go to revokeSignFiles together with the stored account's user name.
        ArrayList<SignFileBean> selectedFile = new ArrayList<>();
        for (SignFileBean fileItem : documents) {
            if (fileItem.isSelected()) {
                selectedFile.add(fileItem);
            }
        }
        batchSignPresenter.revokeSignFiles(selectedFile, PreferenceHelper.getInstance().getAccountInfo().getUserName(), "");
    }

    @Override
    public void showSuccess() {

    }

    @Override
    public void onFilesRefused() {

    }

    @Override
    public void onSignCheckFinished() {

    }

    @Override
    public void onSignStatusFinished() {
        hideLoading();
    }

    @Override
    public void showSignCheckError(String message) {
        // The dialog cannot be cancelled. Its only button leaves batch mode, hides the activity's
        // viewClick and calls refreshLayout.j(), so after a failed check the page is back in
        // normal mode.
        hideLoading();
        CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(activity);

        dialogBuilder.setTitle("操作失败");
        dialogBuilder.setMessage(message);
        dialogBuilder.setCanceledOnTouchOutside(false);
        dialogBuilder.setCancelable(false);

        dialogBuilder.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitBatchMode();
                getActivity().findViewById(R.id.viewClick).setVisibility(View.INVISIBLE);

                refreshLayout.j();

            }
        });

        dialogBuilder.show();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-down always restarts at page 1 and sets isRefreshing, so showFileList replaces
        // the list rather than appending.
        isRefreshing = true;//这里需要设置true，用于下拉刷新
        pageNo = 1;
        loadDocuments(signType);
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // isRefreshing set to false makes showFileList append, and the next page number comes from
        // integer division of the loaded rows; for example, 20 rows with pageSize 10 give page 3.
        isRefreshing = false;//这里需要设置false，用于加载更多
        // pageNo is set to the page after the rows already loaded before the request is sent.
        pageNo = documents.size() / pageSize + 1;
        loadDocuments(signType);
    }

    private void collectSelectedIds(){
        // Rebuilds both fields from scratch in list order; selected IDs a, b and c give "a,b,c"
        // and a count of 3, and with nothing selected the string stays empty and the count is 0.
        // The joined string is passed to signPresenter.deleteFile, and both fields are kept for
        // onFilesSigned.
        selectedIds = "";
        selectedCount = 0;
        for (SignFileBean file : documents) {
            if (file.isSelected()) {
                selectedCount++;
                if (TextUtils.isEmpty(selectedIds)) {
                    selectedIds = file.getId();
                } else {
                    selectedIds = selectedIds.concat(",").concat(file.getId());
                }
            }
        }
        signPresenter.deleteFile(selectedIds);
    }

    private void loadDocuments(int signType) {
        // Creates the presenter here as well if it is missing, so a load works even when
        // initTitleBar has not created it.
        if (documentListPresenter == null) {
            documentListPresenter = new SignFilesPresenter(this);
        }

        // A missing PreferenceHelper instance or a null user ID both become an empty account ID.
        String accountId = PreferenceHelper.getInstance() != null ? PreferenceHelper.getInstance().getUserId() : "";
        if (accountId == null) {
            accountId = "";
        }
        String signStatus = "0";//待签
        // Dates are sent as year-month-day built from toString, using characters 4 to 5 for the
        // month and everything from 6 for the day, so this relies on toString giving the year
        // followed by a two-digit month and day. A null date sends an empty string, and signStatus
        // 0 goes with every request.
        String signStartTimeStr = startDate != null ? String.format("%d-%s-%s",
                startDate.getYear(),//月份是两位的时候
                startDate.toString().substring(4, 6),
                startDate.toString().substring(6)) : "";
        String signEndTimeStr = endDate != null ? String.format("%d-%s-%s",
                endDate.getYear(),
                endDate.toString().substring(4, 6),
                endDate.toString().substring(6)) : "";
        documentListPresenter.loadSignFiles(signStatus, accountId, pageNo, pageSize, keyword, signStartTimeStr, signEndTimeStr);
    }

}
