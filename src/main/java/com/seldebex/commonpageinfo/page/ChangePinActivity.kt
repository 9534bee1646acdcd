/*
 * Shows a form for changing a six-character PIN, with an on-screen keypad, and returns the entered
 * PINs to the calling activity in the result intent. Touching a field focuses it, keeps the system
 * keyboard hidden and reveals the keypad. The keypad's ten digit keys take their labels from an
 * array passed through CryptoUtil.shuffle, and each key press appends to, clears or trims
 * whichever field has focus. A PinTextWatcher re-checks a field after every edit, and the enter
 * button checks all three fields before putting both PINs, each passed through
 * CryptoUtil.generateToken, into the result. The resultSet flag links the enter handler to
 * finish(), which otherwise reports FINISH as "1".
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
import com.seldebex.commonlibsinterface.http.findView
import com.seldebex.hnxacasdk.R

/**
 * All view fields stay null until onCreate looks them up, and bindKeys uses !! on the keypad
 * views, so the layout must contain every id from tvOne to tvTwelve.
 */
class ChangePinActivity : AppCompatActivity(), View.OnTouchListener {

    /**
     * Each layout wraps the input of the matching name and shows the error text that validateField
     * sets or clears.
     */
    private var oldPinLayout: TextInputLayout? = null
    private var newPinLayout: TextInputLayout? = null
    private var confirmNewPinLayout: TextInputLayout? = null
    private var oldPinInput: TextInputEditText? = null
    private var newPinInput: TextInputEditText? = null
    private var confirmNewPinInput: TextInputEditText? = null
    private var enterButton: AppCompatTextView? = null
    private var cancelButton: AppCompatTextView? = null

    /**
     * Becomes true only after the enter button has stored both PINs in the result, so finish()
     * leaves that result alone.
     */
    private var resultSet = false
    private var keyboardView: View? = null
    /**
     * Set to true on the first ACTION_UP on any PIN field and reset only in onCreate, so the
     * keypad is made visible at most once per creation.
     */
    private var keyboardShown = false
    /**
     * Ten of these keys get shuffled digit labels in bindKeys, digitTenView clears the focused
     * field and digitTwelveView deletes one character.
     */
    private var digitOneView: AppCompatTextView? = null
    private var digitTwoView: AppCompatTextView? = null
    private var digitThreeView: AppCompatTextView? = null
    private var digitFourView: AppCompatTextView? = null
    private var digitFiveView: AppCompatTextView? = null
    private var digitSixView: AppCompatTextView? = null
    private var digitSevenView: AppCompatTextView? = null
    private var digitEightView: AppCompatTextView? = null
    private var digitNineView: AppCompatTextView? = null
    private var digitTenView: AppCompatTextView? = null
    private var digitElevenView: AppCompatTextView? = null
    private var digitTwelveView: AppCompatTextView? = null


    /**
     * Every exit goes through here, including cancel. Unless enter has already stored a result,
     * the activity returns RESULT_OK with FINISH set to "1". The caller gets the same result code
     * either way and must read FINISH to tell the two cases apart.
     */
    override fun finish() {
        if (!resultSet) {
            // Reuses the activity's own launching intent as the result, so any extras the caller
            // passed in come back alongside FINISH.
            val intent = intent
            intent.putExtra("FINISH", "1")
            setResult(Activity.RESULT_OK, intent)
            LogUtils.logSecureError("异常关闭页面，setresult,杀死loading")
        }
        super.finish()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_change_pin)
        // Both flags are reset on every creation, so a recreated activity starts with nothing
        // shown or submitted.
        resultSet = false
        keyboardShown = false
        keyboardView = findView(R.id.keyboard, this)
        // bindKeys runs before the input fields are looked up. This works because its click
        // listeners read those fields only when a key is pressed, not while binding.
        bindKeys()

        oldPinLayout = findView(R.id.oldPinLayout, this)
        newPinLayout = findView(R.id.newPinLayout, this)
        confirmNewPinLayout = findView(R.id.confirmNewPinLayout, this)
        oldPinInput = findView(R.id.oldPin, this)
        // Each watcher validates only its own field, so errors appear as soon as the text changes.
        // For example, typing a first digit into an empty old-PIN field at once shows the
        // six-character error.
        oldPinInput?.addTextChangedListener(PinTextWatcher(oldPinInput))
        oldPinInput?.setOnTouchListener(this)
        newPinInput = findView(R.id.newPin, this)
        newPinInput?.addTextChangedListener(PinTextWatcher(newPinInput))
        newPinInput?.setOnTouchListener(this)
        confirmNewPinInput = findView(R.id.confirmNewPin, this)
        confirmNewPinInput?.addTextChangedListener(PinTextWatcher(confirmNewPinInput))
        confirmNewPinInput?.setOnTouchListener(this)
        enterButton = findView(R.id.enter, this)
        enterButton?.setOnClickListener({
            // The && chain stops at the first field that fails, so only that field gets its error
            // and focus. For example, with a 4-character old PIN, the new and confirm fields are
            // not checked on this press.
            if (validateField(oldPinInput) && validateField(newPinInput) && validateField(
                    confirmNewPinInput
                )
            ) {
                // The log line prints masks in place of both PINs rather than the field text.
                LogUtils.logSecureError("旧pin码******\n新Pin码******")

                //借用这个回调，把修改pin码发出去
                val intent = intent
                // FINISH "0" marks a submitted change, as opposed to the "1" that finish() sets on
                // any other exit.
                intent.putExtra("FINISH", "0")
                // The value sent is the field's full text rather than the trimmed copy that
                // validateField checked.
                intent.putExtra(
                    "OLD_PIN",
                    CryptoUtil.generateToken(oldPinInput?.text.toString())
                )
                intent.putExtra(
                    "NEW_PIN",
                    CryptoUtil.generateToken(newPinInput?.text.toString())
                )
                setResult(Activity.RESULT_OK, intent)
                LogUtils.logSecureError("setresult,修改pin码发出")
                // This must be set before finish(); otherwise the override would overwrite FINISH
                // with "1" on this same intent.
                resultSet = true
                finish()
            }
        })
        cancelButton = findView(R.id.cancel, this)
        // Cancel stores nothing itself. finish() supplies the FINISH "1" result because resultSet
        // is still false.
        cancelButton?.setOnClickListener({
            finish()
        })

    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Returns true for every touch, which consumes the event so the EditText's default touch
     * handling does not run. Focus is moved by focusField only on ACTION_UP, and the keypad is
     * shown the first time any field is released. The three branches are identical apart from the
     * id they match.
     */
    final override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v.id == R.id.oldPin) {
            if (event.action == MotionEvent.ACTION_UP) {
                focusField(v)
                if (!this.keyboardShown) {
                    LogUtils.logSecureError("显示keyboard")
                    this.keyboardShown = true
                    keyboardView?.visibility = View.VISIBLE
                }
            }
        } else if (v.id == R.id.newPin) {
            if (event.action == MotionEvent.ACTION_UP) {
                focusField(v)
                if (!this.keyboardShown) {
                    LogUtils.logSecureError("显示keyboard")
                    this.keyboardShown = true
                    keyboardView?.visibility = View.VISIBLE
                }
            }
        } else if (v.id == R.id.confirmNewPin) {
            if (event.action == MotionEvent.ACTION_UP) {
                focusField(v)
                if (!this.keyboardShown) {
                    LogUtils.logSecureError("显示keyboard")
                    this.keyboardShown = true
                    keyboardView?.visibility = View.VISIBLE
                }
            }
        }
        return true
    }


    /**
     * An inner class so it can call the activity's validateField. A null or non-EditText view
     * makes afterTextChanged do nothing.
     */
    private inner class PinTextWatcher(private val watchedView: View?) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // no op
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // no op
        }

        /**
         * Runs after every change, including keypad appends, clears and deletes, because those
         * also edit the text.
         */
        override fun afterTextChanged(editable: Editable) {
            if (watchedView is EditText) {
                this@ChangePinActivity.validateField(watchedView)
            }
        }
    }

    /**
     * Only when focus is actually granted does it switch the window to fullscreen and force the
     * soft input to stay hidden, so the system keyboard does not cover the custom keypad.
     */
    private fun focusField(view: View) {
        if (view.requestFocus()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
        }
    }

    /**
     * Returns true when the field passes the rule for its id, true for an EditText with any other
     * id, and false for null or a failed rule. A failure also sets the layout's error and
     * refocuses the field.
     */
    private fun validateField(text: EditText?): Boolean {
        if (text is EditText) {
            var viewText = text
            val id = viewText.id

            var content = viewText.text.toString()
            // Strips leading and trailing characters whose code is at or below the space
            // character, so " 123456 " counts as 6 characters.
            content = content.trim { it <= ' ' }

            if (id == R.id.oldPin) {
                if (content.isEmpty()) {
                    oldPinLayout?.setError("请输入原来的口令")
                    focusField(text)
                    return false
                } else {
                    // Only the length is checked, not the kind of character. For example, "123456"
                    // passes and "12345" shows the error.
                    if (content.length != 6) {
                        oldPinLayout?.setError("请输入6位原口令")
                        focusField(text)
                        return false
                    } else {
                        oldPinLayout?.setErrorEnabled(false)
                    }
                }
            } else if (id == R.id.newPin) {
                if (content.isEmpty()) {
                    newPinLayout?.setError("请输入新口令")
                    focusField(text)
                    return false
                } else {
                    if (content.length != 6) {
                        newPinLayout?.setError("请输入6位新口令")
                        focusField(text)
                        return false
                    } else {
                        newPinLayout?.setErrorEnabled(false)
                    }
                }
            } else if (id == R.id.confirmNewPin) {
                if (content.isEmpty()) {
                    confirmNewPinLayout?.setError("请再次输入新口令")
                    focusField(text)
                    return false
                } else {
                    // The confirm field has no length check of its own; it must equal the new PIN
                    // field's full text. For example, new "123456" with confirm "123456" clears
                    // the error, while confirm "123465" shows the mismatch.
                    if (content == newPinInput?.text.toString()) {
                        confirmNewPinLayout?.setErrorEnabled(false)
                    } else {
                        confirmNewPinLayout?.setError("两次口令输入不一致")
                        focusField(text)
                        return false
                    }
                }
            }
            return true
        }

        return false
    }

    /**
     * Binds twelve keypad views. Ten of them append their own label to whichever PIN field has
     * focus, checked in the order old, new, confirm; tvTen clears that field and tvTwelve removes
     * its last character. If no field has focus, a press does nothing.
     */
    private fun bindKeys() {
        digitOneView = findView(R.id.tvOne, this)
        digitOneView!!.setOnClickListener({
            if (oldPinInput?.hasFocus() ?: false) {
                // The label is read at click time, so it reflects the shuffled digit assigned at
                // the end of bindKeys rather than the layout's text.
                oldPinInput?.append(digitOneView!!.text.toString())
            } else if (newPinInput?.hasFocus() ?: false) {
                newPinInput?.append(digitOneView!!.text.toString())
            } else if (confirmNewPinInput?.hasFocus() ?: false) {
                confirmNewPinInput?.append(digitOneView!!.text.toString())
            }
        })

        digitTwoView = findView(R.id.tvTwo, this)
        digitTwoView!!.setOnClickListener({
            if (oldPinInput?.hasFocus() ?: false) {
                oldPinInput?.append(digitTwoView!!.text.toString())
            } else if (newPinInput?.hasFocus() ?: false) {
                newPinInput?.append(digitTwoView!!.text.toString())
            } else if (confirmNewPinInput?.hasFocus() ?: false) {
                confirmNewPinInput?.append(digitTwoView!!.text.toString())
            }
        })

        digitThreeView = findView(R.id.tvThree, this)
        digitThreeView!!.setOnClickListener({
            if (oldPinInput?.hasFocus() ?: false) {
                oldPinInput?.append(digitThreeView!!.text.toString())
            } else if (newPinInput?.hasFocus() ?: false) {
                newPinInput?.append(digitThreeView!!.text.toString())
            } else if (confirmNewPinInput?.hasFocus() ?: false) {
                confirmNewPinInput?.append(digitThreeView!!.text.toString())
            }
        })

        digitFourView = findView(R.id.tvFour, this)
        digitFourView!!.setOnClickListener({
            if (oldPinInput?.hasFocus() ?: false) {
                oldPinInput?.append(digitFourView!!.text.toString())
            } else if (newPinInput?.hasFocus() ?: false) {
                newPinInput?.append(digitFourView!!.text.toString())
            } else if (confirmNewPinInput?.hasFocus() ?: false) {
                confirmNewPinInput?.append(digitFourView!!.text.toString())
            }
        })

        digitFiveView = findView(R.id.tvFive, this)
        digitFiveView!!.setOnClickListener({
            if (oldPinInput?.hasFocus() ?: false) {
                oldPinInput?.append(digitFiveView!!.text.toString())
            } else if (newPinInput?.hasFocus() ?: false) {
                newPinInput?.append(digitFiveView!!.text.toString())
            } else if (confirmNewPinInput?.hasFocus() ?: false) {
                confirmNewPinInput?.append(digitFiveView!!.text.toString())
            }
        })

        digitSixView = findView(R.id.tvSix, this)
        digitSixView!!.setOnClickListener({
            if (oldPinInput?.hasFocus() ?: false) {
                oldPinInput?.append(digitSixView!!.text.toString())
            } else if (newPinInput?.hasFocus() ?: false) {
                newPinInput?.append(digitSixView!!.text.toString())
            } else if (confirmNewPinInput?.hasFocus() ?: false) {
                confirmNewPinInput?.append(digitSixView!!.text.toString())
            }
        })

        digitSevenView = findView(R.id.tvSeven, this)
        digitSevenView!!.setOnClickListener({
            if (oldPinInput?.hasFocus() ?: false) {
                oldPinInput?.append(digitSevenView!!.text.toString())
            } else if (newPinInput?.hasFocus() ?: false) {
                newPinInput?.append(digitSevenView!!.text.toString())
            } else if (confirmNewPinInput?.hasFocus() ?: false) {
                confirmNewPinInput?.append(digitSevenView!!.text.toString())
            }
        })

        digitEightView = findView(R.id.tvEight, this)
        digitEightView!!.setOnClickListener({
            if (oldPinInput?.hasFocus() ?: false) {
                oldPinInput?.append(digitEightView!!.text.toString())
            } else if (newPinInput?.hasFocus() ?: false) {
                newPinInput?.append(digitEightView!!.text.toString())
            } else if (confirmNewPinInput?.hasFocus() ?: false) {
                confirmNewPinInput?.append(digitEightView!!.text.toString())
            }
        })

        digitNineView = findView(R.id.tvNine, this)
        digitNineView!!.setOnClickListener({
            if (oldPinInput?.hasFocus() ?: false) {
                oldPinInput?.append(digitNineView!!.text.toString())
            } else if (newPinInput?.hasFocus() ?: false) {
                newPinInput?.append(digitNineView!!.text.toString())
            } else if (confirmNewPinInput?.hasFocus() ?: false) {
                confirmNewPinInput?.append(digitNineView!!.text.toString())
            }
        })

        // clears the focused field
        digitTenView = findView(R.id.tvTen, this)
        // Replaces the focused field's text with an empty string, which also triggers its watcher
        // and shows the empty-field error.
        digitTenView!!.setOnClickListener({
            if (oldPinInput?.hasFocus() ?: false) {
                oldPinInput?.setText("")
            } else if (newPinInput?.hasFocus() ?: false) {
                newPinInput?.setText("")
            } else if (confirmNewPinInput?.hasFocus() ?: false) {
                confirmNewPinInput?.setText("")
            }
        })

        digitElevenView = findView(R.id.tvEleven, this)
        digitElevenView!!.setOnClickListener({
            if (oldPinInput?.hasFocus() ?: false) {
                oldPinInput?.append(digitElevenView!!.text.toString())
            } else if (newPinInput?.hasFocus() ?: false) {
                newPinInput?.append(digitElevenView!!.text.toString())
            } else if (confirmNewPinInput?.hasFocus() ?: false) {
                confirmNewPinInput?.append(digitElevenView!!.text.toString())
            }
        })

        // removes the last character of the focused field
        digitTwelveView = findView(R.id.tvTwelve, this)
        digitTwelveView!!.setOnClickListener({
            if (oldPinInput?.hasFocus() ?: false) {
                // An empty field returns early, so substring is never called with an end index of
                // -1. Otherwise the last character is dropped; for example, "1234" becomes "123".
                val text = oldPinInput?.text.toString()
                if (text.length == 0) {
                    return@setOnClickListener
                }
                val raw = text.substring(0, text.length - 1)
                oldPinInput?.setText(raw)

            } else if (newPinInput?.hasFocus() ?: false) {
                val text = newPinInput?.text.toString()
                if (text.length == 0) {
                    return@setOnClickListener
                }
                val raw = text.substring(0, text.length - 1)
                newPinInput?.setText(raw)

            } else if (confirmNewPinInput?.hasFocus() ?: false) {
                val text = confirmNewPinInput?.text.toString()
                if (text.length == 0) {
                    return@setOnClickListener
                }
                val raw = text.substring(0, text.length - 1)
                confirmNewPinInput?.setText(raw)

            }
        })

        // Ten digits for the ten digit keys. The array is read back after CryptoUtil.shuffle, so
        // whatever order that call leaves in place decides each key's label. For example, if it
        // left [7, 2, ...], tvOne would show 7 and tvTwo would show 2.
        val initial = intArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
        CryptoUtil.shuffle(initial)
        digitOneView!!.text = initial[0].toString()
        digitTwoView!!.text = initial[1].toString()
        digitThreeView!!.text = initial[2].toString()
        digitFourView!!.text = initial[3].toString()
        digitFiveView!!.text = initial[4].toString()
        digitSixView!!.text = initial[5].toString()
        digitSevenView!!.text = initial[6].toString()
        digitEightView!!.text = initial[7].toString()
        digitNineView!!.text = initial[8].toString()
        // tvTen is skipped because it is the clear key, so the tenth array entry goes to tvEleven.
        digitElevenView!!.text = initial[9].toString()
    }
}
