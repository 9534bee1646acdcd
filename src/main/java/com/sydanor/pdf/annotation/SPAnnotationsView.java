/*
 * Shows a dimmed full-screen popup that collects text for a PDF comment and writes it to a page
 * annotation through the SPView's document. The constructor inflates the popup layout, makes this
 * view the click listener for its buttons, loads font colour and size from shared preferences and
 * brings up the soft keyboard. onClick dispatches on the button id. Save updates the annotation
 * given to setEditAnnotation when setEditState(true) was also called; otherwise it creates a
 * free-text or text-note annotation at the point given to the constructor. Delete removes the
 * edited annotation. The colour and font-size buttons open dialogs that change and store the font
 * settings while the popup stays open.
 */
package com.sydanor.pdf.annotation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sydanor.pdf.SPColorPickerDialog;
import com.sydanor.pdf.SPResource;
import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.viewer.SPView;

/**
 * Hosts one child, the inflated popup layout, which onMeasure bounds and onLayout centres inside
 * this view's full-size bounds.
 */
public class SPAnnotationsView
        extends ViewGroup
        implements View.OnClickListener
{

    /**
     * Chooses what Save creates: Text makes a text-note annotation in a fixed 20 by 18 box with
     * the colour and font-size buttons hidden, FreeText makes a free-text annotation that takes
     * the current font colour and size.
     */
    public enum CommentsType
    {
        Text,
        FreeText
    }
    
    /**
     * Called after Cancel, Delete or any Save, but not after the colour or font-size buttons,
     * which leave the popup open.
     */
    public interface OnFinishedListener
    {
        void OnFinished(View v);
    }
    
    private Context            mContext;
    /**
     * Point in view coordinates; Save passes it to coordinateViewToUser for mPageIndex and then
     * reads its x and y as the annotation position.
     */
    private PointF             mFreeTextPos;
    private OnFinishedListener mOnFinishedListener;
    private SPView             mDocView;
    private LayoutInflater     mInflater;
    private LinearLayout       mLayout;
    private EditText           mFreeTextEdit;
    /**
     * Packed Android colour; this default and the size below are replaced in the constructor by
     * any stored preference.
     */
    private int                mFontColor   = Color.BLACK;
    private int                mFontSize    = 12;
    private int                mPageIndex;
    /**
     * Set only through setEditState; Save updates mStamp instead of creating an annotation only
     * when this is true and mStamp is set.
     */
    private boolean            mEditState         = false;
    /**
     * These two flags are raised only while editing, so Save writes font size or colour to the
     * edited annotation only if the user changed them in this popup.
     */
    private boolean            mFontSizeChanged   = false;
    private boolean            mFontColorChanged  = false;
    /**
     * Annotation being edited, set by setEditAnnotation; Delete and the edit path of Save act on
     * it, and it stays null when a new annotation is being made.
     */
    private SPAnnotation       mStamp;
    private SharedPreferences  mSharedPreferences;
    private SPColorPickerDialog mColorPickerDlg;
    private SeekBar            mSeekBar;
    private CommentsType       mType;
    
    public SPAnnotationsView(Context context, SPView docView, CommentsType type, 
                             int pagenum, PointF point)
    {
        super(context);
        mContext     = context;
        mDocView     = docView;
        mFreeTextPos = point;
        mPageIndex   = pagenum;
        mType        = type;
        
        // Alpha 100 of 255 gives a translucent black backdrop around the centred popup.
        setBackgroundColor(Color.argb(100, 0, 0, 0));
        
        mInflater = LayoutInflater.from(context);
 
        // Inflated with this view as parent for layout params but not attached, then added once by
        // addView.
        mLayout = (LinearLayout) mInflater.inflate(SPResource.getIdByName(context, "layout", "sp_popup_view"), this, false);
        addView(mLayout);
        
        mLayout.findViewById(SPResource.getIdByName(mContext, "id", "cancelBtn")).setOnClickListener(this);
        mLayout.findViewById(SPResource.getIdByName(mContext, "id", "saveBtn")).setOnClickListener(this);
        mLayout.findViewById(SPResource.getIdByName(mContext, "id", "colorBtn")).setOnClickListener(this);
        mLayout.findViewById(SPResource.getIdByName(mContext, "id", "fontSizeBtn")).setOnClickListener(this);
        mLayout.findViewById(SPResource.getIdByName(mContext, "id", "delBtn")).setOnClickListener(this);
        // Save starts disabled; the text watcher below enables it once the box holds text.
        mLayout.findViewById(SPResource.getIdByName(mContext, "id", "saveBtn")).setEnabled(false);
        
        // Font colour and size persist across popups under the keys FontColor and FontSize, which
        // the colour and size dialogs write.
        mSharedPreferences = mContext.getSharedPreferences("com.sydanor.pdf", Context.MODE_PRIVATE);
        mFontColor = mSharedPreferences.getInt("FontColor", Color.BLACK);
        mFontSize = mSharedPreferences.getInt("FontSize", 12);
        
        if (type == CommentsType.Text)
        {
            Button btn = (Button)mLayout.findViewById(SPResource.getIdByName(mContext, "id", "colorBtn"));
            // 4 is View.INVISIBLE, so text notes hide the font buttons while they keep their space
            // in the layout.
            btn.setVisibility(4);
            btn = (Button)mLayout.findViewById(SPResource.getIdByName(mContext, "id", "fontSizeBtn"));
            btn.setVisibility(4);
        }
        
        mFreeTextEdit = (EditText)mLayout.findViewById(SPResource.getIdByName(mContext, "id", "editContent"));
        mFreeTextEdit.requestFocus();
        InputMethodManager inputManager = 
                (InputMethodManager)mFreeTextEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling shows the keyboard while it is hidden, so the user can type into the focused
        // box straight away.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        
        // Save is only enabled while the edit box holds text
        mFreeTextEdit.addTextChangedListener(new TextWatcher() {
            // Looked up on the first text change and cached for later ones.
            private Button saveButton;

            @Override
            public void afterTextChanged(Editable s) {
                if (null == saveButton) {
                    saveButton = (Button)mLayout.findViewById(SPResource.getIdByName(mContext, "id", "saveBtn"));
                }
                String str = s.toString();
                // Deleting the last character disables Save again, so an empty comment cannot be
                // saved.
                if (null == str || str.equals("")) {
                    saveButton.setEnabled(false);
                } else {
                    saveButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
        });
        
    }

    @Override
    public void onClick(View v) 
    {
        SPPage page;
        SPAnnotation annot;
        // The keyboard is hidden for every button, including the colour and size buttons that open
        // dialogs.
        InputMethodManager inputManager = 
                (InputMethodManager)mFreeTextEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mFreeTextEdit.getWindowToken(), 0);
        
        int id = v.getId();

        if (id == SPResource.getIdByName(mContext, "id", "delBtn")) 
        {
            // With no annotation under edit, Delete only ends the popup through the listener call
            // at the bottom.
            if (mStamp != null) 
            {
                int pageIndex = mStamp.getPageIndex();
                mStamp.delete();
                // The document page is refreshed first and the view redrawn second; the same pair
                // follows every change made here.
                mDocView.getDocument().refreshPage(pageIndex, false);
                mDocView.refresh(pageIndex);
            }
        } else if (id == SPResource.getIdByName(mContext, "id", "saveBtn")) {
            final String contents = mFreeTextEdit.getText().toString();
            
            // Both conditions are needed; an annotation set without setEditState(true) still leads
            // to a new annotation being created.
            if (mEditState && mStamp != null) {
                if (mFontColorChanged) {
                    // Android channels run 0..255 while the annotation takes 0..1 floats, e.g. 255
                    // becomes 1.0 and 128 about 0.502.
                    float red   = (float)Color.red(mFontColor)   / 255;
                    float green = (float)Color.green(mFontColor) / 255;
                    float blue  = (float)Color.blue(mFontColor)  / 255;
                    mStamp.setFontColor(red, green, blue);
                }
                if (mFontSizeChanged) {
                    mStamp.setFontSize(mFontSize);
                }
                mStamp.setContents(contents);
                mStamp.updateAppearance();
                int pageIndex = mStamp.getPageIndex();
                mDocView.getDocument().refreshPage(pageIndex, false);
                mDocView.refresh(pageIndex);
                
                if (mOnFinishedListener != null) {
                    mOnFinishedListener.OnFinished(this);
                }
                // Returns so the new-annotation code below is skipped and the listener is not
                // called a second time at the end.
                return;
            }
            // pos is the same object as mFreeTextPos, so the conversion works on the stored point.
            PointF pos = mFreeTextPos;
            mDocView.coordinateViewToUser(mPageIndex, pos);
            float[] rect = new float[4];
            rect[0] = pos.x;
            rect[1] = pos.y;          
            // Free text starts in a 12 by 12 box from the tap point, e.g. user point (100, 200)
            // gives 100, 200, 112, 212.
            rect[2] = rect[0] + 12.0f;
            rect[3] = rect[1] + 12.0f;
            float red   = (float)Color.red(mFontColor)   / 255;
            float green = (float)Color.green(mFontColor) / 255;
            float blue  = (float)Color.blue(mFontColor)  / 255;
            page = mDocView.getDocument().getPages().getPage(mPageIndex);
            if (mType == CommentsType.FreeText) {
                annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_FREE_TEXT);
                annot.setFontColor(red, green, blue);
                annot.setFontSize(mFontSize);
            } else {
                annot = page.addAnnotation(SPAnnotSubtype.SP_ANNOT_TEXT);
                // Text notes use a 20 by 18 box centred on the point, e.g. (100, 200) gives 90,
                // 191, 110, 209; font colour and size are not set for them.
                rect[0] = pos.x - 10;
                rect[1] = pos.y - 9;
                rect[2] = pos.x + 10;
                rect[3] = pos.y + 9;
            }
            // Takes the page's rotation so the annotation is oriented like the page it sits on.
            annot.setRotation(page.getRotation());
            annot.setContents(contents);
            annot.setRect(rect);
            annot.setBorderWidth(0);
            annot.updateAppearance();
            // The page object is freed after the annotation is complete and before the page is
            // refreshed.
            page.free();
            mDocView.getDocument().refreshPage(mPageIndex, false);
            mDocView.refresh(mPageIndex);            
        } else if(id == SPResource.getIdByName(mContext, "id", "colorBtn"))
        {
              // The dialog opens with the current colour; a pick updates mFontColor for the next
              // Save and stores it at once for later popups.
              mColorPickerDlg = new SPColorPickerDialog(mContext, mFontColor, new SPColorPickerDialog.OnColorChangedListener() {
                @Override
                public void colorChanged(int color) {
                    mFontColor = color;
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putInt("FontColor", color);  
                    editor.commit();
                    if (mEditState) {
                        mFontColorChanged = true;
                    }
                }
            });
            mColorPickerDlg.show();
            // Returns so the finished listener is not called and the popup stays open behind the
            // dialog.
            return;
        } else if(id == SPResource.getIdByName(mContext, "id", "fontSizeBtn"))
        {
            // Inflated without a parent because the alert dialog hosts this layout.
            View layout = mInflater.inflate(SPResource.getIdByName(mContext, "layout", "sp_border_width"), null);
            mSeekBar = (SeekBar)layout.findViewById(SPResource.getIdByName(mContext, "id", "seekBar"));
            final TextView infoView = (TextView)layout.findViewById(SPResource.getIdByName(mContext, "id", "showFont"));

            // Seek bar progress 0..36 maps to font size 6..42
            mSeekBar.setMax(36);   
            // Progress is size minus 6, e.g. size 12 gives progress 6; a stored or edited size
            // outside 6..42 sits at the seek bar's nearest end.
            mSeekBar.setProgress(mFontSize-6);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                        boolean fromUser) {
                    int progressvalue = seekBar.getProgress();   
                    // The label shows the size the progress stands for, e.g. progress 10 shows 16.
                    infoView.setText(String.valueOf(progressvalue+6));
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    
                }
            });    
            // Set once here so the label shows the current size before the slider is moved.
            infoView.setText(String.valueOf(mFontSize));     
            
            AlertDialog.Builder build = new AlertDialog.Builder(mContext); 
            build.setTitle(mContext.getString(SPResource.getIdByName(mContext, "string", "font_size")));   
            build.setView(layout); 
            build.setPositiveButton(getResources().getString(SPResource.getIdByName(mContext, "string", "ok")), new AlertDialog.OnClickListener() { 
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                    // Only OK applies the slider, e.g. progress 10 gives size 16, which is also
                    // stored for later popups.
                    mFontSize = mSeekBar.getProgress()+6;
                    SharedPreferences.Editor editor = mSharedPreferences.edit();
                    editor.putInt("FontSize", mFontSize);  
                    editor.commit();   
                    if (mEditState) {
                        mFontSizeChanged = true;
                    }
                }
            });
            // Cancel keeps the previous size and stored preference.
            build.setNegativeButton(getResources().getString(SPResource.getIdByName(mContext, "string", "cancel")),new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                
            }
            });
            build.show();
            return;
        }
        
        // Reached after Cancel, Delete and the new-annotation Save.
        if (mOnFinishedListener != null) {
            mOnFinishedListener.OnFinished(this);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) 
    {
        // Centres the popup when the bounds change or when the popup asks for a new layout.
        if (changed || mLayout.isLayoutRequested()) 
        {
            int width  = mLayout.getMeasuredWidth();
            int height = mLayout.getMeasuredHeight();
            // Offsets that centre the popup, e.g. bounds 0..1080 wide with a 540-wide popup give
            // left 0 + (1080 - 540) / 2 = 270.
            l = l + (r - l - width) / 2;
            t = t + (b - t - height) / 2;
            
            mLayout.layout(l, t, l + width, t + height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        int width  = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        
        // The popup may take at most half this view's width and a third of its height.
        mLayout.measure(MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(height / 3, MeasureSpec.AT_MOST));
        // This view itself fills all the space it is offered.
        setMeasuredDimension(width, height);
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) 
    {
        // Returning true consumes every touch, including those on the dim backdrop outside the
        // popup.
        super.onTouchEvent(event);
        performClick();
        
        event.getAction();
 
        return true;
    }
    
    @Override
    public boolean performClick()
    {
        // Overridden alongside onTouchEvent, which calls it on each touch event.
        return super.performClick();
    }

    public void setOnFinishedListener(OnFinishedListener l)
    {
        mOnFinishedListener = l;
    }
    
    /**
     * The text goes into the box, and the watcher then enables Save. A text note shows Delete and
     * hides Cancel and the font buttons; a free-text annotation hands its colour and size to the
     * dialogs and Save.
     */
    public void setEditAnnotation(SPAnnotation annotation)
    {
        mStamp = annotation;
        mFreeTextEdit.setText(annotation.getContents());
        if(mType == CommentsType.Text) {
            Button btn = (Button)mLayout.findViewById(SPResource.getIdByName(mContext, "id", "delBtn"));
            // 0 is View.VISIBLE; Delete appears only when editing a text note.
            btn.setVisibility(0);
            btn = (Button)mLayout.findViewById(SPResource.getIdByName(mContext, "id", "cancelBtn"));
            btn.setVisibility(4);
            btn = (Button)mLayout.findViewById(SPResource.getIdByName(mContext, "id", "fontSizeBtn"));
            btn.setVisibility(4);
            btn = (Button)mLayout.findViewById(SPResource.getIdByName(mContext, "id", "colorBtn"));
            btn.setVisibility(4);
            btn = (Button)mLayout.findViewById(SPResource.getIdByName(mContext, "id", "saveBtn"));
            btn.setEnabled(true);
        } else if (mType == CommentsType.FreeText) {
            mFontColor = annotation.getFontColor();
            // Fractional sizes are truncated, e.g. 12.7 becomes 12.
            mFontSize  = (int)annotation.getFontSize();
        }
    }
    
    /**
     * Must be true before Save for the annotation from setEditAnnotation to be updated rather than
     * a new one created.
     */
    public void setEditState(boolean bEdit)
    {
        mEditState = bEdit;
    }
}
