/*
 * Lets the user drag out red rectangles or ovals, picked once by mDrawType. Touch events update
 * mStartPoint and mEndPoint, and convertPoint normalises them into sx, sy, ex and ey, which draw
 * paints live as a shape. On lift the shape is stored in mRectFs and the live bounds reset to
 * zero. clearView, unDo and reDo use one-shot flags that draw consumes, and unDo and reDo move
 * whole RectF objects between mRectFs and mUndoRectFs.
 */
package com.sydanor.pdf.graphicannotview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SPDrawRectView extends View {

    private List<RectF> mRectFs;
    private List<RectF> mUndoRectFs;
    private Context mContext;
    private Paint mPaint;
    /**
     * One-shot flags: clearView sets CLEAR to 1, unDo sets UNDO to 2 and reDo sets REDO to 3, and
     * draw resets the flag it handles to 0.
     */
    private int CLEAR = 0, UNDO = 0, REDO = 0;
    private int mDrawType; // 区分是圆形还是矩形，1 为矩形

    private Point mStartPoint = new Point(0, 0);
    private Point mEndPoint = new Point(0, 0);
    /**
     * Normalised bounds of the live shape, with sx <= ex and sy <= ey; they are all zero between
     * drags.
     */
    private int sx, sy, ex, ey;
    private RectF mDirtyRectF;


    public SPDrawRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This constructor installs the touch listener and creates the lists and paint; drawRect equal
     * to 1 selects rectangles, and any other value selects ovals.
     */
    public SPDrawRectView(Context context, int drawRect) {
        super(context);
        super.setOnTouchListener(new OnTouchListenerImp());
        mContext = context;
        mDrawType = drawRect;
        mRectFs = new ArrayList<RectF>();
        mUndoRectFs = new ArrayList<RectF>();
        mPaint = new Paint();
        mPaint.setStrokeWidth(3);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);

    }

    /**
     * Orders each axis so the box is valid whatever direction the drag takes. Example: start (50,
     * 80) and end (20, 100) give sx 20, ex 50, sy 80 and ey 100.
     */
    private void convertPoint() {
        if (mStartPoint.x > mEndPoint.x) {
            sx = mEndPoint.x;
            ex = mStartPoint.x;
        } else {
            sx = mStartPoint.x;
            ex = mEndPoint.x;
        }

        if (mStartPoint.y > mEndPoint.y) {
            ey = mStartPoint.y;
            sy = mEndPoint.y;
        } else {
            ey = mEndPoint.y;
            sy = mStartPoint.y;
        }
    }

    /**
     * Undone shapes are dropped too, so reDo has nothing to restore after a clear.
     */
    public void clearView() {
        CLEAR = 1;
        mRectFs.clear();
        mUndoRectFs.clear();
        invalidate();
    }


    /**
     * Overrides draw itself without calling super.draw, so this view paints only the shapes below.
     */
    @Override
    public void draw(Canvas canvas) {

        // Paints an empty shape and returns, leaving the stored and live shapes unpainted for this
        // pass.
        if (CLEAR == 1) {
            if (mDrawType == 1) {
                canvas.drawRect(0, 0, 0, 0, mPaint);
            } else {
                canvas.drawOval(new RectF(0, 0, 0, 0), mPaint);
            }
            CLEAR = 0;
            return;
        } else if (UNDO == 2) {
            if (mRectFs != null) {
                for (int i = 0; i < mRectFs.size(); i++) {
                    if (mDrawType == 1) {
                        canvas.drawRect(mRectFs.get(i), mPaint);
                    } else {
                        canvas.drawOval(mRectFs.get(i), mPaint);
                    }
                }
            }
            UNDO = 0;
            return;
        } else if (REDO == 3) {
            if (mRectFs != null) {
                for (int i = 0; i < mRectFs.size(); i++) {
                    if (mDrawType == 1) {
                        canvas.drawRect(mRectFs.get(i), mPaint);
                    } else {
                        canvas.drawOval(mRectFs.get(i), mPaint);
                    }
                }
            }

            // Redo happens during drawing: the top of mUndoRectFs moves back to mRectFs and is
            // painted on this pass, one shape per reDo.
            if (mUndoRectFs.size() != 0) {
                RectF addRectF = mUndoRectFs.get(mUndoRectFs.size() - 1);
                mRectFs.add(addRectF);
                if (mDrawType == 1) {
                    canvas.drawRect(addRectF, mPaint);
                } else {
                    canvas.drawOval(addRectF, mPaint);
                }
                mUndoRectFs.remove(mUndoRectFs.size() - 1);

            } else {
                Toast.makeText(mContext, "无法恢复", Toast.LENGTH_SHORT).show();
            }
            REDO = 0;
            return;
        } else {

            if (mRectFs != null) {
                for (int i = 0; i < mRectFs.size(); i++) {
                    if (mDrawType == 1) {
                        canvas.drawRect(mRectFs.get(i), mPaint);
                    } else {
                        canvas.drawOval(mRectFs.get(i), mPaint);
                    }
                }
            }
            // The live shape is rebuilt from the normalised bounds on every pass; between drags it
            // is a zero-size box at the origin.
            RectF rectF = new RectF(sx, sy, ex, ey);
            if (mDrawType == 1) {
                canvas.drawRect(rectF, mPaint);
            } else {
                canvas.drawOval(rectF, mPaint);
            }
        }
    }

    private class OnTouchListenerImp implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // getAction() includes pointer index bits, so secondary pointer events reach default
            // and are ignored.
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN sets both points to the touch position, so the live shape starts with
                    // zero size.
                    mStartPoint.set((int) event.getX(),
                            (int) event.getY());
                    mEndPoint.set((int) event.getX(),
                            (int) event.getY());
                    convertPoint();
                    postInvalidate();

                    break;

                case MotionEvent.ACTION_MOVE:
                    mEndPoint.set((int) event.getX(),
                            (int) event.getY());
                    convertPoint();
                    postInvalidate();

                    break;

                case MotionEvent.ACTION_UP:

                    break;

                default:
                    // 其他事件不记录图形
                    return true;
            }

            // Only UP appends the finished rect, then the live shape is reset so it is not
            // painted again.
            mEndPoint.set((int) event.getX(), (int) event.getY());

            convertPoint();
            // Only UP stores a shape, so each drag adds exactly one RectF and one unDo removes it.
            if (action == MotionEvent.ACTION_UP) {
                mRectFs.add(new RectF(sx, sy, ex, ey));
                sx = sy = ex = ey = 0;
            }
            postInvalidate();

            return true;
        }
    }


    public RectF getDirtyRectF() {
        return null;
    }


    public List<RectF> getRects() {
        return mRectFs;
    }

    /**
     * 恢复会退
     */
    public void reDo() {
        // Only sets the flag; the next draw does the actual restore.
        REDO = 3;
        this.invalidate();
    }

    /**
     * 撤销会退
     */
    public void unDo() {
        // UNDO is set even when the list is empty, which only makes the next draw skip the live
        // shape.
        UNDO = 2;
        if (mRectFs.size() != 0) {
            mUndoRectFs.add(mRectFs.get(mRectFs.size() - 1));
            mRectFs.remove(mRectFs.size() - 1);
            this.invalidate();
        } else {
            Toast.makeText(mContext, "无法撤销", Toast.LENGTH_SHORT).show();
        }
    }


}
