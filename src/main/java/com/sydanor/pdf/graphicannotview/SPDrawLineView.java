/*
 * Lets the user draw straight red line segments by dragging on the view. The touch listener keeps
 * the current drag in mStartPoint and mEndPoint, which onDraw paints live, and on lift it appends
 * both end points to mPoints as one pair. onDraw paints every stored pair and then the live
 * segment. clearView, unDo and reDo each set a one-shot int flag that the next onDraw reads and
 * resets. unDo moves the last pair onto mUndoPoints itself, while reDo leaves it to onDraw to move
 * a pair back.
 */
package com.sydanor.pdf.graphicannotview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.sydanor.pdf.handwriting.SPTimedPoint;

import java.util.ArrayList;
import java.util.List;

public class SPDrawLineView extends View {

    /**
     * Finished segments stored flat as start/end pairs: entries 2k and 2k+1 form one line, and the
     * touch handler, unDo and reDo each add or move two entries at a time.
     */
    private List<PointF> mPoints;
    /**
     * Stack of undone points; unDo pushes a segment's end before its start, so the top entry is
     * the start of the segment undone last.
     */
    private List<PointF> mUndoPoints;
    private Context mContext;
    private Paint mPaint;
    /**
     * One-shot flags for the next onDraw: clearView sets CLEAR to 1, unDo sets UNDO to 2 and reDo
     * sets REDO to 3, and onDraw puts the flag it acts on back to 0.
     */
    private int CLEAR = 0, UNDO = 0, REDO = 0;
    private int penWidth = 3;
    private int penColor = Color.RED;

    /**
     * Live segment of the current drag; both ends take the touch point on DOWN, so it has zero
     * length until the finger moves.
     */
    private PointF mStartPoint = new PointF(0, 0);
    private PointF mEndPoint = new PointF(0, 0);

    /**
     * Bounding box of the touch points in the current drag, reset to the DOWN point and widened by
     * resetDirtyRect; only getDirtyRect reads it.
     */
    private RectF mDirtyRect;


    public int getPenWidth() {
        return penWidth;
    }

    public int getPenColor() {
        return penColor;
    }


    /**
     * Both constructors install the touch listener and create the lists, paint and dirty rect, the first through
     * the second.
     */
    public SPDrawLineView(Context context) {
        this(context, null);
    }

    public SPDrawLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnTouchListener(new MyTouchListener());
        mContext = context;
        mPoints = new ArrayList<PointF>();
        mUndoPoints = new ArrayList<PointF>();

        mDirtyRect = new RectF();

        mPaint = new Paint();

        // The paint is set once from penWidth and penColor, so the getters report the values it
        // draws with.
        mPaint.setStrokeWidth(penWidth);
        mPaint.setColor(penColor);

        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);


    }

    /**
     * Clearing both lists means segments undone before a clear cannot be redone afterwards.
     */
    public void clearView() {
        CLEAR = 1;
        mStartPoint.set(0, 0);
        mEndPoint.set(0, 0);
        mPoints.clear();
        mUndoPoints.clear();
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only a zero-length line and returns, so neither the stored nor the live segment is
        // painted on this pass.
        if (CLEAR == 1) {
            canvas.drawLine(0, 0, 0, 0, mPaint);
            CLEAR = 0;
            return;
        } else if (UNDO == 2) {
            if (mPoints != null) {
                for (int i = 0; i < mPoints.size(); i = i + 2) {
                    canvas.drawLine(mPoints.get(i).x, mPoints.get(i).y,
                            mPoints.get(i + 1).x, mPoints.get(i + 1).y, mPaint);// 求出各坐标则划出线，通过不断监听手指位置
                }
            }
            UNDO = 0;
            return;
        } else if (REDO == 3) {
            if (mPoints != null) {
                for (int i = 0; i < mPoints.size(); i = i + 2) {
                    canvas.drawLine(mPoints.get(i).x, mPoints.get(i).y,
                            mPoints.get(i + 1).x, mPoints.get(i + 1).y, mPaint);// 求出各坐标则划出线，通过不断监听手指位置
                }
            }

            // The redo step runs here in the draw pass. Example: after one drag mPoints is [s, e];
            // unDo leaves mUndoPoints as [e, s], so addPoint is s and addPoint1 is e, and mPoints
            // becomes [s, e] again.
            if (mUndoPoints.size() != 0) {
                PointF addPoint = mUndoPoints.get(mUndoPoints.size() - 1);
                PointF addPoint1 = mUndoPoints.get(mUndoPoints.size() - 2);

                mPoints.add(addPoint);
                mPoints.add(addPoint1);
                canvas.drawLine(addPoint.x, addPoint.y, addPoint1.x,
                        addPoint1.y, mPaint);
                mUndoPoints.remove(mUndoPoints.size() - 1);
                mUndoPoints.remove(mUndoPoints.size() - 1);
            } else {
                Toast.makeText(mContext, "无法恢复", Toast.LENGTH_SHORT).show();
            }
            REDO = 0;
            return;
        } else {

            // Normal pass: stored segments first, then the live segment on top.
            if (mPoints != null) {
                for (int i = 0; i < mPoints.size(); i = i + 2) {
                    canvas.drawLine(mPoints.get(i).x, mPoints.get(i).y,
                            mPoints.get(i + 1).x, mPoints.get(i + 1).y, mPaint);// 求出各坐标则划出线，通过不断监听手指位置
                }
            }
            canvas.drawLine(mStartPoint.x, mStartPoint.y, mEndPoint.x,
                    mEndPoint.y, mPaint);// 求出各坐标则划出线，通过不断监听手指位置
        }
    }


    /**
     * Returns the list itself, so the caller and this view share the same entries.
     */
    public List<PointF> getPoints() {
        return mPoints;
    }


    private class MyTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float x = event.getX();
            float y = event.getY();
            float p = event.getPressure();
            int actionIndex = event.getActionIndex();
            int tt = event.getToolType(actionIndex);

            // getAction() also carries the pointer index, so secondary pointer events fall through
            // to default and record nothing.
            switch (event.getAction()) {

                // The int casts round touch coordinates toward zero to whole pixels, even though
                // PointF holds floats.
                case MotionEvent.ACTION_DOWN:
                    mDirtyRect.top = event.getY();
                    mDirtyRect.left = event.getX();
                    mDirtyRect.bottom = event.getY();
                    mDirtyRect.right = event.getX();
                    mStartPoint.set((int) event.getX(), (int) event.getY());
                    SPTimedPoint timedPoint = new SPTimedPoint(x, y, p, 0, tt);
                    mEndPoint.set((int) event.getX(), (int) event.getY());
                    resetDirtyRect(event.getX(), event.getY());
                    postInvalidate();

                    return true;
                case MotionEvent.ACTION_MOVE:
                    // 触笔滑动时记录终点位置的坐标

                    mEndPoint.set((int) event.getX(), (int) event.getY());

                    // 为了使刷新更徹底
                    resetDirtyRect(event.getX(), event.getY());
                    postInvalidate(); // 此处将强制执行onDraw()方法，sdk文档中有解释：可以在非ui线程去调用
                    return true;
                case MotionEvent.ACTION_UP:

                    break;
                default:
                    // 其他事件不记录线段
                    return true;
            }
            // Only UP appends a pair, so each drag adds one segment (2 points), and unDo removes
            // it in one step.
            mEndPoint.set((int) event.getX(), (int) event.getY());
            // New PointF objects are needed because mStartPoint and mEndPoint are reused for the
            // next drag.
            mPoints.add(new PointF(mStartPoint.x, mStartPoint.y));
            mPoints.add(new PointF(mEndPoint.x, mEndPoint.y));

            resetDirtyRect(event.getX(), event.getY());
            postInvalidate(); // 此处将强制执行onDraw()方法，sdk文档中有解释：可以在非ui线程去调用
            return true;
        }

    }


    /**
     * 矫正脏矩形，防止更新区域不完全致闪屏
     */
    private void resetDirtyRect(float eventX, float eventY) {

        // Only grows the box to include the point; it shrinks only when the next DOWN resets it.
        mDirtyRect.left = Math.min(mDirtyRect.left, eventX);
        mDirtyRect.right = Math.max(mDirtyRect.right, eventX);
        mDirtyRect.top = Math.min(mDirtyRect.top, eventY);
        mDirtyRect.bottom = Math.max(mDirtyRect.bottom, eventY);
    }


    /**
     * 恢复会退
     */
    public void reDo() {
        // Only sets the flag; onDraw moves the pair back, so two reDo calls before one draw
        // restore a single segment.
        REDO = 3;
        this.invalidate();
    }

    /**
     * 撤销会退
     */
    public void unDo() {
        // Setting UNDO before the size check means the next draw skips the live segment even when
        // there is nothing to undo.
        UNDO = 2;
        System.out.println("=====" + mPoints.size());
        if (mPoints.size() != 0) {
            // Pops the end point, then the start point, so mUndoPoints keeps the pair in the order
            // that onDraw's redo step expects.
            mUndoPoints.add(mPoints.get(mPoints.size() - 1));
            mPoints.remove(mPoints.size() - 1);
            mUndoPoints.add(mPoints.get(mPoints.size() - 1));
            mPoints.remove(mPoints.size() - 1);

            this.invalidate();
        } else {
            Toast.makeText(mContext, "无法撤销", Toast.LENGTH_SHORT).show();
        }

    }


    public RectF getDirtyRect() {
        return mDirtyRect;
    }


}
