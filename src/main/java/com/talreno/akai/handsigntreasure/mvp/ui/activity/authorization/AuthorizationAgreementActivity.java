/*
 * Shows an authorization agreement in a WebView for the authorizer and grantee passed in the
 * launching intent, lets the user confirm it with a PIN or a fingerprint, and submits the grant
 * through the presenter. initData reads the intent extras into fields and fills the HTML template
 * before it wires the next button, so every later step can read those fields. A click opens the
 * password dialog. A full PIN goes straight to CertSdkManager.verifyPin, while the fingerprint
 * route first checks device state and, on a match, decrypts a stored PIN and verifies that
 * instead. Both routes call submitAuthorization on success, and the presenter answers through the
 * view callbacks at the bottom.
 */
package com.talreno.akai.handsigntreasure.mvp.ui.activity.authorization;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.briralia.handSignTreasure.R;
import com.codersun.fingerprintcompat.b;
import com.codersun.fingerprintcompat.g;
import com.codersun.fingerprintcompat.h;
import com.codersun.fingerprintcompat.l;
import com.talreno.akai.handsigntreasure.coustomview.AppTitleBar;
import com.talreno.akai.handsigntreasure.mvp.contract.AuthedUserListView;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthInfoParams;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthUserBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.AuthedUserListBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.UserNoBean;
import com.talreno.akai.handsigntreasure.mvp.data.bean.eventbean.MyBean;
import com.talreno.akai.handsigntreasure.mvp.presenter.AuthedUsersPresenter;
import com.talreno.akai.handsigntreasure.mvp.ui.base.BaseActivity;
import com.talreno.akai.handsigntreasure.utils.AccountKeyHelper;
import com.talreno.akai.handsigntreasure.utils.AccountUtils;
import com.talreno.akai.handsigntreasure.utils.AssetReader;
import com.talreno.akai.handsigntreasure.utils.CertAuthCountDownTimer;
import com.talreno.akai.handsigntreasure.utils.CertSdkManager;
import com.talreno.akai.handsigntreasure.utils.ClickUtils;
import com.talreno.akai.handsigntreasure.utils.CryptoUtils;
import com.talreno.akai.handsigntreasure.utils.LogUtils2;
import com.talreno.akai.handsigntreasure.utils.NetworkUtils;
import com.talreno.akai.handsigntreasure.utils.PreferenceHelper;
import com.talreno.akai.handsigntreasure.utils.ToastUtils;
import com.talreno.akai.handsigntreasure.utils.WebViewHelper;
import com.talreno.akai.handsigntreasure.widget.CommonDialog;
import com.talreno.akai.handsigntreasure.widget.FingerprintDialog;
import com.talreno.akai.handsigntreasure.widget.custompwd.CustomPwdDialog;
import com.talreno.akai.handsigntreasure.widget.custompwd.PasswordEditText;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 授权协议书页面
 */
public class AuthorizationAgreementActivity extends BaseActivity implements View.OnClickListener, AuthedUserListView {

  /**
   * Its back control finishes the activity; the listener is set in initData.
   */
  private AppTitleBar titleBar;

  // 已选中的授权人
  private AuthUserBean.DataDTO authUser;
  /**
   * Work number chosen on an earlier screen; it supplies the user number and department id sent
   * with the grant.
   */
  private UserNoBean selectedWorkNum;
  // 已选中的被授权人
  private AuthedUserListBean.DataDTO.AuthedUserBean authedUser;
  /**
   * Built with this activity as its view; submitAuthorization sends through it and results come
   * back via the callbacks below.
   */
  private AuthedUsersPresenter presenter;
  private AppCompatButton nextButton;
  /**
   * startTime and endTime are sent to the server, while the two Desc strings are only shown to
   * people, in the HTML page and the agreement text; loadAgreementPage reads all four from intent
   * extras.
   */
  private String startTime;
  private String endTime;
  private String startTimeDesc;
  private String endTimeDesc;

  /**
   * 检查指纹状态
   *
   * @param pwdBuilder 弹窗对象
   */
  private void checkFingerprintState(final CustomPwdDialog.Builder pwdBuilder) {
    // Each branch decides whether the password dialog returns. Unsupported shows a tip with no
    // follow-up. No-data shows a tip whose button resets the flag and reopens the dialog.
    // Supported shows the change tip when g.f returns true for the key, and otherwise starts
    // verification. A value matching no case does nothing, which leaves the dialog that
    // onFingerprintClick already dismissed closed.
    switch (g.b(this)) {
      case DEVICE_UNSUPPORTED:
        showFingerprintTip(R.string.tips_finger_device_unsupported_function, false, pwdBuilder);
        pwdBuilder.dismiss();
        break;
      case SUPPORT_WITHOUT_DATA:
        showFingerprintTip(R.string.tips_finger_support_without_data_function, true, pwdBuilder);
        break;
      case SUPPORT:
        String aKey = AccountKeyHelper.buildAKey("");
        boolean hasFingerData = g.f(this, aKey);
        if (hasFingerData) {
          showFingerprintTip(R.string.tips_finger_change_auth, true, pwdBuilder);
        } else {
          pwdBuilder.dismiss();
          startFingerprintVerify();
        }
        break;
    }
  }

  /**
   * 重置指纹功能
   */
  private void resetFingerprintSetting() {
    // Clearing this flag makes the next showPasswordMode(getAFlag) call receive false;
    // showFingerprintTip relies on that before it reopens the dialog.
    AccountKeyHelper.setAFlag("", false);
  }

  private void startCountdown() {
    // 总时间6秒，间隔1秒
    CertAuthCountDownTimer countDownTimer = new CertAuthCountDownTimer(nextButton, 6 * 1000L, 1000L);
    countDownTimer.start();
  }

  private void bindNextClick() {
    nextButton.setOnClickListener(this);
  }

  private void initData2() {
    loadAgreementPage();
  }

  /**
   * Runs only after a PIN check succeeds on either route, and builds the request from the fields
   * loadAgreementPage filled.
   */
  private void submitAuthorization() {
    // 请求参数
    final AuthInfoParams authInfoParams = new AuthInfoParams();
    authInfoParams.setAuthUserId(String.valueOf(authUser.getAuthUserId()));
    authInfoParams.setIdCard(authUser.getIdCard());
    authInfoParams.setUserNo(selectedWorkNum.getUserNo());
    authInfoParams.setAuthDeptId(selectedWorkNum.getDeptId());
    authInfoParams.setAuthName(authUser.getAuthName());
    authInfoParams.setUserPhone(authUser.getUserPhone());

    authInfoParams.setAuthedUserId(String.valueOf(authedUser.getAuthedUserId()));
    authInfoParams.setAuthedName(authedUser.getAuthedName());

    authInfoParams.setAuthedUserNo(authedUser.getAuthedUserNo());
    authInfoParams.setAuthStartTime(startTime);
    authInfoParams.setAuthEndTime(endTime);

    // The hospital id comes from stored preferences, not from the intent.
    authInfoParams.setHospitalId(PreferenceHelper.getInstance().getHospitalId());
    // The eight %s slots are filled by position: authorizer name, ID card and phone, then start
    // and end descriptions, then grantee name, ID card and phone. Adding or moving a slot means
    // reordering the argument array to match. Otherwise String.format mixes fields up, or throws
    // MissingFormatArgumentException when arguments run short.
    String authInfo = "授权协议书\n" +
      "授权人信息\n" +
      "姓名：%s\n" +
      "身份证号码：%s\n" +
      "联系电话：%s\n" +
      "授权内容\n" +
      "授权人同意于%s分至%s，授权被授权人（姓名：%s，身份证号：%s，联系电话：%s，以下称“被授权人”）使用其身份信息及相关权限，在本应用（以下称“手签宝应用”）及其他任何关联场景中进行操作。授权范围包括但不限于：\n" +
      "1）手签宝应用内的电子签名相关操作，如文件签署、审核等与电子签名直接相关的所有行为；\n" +
      "2）以授权人身份，使用手签宝应用登录其他的第三方业务平台（包括但不限于医疗服务平台等）；\n" +
      "3）利用授权人身份在手签宝应用及上述第三方场景中进行的任何操作，包括但不限于信息查询、资料提交、业务办理、协议签署等所有可能产生法律后果或影响的行为。\n" +
      "风险告知\n" +
      "授权人在授权前已充分了解并确认以下风险，自愿承担由此产生的全部责任：\n" +
      "1）身份冒用风险：授权后，被授权人可完全以授权人的名义开展操作，若被授权人存在超出授权意图的不当行为、恶意行为或违规操作，可能导致授权人的身份被非法冒用，进而产生名誉损失、法律纠纷等风险；\n" +
      "2）法律责任风险：授权期间内，被授权人以授权人名义在手签宝应用及任何第三方场景中进行的所有操作，产生的全部法律后果（含民事、行政、刑事责任）均由授权人独立承担；\n" +
      "3）信息安全风险：授权操作涉及授权人身份信息、账户信息、数字证书等重要资料的共享使用，若被授权人未妥善保管相关信息，或因被授权人的行为导致信息被第三方窃取、泄露、篡改，将可能给授权人造成信息安全隐患、财产损失等风险；\n" +
      "4）业务风险：被授权人在第三方业务场景中进行的操作可能导致授权人的医疗服务权益、账户权益、个人信用等受到影响，相关损失及责任均由授权人自行承担。\n" +
      "免责声明\n" +
      "1）授权人确认，本授权系本人真实意思表示，已充分理解本协议全部条款，自愿将本人身份相关的操作权限授予被授权人；\n" +
      "2）授权期间内，因被授权人的任何操作（包括但不限于手签宝应用内电子签名操作、第三方平台登录及业务办理、身份信息使用等）引发的任何法律纠纷、民事赔偿、行政处罚、刑事责任等一切责任，均由授权人独立承担，与手签宝应用运营方无涉；\n" +
      "3）手签宝应用运营方提供符合行业标准的安全技术支持，但不对被授权人的行为目的、结果进行审核，亦不承担因非平台系统漏洞导致的授权决策失误或冒用责任；\n" +
      "4）若因被授权人使用授权人身份登录第三方业务平台或进行相关操作，导致第三方平台追究责任或造成授权人其他损失的，均由授权人自行与被授权人、第三方平台协商解决，手签宝应用运营方不承担连带责任；\n" +
      "5）如因本授权行为引发第三方对手签宝应用运营方的投诉、诉讼或索赔，授权人将承担全部赔偿责任（包括但不限于赔偿金、诉讼费、律师费等所有相关费用），并保障手签宝应用运营方的合法权益不受损害。\n" +
      "其他条款\n" +
      "授权人可通过应用内功能撤销授权，但撤销生效前已发生的操作持续有效；本协议自授权人电子签名之时起生效，至期限届满或撤销成功时终止。若发生争议，由运营方所在地人民法院管辖。\n\n\n\n\n授权人签名：\n\t日期：";
    // Name, ID card and phone are read back from authInfoParams, so the signed text matches the
    // structured fields sent with it.
    authInfoParams.setAuthInfo(String.format(authInfo, new Object[]{authInfoParams.getAuthName(), authInfoParams.getIdCard(), authInfoParams.getUserPhone(), startTimeDesc, endTimeDesc, authInfoParams.getAuthedName(), authedUser.getAuthedUserIdCard(), authedUser.getAuthedUserPhone()}));
    // The presenter reports the outcome through this activity's view callbacks.
    presenter.submitAuthInfo(authInfoParams);
  }

  private void loadAgreementPage() {
    String htmlContent = "";

    // 获取传过来的授权信息
    authUser = (AuthUserBean.DataDTO) getIntent().getSerializableExtra("authUserBean");
    selectedWorkNum = (UserNoBean) getIntent().getSerializableExtra("selectedWorkNumBean");
    authedUser = (AuthedUserListBean.DataDTO.AuthedUserBean) getIntent().getSerializableExtra("selectedAuthPersonBean");
    startTime = getIntent().getStringExtra("selectedStartTime");
    endTime = getIntent().getStringExtra("selectedEndTime");
    startTimeDesc = getIntent().getStringExtra("selectedStartTimeDesc");
    endTimeDesc = getIntent().getStringExtra("selectedEndTimeDesc");

    // The asset is a template with {{...}} placeholders; any placeholder not in the map stays as
    // literal text.
    htmlContent = AssetReader.readAssetText(this, "doc.html");

    Map<String, String> replacements = new HashMap<>();
    replacements.put("{{authorizerName}}", authUser.getAuthName());
    replacements.put("{{authorizerId}}", authUser.getIdCard());
    replacements.put("{{authorizerPhone}}", authUser.getUserPhone());
    replacements.put("{{granteeName}}", authedUser.getAuthedName());
    replacements.put("{{granteeId}}", authedUser.getAuthedUserIdCard());
    replacements.put("{{granteePhone}}", authedUser.getAuthedUserPhone());
    replacements.put("{{startTime}}", startTimeDesc);
    replacements.put("{{endTime}}", endTimeDesc);
    // 遍历 Map，替换 HTML 内容中的占位符
    for (Map.Entry<String, String> entry : replacements.entrySet()) {
      // String.replace swaps every occurrence, so a placeholder may appear several times in the
      // template. HashMap order is arbitrary, which does not matter as long as no value itself
      // contains a placeholder.
      htmlContent = htmlContent.replace(entry.getKey(), entry.getValue());
    }

    WebView webView = findViewById(R.id.webViewAgreement);
    WebViewHelper.loadHtml(webView, htmlContent);
  }

  /**
   * 显示密码弹窗
   */
  private void showPasswordDialog() {
    LogUtils2.logDebug("SettingUtils.getAuthSetting(\"\")" + AccountKeyHelper.getAFlag(""));
    final CustomPwdDialog.Builder pwdBuilder = new CustomPwdDialog.Builder(this);
    pwdBuilder.setCancelable(true);
    pwdBuilder.setCanceledOnTouchOutside(true);
    // The flag picks the dialog's starting mode; resetFingerprintSetting clears it, and
    // showFingerprintTip reads it again before reopening.
    pwdBuilder.showPasswordMode(AccountKeyHelper.getAFlag(""));
    pwdBuilder.setPasswordFullListener(new PasswordEditText.PasswordFullListener() {
      @Override
      public void onFull(String password) {
        // Dismissed before verification so the progress HUD is visible. On a PIN error or failure
        // the same builder is cleared and shown again, while a locked certificate leaves it
        // closed.
        pwdBuilder.dismiss();

        // 先检查网络
        if (NetworkUtils.isNetworkUnavailable()) {
          return;
        }

        showProgress();
        CertSdkManager.verifyPin(AuthorizationAgreementActivity.this, password, new CertSdkManager.PinVerifyCallback() {
          @Override
          public void onSuccess() {
            // Progress is not hidden on this path; of the view callbacks below, onSaveFinished and
            // onMessage hide it.
            submitAuthorization();
          }

          @Override
          public void onCertLocked() {
            hideProgress();
          }

          @Override
          public void onPinError() {
            hideProgress();
            // 清空输入，重新弹出弹窗
            pwdBuilder.clearPassword();
            pwdBuilder.show();
          }

          @Override
          public void onFailure() {
            hideProgress();
            // 清空输入，重新弹出弹窗
            pwdBuilder.clearPassword();
            pwdBuilder.show();
          }

          @Override
          public void onFinish() {

          }
        });
      }
    });
    pwdBuilder.setSwitchListener(new CustomPwdDialog.Builder.OnModeSwitchListener() {
      @Override
      public void onSwitch(TextView switchBtn, LinearLayout faceContainer) {
        // The label text doubles as the mode state. While it reads 使用指纹, a tap shows the face
        // container and flips the label to 使用密码; the next tap reverses both.
        if ("使用指纹".contentEquals(switchBtn.getText())) {
          faceContainer.setVisibility(View.VISIBLE);
          switchBtn.setText("使用密码");
        } else {
          faceContainer.setVisibility(View.INVISIBLE);
          switchBtn.setText("使用指纹");
        }
      }
    });
    pwdBuilder.setFingerprintListener(new CustomPwdDialog.Builder.OnFingerprintClickListener() {
      @Override
      public void onFingerprintClick() {
        // The dialog is closed first; checkFingerprintState decides whether it comes back.
        pwdBuilder.dismiss();
        checkFingerprintState(pwdBuilder);
      }
    });
    pwdBuilder.show();
  }

  /**
   * 显示指纹提示
   *
   * @param stringId      提示文字id
   * @param showBtnToNext 点击“知道了”后是否重置指纹设置并重新弹出密码弹窗
   * @param pwdBuilder    密码弹窗
   */
  private void showFingerprintTip(int stringId, final boolean showBtnToNext,
                                  final CustomPwdDialog.Builder pwdBuilder) {
    CommonDialog.Builder commonBuilder = new CommonDialog.Builder(this);
    commonBuilder.setCancelable(false);
    commonBuilder.setCanceledOnTouchOutside(false);
    commonBuilder.setTitle("提示");
    // showBtnToNext also decides whether the positive button resets the flag and reopens the
    // password dialog; when it is false the click handler here does nothing.
    commonBuilder.setShowNextButton(showBtnToNext);
    commonBuilder.setMessage(stringId);
    commonBuilder.setPositiveButton("知道了", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (showBtnToNext) {
          resetFingerprintSetting();
          pwdBuilder.showPasswordMode(AccountKeyHelper.getAFlag(""));
          pwdBuilder.show();
        }
      }
    });
    commonBuilder.show();
  }

  /**
   * 开始指纹验证
   */
  private void startFingerprintVerify() {
    // Called before the builder is set up, so each verification attempt starts from the reset that
    // AccountKeyHelper performs.
    AccountKeyHelper.resetFingerprint();
    h builder = g.a();
    builder.i(getApplication());
    // 标题
    builder.o("指纹验证");
    // 描述
    builder.j("请按下指纹");
    // 取消按钮文字
    builder.n("取消");
    // 自定义指纹弹窗
    builder.m(new FingerprintDialog());
    // Runs after a fingerprint match. It mirrors the password route but uses the stored PIN, and
    // it never reopens the password dialog: a PIN error, failure, lock or empty decrypt only hides
    // progress.
    builder.l(new l() {
      @Override
      public void c(String key) {
        // 先检查网络
        if (NetworkUtils.isNetworkUnavailable()) {
          return;
        }

        showProgress();
        String aKey = AccountKeyHelper.buildAKey("");
        // 读取存储的pinStr密文，并对其进行解密
        final String pin = CryptoUtils.decrypt(AccountKeyHelper.getAdString(aKey), aKey);
        // TextUtils.isEmpty covers both null and empty, and either one ends the attempt with
        // progress hidden and no message.
        if (!TextUtils.isEmpty(pin)) {
          CertSdkManager.verifyPin(AuthorizationAgreementActivity.this, pin, new CertSdkManager.PinVerifyCallback() {
            @Override
            public void onSuccess() {
              submitAuthorization();
            }

            @Override
            public void onCertLocked() {
              hideProgress();
            }

            @Override
            public void onPinError() {
              hideProgress();
            }

            @Override
            public void onFailure() {
              hideProgress();
            }

            @Override
            public void onFinish() {

            }
          });
        } else {
          hideProgress();
        }

      }

      @Override
      public void onError(String message) {
        // Fingerprint errors are only toasted, with no progress to hide, because showProgress runs
        // only after a match.
        ToastUtils.show(message);
      }

      @Override
      public void onCancel() {
      }
    });
    // 指纹变更时关闭指纹功能并提示
    builder.k(new b() {
      @Override
      protected void b() {
        resetFingerprintSetting();
        AccountUtils.showTip(R.string.tips_finger_change_auth, AuthorizationAgreementActivity.this.context);
      }
    });
    g mFingerPrint = builder.a();
    mFingerPrint.i(AccountKeyHelper.buildAKey(""));
    mFingerPrint.j(2, AccountKeyHelper.getAdString(""));
    mFingerPrint.l(this);
  }

  // ============================== override ==============================
  public void showProgress() {
    // Thin wrappers over the base class HUD; onMessage calls hideProgressHud directly with the
    // same effect.
    this.showProgressHud();
  }

  public void hideProgress() {
    this.hideProgressHud();
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_authorization_agreement;
  }

  @Override
  public void initView() {
    presenter = new AuthedUsersPresenter(this);

    if (NetworkUtils.isNetworkUnavailable()) {
      return;
    }
  }

  @Override
  public void initData() {
    titleBar = findViewById(R.id.app_title_bar);
    titleBar.getBack().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AuthorizationAgreementActivity.this.finish();
      }
    });

    // initData2 must run before bindNextClick: the listener leads to submitAuthorization, which
    // reads the fields that loading the page sets.
    nextButton = findViewById(R.id.actionNext);
    initData2();
    bindNextClick();
    startCountdown();
  }

  /**
   * This screen only submits a grant, so both list callbacks are left as no-ops.
   */
  @Override
  public void showAuthedUsers(AuthedUserListBean.DataDTO dtoList) {
  }

  @Override
  public void onAuthedUsersFinished() {
  }

  @Override
  public void onMessage(String message) {
    // Hides the progress that a successful PIN check left showing, then passes the server text to
    // the base class login-conflict dialog.
    this.hideProgressHud();
    this.showLoginConflictDialog(message);

  }

  @Override
  public void onSaveFinished() {
    // One of the callbacks that ends the progress HUD started before verification.
    this.hideProgress();
  }

  @Override
  public void showError(String errorMsg) {
    // An error closes the screen after the toast, returning the user to the previous step.
    ToastUtils.show(errorMsg);
    finish();
  }

  @Override
  public void onAuthInfoSaved() {
    // The success callback: a toast, a list-refresh event, and
    // notifyApplication(2). The event string must match what subscribers check for.
    ToastUtils.show("操作成功");
    // 通知刷新授权列表
    EventBus.getDefault().post(new MyBean("event_flag_refresh_after_create_auth_succ"));
    notifyApplication(2);
  }

  @Override
  public void onClick(View v) {
    // Only the next button is routed here, and taps that ClickUtils rejects as repeats are
    // ignored.
    if (v.getId() == R.id.actionNext) {
      // 防重复点击
      if (ClickUtils.isClickAllowed()) {
        showPasswordDialog();
      }
    }
  }

  @Override
  public void showMessage(String message) {
  }

}
