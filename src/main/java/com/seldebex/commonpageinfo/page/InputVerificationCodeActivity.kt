/*
 * Shows a ten-key keypad whose digit labels are reordered each time the screen is created,
 * collects a six-digit code in a PasswordView, and returns it to the launching activity as a
 * result. Each key tap appends that key's current label to the PasswordView, and a TextWatcher
 * checks the length after every change. At six characters it puts FINISH "0" and the transformed
 * code on the Intent, sets the finished flag and closes. The flag is shared with finish(), so any
 * close before it is set returns FINISH "1" instead.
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

/**
 * 输入验证码
 */
class InputVerificationCodeActivity : AppCompatActivity() {
    /**
     * Views are looked up once in onCreate; the click handlers dereference them with !!, so they
     * must be assigned before any tap.
     */
    private var passwordView: PasswordView? = null
    private var digitOne: AppCompatTextView? = null
    private var digitTwo: AppCompatTextView? = null
    private var digitThree: AppCompatTextView? = null
    private var digitFour: AppCompatTextView? = null
    private var digitFive: AppCompatTextView? = null
    private var digitSix: AppCompatTextView? = null
    private var digitSeven: AppCompatTextView? = null
    private var digitEight: AppCompatTextView? = null
    private var digitNine: AppCompatTextView? = null
    private var clearButton: AppCompatTextView? = null
    private var digitZero: AppCompatTextView? = null
    private var deleteButton: AppCompatTextView? = null

    //是否成功输入
    private var finished = false
    /**
     * Runs on every close path. Both outcomes use RESULT_OK, so the caller can tell success from
     * abandonment only by the FINISH extra.
     */
    override fun finish() {
    // 未成功输入就关闭时，回传 FINISH=1 通知上级重置状态
    if(!finished){
        // Reuses the launching Intent as result data, so any extras it already carried go back to
        // the caller too.
        var intent = getIntent()
        intent.putExtra("FINISH","1")
        setResult(RESULT_OK,intent)
        LogUtils.logSecureError("异常关闭页面，setresult,杀死loading")
    }
        // On the success path the flag is already true, so the block above is skipped and the
        // FINISH "0" result stands.
        super.finish()
        // 退出动画
        overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 进入动画
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)

        setContentView(R.layout.activity_input_verification_code)
        // Reset on each creation so a new instance starts as not submitted.
        finished = false

        passwordView = findView(R.id.passwordView,this) as PasswordView

        passwordView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable) {
                // Reads the view's text, not s, and submits only at exactly six characters. With
                // "48213" typed, a sixth tap gives length 6 and submits, while delete or clear
                // only shorten the text.
                if (passwordView!!.getText().toString().length == 6) {
                    LogUtils.logSecureError("获取的verification_code码")
                    val intent = getIntent()
                    //把Intent值回传给上级
                    intent.putExtra("FINISH","0")
                    // Only the value CryptoUtil.doubleMd5 returns is placed in the Intent, not the
                    // typed digits.
                    intent.putExtra("VERIFICATION_CODE", CryptoUtil.doubleMd5(passwordView!!.getText().toString()))
                    //setResult正常响应状态码 RESULT_OK
                    setResult(RESULT_OK, intent)
                    LogUtils.logSecureError("setResult,verification_code码发出")
                    // Must come before finish(), or the override would replace this result with
                    // FINISH "1".
                    setFinished(true)
                    //关闭页面
                    finish()
                }
            }
        })

        // Each key appends whatever label it shows when tapped. Labels are assigned at the end of
        // onCreate, so the digit entered depends on the shuffled label, not the key's position.
        digitOne = findView(R.id.tvOne,this) as AppCompatTextView
        digitOne?.setOnClickListener{
            passwordView!!.append(digitOne!!.text.toString())
        }
        digitTwo = findView(R.id.tvTwo,this) as AppCompatTextView
        digitTwo?.setOnClickListener{
            passwordView!!.append(digitTwo!!.text.toString())
        }
        digitThree = findView(R.id.tvThree,this) as AppCompatTextView
        digitThree?.setOnClickListener{
            passwordView!!.append(digitThree!!.text.toString())
        }
        digitFour = findView(R.id.tvFour,this) as AppCompatTextView
        digitFour?.setOnClickListener{
            passwordView!!.append(digitFour!!.text.toString())
        }
        digitFive = findView(R.id.tvFive,this) as AppCompatTextView
        digitFive?.setOnClickListener{
            passwordView!!.append(digitFive!!.text.toString())
        }
        digitSix = findView(R.id.tvSix,this) as AppCompatTextView
        digitSix?.setOnClickListener{
            passwordView!!.append(digitSix!!.text.toString())
        }
        digitSeven = findView(R.id.tvSeven,this) as AppCompatTextView
        digitSeven?.setOnClickListener{
            passwordView!!.append(digitSeven!!.text.toString())
        }
        digitEight = findView(R.id.tvEight,this) as AppCompatTextView
        digitEight?.setOnClickListener{
            passwordView!!.append(digitEight!!.text.toString())
        }
        digitNine = findView(R.id.tvNine,this) as AppCompatTextView
        digitNine?.setOnClickListener{
            passwordView!!.append(digitNine!!.text.toString())
        }
        // tvTen clears everything, tvEleven holds a digit, and tvTwelve deletes one character.
        clearButton = findView(R.id.tvTen,this) as AppCompatTextView
        clearButton?.setOnClickListener{
            passwordView!!.clearText()
        }
        digitZero = findView(R.id.tvEleven,this) as AppCompatTextView
        digitZero?.setOnClickListener{
            passwordView!!.append(digitZero!!.text.toString())
        }
        deleteButton = findView(R.id.tvTwelve,this) as AppCompatTextView
        // 删除最后一位
        deleteButton?.setOnClickListener{
            // The empty check avoids substring(0, -1). For example, "482" becomes "48". setText
            // fires the watcher, but the shorter text cannot reach six.
            var text = passwordView!!.getText().toString()
            if (text.isEmpty())
                return@setOnClickListener
            passwordView!!.setText(text.substring(0,text.length-1))
        }

        // 键盘上的数字 0-9
        val randomArr = intArrayOf(0,1,2,3,4,5,6,7,8,9)

        // 打乱数字顺序
        CryptoUtil.shuffle(randomArr)

        // Array index i labels key i+1, and index 9 labels digitZero.
        digitOne?.setText(randomArr[0].toString())
        digitTwo?.setText(randomArr[1].toString())
        digitThree?.setText(randomArr[2].toString())
        digitFour?.setText(randomArr[3].toString())
        digitFive?.setText(randomArr[4].toString())
        digitSix?.setText(randomArr[5].toString())
        digitSeven?.setText(randomArr[6].toString())
        digitEight?.setText(randomArr[7].toString())
        digitNine?.setText(randomArr[8].toString())
        digitZero?.setText(randomArr[9].toString())

    }

    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * Only the TextWatcher calls this, right before finish().
     */
    fun setFinished(finished: Boolean) {
        this.finished = finished
    }
}
