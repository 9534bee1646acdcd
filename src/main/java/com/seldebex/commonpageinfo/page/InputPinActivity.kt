/*
 * Collects a six-character PIN from an on-screen keypad and returns it to the launching screen as
 * an activity result. Each digit key appends its label to passwordView, and a TextWatcher on that
 * view ends the activity once the text reaches six characters, storing the generated token in the
 * "PIN" extra with "FINISH" set to "0". Any other exit goes through the overridden finish, which
 * sets "FINISH" to "1" instead. The pinSent flag tells these two paths apart, so it must be set
 * before finish is called.
 */
package com.seldebex.commonpageinfo.page

import android.app.Activity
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

class InputPinActivity : AppCompatActivity() {
    private var passwordView: PasswordView? = null
    private var keyOne: AppCompatTextView? = null
    private var keyTwo: AppCompatTextView? = null
    private var keyThree: AppCompatTextView? = null
    private var keyFour: AppCompatTextView? = null
    private var keyFive: AppCompatTextView? = null
    private var keySix: AppCompatTextView? = null
    private var keySeven: AppCompatTextView? = null
    private var keyEight: AppCompatTextView? = null
    private var keyNine: AppCompatTextView? = null
    private var keyTen: AppCompatTextView? = null
    private var keyEleven: AppCompatTextView? = null
    private var keyTwelve: AppCompatTextView? = null

    /**
     * True only after a PIN result has been set; finish reads it to decide whether to replace that
     * result with the incomplete-entry variant.
     */
    private var pinSent = false

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
        setContentView(R.layout.activity_input_pin)
        pinSent = false
        passwordView = findView(R.id.passwordView, this)

        passwordView!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Runs after every edit, including backspace and clear; only a length of exactly 6
            // sends the PIN, so shorter text just waits for more keys.
            override fun afterTextChanged(s: Editable) {
                if (passwordView!!.text.toString().length == 6) {
                    LogUtils.logSecureError("获取的pin码")
                    // The result reuses the intent that started this activity, so any extras the
                    // caller supplied come back alongside FINISH and PIN.
                    val intent = intent
                    intent.putExtra("FINISH", "0")
                    intent.putExtra("PIN", CryptoUtil.generateToken(passwordView!!.text.toString()))
                    setResult(Activity.RESULT_OK, intent)
                    LogUtils.logSecureError("setResult,pin码发出")
                    // Must come before finish(), otherwise the override sees pinSent as false and
                    // replaces FINISH "0" with "1".
                    setPinSent(true)
                    finish()
                }
            }
        })

        keyOne = findView(R.id.tvOne, this)
        // Each listener reads its key's label at click time rather than a fixed digit, so it
        // follows whatever digit the shuffle below writes onto that key.
        keyOne!!.setOnClickListener { passwordView!!.append(keyOne!!.text.toString()) }
        keyTwo = findView(R.id.tvTwo, this)
        keyTwo!!.setOnClickListener { passwordView!!.append(keyTwo!!.text.toString()) }
        keyThree = findView(R.id.tvThree, this)
        keyThree!!.setOnClickListener { passwordView!!.append(keyThree!!.text.toString()) }
        keyFour = findView(R.id.tvFour, this)
        keyFour!!.setOnClickListener { passwordView!!.append(keyFour!!.text.toString()) }
        keyFive = findView(R.id.tvFive, this)
        keyFive!!.setOnClickListener { passwordView!!.append(keyFive!!.text.toString()) }
        keySix = findView(R.id.tvSix, this)
        keySix!!.setOnClickListener { passwordView!!.append(keySix!!.text.toString()) }
        keySeven = findView(R.id.tvSeven, this)
        keySeven!!.setOnClickListener { passwordView!!.append(keySeven!!.text.toString()) }
        keyEight = findView(R.id.tvEight, this)
        keyEight!!.setOnClickListener { passwordView!!.append(keyEight!!.text.toString()) }
        keyNine = findView(R.id.tvNine, this)
        keyNine!!.setOnClickListener { passwordView!!.append(keyNine!!.text.toString()) }
        keyTen = findView(R.id.tvTen, this)
        // This key has no digit; it empties the whole entry instead of appending.
        keyTen!!.setOnClickListener { passwordView!!.clearText() }
        keyEleven = findView(R.id.tvEleven, this)
        keyEleven!!.setOnClickListener { passwordView!!.append(keyEleven!!.text.toString()) }
        keyTwelve = findView(R.id.tvTwelve, this)
        keyTwelve!!.setOnClickListener {
            // Backspace: drop the last entered digit
            val text = passwordView!!.text.toString()
            // Ignores backspace on an empty entry, where substring(0, -1) would throw.
            if (text.isEmpty()) return@setOnClickListener
            passwordView!!.setText(text.substring(0, text.length - 1))
        }

        // Randomise the digit layout of the keypad
        val digits = intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
        CryptoUtil.shuffle(digits)
        // The ten shuffled digits go to the nine number keys plus keyEleven, while keyTen and
        // keyTwelve keep their clear and backspace roles. For example, if digits becomes [7, 2,
        // ...], keyOne shows 7 and clicking it appends "7".
        keyOne!!.setText(digits[0].toString())
        keyTwo!!.setText(digits[1].toString())
        keyThree!!.setText(digits[2].toString())
        keyFour!!.setText(digits[3].toString())
        keyFive!!.setText(digits[4].toString())
        keySix!!.setText(digits[5].toString())
        keySeven!!.setText(digits[6].toString())
        keyEight!!.setText(digits[7].toString())
        keyNine!!.setText(digits[8].toString())
        keyEleven!!.setText(digits[9].toString())
    }

    override fun finish() {
        // Both outcomes use RESULT_OK, so the caller must check the FINISH extra, where "1" means
        // the screen closed without a complete PIN.
        if (!pinSent) {
            val intent = intent
            intent.putExtra("FINISH", "1")
            setResult(Activity.RESULT_OK, intent)
            LogUtils.logSecureError("异常关闭页面，setresult,杀死loading")
        }

        super.finish()
        // Applies the same fade used on entry to the closing transition.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
    }


    /**
     * Called from the TextWatcher just before finish; passing false would make a later finish
     * report the entry as incomplete.
     */
    fun setPinSent(pinSent: Boolean) {
        this.pinSent = pinSent
    }

}
