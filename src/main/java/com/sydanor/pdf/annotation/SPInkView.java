/*
 * Captures finger strokes over the document, draws them as smoothed red lines, and saveInk writes
 * them to a single PDF ink annotation. Each ACTION_DOWN starts a new stroke, and moves that reach
 * TOUCH_TOLERANCE along either axis add a point to the newest stroke. onDraw redraws all strokes
 * on every invalidate. saveInk picks the page under the first point of the first stroke, converts
 * the points to that page's user coordinates and adds the annotation, and clearInk drops the
 * strokes.
 */
package com.sydanor.pdf.annotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.viewer.SPView;

import java.util.ArrayList;
import java.util.Iterator;

public class SPInkView
        extends View
{
    
    /**
     * Minimum move in pixels along x or y before a point is kept, e.g. from (10, 10) to (11, 11)
     * is skipped but (12, 10) is added.
     */
    private static final float TOUCH_TOLERANCE = 2;

    private final Paint         mPaint = strokePaint();
    private float               mLastX;
    private float               mLastY;
    /**
     * Null until the first touch and after clearInk; each inner list is one stroke in view
     * coordinates.
     */
    private ArrayList<ArrayList<PointF>> mDrawing;
    private SPView              mDocView;

    public SPInkView(Context context, SPView view) 
    {
        super(context);
        mDocView = view;
    }
    
    private Paint strokePaint() 
    {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setDither(true);

        p.setStrokeJoin(Paint.Join.ROUND);
        p.setStrokeCap(Paint.Cap.ROUND);
        // FILL paints the dots of single-point strokes; showInkAnnotation switches to STROKE only
        // while drawing the path.
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(2);
        p.setColor(Color.RED);
        return p;
    }

    private void touch_move(float x, float y) 
    {
        float dx = Math.abs(x - mLastX);
        float dy = Math.abs(y - mLastY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) 
        {
            // A move that arrives before any stroke has started only updates the last position.
            if (null != mDrawing && mDrawing.size() > 0) 
            {
                ArrayList<PointF> drawing = mDrawing.get(mDrawing.size()-1);
                drawing.add(new PointF(x, y));
                invalidate();
            }
            // The last position advances only when a point passes the tolerance, so slow drags
            // build up distance until one does.
            mLastX = x;
            mLastY = y;
        }
    }

    private void touch_up() 
    {
        
    }
    
    private void touch_start(float x, float y)
    {
        if (null == mDrawing) 
        {
            mDrawing = new ArrayList<ArrayList<PointF>>();
        }
        
        ArrayList<PointF> drawing = new ArrayList<PointF>();
        drawing.add(new PointF(x, y));
        mDrawing.add(drawing);
        mLastX = x;
        mLastY = y;
    }
    
    public void clearInk()
    {
        mDrawing = null;
        invalidate();
    }
    
    protected boolean doInkAnnotation(MotionEvent event) 
    {
        float x = event.getX();
        float y = event.getY();
        // ACTION_MASK drops the pointer index bits; other actions such as cancel fall through and
        // are ignored.
        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch(action)
        {
        case MotionEvent.ACTION_DOWN:
            touch_start(x, y);
            break;
            
        case MotionEvent.ACTION_MOVE:
            touch_move(x, y);
            break;
            
        case MotionEvent.ACTION_UP:
            touch_up();
            break;
        }
        
        return true;
    }
    
    protected void showInkAnnotation(Canvas canvas)
    {
        if (null == mDrawing) {
            return;
        }
        // One path collects every stroke so a single drawPath paints them all.
        Path mPath = new Path();
        for (ArrayList<PointF> drawing : mDrawing) 
        {
            if (drawing.size() >= 2) 
            {
                // Smooth the stroke with quadratic curves through segment midpoints
                Iterator<PointF> iter = drawing.iterator();
                PointF point = iter.next();
                float x = point.x * 1.0f;
                float y = point.y * 1.0f;
                mPath.moveTo(x, y);
                while (iter.hasNext()) 
                {
                    point = iter.next();
                    float next_x = point.x * 1.0f;
                    float next_y = point.y * 1.0f;
                    // The previous sample is the control point and the midpoint the end, e.g.
                    // samples (0,0), (10,0), (20,10) give quads ending at (5,0) and (15,5), then a
                    // line to (20,10).
                    mPath.quadTo(x, y, (next_x + x) / 2, (next_y + y) / 2);
                    x = next_x;
                    y = next_y;
                }
                mPath.lineTo(x, y);
            } else {
                // A stroke with one sample is drawn as a filled dot of radius 5.
                PointF point = drawing.get(0);
                float x = point.x * 1.0f;
                float y = point.y * 1.0f;
                canvas.drawCircle(x, y, 5, mPaint);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
    }
    
    public boolean saveInk()
    {
        if (null == mDrawing) {
            return false;
        }
        // The page under the first recorded point is used for every stroke, so points on another
        // page are still converted against this one.
        PointF point = mDrawing.get(0).get(0);
        int pageIndex = mDocView.pageIndexFromPoint(point);
        if (pageIndex < 0) {
            return false;
        }
        int coordinateCount = mDrawing.size();
        // One float array per stroke holds x, y pairs, e.g. a 3-point stroke gives 6 floats and a
        // count of 3.
        float[][] coordinates = new float[coordinateCount][];
        int[] pointCounts = new int[coordinateCount];
        for (int i = 0; i < coordinateCount; ++i) 
        {
            ArrayList<PointF> drawing = mDrawing.get(i);
            int count = 0;
            coordinates[i] = new float[drawing.size() * 2];
            pointCounts[i] = drawing.size();
            for (int j = 0; j < drawing.size(); ++j) 
            {
                point = drawing.get(j);
                mDocView.coordinateViewToUser(pageIndex, point);
                coordinates[i][count++] = point.x;
                coordinates[i][count++] = point.y;
            }
        }
        SPPage page = mDocView.getDocument().getPages().getPage(pageIndex);
        if (page != null) 
        {
            SPAnnotation annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_INK);
            // Red as 0..1 RGB, matching the on-screen paint colour.
            float[] color = {1.0f, 0.0f, 0.0f};
            annot.setColor(color);
            annot.setBorderWidth(2);
            annot.setInkList(coordinates, pointCounts, coordinateCount);
            annot.updateAppearance();
            page.free();
            mDocView.getDocument().refreshPage(pageIndex, false);
            mDocView.refresh(pageIndex);
            // The strokes stay in mDrawing after saving; clearInk removes them from the screen.
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        showInkAnnotation(canvas);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        super.onTouchEvent(event);
        // Each touch event also counts as a click.
        performClick();
        return doInkAnnotation(event);
    }
    
    @Override
    public boolean performClick()
    {
        // Always reports the click as handled.
        super.performClick();
        return true;
    }
}
