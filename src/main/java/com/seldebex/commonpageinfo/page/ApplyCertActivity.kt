/*
 * Collects the details for a certificate request, has the user set a six-digit PIN on an on-screen
 * keypad, and hands the results back to the caller through setResult. onCreate builds the form and
 * the PIN dialog. The commit button runs validateForm, which copies the fields into userCertInfo
 * one by one. If that passes, the PIN dialog opens, and its confirm button puts FINISH "0", a PIN
 * token and the filled userCertInfo into the intent before finishing. The three region pickers
 * share cityList, which each loadCityList call replaces. FieldWatcher revalidates a field on every
 * edit.
 */
package com.seldebex.commonpageinfo.page

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.seldebex.commonlibsinterface.bean.UserCertInfo2
import com.seldebex.commonlibsinterface.http.CryptoUtil
import com.seldebex.commonlibsinterface.http.HttpsClient
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.ServerConfig
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.commonlibsinterface.http.findView
import com.seldebex.commonpageinfo.constants.PageConstants
import com.seldebex.commonpageinfo.permission.SharedPreferencesWrapper
import com.seldebex.hnxacasdk.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the touch listener only for the two PIN fields, which onCreate registers. The region
 * pickers use their own lambdas.
 */
class ApplyCertActivity : AppCompatActivity(), View.OnTouchListener {
    /**
     * A fresh object is created in onCreate and filled by validateForm. It is returned to the
     * caller as the USER_CERT_INFO extra.
     */
    private var userCertInfo: UserCertInfo2? = null

    private var setPinEdit: TextInputEditText? = null // 设置密码
    private var confirmPinEdit: TextInputEditText? = null // 确认密码

    private var setPinLayout: TextInputLayout? = null
    private var confirmPinLayout: TextInputLayout? = null

    private var dialogView: View? = null
    /**
     * Only the PIN dialog's confirm path sets this to true, just before it calls finish. finish
     * reads it to decide whether to write the cancel marker.
     */
    private var submitted = false
    /**
     * Set on the first tap of either PIN field. Only onCreate sets it back to false, so the keypad
     * is revealed once and then stays visible.
     */
    private var keyboardShown = false // 虚拟键盘是否正在显示
    /**
     * The keypad container inside the PIN dialog's layout. onTouch makes it visible.
     */
    private var keyboardView: View? = null
    /**
     * Read from the launching intent. It is sent as author_code with every region request.
     */
    private var authorCode: String? = null
    private var tvOne: AppCompatTextView? = null
    private var tvTwo: AppCompatTextView? = null
    private var tvThree: AppCompatTextView? = null
    private var tvFour: AppCompatTextView? = null
    private var tvFive: AppCompatTextView? = null
    private var tvSix: AppCompatTextView? = null
    private var tvSeven: AppCompatTextView? = null
    private var tvEight: AppCompatTextView? = null
    private var tvNine: AppCompatTextView? = null
    private var tvTen: AppCompatTextView? = null
    private var tvEleven: AppCompatTextView? = null
    private var tvTwelve: AppCompatTextView? = null
    private lateinit var prefs: SharedPreferencesWrapper
    private var coordinatorLayout: CoordinatorLayout? = null
    private var provinceInput: AppCompatAutoCompleteTextView? = null
    private var localInput: AppCompatAutoCompleteTextView? = null
    private var areaInput: AppCompatAutoCompleteTextView? = null
    private var applyCertBack: AppCompatTextView? = null
    private var applyCertCommit: AppCompatTextView? = null
    private var userNameLayout: TextInputLayout? = null
    private var cardNumLayout: TextInputLayout? = null
    private var provLayout: TextInputLayout? = null
    private var localLayout: TextInputLayout? = null
    private var areaLayout: TextInputLayout? = null
    private var userNameEdit: TextInputEditText? = null
    private var cardNumEdit: TextInputEditText? = null
    private var agreeCheckBox: AppCompatCheckBox? = null
    private var setPinDialog: AlertDialog? = null
    private var phoneLayout: TextInputLayout? = null
    private var phoneEdit: TextInputEditText? = null
    private var managerLayout: TextInputLayout? = null
    private var managerEdit: TextInputEditText? = null
    private var certTypeLayout: TextInputLayout? = null
    private var certTypeEdit: TextInputEditText? = null
    /**
     * Holds the most recent list returned by loadCityList. Each picker's item-click handler
     * indexes into it, so it must be the list the visible dropdown was built from.
     */
    private var cityList: JSONArray? = null

    /**
     * Holds the IDs of the chosen province, city and area. "0" is both the parent id for the top
     * level and the value a lower level is reset to when a higher level changes.
     */
    private var provinceId: String? = null
    private var localId: String? = null
    private var areaId: String? = null
    /**
     * Shown while a region request is running and dismissed when the response arrives.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Cancelled in onDestroy, so a pending region request does not go on to touch views after the
     * activity is gone.
     */
    private val uiScope = MainScope()

    /**
     * Every close that does not come from the PIN confirm path (the back button, the system back,
     * the dialog being cancelled and the activity then closed) writes FINISH "1". Both outcomes
     * return RESULT_OK, so the caller tells cancel from done only by the FINISH extra.
     */
    override fun finish() {
        if (!submitted) {
            intent.putExtra("FINISH", "1") // 取消
            setResult(RESULT_OK, intent)
            LogUtils.logSecureError("异常关闭页面，setResult,杀死loading") //setpin页面异常关闭，取消显示登录中
        }
        super.finish()
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Activity切换动画
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
        setContentView(R.layout.activity_applycert)
        // Used here only to prefill the phone number from the stored OWN_MOBILE_PHONE value.
        prefs = SharedPreferencesWrapper(this, "seldebex_user", Context.MODE_PRIVATE)
        authorCode = intent.getStringExtra(PageConstants.thirdAppKeyName)
        progressDialog = AlertDialog.Builder(this)
            .setView(ProgressBar(this))
            .create()
        submitted = false
        keyboardShown = false
        val inflater = LayoutInflater.from(this)
        // Inflated with no parent so the keypad and both PIN fields exist and can be wired up
        // before the dialog is first shown.
        dialogView = inflater.inflate(R.layout.dialog_setpin, null)
        keyboardView = findView<View>(R.id.keyboard, dialogView!!)
        // Runs before setPinEdit and confirmPinEdit are assigned. That works because the keypad's
        // click handlers read those fields only when a key is tapped.
        setupKeypad(dialogView!!)
        setPinEdit = findView<TextInputEditText>(R.id.setPin, dialogView!!)
        setPinEdit?.addTextChangedListener(FieldWatcher(setPinEdit!!))
        // onTouch consumes every event on the PIN fields, so the field never handles the touch
        // itself. Focus is requested by hand, and text comes only from the keypad.
        setPinEdit?.setOnTouchListener(this)
        confirmPinEdit = findView<TextInputEditText>(R.id.confirmPin, dialogView!!)
        confirmPinEdit?.addTextChangedListener(FieldWatcher(confirmPinEdit!!))
        confirmPinEdit?.setOnTouchListener(this)
        setPinLayout = findView<TextInputLayout>(R.id.setPinLayout, dialogView!!)
        confirmPinLayout = findView<TextInputLayout>(R.id.confirmPinLayout, dialogView!!)
        setPinDialog = AlertDialog.Builder(this)
            .setTitle("设置数字证书口令")
            .setView(dialogView)
            .setNegativeButton("取消") { dialog, which ->
                dialog.dismiss()
            }
            .setPositiveButton("确定") { dialog, which ->
                if (validateField(setPinEdit) && validateField(confirmPinEdit)) {
                    intent.putExtra("FINISH", "0") // 完成
                    //现在处理直接做成token发送
                    intent.putExtra("PIN", CryptoUtil.generateToken(setPinEdit?.getText().toString()))
                    intent.putExtra("USER_CERT_INFO", userCertInfo)
                    setResult(RESULT_OK, intent)
                    LogUtils.logSecureError("setResult,用户申请信息发出")
                    dialog.dismiss()
                    // Must be set before finish, or finish would overwrite FINISH with the cancel
                    // marker "1".
                    submitted = true
                    finish()
                }
            }
            .create()
        userCertInfo = UserCertInfo2()
        coordinatorLayout = findView<CoordinatorLayout>(R.id.coordinatorLayout, this)
        provinceInput = findView<AppCompatAutoCompleteTextView>(R.id.inputProv, this)
        provinceInput?.addTextChangedListener(FieldWatcher(provinceInput!!))
        provLayout = findView<TextInputLayout>(R.id.inputLayoutProv, this)
        localInput = findView<AppCompatAutoCompleteTextView>(R.id.inputLocal, this)
        localInput?.addTextChangedListener(FieldWatcher(localInput!!))
        localLayout = findView<TextInputLayout>(R.id.inputLayoutLocal, this)
        areaInput = findView<AppCompatAutoCompleteTextView>(R.id.inputAera, this)
        areaInput?.addTextChangedListener(FieldWatcher(areaInput!!))
        areaLayout = findView<TextInputLayout>(R.id.inputLayoutAera, this)
        //监听
        provinceInput?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                LogUtils.logSecureError(
                    event.action.toString() + "touch事件代码" + event
                )
                loadCityList(provinceInput, "0")
            }
            true
        }
        provinceInput?.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                try {
                    // The adapter is built from cityList in the same order, so position i maps to
                    // cityList[i]. For example, with a dropdown of [A, B], tapping B reads
                    // cityList[1].ID. A JSON error leaves the previous provinceId in place.
                    provinceId = cityList?.getJSONObject(position)?.getString("ID")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // A new province invalidates the lower levels. Their IDs go back to "0" and their
                // text is cleared. Clearing fires FieldWatcher, which marks the city and area
                // layouts with their empty-field errors.
                localId = "0"
                areaId = "0"
                localInput?.setText("")
                areaInput?.setText("")
            }
        localInput?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                LogUtils.logSecureError(
                    event.action.toString() + "touch事件代码" + event
                )
                // Loads the cities under the chosen province. If no province was picked, it falls
                // back to the top level, "0".
                loadCityList(localInput, provinceId?:"0")
            }
            true
        }
        localInput?.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                try {
                    localId = cityList?.getJSONObject(position)?.getString("ID")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // A new city resets only the area. The province selection is kept.
                areaId = "0"
                areaInput?.setText("")
            }
        areaInput?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                LogUtils.logSecureError(
                    event.action.toString() + "touch事件代码" + event
                )
                // Loads the areas under the chosen city, with "0" when none was picked.
                loadCityList(areaInput, localId?:"0")
            }
            true
        }
        areaInput?.setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            try {
                areaId = cityList?.getJSONObject(position)?.getString("ID")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        })
        agreeCheckBox = findView<AppCompatCheckBox>(R.id.cbXieyi, this)
        userNameLayout = findView<TextInputLayout>(R.id.inputLayoutUserName, this)
        cardNumLayout = findView<TextInputLayout>(R.id.inputLayoutCardNum, this)
        userNameEdit = findView<TextInputEditText>(R.id.inputUserName, this)
        userNameEdit?.addTextChangedListener(FieldWatcher(userNameEdit!!))
        cardNumEdit = findView<TextInputEditText>(R.id.inputCardNum, this)
        cardNumEdit?.addTextChangedListener(FieldWatcher(cardNumEdit!!))
        phoneLayout = findView<TextInputLayout>(R.id.inputLayoutPhoneNum, this)
        phoneEdit = findView<TextInputEditText>(R.id.inputPhoneNum, this)
        phoneEdit?.addTextChangedListener(FieldWatcher(phoneEdit!!))
        // setText fires the phone field's FieldWatcher, so a stored number is validated and shows
        // its error right away if it is malformed.
        if (prefs.getString("OWN_MOBILE_PHONE").length > 0) {
            phoneEdit?.setText(prefs.getString("OWN_MOBILE_PHONE"))
        }
        managerLayout = findView<TextInputLayout>(R.id.inputLayoutManager, this)
        certTypeLayout = findView<TextInputLayout>(R.id.inputLayoutCertType, this)
        managerEdit = findView<TextInputEditText>(R.id.inputManager, this)
        managerEdit?.addTextChangedListener(FieldWatcher(managerEdit!!))
        certTypeEdit = findView<TextInputEditText>(R.id.inputCertType, this)
        certTypeEdit?.addTextChangedListener(FieldWatcher(certTypeEdit!!))
        applyCertBack = findView<AppCompatTextView>(R.id.applycert_back, this)
        // Going back this way passes through finish with submitted false, so the caller receives
        // FINISH "1".
        applyCertBack?.setOnClickListener(View.OnClickListener { v: View? -> finish() })
        applyCertCommit = findView<AppCompatTextView>(R.id.applycert_commit, this)
        // Nothing goes to the caller here. A passing form only opens the PIN dialog, and the
        // result is set from that dialog's confirm button.
        applyCertCommit?.setOnClickListener(View.OnClickListener { v: View? ->
            val v = validateForm()
            if (v) {
                setPinDialog?.show()
            }
        })
    }

    override fun onDestroy() {
        // Cancelling first stops a region request from showing dialogs or adapters on a destroyed
        // activity. The progress dialog is then dismissed so it does not outlive the window.
        uiScope.cancel()
        progressDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Reacts only on ACTION_UP. It focuses the tapped PIN field and shows the keypad the first
     * time. It returns true for every event, so other actions such as ACTION_DOWN are swallowed
     * too.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id == R.id.setPin) {
            if (event.action == MotionEvent.ACTION_UP) { // 点击时立即获取焦点即可
                focusWithSoftInput(v)
                if (!keyboardShown) {
                    LogUtils.logSecureError("显示keyboard")
                    keyboardShown = true
                    keyboardView?.setVisibility(View.VISIBLE)
                }
            }
        } else if (v.id == R.id.confirmPin) {
            if (event.action == MotionEvent.ACTION_UP) { // 点击时立即获取焦点即可
                focusWithSoftInput(v)
                if (!keyboardShown) {
                    LogUtils.logSecureError("显示keyboard")
                    keyboardShown = true
                    keyboardView?.setVisibility(View.VISIBLE)
                }
            }
        }
        return true
    }


    /**
     * Wires twelve keys. tvOne to tvNine and tvEleven append their current label to whichever PIN
     * field has focus, with the first field checked first. tvTen clears the field and tvTwelve
     * deletes one character. Labels are read at click time, so the digits assigned after the
     * shuffle below are what get typed.
     */
    private fun setupKeypad(root: View) {
        tvOne = findView<AppCompatTextView>(R.id.tvOne, root)
        tvOne!!.setOnClickListener { v: View? ->
            if (setPinEdit?.hasFocus() == true) {
                setPinEdit?.append(tvOne!!.getText().toString())
            } else if (confirmPinEdit!!.hasFocus()) {
                confirmPinEdit?.append(tvOne!!.getText().toString())
            }
        }
        tvTwo = findView<AppCompatTextView>(R.id.tvTwo, root)
        tvTwo!!.setOnClickListener { v: View? ->
            if (setPinEdit?.hasFocus() == true) {
                setPinEdit?.append(tvTwo!!.getText().toString())
            } else if (confirmPinEdit?.hasFocus() == true) {
                confirmPinEdit?.append(tvTwo!!.getText().toString())
            }
        }
        tvThree = findView<AppCompatTextView>(R.id.tvThree, root)
        tvThree!!.setOnClickListener { v: View? ->
            if (setPinEdit?.hasFocus() == true) {
                setPinEdit?.append(tvThree!!.getText().toString())
            } else if (confirmPinEdit?.hasFocus() == true) {
                confirmPinEdit?.append(tvThree!!.getText().toString())
            }
        }
        tvFour = findView<AppCompatTextView>(R.id.tvFour, root)
        tvFour!!.setOnClickListener { v: View? ->
            if (setPinEdit?.hasFocus() == true) {
                setPinEdit?.append(tvFour!!.getText().toString())
            } else if (confirmPinEdit?.hasFocus() == true) {
                confirmPinEdit?.append(tvFour!!.getText().toString())
            }
        }
        tvFive = findView<AppCompatTextView>(R.id.tvFive, root)
        tvFive!!.setOnClickListener { v: View? ->
            if (setPinEdit?.hasFocus() == true) {
                setPinEdit?.append(tvFive!!.getText().toString())
            } else if (confirmPinEdit?.hasFocus() == true) {
                confirmPinEdit?.append(tvFive!!.getText().toString())
            }
        }
        tvSix = findView<AppCompatTextView>(R.id.tvSix, root)
        tvSix!!.setOnClickListener { v: View? ->
            if (setPinEdit?.hasFocus() == true) {
                setPinEdit?.append(tvSix!!.getText().toString())
            } else if (confirmPinEdit?.hasFocus() == true) {
                confirmPinEdit?.append(tvSix!!.getText().toString())
            }
        }
        tvSeven = findView<AppCompatTextView>(R.id.tvSeven, root)
        tvSeven!!.setOnClickListener { v: View? ->
            if (setPinEdit?.hasFocus() == true) {
                setPinEdit?.append(tvSeven!!.getText().toString())
            } else if (confirmPinEdit?.hasFocus() == true) {
                confirmPinEdit?.append(tvSeven!!.getText().toString())
            }
        }
        tvEight = findView<AppCompatTextView>(R.id.tvEight, root)
        tvEight!!.setOnClickListener { v: View? ->
            if (setPinEdit?.hasFocus() == true) {
                setPinEdit?.append(tvEight!!.getText().toString())
            } else if (confirmPinEdit?.hasFocus() == true) {
                confirmPinEdit?.append(tvEight!!.getText().toString())
            }
        }
        tvNine = findView<AppCompatTextView>(R.id.tvNine, root)
        tvNine!!.setOnClickListener { v: View? ->
            if (setPinEdit?.hasFocus() == true) {
                setPinEdit?.append(tvNine!!.getText().toString())
            } else if (confirmPinEdit?.hasFocus() == true) {
                confirmPinEdit?.append(tvNine!!.getText().toString())
            }
        }
        tvTen = findView<AppCompatTextView>(R.id.tvTen, root)
        tvTen!!.setOnClickListener { v: View? ->
            if (setPinEdit?.hasFocus() == true) {
                // Clears the whole focused field rather than one character.
                setPinEdit?.setText("")
            } else if (confirmPinEdit?.hasFocus() == true) {
                confirmPinEdit?.setText("")
            }
        }
        tvEleven = findView<AppCompatTextView>(R.id.tvEleven, root)
        tvEleven!!.setOnClickListener { v: View? ->
            if (setPinEdit?.hasFocus() == true) {
                setPinEdit?.append(tvEleven!!.getText().toString())
            } else if (confirmPinEdit?.hasFocus() == true) {
                confirmPinEdit?.append(tvEleven!!.getText().toString())
            }
        }
        tvTwelve = findView<AppCompatTextView>(R.id.tvTwelve, root)
        tvTwelve!!.setOnClickListener { v: View? ->
            if (setPinEdit?.hasFocus() == true) {
                val str = setPinEdit?.getText().toString()
                // Backspace on an empty field does nothing. Otherwise it drops the last character,
                // for example "123" becomes "12".
                if (0 == str.length) return@setOnClickListener
                setPinEdit?.setText(str.substring(0, str.length - 1))
            } else if (confirmPinEdit?.hasFocus() == true) {
                val str = confirmPinEdit?.getText().toString()
                if (0 == str.length) return@setOnClickListener
                confirmPinEdit?.setText(str.substring(0, str.length - 1))
            }
        }
        // The ten digits are passed to CryptoUtil.shuffle and then handed out: array[0..8] go to
        // tvOne through tvNine and array[9] to tvEleven. tvTen and tvTwelve keep their clear and
        // backspace roles and get no digit.
        val array = intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
        CryptoUtil.shuffle(array)
        tvOne!!.setText(array[0].toString())
        tvTwo!!.setText(array[1].toString())
        tvThree!!.setText(array[2].toString())
        tvFour!!.setText(array[3].toString())
        tvFive!!.setText(array[4].toString())
        tvSix!!.setText(array[5].toString())
        tvSeven!!.setText(array[6].toString())
        tvEight!!.setText(array[7].toString())
        tvNine!!.setText(array[8].toString())
        tvEleven!!.setText(array[9].toString())
    }

    /**
     * Acts only when the view actually takes focus. It then makes the activity window fullscreen
     * and asks for the soft input to stay visible. onTouch and the failing branches of
     * validateField call it.
     */
    private fun focusWithSoftInput(v: View) {
        if (v.requestFocus()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
            )
        }
    }

    // 加载城市列表
    private fun loadCityList(view: AppCompatAutoCompleteTextView?, parentId: String) {
        // A null or empty msg means success. Any text left here at the end is shown in an alert.
        var msg: String? = null
        uiScope.launch(Dispatchers.Main) {
            progressDialog?.let {
                if (!it.isShowing) {
                    it.show()
                }
            }
            // The request runs on Dispatchers.Default. await resumes on Main, so the dialog and
            // adapter calls that follow run on the UI thread.
            var result = async(Dispatchers.Default) {
                val client = HttpsClient(
                    ServerConfig.baseUrl + "/certifyServer/switchs/check_address_code", null
                )
                val api = ArrayMap<String, String?>()
                api["author_code"] = authorCode
                api["parentId"] = parentId
                val result = client.post(api)
                LogUtils.logSecureError("区域列表结果字符串：$result")
                result
            }.await()
            progressDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            try {
                val jsonObject_all = JSONObject(result)
                val strcode = jsonObject_all.getString("result_code")
                if ("0" == strcode) {
                    msg = null
                    // Overwrites the list shared by all three pickers. A later item click on any
                    // picker reads this list.
                    cityList = jsonObject_all.getJSONObject("data").getJSONArray("cityList")
                    // The names array has the same length and order as cityList. This is what lets
                    // a dropdown position double as a cityList index.
                    val cityNames = arrayOfNulls<String>(cityList!!.length())
                    for (i in cityNames.indices) {
                        cityNames[i] = cityList!!.getJSONObject(i).getString("AREANAME")
                    }
                    val adapter = ArrayAdapter<String?>(
                        this@ApplyCertActivity,
                        R.layout.support_simple_spinner_dropdown_item
                    )
                    adapter.addAll(*cityNames)
                    // A threshold of 0 lets the dropdown open without the user typing anything.
                    view!!.threshold = 0
                    view.setAdapter(adapter)
                    // Acts as a toggle. If the list is already open when the reply arrives, for
                    // example after a second tap, it is closed. Otherwise it is opened.
                    if (view.isPopupShowing) {
                        view.dismissDropDown()
                    } else {
                        view.showDropDown()
                    }
                } else {
                    // The message is the code and the server text run together. For example, code
                    // "9" with msg "busy" shows "9busy,请稍后重试".
                    msg = strcode + jsonObject_all.getString("msg")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                // When the reply is not valid JSON, the raw reply text itself becomes the alert
                // message.
                msg = result
            }
            if (!TextUtils.isEmpty(msg)) {
                msg += ",请稍后重试"
                val isReg = AlertDialog.Builder(this@ApplyCertActivity)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("知道了") { dialog, which -> dialog.dismiss() }
                    .create()
                isReg.show()
            }
        }
    }

    //表格验证
    private fun validateForm(): Boolean {
        // Hides the soft keyboard before checking. This needs some view to hold focus.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        // 单位名称验证
        if (!validateField(userNameEdit)) {
            Snackbar.make(coordinatorLayout!!, "单位名称或个人姓名填写有误", Snackbar.LENGTH_SHORT).show()
            return false
        } else {
            // Only the name is trimmed and stripped of every space, so " Foo Bar " becomes
            // "FooBar". The other text fields are stored exactly as typed.
            userCertInfo?.userName = userNameEdit?.getText().toString().trim().replace(" ", "")
        }
        if (!validateField(cardNumEdit)) {
            Snackbar.make(coordinatorLayout!!, "社会信用代码填写有误", Snackbar.LENGTH_SHORT).show()
            return false
        } else {
            userCertInfo?.cardNum = cardNumEdit?.getText().toString()
        }
        if (!validateField(managerEdit)) {
            Snackbar.make(coordinatorLayout!!, "经办人姓名填写有误", Snackbar.LENGTH_SHORT).show()
            return false
        } else {
            userCertInfo?.manager = managerEdit?.getText().toString()
        }
        if (!validateField(certTypeEdit)) {
            Snackbar.make(coordinatorLayout!!, "证书类型填写有误", Snackbar.LENGTH_SHORT).show()
            return false
        } else {
            userCertInfo?.certificateType = certTypeEdit?.getText().toString()
        }
        if (!validateField(phoneEdit)) {
            Snackbar.make(coordinatorLayout!!, "手机号码填写有误", Snackbar.LENGTH_SHORT).show()
            return false
        } else {
            userCertInfo?.mobilePhone = phoneEdit?.getText().toString()
        }
        if (!validateField(provinceInput)) {
            Snackbar.make(coordinatorLayout!!, "请选择省份", Snackbar.LENGTH_SHORT).show()
            return false
        } else {
            // Stores the selected ID, not the displayed name. If no item was ever picked, it
            // stores "".
            userCertInfo?.province = provinceId?:""
        }
        if (!validateField(localInput)) {
            Snackbar.make(coordinatorLayout!!, "请选择城市", Snackbar.LENGTH_SHORT).show()
            return false
        } else {
            userCertInfo?.local = localId?:""
        }
        if (!validateField(areaInput)) {
            Snackbar.make(coordinatorLayout!!, "请选择地区", Snackbar.LENGTH_SHORT).show()
            return false
        } else {
            userCertInfo?.regArea = areaId?:""
        }
        // 复选框
        if ((agreeCheckBox != null) && !agreeCheckBox!!.isChecked) {
            Snackbar.make(coordinatorLayout!!, "请勾选确认信息", Snackbar.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Trims leading and trailing characters at or below ' ', then applies the rule chosen by the
     * field's id. On each result it sets or clears the error on the matching layout. Text fields
     * and PIN fields also take focus when they fail, while the region pickers do not. A field with
     * any other id always passes.
     */
    private fun validateField(field: EditText?): Boolean {
        if (field == null) return false
        val fieldId = field.id
        val input = field.text.toString()
        var start = 0
        // The two-phase trim first advances start past low characters, then walks end back. For "
        // 12 " (length 5), start stops at 2 on '1', end drops from 4 to 3, and the result is
        // subSequence(2, 4) = "12". An empty or all-blank input gives "".
        var end = input.length - 1
        var trimming = false
        // 去除首尾空白字符
        while (start <= end) {
            val ch = input[if (trimming) end else start]
            if (!trimming) {
                if (ch <= ' ') {
                    start++
                } else {
                    trimming = true
                }
            } else {
                if (ch > ' ') {
                    break
                }
                end--
            }
        }
        val subInput = input.subSequence(start, end + 1).toString()
        if (fieldId == R.id.inputUserName) {
            if (subInput.length == 0) {
                userNameLayout?.error = "单位名称或个人姓名不能为空"
                focusWithSoftInput(field)
                return false
            } else {
                userNameLayout?.isErrorEnabled = false
            }
        } else if (fieldId == R.id.inputCardNum) {
            if (subInput.length == 0) {
                cardNumLayout?.error = "社会信用代码不能为空"
                focusWithSoftInput(field)
                return false
            } else {
                cardNumLayout?.isErrorEnabled = false
            }
        } else if (fieldId == R.id.inputManager) {
            if (subInput.length == 0) {
                managerLayout?.error = "经办人姓名不能为空"
                focusWithSoftInput(field)
                return false
            } else {
                managerLayout?.isErrorEnabled = false
            }
        } else if (fieldId == R.id.inputCertType) {
            if (subInput.length == 0) {
                certTypeLayout?.error = "证书类型不能为空"
                focusWithSoftInput(field)
                return false
            } else {
                certTypeLayout?.isErrorEnabled = false
            }
        } else if (fieldId == R.id.inputPhoneNum) {
            // Only the phone number is checked for format, through SignatureUtils.isPhoneNumber.
            // The other text fields are only required to be non-empty.
            if (!SignatureUtils.isPhoneNumber(subInput)) {
                phoneLayout?.error = "请输入正确的手机号码"
                focusWithSoftInput(field)
                return false
            } else {
                phoneLayout?.isErrorEnabled = false
            }
        } else if (fieldId == R.id.inputProv) {
            if (subInput.length == 0) {
                provLayout?.error = "请选择省份"
                return false
            } else {
                provLayout?.isErrorEnabled = false
            }
        } else if (fieldId == R.id.inputLocal) {
            if (subInput.length == 0) {
                localLayout?.error = "城市不能为空"
                return false
            } else {
                localLayout?.isErrorEnabled = false
            }
        } else if (fieldId == R.id.inputAera) {
            if (subInput.length == 0) {
                areaLayout?.error = "地区不能为空"
                return false
            } else {
                areaLayout?.isErrorEnabled = false
            }
        } else if (fieldId == R.id.setPin) {
            // A PIN must be non-empty, digits only, and exactly six long. "12a456" fails the digit
            // test and "12345" fails the length test, and both show the same message.
            if (subInput.length == 0) {
                setPinLayout?.error = "证书口令不能为空"
                focusWithSoftInput(field)
                return false
            } else if (!SignatureUtils.isDigitsOnly(subInput)) {
                setPinLayout?.error = "证书口令为6位数字"
                focusWithSoftInput(field)
                return false
            } else if (subInput.length != 6) {
                setPinLayout?.error = "证书口令为6位数字"
                focusWithSoftInput(field)
                return false
            } else {
                setPinLayout?.isErrorEnabled = false
            }
        } else if (fieldId == R.id.confirmPin) {
            if (subInput.length == 0) {
                confirmPinLayout?.error = "证书口令不能为空"
                focusWithSoftInput(field)
                return false
            } else if (subInput != setPinEdit?.text.toString()) {
                confirmPinLayout?.error = "两次口令输入不一致"
                focusWithSoftInput(field)
                return false
            } else {
                confirmPinLayout?.isErrorEnabled = false
            }
        }
        return true
    }

    /**
     * One instance is attached to each form and PIN field. Every edit revalidates that field, so
     * errors appear and clear as the user types or as the pickers clear lower levels.
     */
    private inner class FieldWatcher(private val view: View?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // 不需要实现
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // 不需要实现
        }

        override fun afterTextChanged(editable: Editable) {
            // The region pickers are AutoCompleteTextView, which is a subclass of EditText. Every
            // field given a FieldWatcher in onCreate therefore passes this check.
            if (view is EditText) {
                validateField(view)
            }
        }
    }
}
