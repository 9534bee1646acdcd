/*
 * Spins its spinner image by redrawing it in 30-degree steps, driven by a Runnable that reposts
 * itself. The loop starts when the view is attached and stops once it is detached. onDraw rotates
 * the canvas by the current angle before ImageView draws the image.
 */
package com.talreno.akai.handsigntreasure.widget.comdialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.briralia.handSignTreasure.R;
import com.kaopiz.kprogresshud.c;

@SuppressLint("AppCompatCustomView")
public class SpinView extends ImageView implements c {

    private int frameDelay;
    private float rotation;
    private Runnable spinRunnable;
    private boolean spinning;

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSpin();
    }

    public SpinView(Context context) {
        super(context);
        initSpin();
    }

    private void initSpin() {
        setImageResource(R.drawable.kpro_spinner);
        // 1000 / 12 is integer division and gives 83 ms per step, so twelve steps make one full
        // turn in about one second.
        frameDelay = 1000 / 12;
        spinRunnable = new Runnable() {
            @Override
            public void run() {
                rotation += 30;
                // Keeps the angle in [0, 360): 330 + 30 = 360 wraps to 0.
                rotation = rotation < 360 ? rotation : rotation - 360;
                invalidate();
                // After detach, spinning is false, so the Runnable runs at most once more and does
                // not repost.
                if (spinning) {
                    postDelayed(this, frameDelay);
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        spinning = true;
        post(spinRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        spinning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating about the view's center makes the image spin in place rather than swing around
        // a corner.
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
    }

    /**
     * Sets the animation speed multiplier. Default multiplier is 1.0.
     *
     * @param scalingFactor Multiplier factor, i.e. 2.0 will be two times faster and 0.5 will be two times slower.
     */
    @Override
    public void setAnimationSpeed(float scalingFactor) {
        // The integer 83 is divided by the factor before truncation: 2.0 gives 41 ms per step and
        // 0.5 gives 166 ms.
        frameDelay = (int) (1000 / 12 / scalingFactor);
    }
}
