/*
 * An EditText that draws a six-cell PIN box instead of its text: a white filled rectangle, five
 * grey dividers and one black dot per character. It refuses key input, so content arrives through
 * setText. Each text change stores the length and asks for a redraw, and onDraw turns that length
 * into shapes using the current measured size.
 */
package com.seldebex.commonlibsinterface.view

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.text.method.KeyListener
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 *  密码键盘输入框预览
 */
class PasswordView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(
    context, attrs, defStyleAttr
) {
    private var passwordLength = 0
    private lateinit var borderPaint: Paint
    private lateinit var linePaint: Paint
    private lateinit var passwordPaint: Paint
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Number of cells; both the divider positions and the dot spacing divide the width by it.
     */
    private val segmentCount = 6
    private val dotRadius = 20

    private fun initPaints() {
        isFocusable = true
        borderPaint = Paint().apply {
            strokeWidth = 8f
            color = Color.WHITE
            style = Paint.Style.FILL
        }
        linePaint = Paint().apply {
            color = Color.parseColor("#F5F5F5")
            strokeWidth = 4f
        }
        passwordPaint = Paint().apply {
            color = Color.BLACK
            strokeWidth = 1f
        }
    }

    private fun drawDividers(canvas: Canvas) {
        for (i in 1 until segmentCount){
            // The division is done in Int before the float conversion, so a 600 px width gives
            // dividers at 100, 200, 300, 400 and 500.
            val xPos = (viewWidth * i / segmentCount).toFloat()
            val startY = 12f
            val endY = (viewHeight -12).toFloat()
            canvas.drawLine(xPos, startY, xPos, endY, linePaint)
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun drawBorder(canvas: Canvas) {
        val left = 0f
        val top = 0f
        val right = viewWidth.toFloat()
        val bottom = viewHeight.toFloat()
        canvas.drawRect(left, top, right, bottom, borderPaint)
    }

    private fun drawPasswordDots(canvas: Canvas) {
        val centerY = (viewHeight/2).toFloat()
        val initialX = (viewWidth / segmentCount / 2).toFloat()
        for (i in 0 until passwordLength){
            // Each dot sits at the middle of its cell, so for a 600 px width the dots are centred
            // at 50, 150, 250 and so on.
            val centerX = (viewWidth * i / segmentCount).toFloat() + initialX
            canvas.drawCircle(centerX, centerY, dotRadius.toFloat(), passwordPaint)
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        viewWidth = measuredWidth
        viewHeight = measuredHeight
        // The opaque border is painted first, over whatever super.onDraw produced, so the dividers
        // and dots drawn next stay visible.
        drawBorder(canvas)
        drawDividers(canvas)
        drawPasswordDots(canvas)
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        passwordLength = text.toString().length
        invalidate()
    }

    override fun setKeyListener(input: KeyListener) {
        // The supplied listener is discarded and null is passed on, so the field takes no typed
        // input from a key listener.
        super.setKeyListener(null)
    }

    init {
        initPaints()
    }


    /**
     * setText fires onTextChanged, which resets the dot count to zero.
     */
    fun clearText(){
        this.setText("")
        invalidate()
    }
}
