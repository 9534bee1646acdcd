/*
 * Collects a new six-digit PIN twice through an on-screen keypad and returns a token derived from
 * it to the calling activity. The keypad's digit labels come from a shuffled array each time the
 * screen is created. Touching either input field focuses it and reveals the keypad. Each keypad
 * press appends the key's current label to whichever field has focus, and every text change
 * re-runs validation, which shows errors on the matching layout. The enter button accepts only
 * when both fields pass; it then stores the token and FINISH "0" in the result and marks the PIN
 * saved before finishing. Any other path through finish reports FINISH "1" instead.
 */
package com.seldebex.commonpageinfo.page

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.seldebex.commonlibsinterface.http.CryptoUtil
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.commonlibsinterface.http.findView
import com.seldebex.hnxacasdk.R

//通用输入框
class SetPinActivity : AppCompatActivity(), View.OnTouchListener {
    /**
     * Keypad panel. onTouch reveals it on the first release inside either PIN field, and nothing
     * here hides it again.
     */
    private var keyboard: View? = null
    /**
     * Layouts that show validation messages for the first and second entry; checkInput sets or
     * clears their errors.
     */
    private var setPinLayout: TextInputLayout? = null
    private var confirmPinLayout: TextInputLayout? = null
    private var setPinInput: TextInputEditText? = null
    private var confirmPinInput: TextInputEditText? = null
    /**
     * Keys are named by grid position, not by digit: each one's label is a shuffled digit, so
     * zeroKey may show any digit.
     */
    private var zeroKey: AppCompatTextView? = null
    private var oneKey: AppCompatTextView? = null
    private var twoKey: AppCompatTextView? = null
    private var threeKey: AppCompatTextView? = null
    private var fourKey: AppCompatTextView? = null
    private var fiveKey: AppCompatTextView? = null
    private var sixKey: AppCompatTextView? = null
    private var sevenKey: AppCompatTextView? = null
    private var eightKey: AppCompatTextView? = null
    private var nineKey: AppCompatTextView? = null
    /**
     * deleteKey removes the last character and clearKey empties the focused field; enterButton
     * submits and cancelButton closes without saving.
     */
    private var deleteKey: AppCompatTextView? = null
    private var clearKey: AppCompatTextView? = null
    private var enterButton: AppCompatTextView? = null
    private var cancelButton: AppCompatTextView? = null

    //是否已经设置了变更标识变量
    private var pinSaved: Boolean = false

    /**
     * Reuses the launching intent as the result, so any extras the caller supplied come back with
     * it. The result code is RESULT_OK even on this path, so callers must read FINISH: "1" means
     * closed without a saved PIN, and "0" is written by onSubmitClick.
     */
    override fun finish() {
        // onSubmitClick sets pinSaved before calling finish, which keeps this branch from
        // overwriting its FINISH "0" with "1".
        if (!pinSaved) {
            //未设置PIN就关闭，通知调用方并结束loading
            val returnIntent = intent
            returnIntent.putExtra("FINISH", "1")
            setResult(Activity.RESULT_OK, returnIntent)
            LogUtils.logSecureError("异常关闭页面，setresult,杀死loading")
        }
        super.finish()
    }

    //用于标识keyboard是否已经显示
    private var keyboardShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_pin)

        //默认未修改
        pinSaved = false

        //键盘默认隐藏
        keyboardShown = false

        keyboard = findView(R.id.keyboard, this)

        // Each lookup is cast to its widget type, so a layout with a different view type under one
        // of these ids throws ClassCastException here.
        setPinLayout = findView(R.id.setPinLayout, this) as TextInputLayout?

        confirmPinLayout = findView(R.id.confirmPinLayout, this) as TextInputLayout?

        setPinInput = findView(R.id.setPin, this) as TextInputEditText?
        setPinInput?.addTextChangedListener(PinTextWatcher(setPinInput))
        // Taps go to onTouch, which consumes them, so the field's own touch handling does not run.
        setPinInput?.setOnTouchListener(this)

        confirmPinInput = findView(R.id.confirmPin, this) as TextInputEditText?
        confirmPinInput?.addTextChangedListener(PinTextWatcher(confirmPinInput))
        confirmPinInput?.setOnTouchListener(this)

        // Keys get their labels from CryptoUtil.shuffle's ordering on every onCreate, before the
        // enter and cancel buttons are wired.
        setupKeypad()

        enterButton = findView(R.id.enter, this) as AppCompatTextView?
        enterButton?.setOnClickListener { view -> onSubmitClick(this, view) }

        cancelButton = findView(R.id.cancel, this) as AppCompatTextView?
        cancelButton?.setOnClickListener { view -> onCancelClick(this, view) }
    }

    /**
     * Both PIN fields behave the same way: on ACTION_UP the touched field is focused and the
     * keypad is shown once. Returning true for every event marks it consumed, so focus on these
     * fields comes only from focusView.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.getId() == R.id.setPin) {
            if (event.action == MotionEvent.ACTION_UP) {
                focusView(v)
                // keyboardShown only ever goes from false to true, so later taps just move focus
                // and skip the log call.
                if (!keyboardShown) {
                    LogUtils.logSecureError("显示keyboard")
                    keyboardShown = true
                    keyboard?.visibility = View.VISIBLE
                }
            }
        } else if (v.id == R.id.confirmPin) {
            if (event.action == MotionEvent.ACTION_UP) {
                focusView(v)
                if (!keyboardShown) {
                    LogUtils.logSecureError("显示keyboard")
                    keyboardShown = true
                    keyboard?.visibility = View.VISIBLE
                }
            }
        }
        return true
    }

    /**
     * Each field gets its own watcher bound to that field. afterTextChanged validates after every
     * edit, including keypad appends, delete and clear, so error messages update as the user
     * types.
     */
    private inner class PinTextWatcher(private val targetView: View?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            // checking logic after text changed
            if (targetView is EditText) {
                checkInput(targetView)
            }
        }
    }

    //验证非空、指定格式、与上一次输入相同
    //验证长度
    private fun checkInput(text: EditText?): Boolean {
        // Returns false for a null field, and true without checks for any id other than the two
        // PIN fields. On a failed check it sets the layout error and refocuses the field. On
        // success it disables the error, which hides the previous message.
        if (text != null) {
            val id = text.id
            // Strips characters at or below a space from both ends before checking, so "123456 "
            // passes the length check.
            val input = text.text.toString().trim { it <= ' ' }
            when (id) {
                // Checks run in order: empty, non-digit, then length. For example, "12a" fails as
                // non-digit and "12345" fails on length, and both show the same message.
                R.id.setPin -> {
                    if (input.isEmpty()) {
                        setPinLayout?.error = "证书口令不能为空"
                        focusView(text)
                        return false
                    } else if (!SignatureUtils.isDigitsOnly(input)) {
                        setPinLayout?.error = "证书口令为6位数字"
                        focusView(text)
                        return false
                    } else if (input.length != 6) {
                        setPinLayout?.error = "证书口令为6位数字"
                        focusView(text)
                        return false
                    } else {
                        setPinLayout?.isErrorEnabled = false
                    }
                }
                R.id.confirmPin -> {
                    if (input.isEmpty()) {
                        confirmPinLayout?.error = "证书口令不能为空"
                        focusView(text)
                        return false
                    } else if (input != setPinInput?.text.toString()) {
                        confirmPinLayout?.error = "两次口令输入不一致"
                        focusView(text)
                        return false
                    } else {
                        confirmPinLayout?.isErrorEnabled = false
                    }
                }
            }
        } else {
            return false
        }
        return true
    }

    /**
     * Focus moves only if the view accepts it. Only then is the window switched to fullscreen and
     * the system soft keyboard asked to stay hidden, leaving input to the custom keypad.
     */
    private fun focusView(view: View) {
        if (view.requestFocus()) {
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
    }

    //键盘设置,将数字和各个按键设置给定值
    private fun setupKeypad() {
        // Ids are offset from the field names: tvOne feeds zeroKey, tvNine feeds eightKey and
        // tvEleven feeds nineKey, while tvTen and tvTwelve are clear and delete.
        zeroKey = findView(R.id.tvOne, this) as AppCompatTextView?

        oneKey = findView(R.id.tvTwo, this) as AppCompatTextView?

        twoKey = findView(R.id.tvThree, this) as AppCompatTextView?

        threeKey = findView(R.id.tvFour, this) as AppCompatTextView?

        fourKey = findView(R.id.tvFive, this) as AppCompatTextView?

        fiveKey = findView(R.id.tvSix, this) as AppCompatTextView?

        sixKey = findView(R.id.tvSeven, this) as AppCompatTextView?

        sevenKey = findView(R.id.tvEight, this) as AppCompatTextView?

        eightKey = findView(R.id.tvNine, this) as AppCompatTextView?

        nineKey = findView(R.id.tvEleven, this) as AppCompatTextView?

        clearKey = findView(R.id.tvTen, this) as AppCompatTextView?
        clearKey?.setOnClickListener { view -> onClearClick(this, view) }

        deleteKey = findView(R.id.tvTwelve, this) as AppCompatTextView?
        deleteKey?.setOnClickListener { view -> onDeleteClick(this, view) }

        //数字键盘初始化，并且打乱顺序
        val numberArray = intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
        // Reorders the ten digits in place, and key i then shows numberArray[i]. For example, if
        // the array becomes 3,7,0,… then zeroKey shows 3 and oneKey shows 7.
        CryptoUtil.shuffle(numberArray)

        // Handlers append the key's label text rather than a fixed digit, so what is typed always
        // matches what the key shows after the shuffle.
        zeroKey?.setOnClickListener { view -> onZeroClick(this, view) }
        zeroKey?.text = numberArray[0].toString()
        oneKey?.setOnClickListener { view -> onOneClick(this, view) }
        oneKey?.text = numberArray[1].toString()
        twoKey?.setOnClickListener { view -> onTwoClick(this, view) };
        twoKey?.text = numberArray[2].toString()
        threeKey?.setOnClickListener { view -> onThreeClick(this, view) };
        threeKey?.text = numberArray[3].toString()
        fourKey?.setOnClickListener { view -> onFourClick(this, view) }
        fourKey?.text = numberArray[4].toString()
        fiveKey?.setOnClickListener { view -> onFiveClick(this, view) };
        fiveKey?.text = numberArray[5].toString()
        sixKey?.setOnClickListener { view -> onSixClick(this, view) };
        sixKey?.text = numberArray[6].toString()
        sevenKey?.setOnClickListener { view -> onSevenClick(this, view) };
        sevenKey?.text = numberArray[7].toString()
        eightKey?.setOnClickListener { view -> onEightClick(this, view) };
        eightKey?.text = numberArray[8].toString()
        nineKey?.setOnClickListener { view -> onNineClick(this, view) };
        nineKey?.text = numberArray[9].toString()
    }

    /**
     * Handlers take the activity explicitly: each click lambda passes the activity, and the
     * companion reaches its private fields through it.
     */
    companion object {
        //设置PIN弹出键盘，充当键盘内容
        private fun onZeroClick(activity: SetPinActivity, view: View) {
            // All ten digit handlers follow this pattern with their own key. The first field wins
            // when it has focus, and if neither field has focus the press is ignored. append adds
            // the label at the end of the text and fires the field's PinTextWatcher.
            when {
                activity.setPinInput != null && activity.setPinInput!!.hasFocus() -> activity.setPinInput!!
                    .append(
                        activity.zeroKey?.text.toString()
                    )
                activity.confirmPinInput != null && activity.confirmPinInput!!
                    .hasFocus() -> activity.confirmPinInput!!
                    .append(activity.zeroKey?.text.toString())
            }
        }

        private fun onOneClick(activity: SetPinActivity, view: View) {
            when {
                activity.setPinInput != null && activity.setPinInput!!.hasFocus() -> activity.setPinInput!!
                    .append(
                        activity.oneKey?.text.toString()
                    )
                activity.confirmPinInput != null && activity.confirmPinInput!!
                    .hasFocus() -> activity.confirmPinInput!!
                    .append(activity.oneKey?.text.toString())
            }
        }

        private fun onTwoClick(activity: SetPinActivity, view: View) {
            when {
                activity.setPinInput != null && activity.setPinInput!!
                    .hasFocus() -> activity.setPinInput!!
                    .append(activity.twoKey?.text.toString())
                activity.confirmPinInput != null && activity.confirmPinInput!!
                    .hasFocus() -> activity.confirmPinInput!!
                    .append(activity.twoKey?.text.toString())
            }
        }

        private fun onThreeClick(activity: SetPinActivity, view: View) {
            when {
                activity.setPinInput != null && activity.setPinInput!!
                    .hasFocus() -> activity.setPinInput!!
                    .append(activity.threeKey?.text.toString())
                activity.confirmPinInput != null && activity.confirmPinInput!!
                    .hasFocus() -> activity.confirmPinInput!!
                    .append(activity.threeKey?.text.toString())
            }
        }

        private fun onFourClick(activity: SetPinActivity, view: View) {
            when {
                activity.setPinInput != null && activity.setPinInput!!.hasFocus() -> activity.setPinInput!!
                    .append(
                        activity.fourKey?.text.toString()
                    )
                activity.confirmPinInput != null && activity.confirmPinInput!!
                    .hasFocus() -> activity.confirmPinInput!!
                    .append(activity.fourKey?.text.toString())
            }
        }

        private fun onFiveClick(activity: SetPinActivity, view: View) {
            when {
                activity.setPinInput != null && activity.setPinInput!!.hasFocus() -> activity.setPinInput!!
                    .append(
                        activity.fiveKey?.text.toString()
                    )
                activity.confirmPinInput != null && activity.confirmPinInput!!
                    .hasFocus() -> activity.confirmPinInput!!
                    .append(activity.fiveKey?.text.toString())
            }
        }

        private fun onSixClick(activity: SetPinActivity, view: View) {
            when {
                activity.setPinInput != null && activity.setPinInput!!.hasFocus() -> activity.setPinInput!!
                    .append(
                        activity.sixKey?.text.toString()
                    )
                activity.confirmPinInput != null && activity.confirmPinInput!!
                    .hasFocus() -> activity.confirmPinInput!!
                    .append(activity.sixKey?.text.toString())
            }
        }

        private fun onSevenClick(activity: SetPinActivity, view: View) {
            when {
                activity.setPinInput != null && activity.setPinInput!!
                    .hasFocus() -> activity.setPinInput!!
                    .append(activity.sevenKey?.text.toString())
                activity.confirmPinInput != null && activity.confirmPinInput!!
                    .hasFocus() -> activity.confirmPinInput!!
                    .append(activity.sevenKey?.text.toString())
            }
        }

        private fun onEightClick(activity: SetPinActivity, view: View) {
            when {
                activity.setPinInput != null && activity.setPinInput!!
                    .hasFocus() -> activity.setPinInput!!
                    .append(activity.eightKey?.text.toString())
                activity.confirmPinInput != null && activity.confirmPinInput!!
                    .hasFocus() -> activity.confirmPinInput!!
                    .append(activity.eightKey?.text.toString())
            }
        }

        private fun onNineClick(activity: SetPinActivity, view: View) {
            when {
                activity.setPinInput != null && activity.setPinInput!!.hasFocus() -> activity.setPinInput!!
                    .append(
                        activity.nineKey?.text.toString()
                    )
                activity.confirmPinInput != null && activity.confirmPinInput!!
                    .hasFocus() -> activity.confirmPinInput!!
                    .append(activity.nineKey?.text.toString())
            }
        }

        //清除按钮，将edittext清除输入
        private fun onClearClick(activity: SetPinActivity, view: View) {
            // setText("") fires the watcher, so clearing a field immediately shows the empty-PIN
            // error for it.
            when {
                activity.setPinInput != null && activity.setPinInput!!.hasFocus() -> activity.setPinInput!!
                    .setText("")
                activity.confirmPinInput != null && activity.confirmPinInput!!
                    .hasFocus() -> activity.confirmPinInput!!.setText("")
            }
        }

        //删除按钮，将edittext删除最后一位
        private fun onDeleteClick(activity: SetPinActivity, view: View) {
            // Drops the last character, so "1234" becomes "123". The early return on empty text
            // avoids substring(0, -1), which would throw. setText also fires the watcher, so
            // validation reruns.
            when {
                activity.setPinInput != null && activity.setPinInput!!.hasFocus() -> {
                    val curValue = activity.setPinInput!!.text.toString()
                    if (curValue.isEmpty()) return
                    activity.setPinInput!!.setText(curValue.substring(0, curValue.length - 1))
                }
                activity.confirmPinInput != null && activity.confirmPinInput!!
                    .hasFocus() -> {
                    val curValue = activity.confirmPinInput!!.text.toString()
                    if (curValue.isEmpty()) return
                    activity.confirmPinInput!!.setText(curValue.substring(0, curValue.length - 1))
                }
            }
        }

        //PIN码的提交、确定按钮，最终保证两次密码一致
        private fun onSubmitClick(activity: SetPinActivity, view: View) {
            // && short-circuits, so the confirmation is checked only after the first field passes.
            // Any failure leaves the screen open with the error shown.
            if (activity.checkInput(activity.setPinInput) && activity.checkInput(activity.confirmPinInput)) {
                //关闭弹窗
                LogUtils.logSecureError("设置的pin码：***")
                // Writes into the launching intent, as finish does, so the caller's extras are
                // returned along with FINISH "0".
                val returnIntent = activity.intent
                returnIntent.putExtra("FINISH", "0")
                // The first field's text goes through CryptoUtil.generateToken, and that result is
                // what the caller receives under SET_PIN.
                returnIntent.putExtra(
                    "SET_PIN",
                    CryptoUtil.generateToken(activity.setPinInput?.text.toString())
                )
                activity.setResult(Activity.RESULT_OK, returnIntent)
                LogUtils.logSecureError("setresult,修改pin码发出")

                //修改密码
                activity.pinSaved = true

                //关闭页面，关闭密码键盘
                activity.finish()
            }
        }

        //取消按钮
        private fun onCancelClick(activity: SetPinActivity, view: View) {
            // pinSaved is still false here, so the overridden finish returns FINISH "1".
            activity.finish()
        }
    }
}
