/*
 * Shows two six-character entry fields, one for a verification code and one for a PIN, both filled
 * from an on-screen keypad whose ten digits are shuffled on each launch. Each key appends to,
 * clears or trims whichever field has focus. Both fields share one completion check, which fires
 * when both hold exactly six characters. It then puts the transformed code and PIN into the
 * launching intent, returns it with FINISH "0" and closes. The resultDelivered flag is how the
 * overridden finish tells this path apart from any other close, which instead returns FINISH "1".
 */
package com.seldebex.commonpageinfo.page

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.seldebex.commonlibsinterface.http.CryptoUtil
import com.seldebex.commonlibsinterface.http.LogUtils
import com.seldebex.commonlibsinterface.http.findView
import com.seldebex.commonlibsinterface.view.PasswordView
import com.seldebex.hnxacasdk.R

class InputVerificationCodeAndPinActivity : AppCompatActivity() {
    /**
     * Its text is sent as VERIFICATION_CODE after going through CryptoUtil.doubleMd5.
     */
    private lateinit var passwordView: PasswordView
    /**
     * Its text is sent as PIN after going through CryptoUtil.generateToken.
     */
    private lateinit var passwordPinView: PasswordView

    /**
     * Ten of the twelve keys get digits from the shuffled array; keyTen and keyTwelve stay as the
     * clear and delete keys.
     */
    private lateinit var keyOne: AppCompatTextView
    private lateinit var keyTwo: AppCompatTextView
    private lateinit var keyThree: AppCompatTextView
    private lateinit var keyFour: AppCompatTextView
    private lateinit var keyFive: AppCompatTextView
    private lateinit var keySix: AppCompatTextView
    private lateinit var keySeven: AppCompatTextView
    private lateinit var keyEight: AppCompatTextView
    private lateinit var keyNine: AppCompatTextView
    private lateinit var keyTen: AppCompatTextView
    private lateinit var keyEleven: AppCompatTextView
    private lateinit var keyTwelve: AppCompatTextView
    /**
     * Set to true only on the completion path, so that the overridden finish does not replace
     * FINISH "0" with "1".
     */
    private var resultDelivered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
        setContentView(R.layout.activity_input_verification_code_and_pin)
        // Resets the flag on every create, so a recreated activity starts as not yet delivered.
        resultDelivered = false
        passwordView = findView(R.id.passwordView, this)
        // The same completion check is registered on both fields, so it fires from whichever field
        // receives its sixth character last.
        passwordView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // For example, code "123456" and PIN "12345" do nothing; typing a sixth PIN digit
                // makes both lengths 6 and the result is sent.
                if (passwordView.text.toString().length == 6 && passwordPinView.text.toString().length == 6) {
                    // The result reuses the activity's own launching intent, so extras it already
                    // carried stay in the returned data.
                    val i = intent
                    i.putExtra("FINISH", "0")
                    i.putExtra("VERIFICATION_CODE", CryptoUtil.doubleMd5(passwordView.text.toString()))
                    i.putExtra("PIN", CryptoUtil.generateToken(passwordPinView.text.toString()))
                    setResult(RESULT_OK, i)
                    LogUtils.logSecureError("setResult,verification_code    pin  码发出")
                    // This must run before finish, because finish checks the flag to decide
                    // whether to overwrite FINISH with "1".
                    setResultDelivered(true)
                    finish()
                }
            }
        })
        // The first watcher reads passwordPinView when it runs, so this assignment has to happen
        // before any text can reach passwordView; nothing sets text between the two registrations.
        passwordPinView = findView(R.id.passwordViewPin, this)
        passwordPinView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                if (passwordView.text.toString().length == 6 && passwordPinView.text.toString().length == 6) {
                    val i = intent
                    i.putExtra("FINISH", "0")
                    i.putExtra("VERIFICATION_CODE", CryptoUtil.doubleMd5(passwordView.text.toString()))
                    i.putExtra("PIN", CryptoUtil.generateToken(passwordPinView.text.toString()))
                    setResult(RESULT_OK, i)
                    LogUtils.logSecureError("setResult,verification_code    pin  码发出")
                    setResultDelivered(true)
                    finish()
                }

            }
        })
        // This makes the code field able to take focus, which every key handler checks before it
        // edits a field.
        passwordView.isFocusable = true
        passwordView.isFocusableInTouchMode = true
        keyOne = findView(R.id.tvOne, this)
        // A key press only reaches a field that currently has focus; if neither field has focus,
        // the press is ignored.
        keyOne.setOnClickListener {
            if (passwordView.isFocused) {
                passwordView.append(keyOne.text.toString())
            }
            if (passwordPinView.isFocused) {
                passwordPinView.append(keyOne.text.toString())
            }
        }
        keyTwo = findView(R.id.tvTwo, this)
        keyTwo.setOnClickListener {
            if (passwordView.isFocused) {
                passwordView.append(keyTwo.text.toString())
            }
            if (passwordPinView.isFocused) {
                passwordPinView.append(keyTwo.text.toString())
            }
        }
        keyThree = findView(R.id.tvThree, this)
        keyThree.setOnClickListener {
            if (passwordView.isFocused) {
                passwordView.append(keyThree.text.toString())
            }
            if (passwordPinView.isFocused) {
                passwordPinView.append(keyThree.text.toString())
            }
        }
        keyFour = findView(R.id.tvFour, this)
        keyFour.setOnClickListener {
            if (passwordView.isFocused) {
                passwordView.append(keyFour.text.toString())
            }
            if (passwordPinView.isFocused) {
                passwordPinView.append(keyFour.text.toString())
            }
        }
        keyFive = findView(R.id.tvFive, this)
        keyFive.setOnClickListener {
            if (passwordView.isFocused) {
                passwordView.append(keyFive.text.toString())
            }
            if (passwordPinView.isFocused) {
                passwordPinView.append(keyFive.text.toString())
            }
        }
        keySix = findView(R.id.tvSix, this)
        keySix.setOnClickListener {
            if (passwordView.isFocused) {
                passwordView.append(keySix.text.toString())
            }
            if (passwordPinView.isFocused) {
                passwordPinView.append(keySix.text.toString())
            }
        }
        keySeven = findView(R.id.tvSeven, this)
        keySeven.setOnClickListener {
            if (passwordView.isFocused) {
                passwordView.append(keySeven.text.toString())
            }
            if (passwordPinView.isFocused) {
                passwordPinView.append(keySeven.text.toString())
            }
        }
        keyEight = findView(R.id.tvEight, this)
        keyEight.setOnClickListener {
            if (passwordView.isFocused) {
                passwordView.append(keyEight.text.toString())
            }
            if (passwordPinView.isFocused) {
                passwordPinView.append(keyEight.text.toString())
            }
        }
        keyNine = findView(R.id.tvNine, this)
        keyNine.setOnClickListener {
            if (passwordView.isFocused) {
                passwordView.append(keyNine.text.toString())
            }
            if (passwordPinView.isFocused) {
                passwordPinView.append(keyNine.text.toString())
            }
        }
        // Tenth key clears the focused field
        keyTen = findView(R.id.tvTen, this)
        keyTen.setOnClickListener {
            if (passwordView.isFocused) {
                // clearText on the focused field also triggers its watcher, but an emptied field
                // can never meet the six-character check.
                passwordView.clearText()
            }
            if (passwordPinView.isFocused) {
                passwordPinView.clearText()
            }
        }
        keyEleven = findView(R.id.tvEleven, this)
        keyEleven.setOnClickListener {
            if (passwordView.isFocused) {
                passwordView.append(keyEleven.text.toString())
            }
            if (passwordPinView.isFocused) {
                passwordPinView.append(keyEleven.text.toString())
            }
        }
        // Twelfth key deletes the last character of the focused field
        keyTwelve = findView(R.id.tvTwelve, this)
        keyTwelve.setOnClickListener {
            if (passwordView.isFocused) {
                val str = passwordView.text.toString()
                // An empty field exits the whole handler early, so substring is never called with
                // a negative end index.
                if (str.isEmpty()) return@setOnClickListener
                // Removes the last character, for example "4821" becomes "482", and the watcher
                // runs again with the shorter text.
                passwordView.setText(str.substring(0, str.length - 1))
            }
            if (passwordPinView.isFocused) {
                val str = passwordPinView.text.toString()
                if (str.isEmpty()) return@setOnClickListener
                passwordPinView.setText(str.substring(0, str.length - 1))
            }
        }
        // Digits are placed on the keypad in shuffled order
        val numbers: IntArray = intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
        // Shuffles the array in place, so the key labels set below follow the new order, for
        // example [7, 2, 0, …] makes keyOne show "7".
        CryptoUtil.shuffle(numbers)
        keyOne.text = numbers[0].toString()
        keyTwo.text = numbers[1].toString()
        keyThree.text = numbers[2].toString()
        keyFour.text = numbers[3].toString()
        keyFive.text = numbers[4].toString()
        keySix.text = numbers[5].toString()
        keySeven.text = numbers[6].toString()
        keyEight.text = numbers[7].toString()
        keyNine.text = numbers[8].toString()
        // The tenth shuffled digit goes to keyEleven because keyTen is the clear key.
        keyEleven.text = numbers[9].toString()
    }

    /**
     * Catches any close that is not the completion path, such as back navigation, and still
     * returns RESULT_OK but with FINISH "1" so the caller can tell the two apart.
     */
    override fun finish() {
        if (!resultDelivered) {
            val i = intent
            i.putExtra("FINISH", "1")
            setResult(RESULT_OK, i)
            LogUtils.logSecureError("异常关闭页面，setresult,杀死loading")
        }
        // The transition override comes after super.finish so it applies to this closing
        // animation.
        super.finish()
        this.overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Only the completion handlers call this, each time with true and just before finish.
     */
    fun setResultDelivered(resultDelivered: Boolean) {
        this.resultDelivered = resultDelivered
    }
}
