/*
 * A signature pad that caches finished strokes: each completed pen is drawn once onto an
 * off-screen bitmap the size of the view. onDraw paints that bitmap plus the pen still being
 * drawn. A touch that starts outside an optional sign area given in window coordinates is
 * rejected. The listener hears when the pad goes from empty to drawn, and on every reset.
 * saveImage renders all strokes afresh into a new bitmap, and onSizeChanged rebuilds the cache
 * from the stroke list.
 */
package com.briralia.handwrite.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.briralia.handwrite.config.Constants;
import com.briralia.handwrite.config.Settings;
import com.briralia.handwrite.core.DisplayUtils;
import com.briralia.handwrite.core.Pen;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * 签名面板(第二版)：触摸生成笔画(每笔一支Pen)，可设笔宽和签名范围，清空，保存为PNG。
 * 写成Java类，使调用方既能调用isEmpty()，也能在Kotlin里按属性isEmpty读取。
 */
public class HandWritingViewTwo extends View {

    /** 面板从空变为有笔画(true)或被清空(false)时回调。 */
    public interface OnDrawListener {
        void onDrawingStateChanged(boolean drawing);
    }

    /**
     * All strokes in drawing order, including the one in progress; this list is the source for
     * saving and for rebuilding the cache.
     */
    private final List<Pen> mStrokes = new ArrayList<>();
    /**
     * Non-null only during an accepted gesture; the pen stays out of the cache until the finger
     * lifts.
     */
    private Pen mCurrentPen;
    private float mLastX;
    private float mLastY;
    private int mPenWidth;
    /**
     * Null means strokes may start anywhere in the view.
     */
    private Rect mSignArea;
    private OnDrawListener mOnDrawListener;

    // 已完成的笔画画在这张位图上
    private Bitmap mCacheBitmap;
    /**
     * Null before the view has a size and after recycleBitmaps; strokes finished then are not
     * cached until the next size change rebuilds the cache.
     */
    private Canvas mCacheCanvas;

    public HandWritingViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPenWidth = DisplayUtils.INSTANCE.dpToPx(context, Settings.INSTANCE.getDefaultPenWidth());
    }

    /** 之后的笔画使用的笔宽(像素)。 */
    public void setstyle(int penWidth) {
        mPenWidth = penWidth;
    }

    /** 签名范围(窗口坐标，如getGlobalVisibleRect所给)，落笔点在范围外时不画。 */
    public void setSignArea(int left, int top, int width, int height) {
        // Width and height become right and bottom: (10, 20, 100, 50) gives a rect spanning
        // (10,20) to (110,70). Rect.contains excludes the right and bottom edges.
        mSignArea = new Rect(left, top, left + width, top + height);
    }

    public void setOnDrawListener(OnDrawListener listener) {
        mOnDrawListener = listener;
    }

    public boolean isEmpty() {
        return mStrokes.isEmpty();
    }

    /** 清空所有笔画。 */
    public void resetCanvas() {
        mStrokes.clear();
        mCurrentPen = null;
        if (mCacheBitmap != null) {
            // Clears the cache to transparent instead of recreating it, so the bitmap keeps
            // matching the view size.
            mCacheBitmap.eraseColor(0);
        }
        invalidate();
        if (mOnDrawListener != null) {
            // Fires on every reset, even when the pad was already empty.
            mOnDrawListener.onDrawingStateChanged(false);
        }
    }

    /**
     * 把签名保存为PNG文件。
     * @return (true, 文件路径)；没有笔画时(false, "noPainting")；写文件失败时(false, "")
     */
    public Pair<Boolean, String> saveImage() {
        if (isEmpty()) {
            return new Pair<>(false, "noPainting");
        }
        // Draws from the stroke list, not the cache, so the saved image does not depend on whether
        // a cache bitmap exists.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Pen pen : new ArrayList<>(mStrokes)) {
            pen.draw(canvas);
        }
        File file = new File(Constants.INSTANCE.getRootDir() + Constants.INSTANCE.getImageDir(), Constants.INSTANCE.getSignImageName());
        try {
            // The result of mkdirs is not checked; if the directory cannot be made, opening the
            // stream fails and the catch reports (false, "").
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(DisplayUtils.INSTANCE.bitmapToPng(bitmap));
            }
            return new Pair<>(true, file.getAbsolutePath());
        } catch (Exception e) {
            return new Pair<>(false, "");
        } finally {
            bitmap.recycle();
        }
    }

    /** 释放缓存位图。 */
    public void recycleBitmaps() {
        if (mCacheBitmap != null) {
            mCacheBitmap.recycle();
            mCacheBitmap = null;
            mCacheCanvas = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old cache is freed first, because its size no longer matches the view.
        recycleBitmaps();
        if (w > 0 && h > 0) {
            mCacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCacheCanvas = new Canvas(mCacheBitmap);
            for (Pen pen : mStrokes) {
                // The in-progress pen is skipped; otherwise it would be drawn twice, once from the
                // cache and once by onDraw.
                if (pen != mCurrentPen) {
                    pen.draw(mCacheCanvas);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCacheBitmap != null) {
            canvas.drawBitmap(mCacheBitmap, 0, 0, null);
        }
        if (mCurrentPen != null) {
            mCurrentPen.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSignArea != null) {
                    int[] origin = new int[2];
                    getLocationInWindow(origin);
                    // Touch coordinates are relative to the view, so the view's window offset is
                    // added before comparing them with the window-coordinate area.
                    if (!mSignArea.contains(origin[0] + (int) x, origin[1] + (int) y)) {
                        // Returning false on a down declines the whole gesture, so its later
                        // events do not reach this view.
                        return false;
                    }
                }
                mCurrentPen = new Pen(mPenWidth, Constants.INSTANCE.getPenColor(), Paint.Style.STROKE);
                mCurrentPen.getPath().moveTo(x, y);
                // Checked before the add, so the listener fires only on the change from empty to
                // drawn.
                boolean first = mStrokes.isEmpty();
                mStrokes.add(mCurrentPen);
                if (first && mOnDrawListener != null) {
                    mOnDrawListener.onDrawingStateChanged(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentPen == null) {
                    // A move without an accepted down is ignored and not consumed.
                    return false;
                }
                mCurrentPen.getPath().quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentPen == null) {
                    return false;
                }
                mCurrentPen.getPath().lineTo(x, y);
                if (mCacheCanvas != null) {
                    // Bakes the finished stroke into the cache; from here on onDraw shows it
                    // through the bitmap.
                    mCurrentPen.draw(mCacheCanvas);
                }
                mCurrentPen = null;
                break;
            default:
                // Other actions, such as extra pointers, are consumed without moving the last
                // point or redrawing.
                return true;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }
}
