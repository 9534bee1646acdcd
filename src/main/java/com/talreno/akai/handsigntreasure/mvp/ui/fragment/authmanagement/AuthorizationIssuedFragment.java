/*
 * Shows the paged, searchable list of authorizations the current user has issued, and lets the
 * user terminate one or start creating a new one. Pull-to-refresh and load-more set pageNum and
 * call AuthInfoListPresenter, whose showAuthInfo or showAuthInfoError callbacks rebuild or extend
 * authList and the adapter. Visibility changes, onStart, lazy loading and EventBus MyBean events
 * all lead to checkAndRefresh, which allows at most one reload per second. Adding an authorization
 * is a chain: reload the account through LoginPresenter, check all-files storage access, check
 * sign and grant status, then verify the certificate with CertSdkManager before opening the create
 * screen; a failure at any step ends in a certificate dialog or an update screen.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.fragment.authmanagement;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briralia.handSignTreasure.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.talreno.akai.handsigntreasure.adapter.AuthIssuedListAdapter;
import com.talreno.akai.handsigntreasure.mvp.contract.AuthInfoListView;
import com.talreno.akai.handsigntreasure.mvp.contract.HospitalView;
import com.talreno.akai.handsigntreasure.mvp.contract.LoginView;
import com.talreno.akai.handsigntreasure.mvp.contract.ProgressView;
import com.talreno.akai.handsigntreasure.mvp.presenter.AuthInfoListPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.HospitalPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.LoginPresenter;
import com.talreno.akai.handsigntreasure.mvp.presenter.RemoveFilePresenter;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AccountInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoListBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.HospitalInfoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.LoginBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UpdateCertActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.UpdateCertTimeOutActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.activity.authorization.AuthorizationCreateActivity;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseFragment;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.DebugFlag;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ThrottleUtils;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.talreno.akai.handsigntreasure.widget.CustomSearchView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/** 发出的授权 */
public class AuthorizationIssuedFragment extends BaseFragment
    implements OnRefreshListener,
        OnLoadMoreListener,
        View.OnClickListener,
        CustomSearchView.SearchViewListener,
        AuthInfoListView,
        LoginView,
        HospitalView, ProgressView {
  private SmartRefreshLayout refreshLayout;
  private RecyclerView recyclerView;
  private AuthIssuedListAdapter listAdapter;
  private MaterialHeader materialHeader;
  /// 显示授权
  private List<AuthInfoBean> authList = new ArrayList<>();
  /**
   * 1-based page index sent to the server; pull-to-refresh resets it to 1, load-more advances it,
   * and a failed load-more steps it back.
   */
  private int pageNum = 1;
  private int pageSize = 10;
  /**
   * True while the pending list request came from pull-to-refresh; showAuthInfo and
   * showAuthInfoError use it to choose between replacing and appending, and whether to toast.
   */
  private boolean refreshing = false;
  private AuthInfoListPresenter listPresenter;
  /**
   * Its removeFile call, given an authorization id, ends an authorization here; success arrives in
   * onTerminateSuccess.
   */
  private RemoveFilePresenter terminatePresenter;
  /**
   * Used only to reload the account record at the start of the add flow; its result drives
   * onLoginSuccess.
   */
  private LoginPresenter overviewPresenter;
  /**
   * Fetches hospital settings before an expired certificate is renewed; the answer comes back in
   * showHospitalInfo.
   */
  private HospitalPresenter certPresenter;
  /**
   * Set only by newInstance and passed to loadAuthList.
   */
  private int authType;
  private CustomSearchView searchView;
  private View searchContainer;
  private AppCompatButton addButton;
  /**
   * Kept across pages so load-more asks for the same filter; cleared when the
   * received-authorizations event arrives.
   */
  private String searchKeyword = "";

  /**
   * Mirrors the last visibility hint; every automatic refresh path checks it first.
   */
  private boolean isUserVisible = false;
  /**
   * Wall-clock time of the last refresh started by checkAndRefresh, 0 before the first one.
   */
  private long lastRefreshTime = 0;
  private static final int THROTTLE_INTERVAL = 1000;


  /**
   * Entry to creation once storage access is settled: with cached account info, a signStatus of
   * "1" moves on to the grant check; without cached info it returns at once.
   */
  private void checkSignAndStartAuth(int type) {
    AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
    if (accountInfo == null) {
      return;
    }

    // Grant status "1" checks the certificate before creating; "2" and any other value each open
    // the tip dialog with their own message, and that dialog's button branches on the same status
    // again.
    if ("1".equals(accountInfo.getSignStatus())) {
      if ("1".equals(accountInfo.getGrantStatus())) {
        verifyCertThenCreate(accountInfo, type);
      } else if ("2".equals(accountInfo.getGrantStatus())) {
        // 证书过期
        showCertTipDialog(R.string.tips_cert_out_time);
      } else {
        // 未申请证书
        showCertTipDialog(R.string.tips_use_after_applying_for_a_certificate);
      }
    } else {
      // Unsigned accounts close loading and get the activity's signature prompt instead of any
      // certificate check.
      dismissLoading();
      activity.showSignatureRequiredDialog();
    }
  }

  /**
   * Asks CertSdkManager for the certificate and maps each outcome to a screen: success opens the
   * create page for type 0, a locked result or any error code other than "4004" offers to apply
   * for a certificate, and "4004" shows the expired-certificate tip.
   */
  private void verifyCertThenCreate(AccountInfoBean accountInfo, int type) {
    CertSdkManager.fetchCert(
        activity, new CertSdkManager.CertFetchCallback() {
          @Override
          public void onSuccess(CertSdkManager.CertInfo info) {
            hideHud();
            startCreateIfTypeZero(type);
          }
          @Override
          public void onLocked() {
            hideHud();
            showApplyCertDialog();
          }
          @Override
          public void onError(String code) {
            hideHud();
            if ("4004".equals(code)) {
              showCertTipDialog(R.string.tips_cert_out_time);
            } else {
              showApplyCertDialog();
            }
          }
        });
  }
  /**
   * Same certificate fetch as verifyCertThenCreate, but for renewal: success or code "4004" opens
   * UpdateCertTimeOutActivity, while a locked result or any other error opens UpdateCertActivity.
   */
  private void verifyCertThenUpdate() {
    CertSdkManager.fetchCert(
        activity, new CertSdkManager.CertFetchCallback() {
          @Override
          public void onSuccess(CertSdkManager.CertInfo info) {
            hideHud();
            activity.startPage(UpdateCertTimeOutActivity.class, null);
          }
          @Override
          public void onLocked() {
            hideHud();
            activity.startPage(UpdateCertActivity.class, null);
          }
          @Override
          public void onError(String code) {
            hideHud();
            if ("4004".equals(code)) {
              activity.startPage(UpdateCertTimeOutActivity.class, null);
            } else {
              activity.startPage(UpdateCertActivity.class, null);
            }
          }
        });
  }

  /**
   * Only type 0 opens anything; every caller in this class passes 0.
   */
  private void startCreateIfTypeZero(int type) {
    if (type == 0) {
      activity.startPage(AuthorizationCreateActivity.class, null);
    }
  }

  /**
   * Shows the hud, then reloads the account so the status checks that follow run on the reply
   * saved in onLoginSuccess.
   */
  private void onAddAuthClicked() {
    resetRequestState();
    loadOverview();
  }

  /**
   * Sends 0, the stored user id, the current keyword, pageNum and pageSize; results come back
   * through showAuthInfo or showAuthInfoError, and onAuthInfoFinished closes loading.
   */
  private void loadAuthList(int type) {
    listPresenter.loadAuthInfoList(
        0,
        PreferenceHelper.getInstance().getUserId(),
        searchKeyword,
        pageNum,
        pageSize);
  }

  /**
   * Calls login with the cached hospital id and login name; the reply lands in onLoginSuccess,
   * onLoginFailed and onLoginFinished.
   */
  private void loadOverview() {
    AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
    overviewPresenter.login(accountInfo.getHospitalId(), accountInfo.getLoginName());
  }

  /**
   * Only type is kept, in authType; the title argument is not read.
   */
  public static AuthorizationIssuedFragment newInstance(String title, int type) {
    AuthorizationIssuedFragment fragment = new AuthorizationIssuedFragment();
    fragment.authType = type;
    return fragment;
  }

  /**
   * setupBackButton uses refreshLayout and addButton, which are looked up here, so these lookups
   * must already have run when it is called.
   */
  @Override
  protected void initTitleBar(View parent) {
    super.initTitleBar(parent);
    // 列表
    initRecyclerView(parent);
    // 初始化搜索 View
    initSearchView(parent);
    this.addButton = (AppCompatButton) parent.findViewById(R.id.actionAddAuthorization);
    // 初始化Presenter
    initPresenters();
  }

  /**
   * Each presenter gets this fragment as its view, so its callbacks arrive in the methods of the
   * interfaces this class implements.
   */
  private void initPresenters() {
    this.listPresenter = new AuthInfoListPresenter(this);

    this.terminatePresenter = new RemoveFilePresenter(this);
    this.overviewPresenter = new LoginPresenter(this);
    this.certPresenter = new HospitalPresenter(this);
  }

  /** 初始化RecyclerView */
  private void initRecyclerView(View parent) {
    this.refreshLayout = (SmartRefreshLayout) parent.findViewById(R.id.refreshLayout);
    this.materialHeader = (MaterialHeader) parent.findViewById(R.id.materialheader);
    this.refreshLayout.E(false);
    this.materialHeader.l(Color.rgb(25, 140, 255));
    this.recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerView);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    // The adapter starts from the authList instance held at this point, which is still empty.
    this.listAdapter = new AuthIssuedListAdapter(getContext(), authList);
    this.recyclerView.setAdapter(listAdapter);
    // 点击item事件
    this.listAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
      @Override
      public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        // Returning on a fast click stops a double tap from opening two confirm dialogs.
        if (!ClickUtils.isNotFastClick()) {
          return;
        }

        // Only the terminate button of a row reacts; other child clicks are ignored.
        if (view.getId() == R.id.item_btn_auth_terminate) {
          AuthInfoBean authInfo = (AuthInfoBean) adapter.q().get(position);
          showTerminateConfirm(authInfo);
        }
      }
    });
  }

  /**
   * 初始化搜索View
   *
   * @param parent View
   */
  private void initSearchView(View parent) {
    // searchContainer is made visible or invisible by onSearchExpanded and onSearchCollapsed.
    this.searchContainer = parent.findViewById(R.id.viewSearch);
    this.searchView = (CustomSearchView) parent.findViewById(R.id.cusSearchView);
    searchView.setCustomerSearchViewListener(this);
  }

  @Nullable
  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Only inflates the layout; the view lookups happen in initTitleBar.
    return inflater.inflate(R.layout.fragment_authorization_issued, container, false);
  }

  @Override
  protected void setupBackButton() {
    // Hands this fragment to refreshLayout and sets it as the add button's click listener, so
    // refresh, load-more and the click all come back here.
    super.setupBackButton();
    this.refreshLayout.I(this);
    this.refreshLayout.H(this);
    this.addButton.setOnClickListener(this);
  }

  /**
   * 刷新列表数据
   */
  private void refreshData() {
    // Goes through reloadList, so throttled refreshes share one route with the other reloads.
    reloadList();
  }


  /**
   * Gate on all-files access before creation: on API 30 and later without that access, a dialog
   * offers to open settings; otherwise type 0 continues to checkSignAndStartAuth and other types
   * do nothing.
   */
  protected void checkStorageAccess(int type) {
    if (android.os.Build.VERSION.SDK_INT >= 30) {
      if (!Environment.isExternalStorageManager()) {
        // The hud shown by the add button is closed before the dialog appears.
        dismissLoading();
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setNegativeButton("取消", (di, which) -> {
          di.cancel();
        }).setPositiveButton("去设置", (di, which) -> {
          openAllFilesSettings(di, which);
        }).create();

        // The dialog closes only through its buttons, so the user must choose one.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // 获取第一个按钮并设置文字颜色
        Button posButton = (Button) dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Both buttons are colored after show(), because AlertDialog.getButton returns the buttons
        // only once the dialog has been shown.
        posButton.setTextColor(Color.BLACK);
        // 获取第二个按钮并设置文字颜色
        Button negButton = (Button) dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        negButton.setTextColor(Color.BLACK);
      } else {
        if (type == 0) {
          checkSignAndStartAuth(0);
        }
      }
    } else {
      if (type == 0) {
        checkSignAndStartAuth(0);
      }
    }
  }

  /**
   * Cancels the dialog and opens the system page for all-files access; the result returns to
   * onActivityResult under REQUEST_CODE_MANAGE_ALL_FILES_PERMISSION.
   */
  private void openAllFilesSettings(DialogInterface di, int which) {
    //取消dialog
    di.cancel();
    //跳转权限设置界面
    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
    startActivityForResult(intent, REQUEST_CODE_MANAGE_ALL_FILES_PERMISSION);
  }

  protected static final int REQUEST_CODE_MANAGE_ALL_FILES_PERMISSION = 20092;

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Whatever the user did in settings, the check runs again: with access granted the creation
    // flow continues, and without it the dialog appears once more.
    if (requestCode == REQUEST_CODE_MANAGE_ALL_FILES_PERMISSION) {
      checkStorageAccess(0);
    }
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    // Pull-to-refresh always restarts from page 1 and marks the reply to replace the list.
    refreshing = true;
    pageNum = 1;
    loadAuthList(authType);
  }

  @Override
  public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
    // Load-more advances the page first; if that page fails, showAuthInfoError steps pageNum back.
    refreshing = false;
    pageNum++;
    loadAuthList(authType);
  }

  @Override
  public void onAuthInfoRemoved() {}

  public void showLoading() {}

  @Override
  public void onLoginFinished() {
    // Closes the hud that the add button showed, whatever the login outcome.
    hideHud();
  }

  @Override
  public void onLoginSuccess(LoginBean loginBean) {
    AccountInfoBean data = loginBean.getData();
    // A reply without data stops the flow here, leaving onLoginFinished to close the hud.
    if (data != null) {
      AccountUtils.saveAccountInfo(activity, data);
      // The fresh account record is saved before the storage check, which then leads into the sign
      // and grant checks.
      checkStorageAccess(0);
    }
  }

  @Override
  public void onMessage(String message) {
    // Closes every loading indicator before the toast, since this message can end any request.
    dismissLoading();
    showToast(message);
  }

  @Override
  public void showHospitalsError(String message) {}

  @Override
  public void showHospitalInfoError(String message) {}

  @Override
  public void showAuthUsingError(String message) {}

  @Override
  public void showHospitals(List<HospitalBean.DataBean> lists) {}

  @Override
  public void showAuthInfo(AuthInfoListBean.DataDTO data) {
    // data 为 null，即 object: []
    if (data == null) {
      // A null payload shows the empty layout without touching authList or pageNum.
      dismissLoading();
      listAdapter.P(R.layout.layout_no_data_auth_received, recyclerView);
      return;
    }

    // 数据不为 null 但数组为空
    if (data.getRows() == null || data.getRows().size() <= 0) {
      if (pageNum == 1) { // 如果是第一页且数据为空
        authList.clear(); // 清空列表以避免显示错误数据
        listAdapter.S(authList);
        listAdapter.P(R.layout.layout_no_data_auth_received, recyclerView);
      }

      dismissLoading();
      return; // 直接返回，不做其他处理
    }

    // 更新 authList
    authList = data.getRows();

    // 设置刷新和加载更多的状态
    if (data.getTotal() > (pageNum * pageSize)) {
      // Example with pageSize 10: a total of 25 on page 2 gives 25 > 20, so more pages remain; on
      // page 3 it gives 25 > 30, which is false, so the other branch runs.
      refreshLayout.D(true);
      refreshLayout.E(true);
    } else {
      refreshLayout.D(false);
      refreshLayout.E(false);
    }

    // This branch appends only for a page fetched by load-more after page 1; pull-to-refresh and
    // page 1 replace the whole adapter data.
    if (!refreshing && pageNum != 1) {
      listAdapter.f(authList);
    } else {
      listAdapter.S(authList);
    }

    dismissLoading();
  }

  @Override
  public void showAuthInfoError(String message) {
    // Loading is closed first, so the spinner also stops on the early load-more return below.
    dismissLoading();
    // The toast appears only after a pull-to-refresh. Any
    // error other than a failed load-more clears the list and shows the empty view.
    if (refreshing) {
      ToastUtils.show(message);
    }
    // A failed load-more keeps the rows shown and goes back a page, so it is asked for again.
    if (!refreshing && pageNum > 1) {
      pageNum--;
      return;
    }
    // Reached on pull-to-refresh errors and on page-1 loads; the cleared list goes to the adapter
    // before the empty layout is set.
    if (authList != null) {
      this.authList.clear();
    }

    listAdapter.S(this.authList);
    listAdapter.P(R.layout.layout_no_data_auth_received, recyclerView);
  }

  /**
   * 终止授权结果回调
   */
  @Override
  public void onTerminateSuccess() {
    // The list is reloaded so the ended authorization's new state shows.
    ToastUtils.show("终止成功！");
    // 刷新界面
    reloadList();
  }

  /**
   * 重新加载数据
   */
  private void reloadList() {
    // Each explicit reload goes through here: termination, search submit, the after-create event
    // and throttled refreshes.
    refreshLayout.j();
  }

  @Override
  protected void onLazyLoad() {
    super.onLazyLoad();
    // While the base class reports a recreation, no request is sent; onResume clears that state.
    if (isRecreating()) {
      return;
    }
    // Lazy loading alone doesn't fetch; this page must also be the visible one.
    if (!isUserVisible) return;
    checkAndRefresh();
  }


  @Override
  public void onStart() {
    super.onStart();
    LogUtils2.logErrorWithTag("AuthIssuedFragment", "onStart  + " + getUserVisibleHint());
    // Returning to the foreground refreshes only the visible page, still subject to the one-second
    // throttle.
    if (isUserVisible) {
      checkAndRefresh();
    }
  }

  /**
   * 根据当前状态判断是否需要刷新数据
   */
  private void checkAndRefresh() {
    if (isRecreating()) return;
    Fragment parent = getParentFragment();
    // When the parent fragment is not the visible page, this page skips the refresh even if its
    // own hint is true.
    if (parent != null && !parent.getUserVisibleHint()) {
      LogUtils2.logErrorWithTag("发出的授权", "checkAndRefresh：父 Fragment 不可见，跳过刷新");
      return;
    }

    long currentTime = System.currentTimeMillis();
    // 防抖：避免频繁刷新
    if (lastRefreshTime - currentTime >= THROTTLE_INTERVAL) {
      lastRefreshTime = 0;
    }
    // Example: last refresh at 10,000 ms; a call at 10,400 gives 400 < 1000 and is dropped, while
    // one at 11,200 gives 1200 and refreshes. A fragment that is not added, or is detached, never
    // refreshes.
    if (isAdded() && !isDetached() && (currentTime - lastRefreshTime) >= THROTTLE_INTERVAL) {
      refreshData();
      lastRefreshTime = currentTime;
    }
  }


  /**
   * Confirming shows the hud and asks terminatePresenter to remove the authorization by its id as
   * a string; the negative button just closes.
   */
  private void showTerminateConfirm(AuthInfoBean authInfo) {
    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
    {
      builder.setTitle("是否确认终止当前授权？");
      builder.setMessage("终止后被授权人将不可使用该授权");
      builder.setPositiveButton("确定", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          resetRequestState();
          terminatePresenter.removeFile(String.valueOf(authInfo.getId()));
        }
      });
      builder.setNegativeButton("取消", null);
      builder.setCancelable(false);
      builder.setCanceledOnTouchOutside(false);
      builder.show();
    }
  }

  @Override
  public void onAuthInfoFinished() {
    this.dismissLoading();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.actionAddAuthorization) {
      onAddAuthClicked();
    }
  }

  @Override
  public void hideLoading() {
    dismissLoading();
  }
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Picks up a visibility hint that was set before the fragment was created.
    if (getUserVisibleHint()) {
      isUserVisible = true;
    }
  }

  @Override
  public void refresh(MyBean tag) {
    // Events are ignored during a recreation, as on the other refresh paths.
    if (isRecreating()) {
      return;
    }

    // Three event strings are handled; any other content is ignored.
    if ("event_flag_refresh_selected_auth_issued".equals(tag.getContent())) {
      LogUtils2.logError("发出的授权 3 isFlagProShow == " + isHudDismissed() + "---isVisibleToUser == " + isUserVisible + "\n" + "---DialogTracker.isDialogShowing() == " + DebugFlag.isEnabled());
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // ThrottleUtils can reject this event for this fragment and event class; below API 24
        // neither refresh event does anything.
        if (!ThrottleUtils.tryAcquireForObject(this, MyBean.class)) return;
        // No refresh while hidden or while DebugFlag is on; showCertTipDialog and
        // showApplyCertDialog keep it on until their dialogs are dismissed.
        if (isUserVisible && !DebugFlag.isEnabled()) {
          checkAndRefresh();
        }
      }
    } else if ("event_flag_refresh_selected_auth_received".equals(tag.getContent())) {
      // The received-authorizations event clears the keyword and the search field without
      // reloading, so the next refresh runs unfiltered.
      searchKeyword = "";
      if (searchView != null) {
        searchView.clearText();
      }
    } else if ("event_flag_refresh_after_create_auth_succ".equals(tag.getContent())) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        if (!ThrottleUtils.tryAcquireForObject(this, MyBean.class)) return;
        if (isUserVisible && !DebugFlag.isEnabled()) {
          // Unlike the selected event, this goes straight to reloadList, bypassing
          // checkAndRefresh's one-second throttle and parent visibility check.
          reloadList();
        }
      }
    }
  }

  public void resetRequestState() {
    // Only shows the hud; callers use it as the step before a network request whose end hides it.
    showHud();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Clearing the recreation state here lets later triggers refresh again.
    this.setSystemRecreated(false);
  }

  @Override
  public void onSearchExpanded() {
    this.searchContainer.setVisibility(View.VISIBLE);

    // EventBus subscribers receive -1 when the search opens; onSearchCollapsed posts -2 when it
    // closes.
    EventBus.getDefault().post(new MyBean("event_flag_auth_search", -1));
  }

  @Override
  public void onSearchCollapsed() {
    this.searchContainer.setVisibility(View.INVISIBLE);

    EventBus.getDefault().post(new MyBean("event_flag_auth_search", -2));
  }

  @Override
  public void onHospitalsFinished() {

  }

  @Override
  public void onSearchSubmit(String keyword) {
    // 执行搜索
    LogUtils2.logError("发出的授权 触发搜索 关键字==" + keyword);
    // The keyword is stored before reloading, so the refresh and any later load-more pages use it.
    this.searchKeyword = keyword;
    reloadList();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    LogUtils2.logError("发出的授权 setUserVisibleHint  " + isVisibleToUser);
    // 更新可见状态
    isUserVisible = isVisibleToUser;
    // Becoming visible triggers a throttled refresh; becoming hidden only records the state.
    if (isVisibleToUser) {
      checkAndRefresh();
    }
  }


  @Override
  public void showError(String message) {
    ToastUtils.show(message);
  }

  @Override
  public void onLoginFailed(String message) {
    ToastUtils.show(message);
  }

  /**
   * Each request end calls this, so it stops whichever refresh-layout state is active, then hides
   * the hud and the progress view.
   */
  public void dismissLoading() {
    if (refreshLayout.z()) {
      refreshLayout.q();
    }
    if (refreshLayout.y()) {
      refreshLayout.l();
    }
    this.hideHud();
    this.hideProgress();
  }

  @Override
  public void showHospitalInfo(HospitalInfoBean.DataDTO data) {
    // An isCertDelay of "0" stops renewal with a notice; any other value goes on to the sign check
    // and certificate renewal.
    if ("0".equals(data.getIsCertDelay())) {
      dismissLoading();
      CommonDialog.Builder builder = new CommonDialog.Builder(activity);
      {
        builder.setTitle("提示");
        builder.setMessage("暂不允许证书延期，请联系单位管理员处理");
        builder.setPositiveButton("知道了", null);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
      }
    } else {
      AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
      // Without cached account info it returns with nothing shown.
      if (accountInfo == null) {
        return;
      }

      String signStatus = accountInfo.getSignStatus();
      if ("1".equals(signStatus)) {
        verifyCertThenUpdate();
      } else {
        dismissLoading();
        activity.showSignatureRequiredDialog();
      }
    }
  }


  /**
   * 显示证书状态提示弹窗
   *
   * @param messageResId 提示信息资源 ID
   */
  private void showCertTipDialog(int messageResId) {
    // DebugFlag stays on while this dialog is up, holding off the refresh events handled in
    // refresh(); the dismiss listener turns it off.
    DebugFlag.setEnabled(true);
    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
    {
      builder.setCancelable(false);
      builder.setCanceledOnTouchOutside(false);
      builder.setTitle("提示");
      builder.setMessageRes(messageResId);
      builder.setPositiveButton("立即申请", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
          if (accountInfo == null) {
            return;
          }

          String grantStatus = accountInfo.getGrantStatus();
          // Grant status "2" fetches hospital settings first, "1" renews after the certificate
          // check, and any other value opens UpdateCertActivity directly once the account is
          // signed.
          if ("2".equals(grantStatus)) {
            certPresenter.loadHospitalInfo(accountInfo.getHospitalId());
          } else if ("1".equals(grantStatus)) {
            String signStatus = accountInfo.getSignStatus();
            if ("1".equals(signStatus)) {
              verifyCertThenUpdate();
            } else {
              dismissLoading();
              activity.showSignatureRequiredDialog();
            }
          } else {
            String signStatus = accountInfo.getSignStatus();
            if ("1".equals(signStatus)) {
              activity.startPage(UpdateCertActivity.class, null);
            } else {
              dismissLoading();
              activity.showSignatureRequiredDialog();
            }
          }
        }
      });
      builder.setNegativeButton("稍后处理", null);
      builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          DebugFlag.setEnabled(false);
        }
      });
      builder.show();
    }
  }

  /**
   * Like showCertTipDialog but with the apply-first message and no grant-status branch: a signed
   * account goes straight to UpdateCertActivity, and an unsigned one gets the signature prompt.
   */
  private void showApplyCertDialog() {
    DebugFlag.setEnabled(true);
    CommonDialog.Builder builder = new CommonDialog.Builder(activity);
    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        DebugFlag.setEnabled(false);
      }
    });
    {
      builder.setTitle("提示");
      builder.setMessageRes(R.string.tips_use_after_applying_for_a_certificate);
      builder.setPositiveButton("立即申请", new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AccountInfoBean accountInfo = PreferenceHelper.getInstance().getAccountInfo();
          if (accountInfo == null) {
            return;
          }

          String signStatus = accountInfo.getSignStatus();
          if ("1".equals(signStatus)) {
            activity.startPage(UpdateCertActivity.class, null);
          } else {
            dismissLoading();
            activity.showSignatureRequiredDialog();
          }
        }
      });
      builder.setNegativeButton("稍后处理", null);
      builder.show();
    }
  }
}
