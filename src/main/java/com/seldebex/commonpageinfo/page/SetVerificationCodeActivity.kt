/*
 * Collects a six-digit verification code twice through an on-screen keypad whose digit keys are
 * relabelled in shuffled order when the screen is created, then returns a processed form of the
 * code to the caller as the activity result. Touching either input field focuses it and reveals
 * the keypad. Keypad presses write only into the field that holds focus. A TextWatcher on both
 * fields reruns checkInput after every edit, and the enter button uses the same check. However the
 * screen closes, finish() makes sure a result with the FINISH extra is set: "0" after a successful
 * entry, "1" otherwise.
 */
package com.seldebex.commonpageinfo.page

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
import com.seldebex.commonlibsinterface.http.SignatureUtils
import com.seldebex.commonlibsinterface.http.CryptoUtil
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.findView
import com.seldebex.hnxacasdk.R

/**
 * Implements View.OnTouchListener itself, so one onTouch handles both input fields, told apart by
 * view id.
 */
class SetVerificationCodeActivity : AppCompatActivity(), View.OnTouchListener {

    private var keyboardView: View? = null
    /**
     * Becomes true only in onEnterClick, just before finish(). finish() reads it to decide whether
     * it must supply the fallback "1" result.
     */
    private var resultSent = false

    private var digit0Button: AppCompatTextView? = null
    private var digit1Button: AppCompatTextView? = null
    private var digit2Button: AppCompatTextView? = null
    private var digit3Button: AppCompatTextView? = null
    private var digit4Button: AppCompatTextView? = null
    private var digit5Button: AppCompatTextView? = null
    private var digit6Button: AppCompatTextView? = null
    private var digit7Button: AppCompatTextView? = null
    private var digit8Button: AppCompatTextView? = null
    private var clearButton: AppCompatTextView? = null
    private var digit9Button: AppCompatTextView? = null
    private var backspaceButton: AppCompatTextView? = null

    private var codeInput: TextInputEditText? = null
    private var confirmCodeInput: TextInputEditText? = null
    private var codeLayout: TextInputLayout? = null
    private var confirmCodeLayout: TextInputLayout? = null

    private var enterButton: AppCompatTextView? = null
    private var cancelButton: AppCompatTextView? = null

    /**
     * Guards against showing the keypad twice. Nothing shown here resets it to false after
     * onCreate, so the keypad stays visible once revealed.
     */
    private var keyboardShown = false

    /**
     * Holds the field it was attached to and validates that same field on every change, so error
     * messages update as the user types or deletes.
     */
    private inner class VerificationCodeWatcher(private val targetView: View?) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }
        override fun afterTextChanged(editable: Editable) {
            (targetView as? EditText)?.let { checkInput(it) }
        }
    }

    /**
     * Covers every exit path, including cancel and the system back action. Unless a successful
     * result was already sent, it marks the launching intent with FINISH "1" before closing.
     */
    override fun finish() {
        if (!resultSent) {
            val i = intent
            i.putExtra("FINISH", "1")
            setResult(RESULT_OK, i)
            LogUtils.logSecureError("异常关闭页面，setresult,杀死loading")
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_verification_code)
        resultSent = false
        keyboardShown = false
        // The keypad view is only looked up here; it becomes visible on the first ACTION_UP over
        // either input field.
        keyboardView = findView(R.id.keyboard, this)

        codeLayout = findView(R.id.setVerificationCodeLayout, this) as TextInputLayout?
        confirmCodeLayout = findView(R.id.confirmVerificationCodeLayout, this) as TextInputLayout?

        codeInput = findView(R.id.setVerificationCode, this) as TextInputEditText?
        codeInput?.addTextChangedListener(VerificationCodeWatcher(codeInput))
        // Because onTouch returns true, the field's own touch handling does not run. Focus is
        // therefore set by hand through focusInput.
        codeInput?.setOnTouchListener(this)

        confirmCodeInput = findView(R.id.confirmVerificationCode, this) as TextInputEditText?
        confirmCodeInput?.addTextChangedListener(VerificationCodeWatcher(confirmCodeInput))
        confirmCodeInput?.setOnTouchListener(this)

        setupDigitButtons()

        enterButton = findView(R.id.enter, this) as AppCompatTextView?
        enterButton?.setOnClickListener { v -> onEnterClick(v) }

        cancelButton = findView(R.id.cancel, this) as AppCompatTextView?
        cancelButton?.setOnClickListener { v -> onCancelClick(v) }
    }

    /**
     * Acts only on ACTION_UP, so a tap focuses the field once it is released rather than on press
     * or drag. Other touch actions are still consumed, because the method returns true for every
     * event.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id == R.id.setVerificationCode) {
            if (event.action == MotionEvent.ACTION_UP) {
                focusInput(v)
                if (!keyboardShown) {
                    LogUtils.logSecureError("显示keyboard")
                    keyboardShown = true
                    keyboardView?.visibility = View.VISIBLE
                }
            }
        } else if (v.id == R.id.confirmVerificationCode) {
            if (event.action == MotionEvent.ACTION_UP) {
                focusInput(v)
                if (!keyboardShown) {
                    LogUtils.logSecureError("显示keyboard")
                    keyboardShown = true
                    keyboardView?.visibility = View.VISIBLE
                }
            }
        }
        return true
    }

    private fun onEnterClick(view: View) {
        // Short-circuits: if the first field fails, the confirmation field is not checked, and
        // only the first field's error is shown.
        if (!checkInput(codeInput) || !checkInput(confirmCodeInput)) return
        LogUtils.logSecureError("设置的verification_code码：******")
        val i = intent
        i.putExtra("FINISH", "0")
        // The caller receives the value returned by CryptoUtil.doubleMd5 for the typed code, not
        // the digits themselves. The log line above masks the code for the same reason.
        i.putExtra("SET_VERIFICATION_CODE", CryptoUtil.doubleMd5(codeInput?.text.toString()))
        setResult(RESULT_OK, i)
        LogUtils.logSecureError("setresult,修改verification_code码发出")
        // Must be set before finish(); otherwise the overridden finish() would overwrite FINISH
        // "0" with "1".
        resultSent = true
        finish()
    }

    /**
     * Binds the twelve keypad keys. The tvTen id is the clear key and tvTwelve is backspace, so
     * the ten digit keys are tvOne to tvNine plus tvEleven.
     */
    private fun setupDigitButtons() {
        digit0Button = findView(R.id.tvOne, this) as AppCompatTextView?
        digit0Button?.setOnClickListener { v -> onDigit0Click(v) }
        digit1Button = findView(R.id.tvTwo, this) as AppCompatTextView?
        digit1Button?.setOnClickListener { v -> onDigit1Click(v) }
        digit2Button = findView(R.id.tvThree, this) as AppCompatTextView?
        digit2Button?.setOnClickListener { v -> onDigit2Click(v) }
        digit3Button = findView(R.id.tvFour, this) as AppCompatTextView?
        digit3Button?.setOnClickListener { v -> onDigit3Click(v) }
        digit4Button = findView(R.id.tvFive, this) as AppCompatTextView?
        digit4Button?.setOnClickListener { v -> onDigit4Click(v) }
        digit5Button = findView(R.id.tvSix, this) as AppCompatTextView?
        digit5Button?.setOnClickListener { v -> onDigit5Click(v) }
        digit6Button = findView(R.id.tvSeven, this) as AppCompatTextView?
        digit6Button?.setOnClickListener { v -> onDigit6Click(v) }
        digit7Button = findView(R.id.tvEight, this) as AppCompatTextView?
        digit7Button?.setOnClickListener { v -> onDigit7Click(v) }
        digit8Button = findView(R.id.tvNine, this) as AppCompatTextView?
        digit8Button?.setOnClickListener { v -> onDigit8Click(v) }
        clearButton = findView(R.id.tvTen, this) as AppCompatTextView?
        clearButton?.setOnClickListener { v -> onClearClick(v) }
        digit9Button = findView(R.id.tvEleven, this) as AppCompatTextView?
        digit9Button?.setOnClickListener { v -> onDigit9Click(v) }
        backspaceButton = findView(R.id.tvTwelve, this) as AppCompatTextView?
        backspaceButton?.setOnClickListener { v -> onBackspaceClick(v) }
        // Keypad digits are laid out in shuffled order
        val digits = intArrayOf(0,1,2,3,4,5,6,7,8,9)
        CryptoUtil.shuffle(digits)

       // The labels set here are what the click handlers append, so each key enters the digit it
       // shows. For example, if digits[4] is 7 after shuffling, the fifth key reads 7 and appends
       // "7".
       digit0Button?.text = digits[0].toString()
       digit1Button?.text = digits[1].toString()
       digit2Button?.text = digits[2].toString()
       digit3Button?.text = digits[3].toString()
       digit4Button?.text = digits[4].toString()
       digit5Button?.text = digits[5].toString()
       digit6Button?.text = digits[6].toString()
       digit7Button?.text = digits[7].toString()
       digit8Button?.text = digits[8].toString()
       digit9Button?.text = digits[9].toString()
    }

    private fun onCancelClick(view: View) {
        finish()
    }

    /**
     * All ten digit handlers follow this pattern. The first field takes priority when it has
     * focus. If neither field is focused, the press is ignored.
     */
    private fun onDigit0Click(view: View) {
        if (codeInput?.hasFocus() == true) codeInput?.append(digit0Button?.text.toString())
        else if (confirmCodeInput?.hasFocus() == true) confirmCodeInput?.append(digit0Button?.text.toString())
    }

    private fun onDigit1Click(view: View) {
        if (codeInput?.hasFocus() == true) codeInput?.append(digit1Button?.text.toString())
        else if (confirmCodeInput?.hasFocus() == true) confirmCodeInput?.append(digit1Button?.text.toString())
    }

    private fun onDigit2Click(view: View) {
        if (codeInput?.hasFocus() == true) codeInput?.append(digit2Button?.text.toString())
        else if (confirmCodeInput?.hasFocus() == true) confirmCodeInput?.append(digit2Button?.text.toString())
    }

    private fun onDigit3Click(view: View) {
        if (codeInput?.hasFocus() == true) codeInput?.append(digit3Button?.text.toString())
        else if (confirmCodeInput?.hasFocus() == true) confirmCodeInput?.append(digit3Button?.text.toString())
    }

    private fun onDigit4Click(view: View) {
        if (codeInput?.hasFocus() == true) codeInput?.append(digit4Button?.text.toString())
        else if (confirmCodeInput?.hasFocus() == true) confirmCodeInput?.append(digit4Button?.text.toString())
    }

    private fun onDigit5Click(view: View) {
        if (codeInput?.hasFocus() == true) codeInput?.append(digit5Button?.text.toString())
        else if (confirmCodeInput?.hasFocus() == true) confirmCodeInput?.append(digit5Button?.text.toString())
    }

    private fun onDigit6Click(view: View) {
        if (codeInput?.hasFocus() == true) codeInput?.append(digit6Button?.text.toString())
        else if (confirmCodeInput?.hasFocus() == true) confirmCodeInput?.append(digit6Button?.text.toString())
    }

    private fun onDigit7Click(view: View) {
        if (codeInput?.hasFocus() == true) codeInput?.append(digit7Button?.text.toString())
        else if (confirmCodeInput?.hasFocus() == true) confirmCodeInput?.append(digit7Button?.text.toString())
    }

    private fun onDigit8Click(view: View) {
        if (codeInput?.hasFocus() == true) codeInput?.append(digit8Button?.text.toString())
        else if (confirmCodeInput?.hasFocus() == true) confirmCodeInput?.append(digit8Button?.text.toString())
    }

    private fun onDigit9Click(view: View) {
        if (codeInput?.hasFocus() == true) codeInput?.append(digit9Button?.text.toString())
        else if (confirmCodeInput?.hasFocus() == true) confirmCodeInput?.append(digit9Button?.text.toString())
    }

    /**
     * setText("") triggers the watcher, so clearing a field immediately shows its "cannot be
     * empty" error.
     */
    private fun onClearClick(view: View) {
        if (codeInput?.hasFocus() == true) codeInput?.setText("")
        else if (confirmCodeInput?.hasFocus() == true) confirmCodeInput?.setText("")
    }

    /**
     * Removes the last character of the focused field; for example, "1234" becomes "123". An empty
     * field is left unchanged, so substring never gets a negative end.
     */
    private fun onBackspaceClick(view: View) {
        if (codeInput?.hasFocus() == true) {
            val text = codeInput?.text.toString()
            if (text.isEmpty()) return
            codeInput?.setText(text.substring(0, text.length - 1))
        } else if (confirmCodeInput?.hasFocus() == true) {
            val text = confirmCodeInput?.text.toString()
            if (text.isEmpty()) return
            confirmCodeInput?.setText(text.substring(0, text.length - 1))
        }
    }

    /**
     * Returns false for a null view, and for any field failing its rules, after putting the error
     * on that field's layout and refocusing it. A field that passes has its error display switched
     * off. Any other view id passes without checks.
     */
    private fun checkInput(view: EditText?): Boolean {
        if (view == null) return false
        // Strips leading and trailing characters with code point up to space, so surrounding
        // blanks and control characters are ignored when validating.
        val finalUnlockPwd = view.text.toString().trim { it <= ' ' }
        if (view.id == R.id.setVerificationCode) {
            if (finalUnlockPwd.isEmpty()) {
                codeLayout?.error = "印章验证码不能为空"
                focusInput(view)
                return false
            }
            // The digit check comes before the length check, and both give the same message. Input
            // "12a" fails here, and "12345" fails the length check below.
            if (!SignatureUtils.isDigitsOnly(finalUnlockPwd)) {
                codeLayout?.error = "印章验证码为6位数字"
                focusInput(view)
                return false
            }
            // Exactly six characters are required. During typing the first five digits, the live
            // watcher keeps showing this error until the sixth is entered.
            if (finalUnlockPwd.length != 6) {
                codeLayout?.error = "印章验证码为6位数字"
                focusInput(view)
                return false
            }
            codeLayout?.isErrorEnabled = false
        } else if (view.id == R.id.confirmVerificationCode) {
            if (finalUnlockPwd.isEmpty()) {
                confirmCodeLayout?.error = "印章验证码不能为空"
                focusInput(view)
                return false
            }
            // Compares the trimmed confirmation against the first field's untrimmed text, so the
            // match is character for character, e.g. "123456" against "123456".
            if (finalUnlockPwd != codeInput?.text.toString()) {
                confirmCodeLayout?.error = "两次验证码输入不一致"
                focusInput(view)
                return false
            }
            confirmCodeLayout?.isErrorEnabled = false
        }
        return true
    }

    /**
     * Window changes are applied only when requestFocus succeeds; if focus cannot move, the window
     * is left untouched.
     */
    private fun focusInput(view: View) {
        if (view.requestFocus()) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Sets the window to full screen and asks for the soft input area to stay visible
            // while a field has focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }
}
