/*
 * Hosts a PDF page view under a sliding toolbar overlay and turns taps, scrolls and toolbar clicks
 * into reading, annotating, form filling and signing. Touches on the page view go through a
 * GestureDetector. A single tap either places a pending text annotation, acts on a form widget,
 * opens a move overlay for a text annotation, or toggles the toolbars. Each feature is a child
 * view added to mLayout and held in a field until it finishes or onBackPressed removes it. Signing
 * either runs through SPSignDocViews and comes back via onExecuteSignResult, or reserves an SM2
 * slot and returns a SHA-1 digest that signDocument later fills.
 */
package com.sydanor.pdf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.sydanor.pdf.annotation.SPAnnotationsView;
import com.sydanor.pdf.combobox.SPFieldComboBoxView;
import com.sydanor.pdf.core.SPAnnotSubtype;
import com.sydanor.pdf.core.SPAnnotation;
import com.sydanor.pdf.core.SPDocument;
import com.sydanor.pdf.core.SPField;
import com.sydanor.pdf.core.SPFields;
import com.sydanor.pdf.core.SPPage;
import com.sydanor.pdf.core.SPRect;
import com.sydanor.pdf.core.SPSignature;
import com.sydanor.pdf.edittext.SPFieldFromEditView;
import com.sydanor.pdf.viewer.SPView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewGroup with exactly one child, mLayout, which it stretches over its whole area. It is also
 * the gesture listener for the page view and the click listener for every toolbar button.
 */
public class SPReaderViews extends ViewGroup implements GestureDetector.OnGestureListener, View.OnClickListener
{
	private static final String LOG_TAG = "SPReaderViews";
	private Context mContext;
	private SPDocument mDoc;
	/**
	 * Page view created by showDocument; every method that touches mView needs that call to have
	 * happened first.
	 */
	private SPView mView;
	/**
	 * Root overlay layout and the parent of every feature view this class adds or removes.
	 */
	private RelativeLayout mLayout;

	/**
	 * Toolbar containers that start INVISIBLE and are slid in and out; mButtonsVisible holds the
	 * logical state, so repeated show or hide calls are no-ops.
	 */
	private ViewAnimator mTopBarSwitcher, mLowerSwitcher;
	private boolean mButtonsVisible = false;
	private TextView mPageNumberView;
	private SeekBar mPageSlider;
	/**
	 * Seek bar steps per page, set once in createUiViews; progress p maps to page (p + res/2) /
	 * res, i.e. rounds to the nearest page.
	 */
	private int mPageSliderRes;

	/**
	 * Event time of the last tap that was actually processed, used to drop taps that follow within
	 * 500 ms.
	 */
	private long mLastTapupEventTime = 0;
	/**
	 * Shared builder for signature reports and alerts; each create() call yields a new dialog that
	 * already has the OK button from createUiViews.
	 */
	private AlertDialog.Builder mSignatureReportBuilder;

	private ListView mSignPopupMenu;
	private ListView mAnnotPopupMenu;

	private GestureDetector mGestureDetector;
	/**
	 * Placement mode: TEXT and FREETEXT make the next tap on a page open an annotation editor
	 * there, while IDLE lets taps through to the other handlers.
	 */
	enum AcceptMode {IDLE, SIGN, TEXT, FREETEXT};
	private AcceptMode mAcceptMode = AcceptMode.IDLE;

	/**
	 * Feature overlays below are each non-null exactly while their view sits in mLayout, which
	 * lets onBackPressed find and close them one at a time.
	 */
	private SPSignDocViews mSignViews;
	private SPFieldFromEditView mFieldFormEdtView;
	private SPFieldComboBoxView mFieldComboBoxView;
	/**
	 * Gates text, combo box, radio and check fields in invokeFormFieldChcek; signature widgets are
	 * handled whatever this holds.
	 */
	private boolean mFormFillEnabled = false;

	private SPAnnotationsView mAnnotsView;
	private View mAddSignView;

	/**
	 * Overlay framing the selected text annotation for dragging; null when no move is in progress.
	 */
	private View mMoveAnnot;

	private SignListener mSignListener;

	private SPSearchTextView mSearchTextView;

	private SPBookMarkView mBookMarkView;

	private SPHandwritingViews mHandwritingView;

	private SPGraphicAnnotViews mGraphicAnnotView;

	/**
	 * Unsigned signature widget the user tapped, kept so onExecuteSignResult can sign it when
	 * request code 1002 returns.
	 */
	private SPAnnotation mLastSignField;

	/**
	 * User-space rectangles of search hits and the page of each, filled in step by the text-based
	 * signing methods; index 0 gets the primary field, the others get clones.
	 */
	private ArrayList<SPRect> mRectLists;
	private  ArrayList<Integer> mRectPages;

	/**
	 * When false, taps never show or hide the toolbars.
	 */
	public boolean mToolbarVisible = true;

	/**
	 * Builds the overlay at once, but the page view itself only exists after showDocument.
	 */
	public SPReaderViews(Context context, SPDocument doc)
	{
		super(context);
		mContext = context;
		mDoc = doc;
		mGestureDetector = new GestureDetector(context, this);
		createUiViews();
	}

	/**
	 * While dragging only the page label changes; the actual page jump waits for release in
	 * onStopTrackingTouch.
	 */
	private SeekBar.OnSeekBarChangeListener OnClickSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Rounds progress to the nearest page: with res 6, progress 14 gives (14 + 3) / 6 = 2,
			// shown as "3 / N".
			updatePageNumView((progress + mPageSliderRes / 2) / mPageSliderRes);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mView.goToPage((seekBar.getProgress() + mPageSliderRes / 2) / mPageSliderRes);
		}
	};

	/**
	 * Inflates the overlay layout, hides every toolbar piece, wires the toolbar buttons to
	 * onClick, and stacks two popup list menus on top.
	 */
	private void createUiViews()
	{
		mSignatureReportBuilder = new AlertDialog.Builder(mContext);
		mSignatureReportBuilder.setTitle(mContext.getResources().getString(SPResource.getIdByName(mContext,"string", "sign_verify_info")));
		mSignatureReportBuilder.setPositiveButton(SPResource.getIdByName(mContext, "string", "ok"),
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		LayoutInflater inflater = LayoutInflater.from(mContext);
		mLayout = (RelativeLayout) inflater.inflate(SPResource.getIdByName(mContext,"layout", "sp_reader_views"), this, false);
		mLayout.setBackgroundColor(Color.BLACK);
		
		mTopBarSwitcher = (ViewAnimator) mLayout.findViewById(SPResource.getIdByName(mContext, "id", "switcher"));
		mTopBarSwitcher.setVisibility(View.INVISIBLE);
		mLowerSwitcher = (ViewAnimator) mLayout.findViewById(SPResource.getIdByName(mContext, "id", "lowerSwitcher"));
		mLowerSwitcher.setVisibility(View.INVISIBLE);
		mPageSlider = (SeekBar) mLayout.findViewById(SPResource.getIdByName(mContext, "id", "pageSlider"));
		mPageSlider.setVisibility(View.INVISIBLE);
		// Divisor kept at 1 or more so a one-page document does not divide by zero.
		final int max = Math.max((int) mDoc.getPages().getCount() - 1, 1);
		// Smaller documents get more steps per page: ceil(10 / max) * 2. Five pages give max 4,
		// ceil(10/4) = 3 and res 6; twenty pages give max 19 and res 2; one page gives res 20.
		mPageSliderRes = (((max + 10 - 1) / max) * 2);
		// Last page sits at the slider end: five pages with res 6 give a maximum of 24, and one
		// page gives 0.
		mPageSlider.setMax((int) (mDoc.getPages().getCount() - 1) * mPageSliderRes);
		mPageSlider.setOnSeekBarChangeListener(OnClickSeekBarListener);
		mPageNumberView = (TextView) mLayout.findViewById(SPResource.getIdByName(mContext, "id", "pageNumber"));
		mPageNumberView.setVisibility(View.INVISIBLE);
		
		((ImageButton) mLayout.findViewById(SPResource.getIdByName(mContext, "id", "writeAnnot"))).setOnClickListener(this);
		((ImageButton) mLayout.findViewById(SPResource.getIdByName(mContext, "id", "textAnnot"))).setOnClickListener(this);
		((ImageButton) mLayout.findViewById(SPResource.getIdByName(mContext, "id", "freetextAnnot"))).setOnClickListener(this);
		((ImageButton) mLayout.findViewById(SPResource.getIdByName(mContext, "id", "signButton"))).setOnClickListener(this);
		((ImageButton) mLayout.findViewById(SPResource.getIdByName(mContext, "id", "searchButton"))).setOnClickListener(this);
		((ImageButton) mLayout.findViewById(SPResource.getIdByName(mContext, "id", "bookMarkBtn"))).setOnClickListener(this);
		((ImageButton) mLayout.findViewById(SPResource.getIdByName(mContext, "id", "graphicAnnot"))).setOnClickListener(this);

		// Popup for signature widgets; onItemClickListener takes the target annotation from this
		// list's tag.
		mSignPopupMenu = new ListView(mContext);
		SPSignAdapter adapter = new SPSignAdapter(mContext);
		mSignPopupMenu.setAdapter(adapter);
		mSignPopupMenu.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mSignPopupMenu.setVisibility(View.INVISIBLE);
		mSignPopupMenu.setOnItemClickListener(onItemClickListener);
		mSignPopupMenu.setDivider(null);
		mLayout.addView(mSignPopupMenu);

		// Popup for text annotations; handleMoveAnnotation positions it under the annotation and
		// stores that annotation as its tag.
		mAnnotPopupMenu = new ListView(mContext);
		SPAnnotsAdapter annotAdapter = new SPAnnotsAdapter(mContext);
		mAnnotPopupMenu.setAdapter(annotAdapter);
		mAnnotPopupMenu.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mAnnotPopupMenu.setVisibility(View.INVISIBLE);
		mAnnotPopupMenu.setOnItemClickListener(onAnnotItemClickListener);
		mAnnotPopupMenu.setDivider(null);
		mLayout.addView(mAnnotPopupMenu);

		// Shows only where mLayout does not cover; onLayout stretches mLayout, which paints black,
		// over the whole group.
		setBackgroundColor(Color.GREEN);
		addView(mLayout);
	}
	
	/**
	 * Creates the page view and inserts it at index 0 so the toolbars and popups added earlier
	 * draw above it. Returns null when there is no document.
	 */
	public SPView showDocument()
	{	
		if (mDoc == null) return null;
		mView = new SPView(mContext, mDoc);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mLayout.addView(mView, 0, lp);
		mView.showDocument();
		
		// The listener only feeds the gesture detector and returns false, so SPView still gets
		// every event for its own scrolling.
		mView.setOnTouchListener(new GestureOnTouchListener());
		
		return mView;
	}



	/**
	 * Slides the top bar up and the bottom bar down by their own heights over 200 ms, then sets
	 * them INVISIBLE; INVISIBLE, unlike GONE, keeps the heights measured for the next slide in.
	 */
	private void hideToolBar()
	{
		if (mButtonsVisible)
		{
			mButtonsVisible = false;
			TranslateAnimation rTopBarSwitcher = new TranslateAnimation( Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,Animation.ABSOLUTE,-mTopBarSwitcher.getHeight() );
			rTopBarSwitcher.setDuration(200);
			rTopBarSwitcher.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation)
				{
				}
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				@Override
				public void onAnimationEnd(Animation animation)
				{
					mTopBarSwitcher.setVisibility(View.INVISIBLE);
				}
			});
			mTopBarSwitcher.startAnimation(rTopBarSwitcher);
			
			TranslateAnimation rLowerSwitcher = new TranslateAnimation( Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,Animation.ABSOLUTE, mLowerSwitcher.getHeight() );
			rLowerSwitcher.setDuration(200);
			rLowerSwitcher.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation)
				{
					// The page label vanishes as the slide out starts but reappears only after the
					// slide in ends, so it never travels with the bar.
					mPageNumberView.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				@Override
				public void onAnimationEnd(Animation animation)
				{
					mLowerSwitcher.setVisibility(View.INVISIBLE);
					mPageSlider.setVisibility(View.INVISIBLE);
				}
			});
			mLowerSwitcher.startAnimation(rLowerSwitcher);
		}
	}

	/**
	 * Syncs label and slider with the current page before both bars slide in from off-screen.
	 */
	private void showToolBar()
	{
		if (!mButtonsVisible)
		{
			mButtonsVisible = true;
			
			int currPage = mView.getCurrentPage();
			updatePageNumView(currPage);
			// Setting progress fires onProgressChanged, which yields the same label: page 2 with
			// res 6 sets 12, and (12 + 3) / 6 = 2.
			mPageSlider.setProgress(currPage * mPageSliderRes);


			TranslateAnimation rTopBarSwitcher = new TranslateAnimation( Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, - mTopBarSwitcher.getHeight(),Animation.ABSOLUTE,0 );
			rTopBarSwitcher.setDuration(200);
			rTopBarSwitcher.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation)
				{
					mTopBarSwitcher.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				@Override
				public void onAnimationEnd(Animation animation)
				{
				}
			});
			mTopBarSwitcher.startAnimation(rTopBarSwitcher);

			TranslateAnimation rLowerSwitcher = new TranslateAnimation( Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, mLowerSwitcher.getHeight(),Animation.ABSOLUTE,0 );
			rLowerSwitcher.setDuration(200);
			rLowerSwitcher.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation)
				{
					mLowerSwitcher.setVisibility(View.VISIBLE);
					mPageSlider.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
				@Override
				public void onAnimationEnd(Animation animation)
				{
					mPageNumberView.setVisibility(View.VISIBLE);
				}
			});
			mLowerSwitcher.startAnimation(rLowerSwitcher);
		}
	}

	/**
	 * Index is zero-based; the label shows index + 1 over the page count.
	 */
	private void updatePageNumView(int index)
	{
		if (mDoc == null) return;
		mPageNumberView.setText(String.format("%d / %d", index + 1, mDoc.getPages().getCount()));
	}
	
	/**
	 * Measures the single child with the offered size as an upper bound; this group's own size
	 * comes from the default measurement in super.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		
		mLayout.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Places the child at the origin covering the group, converting parent-relative bounds into a
	 * local width and height.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		mLayout.layout(0, 0, r - l, b - t);
	}
	
	/**
	 * Return values of these callbacks are dropped, since GestureOnTouchListener always returns
	 * false.
	 */
	@Override
	public boolean onDown(MotionEvent paramMotionEvent)
	{
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent paramMotionEvent)
	{
	}
	
	/**
	 * Any scroll hides the toolbars and both popups, so a menu never stays anchored to a spot that
	 * has scrolled away.
	 */
	@Override
	public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2)
	{
		hideToolBar();

		if (mSignPopupMenu.getVisibility() == View.VISIBLE) mSignPopupMenu.setVisibility(View.INVISIBLE);
		if (mAnnotPopupMenu.getVisibility() == View.VISIBLE) mAnnotPopupMenu.setVisibility(View.INVISIBLE);
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent paramMotionEvent)
	{
	}

	/**
	 * Tap order: debounce, close popups, pending annotation placement, then a widget or annotation
	 * under the finger, and last the toolbar toggle.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent paramMotionEvent)
	{

		// A tap within 500 ms of the last processed tap is swallowed; mLastTapupEventTime stays
		// put for it, so the window remains tied to the first tap.
		if (paramMotionEvent.getEventTime() - mLastTapupEventTime < 500) return true;

		if (mSignPopupMenu.getVisibility() == View.VISIBLE) mSignPopupMenu.setVisibility(View.INVISIBLE);
		if (mAnnotPopupMenu.getVisibility() == View.VISIBLE) mAnnotPopupMenu.setVisibility(View.INVISIBLE);

		mLastTapupEventTime = paramMotionEvent.getEventTime();
		PointF ptf = new PointF(paramMotionEvent.getX(), paramMotionEvent.getY());
		
		boolean ret = false;
		// In TEXT or FREETEXT mode the tap is spent on placing the annotation and nothing else
		// reacts.
		if (handleAddAnnotation(ptf)) return true;
		
		SPAnnotation annot = mView.annotationOnTouch(ptf);
		if (annot != null)
		{
            long type = annot.getType();

            // Widgets go to form handling; anything else goes to handleMoveAnnotation, which takes
            // only text and free-text annotations.
            if( type ==  SPAnnotSubtype.SP_ANNOT_WIDGET.ordinal())
            {
                ret = invokeFormFieldChcek(paramMotionEvent.getX(), paramMotionEvent.getY(), annot);
            }else
            {
                ret = handleMoveAnnotation(annot);
            }
        }

		// Toolbars toggle only when no earlier step consumed the tap.
		if (ret) return true;
		
		if (mToolbarVisible) {
			if (mButtonsVisible) {
				hideToolBar();
			} else {
				showToolBar();
			}
		}
		return false;
	}
	
	/**
	 * Verifies off the UI thread and shows a report. mResult 1 gives the valid icon and title, 0
	 * the invalid ones, and any other value, including the starting -1 for an unmatched subfilter,
	 * shows the report under the builder's title.
	 */
	public void onVerifySignature(final SPSignature sign)
	{
		new AsyncTask<Void, Void, String>()
		{
			long mResult = -1;

			@Override
			protected String doInBackground(Void... paramArrayOfParams)
			{
				// The subfilter picks the check: detached PKCS#7, PKCS#1 with SHA-1, or SM2, for
				// which a digest is computed here first.
				String sSubFilter = sign.getSubFilter();

				if( sSubFilter.equalsIgnoreCase("adbe.pkcs7.detached")){
					mResult = sign.signVerify(mDoc.getFileName());
				}else if(sSubFilter.equalsIgnoreCase("adbe.x509.rsa_sha1")){
					mResult = sign.signVerifyPkcs1(mDoc.getFileName());
				}else if(sSubFilter.equalsIgnoreCase("adbe.tlv.sm2_sm3"))
				{
					// A PDF ByteRange is [start1, length1, start2, length2]; the two spans cover
					// the file except the embedded signature value.
					int []byteRange = sign.getByteRange();
					String digdata = "";
					try {
						MessageDigest msgDigest = MessageDigest.getInstance("SHA1");
						File sourceFile = new File(mDoc.getFileName());
						// The whole file is read into memory so both spans can be indexed directly
						// in the array.
						FileInputStream fis = new FileInputStream(sourceFile);
						byte[] datas = new byte[fis.available()];
						fis.read(datas);
						msgDigest.update(datas,byteRange[0],byteRange[1]);
						msgDigest.update(datas,byteRange[2],byteRange[3]);
						byte[] dig = msgDigest.digest();
						fis.close();

						if(dig != null)
						{
							StringBuilder builder = new StringBuilder();
							String format = null;
							for(int n = 0; n < dig.length; n++)
							{
								// Masking with 0xff maps a negative byte into 0..255, and
								// one-digit results gain a leading zero: byte 0x0A becomes "0A"
								// after upper-casing, so a SHA-1 gives 40 characters.
								format = Integer.toHexString(dig[n] & 0x0ff);
								if(format.length() == 1)
									format = "0" + format;
								builder.append(format);
							}
							digdata = builder.toString().toUpperCase();
						}
					}catch (Exception e)
					{
						e.printStackTrace();
					}
					// If hashing threw, digdata keeps its initial value and is still passed to the
					// SM2 verifier.
					mResult = sign.signSM2Verify(mDoc.getFileName(), digdata);
					System.out.println("====digstr:"+digdata);
				}


				String hdr0 = mContext.getString(SPResource.getIdByName(mContext,"string", "sign_verify_3"));
				String hdr1 = mContext.getString(SPResource.getIdByName(mContext,"string", "sign_verify_4"));
				String signIssuerStr = mContext.getString(SPResource.getIdByName(mContext,"string", "cert_issuer"));
				String signValidDateStr = mContext.getString(SPResource.getIdByName(mContext,"string", "cert_date"));
				String signDateStr = mContext.getString(SPResource.getIdByName(mContext,"string", "sign_date"));

				// A 23-character date is read as the PDF form whose characters 2 to 15 are
				// yyyyMMddHHmmss, and is rewritten as yyyy/MM/dd HH:mm:ss; other lengths are shown
				// as they come.
				String signDate = sign.signDate();
				if (signDate.length() == 23) {
					signDate = signDate.substring(2, 16);
					signDate = signDate.substring(0, 4) + "/" + signDate.substring(4, 6) + "/" + signDate.substring(6, 8) + " " + signDate.substring(8, 10) + ":" + signDate.substring(10, 12) + ":" + signDate.substring(12, 14);
				}
				signDateStr += signDate;

				// Certificate info is parsed before any getVerifiedCert getter below is read.
				sign.parseCertInfo();
				signIssuerStr += sign.getVerifiedCertIssuer();

				signValidDateStr += sign.getVerifiedCertBeforeTime() + "---" + sign.getVerifiedCertAfterTime();
				String s = hdr0 +
						sign.getVerifiedCertCN() +
						hdr1 + "\n" +
						signDateStr + "\n" +
						signIssuerStr + "\n" +
						signValidDateStr;
				return s;
			}
			
			@Override
			protected void onPostExecute(String result)
			{

				// Runs on the UI thread; each result gets a fresh dialog from the shared builder.
				final AlertDialog vlad = mSignatureReportBuilder.create();
				vlad.setMessage(result);

				if (mResult == 1)
				{
					vlad.setIcon(SPResource.getIdByName(mContext,"drawable", "sigvalid"));
					vlad.setTitle(mContext.getString(SPResource.getIdByName(mContext,"string", "sign_verify_1")));
				}
				else if (mResult == 0)
				{
					vlad.setIcon(SPResource.getIdByName(mContext,"drawable", "siginvalid"));
					vlad.setTitle(mContext.getString(SPResource.getIdByName(mContext,"string", "sign_verify_2")));
				}
				
				vlad.show();
			}
		}.execute();
	}
	
	/**
	 * Makes a new signature field with a random UUID name on the given page, draws the text
	 * appearance, then signs and saves with a certificate read from the app assets. Used by
	 * onExecuteSignResult when no certificate bytes came back.
	 */
	void onExecuteAddSignatureField(int page, float[] rect, String keyFile, String password, String sigText, String name, float formWidth, float formHeight)
	{
		SPField field = mDoc.getFields().createFormField( SPFields.FieldType.SIGNATURE );
		field.setName(UUID.randomUUID().toString());
		SPPage dst_pg = mDoc.getPages().getPage(page);
		SPAnnotation annot = dst_pg.addField(field);
		
		annot.setRect(rect);
		// Multiply blending lets page content show through the signature appearance.
		annot.setBlendMode("Multiply");
		annot.setFormAppearance(SPAnnotation.Appearance_Type.SIG, formWidth, formHeight, sigText.getBytes());
		
		SPSignature sign = field.createSignature();
		// Without a signature object the new field and appearance stay in the document and the
		// page is still refreshed.
		if (sign != null)
		{
			sign.setName(name);
			sign.signSave("", getCert(keyFile), password);
			sign.free();
		}
		
		// The document re-renders the page before the view redraws it.
		mDoc.refreshPage(page, false);
		mView.refresh(page);
	}
	
	/**
	 * Reads an asset into a buffer sized by available() and filled by one read(); returns null if
	 * the asset cannot be opened.
	 */
	byte[] getCert(String keyFile)
	{
		byte[] derBuf = null;
		try {
			InputStream in = mContext.getAssets().open(keyFile);
			if (in != null) {
				int len = in.available();
				derBuf = new byte[len];
				in.read(derBuf);
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return derBuf;
	}
	
	/**
	 * Checks a rectangle the user drew in view space, then opens SPSignDocViews with the signing
	 * data. Non-null certData selects the external certificate path; null uses the bundled key
	 * file after the document accepts it. True means the signing view was added, which tells the
	 * caller to drop its drawing overlay.
	 */
	public boolean invokeSignDoc(PointF ptStart, PointF ptEnd, byte []certData, String userName)
	{
		// Page is chosen from the start point alone; the end point is converted with that same
		// page's transform.
		int pageIndex = mView.pageIndexFromPoint(ptStart);
		if (pageIndex < 0) return false;
		
		// Converts both points in place into page user space, so the caller's PointF objects
		// change.
		mView.coordinateViewToUser(pageIndex, ptStart);
		mView.coordinateViewToUser(pageIndex, ptEnd);
		
		// Normalizes so the start holds the smaller x and y and the end the larger, i.e.
		// lower-left and upper-right.
		if (ptStart.x > ptEnd.x) 
		{
			float tmp = ptStart.x;
			ptStart.x = ptEnd.x;
			ptEnd.x = tmp;
		}
		
		if (ptStart.y > ptEnd.y) 
		{
			float tmp = ptStart.y;
			ptStart.y = ptEnd.y;
			ptEnd.y = tmp;
		}
		
		// Rejects boxes under 10 user units on either side: a drag from (100,100) to (105,200) is
		// 5 wide and shows the too-small toast.
		if (ptEnd.x - ptStart.x < 10 || ptEnd.y - ptStart.y < 10)
		{
			Toast.makeText(mContext, SPResource.getIdByName(mContext,"string", "sign_rect_small"), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		Intent in = new Intent();
		if(certData != null)
		{
			in.putExtra("SignCert", certData);
			in.putExtra("SignName", userName);
		}
		else
		{
			String keyFile = "pdfsign.pfx";
			String password = "123456";

			byte[] derBuf = getCert(keyFile);
			if (derBuf == null) {
				return false;
			}

			// The document checks key and password; getVerifyResult then gives 0 on success, while
			// 1 and any other value pick one of two fixed messages.
			String verifyName = mDoc.verifyCertByePassword(derBuf, password);
			long result = mDoc.getVerifyResult();
			if (result != 0) {
				final AlertDialog vlad = mSignatureReportBuilder.create();
				vlad.setTitle("安全性验证");
				if (result == 1) {
					vlad.setMessage("未找到数字证书，请您检查是否安装数字证书");
				} else {
					vlad.setMessage("证书口令错误，请您重新操作");
				}
				vlad.show();
				return false;
			}

			in.putExtra("KeyFile", keyFile);
			in.putExtra("KeyPwd", password);
			in.putExtra("SignName", verifyName);
		}
		// Rect is [llx, lly, urx, ury] in user space; request code 1001 tells onExecuteSignResult
		// to create a new field.
		in.putExtra("SignRect", new float[] {ptStart.x, ptStart.y, ptEnd.x, ptEnd.y});
		in.putExtra("SignPage", pageIndex);
		in.putExtra("arg0", 1001);

		mSignViews = new SPSignDocViews(mContext, mView, this, in);
		mLayout.addView(mSignViews);
		
		return true;
	}
	
	/**
	 * Handles the signing view's result: 1001 creates a new field at the returned rectangle, 1002
	 * signs the widget kept in mLastSignField. resultCode 0 is the success case, and in every case
	 * the signing view is removed at the end.
	 */
	public void onExecuteSignResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1001)
		{
			if (resultCode == 0)
			{
				Toast.makeText(mContext, SPResource.getIdByName(mContext,"string", "sign_saving"), Toast.LENGTH_SHORT).show();
				String keyFile = data.getExtras().getString("KeyFile");
				String password = data.getExtras().getString("KeyPwd");
				String signText = data.getExtras().getString("SignResult");
				String name = data.getExtras().getString("SignName");
				int page = data.getExtras().getInt("SignPage");
				float[] rect = data.getExtras().getFloatArray("SignRect");
				float formWidth = data.getExtras().getFloat("FormWidth");
				float formHeight = data.getExtras().getFloat("FormHeight");
				byte[] certBuf = data.getExtras().getByteArray("SignCert");
				// Certificate bytes in the result choose the SM2 path that yields a digest for
				// external signing; otherwise the field is signed locally with the key file.
				if(certBuf != null)
				{
					addSignField(certBuf, name, page, rect, signText, formWidth, formHeight);
				}else
				{
					onExecuteAddSignatureField(page, rect, keyFile, password, signText, name, formWidth, formHeight);
				}


			}
		}else if (requestCode == 1002)
		{
			if (resultCode == 0)
			{
				Toast.makeText(mContext, SPResource.getIdByName(mContext,"string", "sign_saving"), Toast.LENGTH_SHORT).show();
				String keyFile = data.getExtras().getString("KeyFile");
				String password = data.getExtras().getString("KeyPwd");
				String signText = data.getExtras().getString("SignResult");
				String name = data.getExtras().getString("SignName");
				int page = data.getExtras().getInt("SignPage");
				float formWidth = data.getExtras().getFloat("FormWidth");
				float formHeight = data.getExtras().getFloat("FormHeight");

				// Appearance is replaced on the stored widget before its signature is created and
				// saved.
				SPField field = mLastSignField.getAssociatedField();
				mLastSignField.setBlendMode("Multiply");
				mLastSignField.setFormAppearance(SPAnnotation.Appearance_Type.SIG, formWidth, formHeight, signText.getBytes());
				SPSignature signature = field.createSignature();
				if (signature != null)
				{
					signature.setName(name);
					signature.signSave("", getCert(keyFile), password);
					signature.free();
				}

				// Called before refreshUnsignedRect, the same order used after every signature
				// change in this class.
				mDoc.getFields().getUnsignedFieldsRects(true);
				mDoc.refreshPage(page, false);
				mView.refresh(page);
				mView.refreshUnsignedRect(page);


			}
		}


		if (mSignViews != null) {
			mLayout.removeView(mSignViews);
			mSignViews = null;
		}
	}
	
	/**
	 * Arms TEXT placement; handleAddAnnotation consumes the next tap on a page.
	 */
	public void OnTextButtonClick(View v) {
		Log.d(LOG_TAG, "OnTextButtonClick(): called");
		mAcceptMode = AcceptMode.TEXT;
		Toast.makeText(mContext, SPResource.getIdByName(mContext,"string", "comment_pos"), Toast.LENGTH_SHORT).show();
		hideToolBar();
	}

	public void OnFreeTextButtonClick(View v) {
		Log.d(LOG_TAG, "OnFreeTextButtonClick(): called");
		mAcceptMode = AcceptMode.FREETEXT;
		Toast.makeText(mContext, SPResource.getIdByName(mContext,"string", "text_comment_pos"), Toast.LENGTH_SHORT).show();
		hideToolBar();
	}

	/**
	 * Adds a handwriting overlay on top of the page; its OK callback removes it, and so does
	 * onBackPressed.
	 */
	public void OnHandwritingBtnClick(View v) {
		hideToolBar();
		mHandwritingView = new SPHandwritingViews(mContext, mView);
		mLayout.addView(mHandwritingView);
		Toast.makeText(v.getContext(), SPResource.getIdByName(mContext,"string", "comment_tip"),  Toast.LENGTH_SHORT).show();

		mHandwritingView.setOnClickListener(new SPHandwritingViews.OnClickOkListener()
		{
			@Override
			public void onClickOk()
			{
				mLayout.removeView(mHandwritingView);
				mHandwritingView = null;
			}
		});
	}

	/**
	 * No finish callback is set for this overlay, so only onBackPressed takes it away.
	 */
	public void OnGraphicAnnotButtonClick(View v) {
		hideToolBar();
		mGraphicAnnotView = new SPGraphicAnnotViews(mContext, mView);
		mLayout.addView(mGraphicAnnotView);
		Toast.makeText(v.getContext(), "添加图形注释",
				Toast.LENGTH_SHORT).show();

	}

	/**
	 * The bookmark panel opens only when the document has bookmarks; otherwise a toast says so.
	 */
	public void OnBookMarkBtnClick(View v)
	{
		if(mDoc.getBookmarks() != null)
		{
			hideToolBar();
			mBookMarkView = new SPBookMarkView(mContext, mDoc, mView);
			mLayout.addView(mBookMarkView);

			mBookMarkView.setOnFinishedListener(new SPBookMarkView.OnFinishedListener()
			{
				@Override
				public void OnFinished(View v)
				{
					mLayout.removeView(mBookMarkView);
					mBookMarkView = null;
				}
			});
		}else
		{
			Toast.makeText(mContext, SPResource.getIdByName(mContext, "string", "doc_no_bookmark"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds a transparent overlay where the user drags a box for a new signature; ignored while one
	 * is already open. On release it calls invokeSignDoc and removes itself only on success, so a
	 * too-small box leaves it up for another try.
	 */
	public void OnBtnSignDcoument(View v) {
		if (mAddSignView == null) {
			Toast.makeText(mContext, SPResource.getIdByName(mContext,"string", "sign_rect_sel"), Toast.LENGTH_SHORT).show();
			mAddSignView = new View(mContext) {
				PointF mStartPt = new PointF();
				PointF mEndPt = new PointF();
				boolean mDrawing = false;
				
				// Field initializers run in order while the anonymous view is built, so the paint
				// is ready before the first draw.
				Paint mStrokePaint = strokePaint();
				Paint strokePaint() {
					Paint p = new Paint();
					p.setAntiAlias(true);
					p.setDither(true);
					p.setStyle(Paint.Style.STROKE);
					p.setStrokeWidth(1);
					p.setColor(Color.BLUE);
					return p;
				};
				
				@Override
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);
					// Draws the box between the two corners, normalized, only while a drag is
					// active.
					if (mDrawing) {
						float left = mStartPt.x > mEndPt.x ? mEndPt.x : mStartPt.x;
						float right = mStartPt.x > mEndPt.x ? mStartPt.x : mEndPt.x;
						float top = mStartPt.y > mEndPt.y ? mEndPt.y : mStartPt.y;
						float bottom = mStartPt.y > mEndPt.y ? mStartPt.y : mEndPt.y;
						canvas.drawRect(left, top, right, bottom, mStrokePaint);
					}
				}
				
				@Override
				public boolean onTouchEvent(MotionEvent event) {
					super.onTouchEvent(event);
					
					performClick();
					
					float x = event.getX();
					float y = event.getY();
					
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						mStartPt.set(x,y);
						mEndPt.set(x,y);
						mDrawing = true;
						
						break;
					case MotionEvent.ACTION_MOVE:
						mEndPt.set(x,y);
						invalidate();
						break;
					// invokeSignDoc converts these points in place; the next ACTION_DOWN resets
					// them.
					case MotionEvent.ACTION_UP:
						mEndPt.set(x,y);
						mDrawing = false;
						if (invokeSignDoc(mStartPt, mEndPt, null, null)) {
							mLayout.removeView(mAddSignView);
							mAddSignView = null;
						}
						break;
					}					
					
					return true;
				}
				
				@Override
				public boolean performClick() {
					return super.performClick();
				}
			};
			
			mLayout.addView(mAddSignView);
			
			hideToolBar();
		}
	}



	/**
	 * Adds the search panel; onBackPressed removes it and clears the view's highlights.
	 */
	public void OnSearchButtonClick(View v)
	{
		hideToolBar();
		mSearchTextView = new SPSearchTextView(mContext, mView, mDoc);

		mLayout.addView(mSearchTextView);
	}

	/**
	 * Accepts only text and free-text annotations. Shows their frame in an overlay that can be
	 * dragged within the page and shows the edit/delete popup below it. Returns true when the
	 * overlay was shown.
	 */
	public boolean handleMoveAnnotation(SPAnnotation a)
	{
		SPRect r0 = a.getRect();
		long type = a.getType();
		if (!(type == SPAnnotSubtype.SP_ANNOT_FREE_TEXT.ordinal() || type == SPAnnotSubtype.SP_ANNOT_TEXT.ordinal())) return false;
		
		mView.stopVelocity();
		
		final float[] topLeft = new float[2];
		final float[] bottomRight = new float[2];

		// PDF y grows upward, so the top-left corner is (llx, ury) and the bottom-right is (urx,
		// lly).
		topLeft[0] = r0.llx;
		topLeft[1] = r0.ury;
		bottomRight[0] = r0.urx;
		bottomRight[1] = r0.lly;

		int page = a.getPageIndex();
		mView.coordinateUserToView(page, topLeft);
		mView.coordinateUserToView(page, bottomRight);
		// Page bounds in view content coordinates, used to clamp the drag.
		final RectF rel_pg_rc = mView.getPageViewBounds(page);
		
		mMoveAnnot = new View(mContext) {
			// Frame in overlay coordinates: content coordinates minus the page view's scroll
			// offset.
			RectF rc = new RectF(topLeft[0] - mView.getScrollX(), topLeft[1] - mView.getScrollY(), bottomRight[0] - mView.getScrollX(), bottomRight[1] - mView.getScrollY());
			PointF mStartPoint = new PointF();
			boolean mMoved = false;
			boolean mDown = false;
			RectF mNewRC = new RectF();
			
			Paint strokePaint = strokePaintFn();
			Paint strokePaintFn() {
				Paint fill = new Paint();
				fill.setAntiAlias(true);
				fill.setDither(true);
				fill.setStyle(Paint.Style.STROKE);
				fill.setStrokeWidth(1.0f);
				fill.setColor(Color.BLUE);			
				return fill;
			}
			
			@Override
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				canvas.drawRect(rc, strokePaint);
				canvas.drawCircle(rc.left, rc.top, 3.0f, strokePaint);
				canvas.drawCircle(rc.left, rc.bottom, 3.0f, strokePaint);
				canvas.drawCircle(rc.right, rc.top, 3.0f, strokePaint);
				canvas.drawCircle(rc.right, rc.bottom, 3.0f, strokePaint);
				
				if (mMoved) {
					canvas.drawRect(mNewRC, strokePaint);
					canvas.drawCircle(mNewRC.left, mNewRC.top, 3.0f, strokePaint);
					canvas.drawCircle(mNewRC.left, mNewRC.bottom, 3.0f, strokePaint);
					canvas.drawCircle(mNewRC.right, mNewRC.top, 3.0f, strokePaint);
					canvas.drawCircle(mNewRC.right, mNewRC.bottom, 3.0f, strokePaint);
				}
			}
			
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				super.onTouchEvent(event);
				
				performClick();
				
				float x = event.getX();
				float y = event.getY();
				
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mAnnotPopupMenu.setVisibility(View.INVISIBLE);
					// A touch outside the frame closes the overlay and leaves the annotation
					// unchanged.
					if (!rc.contains(x, y)) {
						mLayout.removeView(mMoveAnnot);
						mMoveAnnot = null;
						return true;
					}
					mStartPoint.set(x, y);
					mDown = true;
					break;
				case MotionEvent.ACTION_MOVE:
					mMoved = true;
					// The frame moves by the drag delta from the down point and keeps its size.
					float mx = rc.left + x - mStartPoint.x;
					float my = rc.top + y - mStartPoint.y;
					float mright = rc.right + x - mStartPoint.x;
					float mbottom = rc.bottom + y - mStartPoint.y;
					
					// keep the moved rectangle inside the page bounds
					if (mx < rel_pg_rc.left - mView.getScrollX()) {
						// Example: page left at 50 after scroll, a 40-wide frame dragged to mx 30
						// is clamped to mx 50 and mright 90.
						mx = rel_pg_rc.left - mView.getScrollX();
						mright = mx + rc.width();
					}
					
					if (mright > rel_pg_rc.right - mView.getScrollX()) {
						mright = rel_pg_rc.right - mView.getScrollX();
						mx = mright - rc.width();
					}
					
					if (my < rel_pg_rc.top - mView.getScrollY()) {
						my = rel_pg_rc.top - mView.getScrollY();
						mbottom = my + rc.height();
					}
					
					if (mbottom > rel_pg_rc.bottom - mView.getScrollY()) {
						mbottom = rel_pg_rc.bottom - mView.getScrollY();
						my = mbottom - rc.height();
					}
					
					mNewRC.set(mx, my, mright, mbottom);
					invalidate();
					break;
				case MotionEvent.ACTION_UP:
					// Commits only a drag that began inside the frame; a plain tap inside leaves
					// the overlay up.
					if (mMoved && mDown) {
						mMoved = false;
						mDown = false;

						rc.left = mNewRC.left;
						rc.top = mNewRC.top;
						rc.right = mNewRC.right;
						rc.bottom = mNewRC.bottom;
						
						// mNewRC is converted in place to user space after its view values were
						// copied into rc.
						mView.coordinateViewToUser(page, mNewRC);
						
						SPAnnotation a = (SPAnnotation) getTag();
						// Passed as left, bottom, right, top, the [llx, lly, urx, ury] order
						// setRect gets elsewhere in this class.
						a.setRect(new float[]{mNewRC.left, mNewRC.bottom, mNewRC.right, mNewRC.top});
						
						mDoc.refreshPage(page, false);
						mView.refresh(page);
						
						mLayout.removeView(mMoveAnnot);
						mMoveAnnot = null;						
					}
					break;
				}					
				
				return true;
			}
			
			@Override
			public boolean performClick() {
				return super.performClick();
			}
		};
		
		// The tag carries the annotation to the commit code above and to the popup's item handler.
		mMoveAnnot.setTag(a);
		mLayout.addView(mMoveAnnot);
		
		mAnnotPopupMenu.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams  param = (RelativeLayout.LayoutParams)mAnnotPopupMenu.getLayoutParams();
		// Popup left edge is 20 px left of the frame's horizontal center and its top 2 px below
		// the frame, both minus the scroll: a frame from x 100 to 300 at scroll 0 gives 180.
		param.setMargins(((int)topLeft[0] + (int)(bottomRight[0] - topLeft[0]) / 2) - 20 - mView.getScrollX(), (int)bottomRight[1] - mView.getScrollY() + 2, 0, 0);
		mAnnotPopupMenu.setLayoutParams(param);

		mAnnotPopupMenu.setTag(a);
		
		mAnnotPopupMenu.bringToFront();

		return true;
	}
	
	/**
	 * Spends one tap in TEXT or FREETEXT mode opening an annotation editor at that point and then
	 * drops back to IDLE. A tap off every page shows a toast and leaves the mode armed.
	 */
	public boolean handleAddAnnotation(PointF pt)
	{
		if (mAcceptMode == AcceptMode.IDLE) return false;

		mView.stopVelocity();
		
		int pageIndex = mView.pageIndexFromPoint(pt);
		
		if (pageIndex < 0) {
			Toast.makeText(mContext, SPResource.getIdByName(mContext, "string", "add_comment_error"), Toast.LENGTH_SHORT).show();
			return false;
		}
		
		// The mode picks the editor type; the tap point and page are passed on to position it.
		if (mAcceptMode == AcceptMode.FREETEXT) mAnnotsView = new SPAnnotationsView(mContext, mView, SPAnnotationsView.CommentsType.FreeText, pageIndex, pt);
		else if (mAcceptMode == AcceptMode.TEXT) mAnnotsView = new SPAnnotationsView(mContext, mView, SPAnnotationsView.CommentsType.Text, pageIndex, pt);
		
		mAnnotsView.setOnFinishedListener(new SPAnnotationsView.OnFinishedListener()
		{
			@Override
			public void OnFinished(View v)
			{
				mLayout.removeView(v);
				mAnnotsView = null;				
			}
		});
		mLayout.addView(mAnnotsView);
		
		mAcceptMode = AcceptMode.IDLE;
		
		return true;
	}
	
	/**
	 * Acts on a tapped widget; fields that are read-only or have no linked field are ignored.
	 * Signed signature fields are verified, and unsigned ones start signing with the bundled key
	 * under code 1002. Other types need mFormFillEnabled: text and combo boxes open an editor,
	 * radio and check buttons toggle in place. True means the tap was consumed.
	 */
	public boolean invokeFormFieldChcek(float mx, float my, final SPAnnotation annot) {
		Log.d(LOG_TAG, "invokeFormFieldChcek(): called");
		SPField field = annot.getAssociatedField();
		if (field == null) return false;

		if (field.isReadOnly()) return false;

		if (field.getType() == SPFields.FieldType.SIGNATURE.ordinal()) {
			//Signature field...
			SPSignature sign = field.getSignature();
			if (sign != null) {
				onVerifySignature(sign);
			} else {
				// Stored before the certificate checks so onExecuteSignResult can find the widget
				// when the result arrives.
				mLastSignField = annot;
				
				String keyFile = "pdfsign.pfx";
				String password = "123456";
				
				byte[] derBuf = getCert(keyFile);
				if (derBuf == null) return false;
				
				String name = mDoc.verifyCertByePassword(derBuf, password);
				long result = mDoc.getVerifyResult();            
				if(result != 0){
					final AlertDialog vlad = mSignatureReportBuilder.create();
					 vlad.setTitle("安全性验证");
					 if(result == 1){
						 vlad.setMessage("未找到数字证书，请您检查是否安装数字证书");
					}else{
						vlad.setMessage("证书口令错误，请您重新操作");
					}
					vlad.show();
					return false;
				}

				Intent in = new Intent();
				in.putExtra("KeyFile", keyFile);
				in.putExtra("KeyPwd", password);
				SPRect r = mLastSignField.getRect();
				// The widget's own rectangle and page go to the signing view, so the signature
				// fills the existing field.
				in.putExtra("SignRect", new float[] {r.llx, r.lly, r.urx, r.ury});
				in.putExtra("SignPage", mLastSignField.getPageIndex());
				in.putExtra("SignName", name);
				in.putExtra("arg0", 1002);

				mSignViews = new SPSignDocViews(mContext, mView, this, in);
				mLayout.addView(mSignViews);
			}
			
			return true;
		}

		if (!mFormFillEnabled) return false;
		
		if (field.getType() == SPFields.FieldType.TEXT.ordinal()) {
			// if textfield
			Log.d(LOG_TAG, "invokeFormFieldChcek: click FieldType of TEXT!");
			mFieldFormEdtView = new SPFieldFromEditView(mContext, mView, mDoc, field);
			mLayout.addView(mFieldFormEdtView);
			return true;
		}else if (field.getType() == SPFields.FieldType.COMBOX.ordinal()) {
			// if comboBox
			Log.d(LOG_TAG, "invokeFormFieldChcek: click ComboBox!");
			mFieldComboBoxView = new SPFieldComboBoxView(mContext, mView, mDoc, field);
			mLayout.addView(mFieldComboBoxView);
			return true;
		}

        else if (field.getType() == SPFields.FieldType.RADIO_BTN.ordinal()) {
            Log.d(LOG_TAG, "invokeFormFieldChcek: click RADIO_BTN");
            // The document flips the button state, then the page is re-rendered and redrawn.
            field.checkButtonState();
            mDoc.refreshPage( field.getPageIndex(), false );
            mView.refresh(field.getPageIndex());
            return true;
        }else if (field.getType() == SPFields.FieldType.CHECK_BTN.ordinal()) {
            Log.d(LOG_TAG, "invokeFormFieldChcek: click CHECK_BTN");
            field.checkButtonState();
            mDoc.refreshPage( field.getPageIndex(), false );
            mView.refresh(field.getPageIndex());
            return true;
        }

		return false;
	}

	/**
	 * Walks the chain from the root field via getNext, comparing names case-insensitively; returns
	 * the first match or null.
	 */
	private SPField getFiled(String fieldName)
    {
        SPField rootField = mDoc.getFields().getRootField();
        while( rootField != null )
        {
            if( rootField.getName().equalsIgnoreCase(fieldName) )
            {
                return rootField;
            }

            rootField = rootField.getNext();
        }

        return null;
    }

    /**
     * Writes externally produced signature bytes into the gap reserved by an earlier signSaveSM2
     * on the named field. The bytes go to the signature object and, as hex text, straight into the
     * file. Returns quietly if no field has that name.
     */
    public void signDocument(String fieldName,final byte []dstData)
    {
        SPField field = getFiled(fieldName);
        if( field == null )
            return;

        SPSignature sign = field.getSignature();
        int means[] = sign.getByteRange();
        // The first ByteRange span starts at 0, so its length is the offset of the '<' that opens
        // the /Contents hex string; offset + 1 is the first hex digit.
        final int offset = means[1];
        String sHex = "";
        if( dstData !=null )
        {
            // A 64-byte input is taken as raw 32-byte R and S values and wrapped as DER.
            if( dstData.length == 64)
            {
                // wrap the raw 64-byte R||S value as a DER SEQUENCE of two INTEGERs
                byte resultData[] = null;
                byte RData[] = Arrays.copyOfRange(dstData,0,32);
                byte SData[] = Arrays.copyOfRange(dstData,32,64);

                // DER integers are signed, so a half whose top bit is set gets one leading zero
                // byte; the new array is zero-filled, so skipping one slot leaves that zero in
                // place.
                int rPad = (RData[0] & 0x80) != 0 ? 1 : 0;
                int sPad = (SData[0] & 0x80) != 0 ? 1 : 0;
                resultData = new byte[RData.length + SData.length + 6 + rPad + sPad];

                resultData[0] = 0x30;
                // Sequence length is 2 + 32 + rPad plus 2 + 32 + sPad, i.e. 0x44 (68) plus pads;
                // adding the 2-byte header gives 70 bytes with no pads and 72 with both.
                resultData[1] = (byte)(0x44 + rPad + sPad);

                resultData[2] = 0x02;
                resultData[3] = (byte)(0x20 + rPad);
                System.arraycopy(RData,0,resultData,4 + rPad,RData.length);

                resultData[36 + rPad] = 0x02;
                resultData[37 + rPad] = (byte)(0x20 + sPad);

                System.arraycopy(SData,0,resultData,38 + rPad + sPad,SData.length);

                StringBuilder builder = new StringBuilder();
                String format = null;
                for(int n = 0; n < resultData.length; n++)
                {
                    format = Integer.toHexString(resultData[n] & 0x0ff);
                    if(format.length() == 1)
                        format = "0" + format;
                    builder.append(format);
                }
                sHex = builder.toString().toUpperCase();

                sign.SetByteContent(resultData);
            }else
            {
                StringBuilder builder = new StringBuilder();
                String format = null;
                for(int n = 0; n < dstData.length; n++)
                {
                    format = Integer.toHexString(dstData[n] & 0x0ff);
                    if(format.length() == 1)
                        format = "0" + format;
                    builder.append(format);
                }
                sHex = builder.toString().toUpperCase();

                sign.SetByteContent(dstData);
            }
        }

         File sourceFile = new File(mDoc.getFileName());
        try {
            RandomAccessFile file = new RandomAccessFile(sourceFile, "rw");
            // Two hex digits per byte: a 70-byte DER value writes 140 characters from this offset.
            file.seek(offset+ 1);
            file.writeBytes(sHex);
            file.close();
            Toast.makeText(mContext, "已使用证书签名.", Toast.LENGTH_SHORT).show();
        }catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(mContext, "签名写入失败.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks an SM2 signature on the named field by hashing its two byte ranges again; other
     * subfilters, a missing field or a missing signature give false. With deleteIfFailure a failed
     * check deletes the widget and field and saves the document.
     */
    public Boolean verifySignature(String fieldName, Boolean deleteIfFailure)
    {
        Boolean ret = Boolean.FALSE;

        SPField field = getFiled(fieldName);
        if( field == null )
            return ret;
        SPSignature sign = field.getSignature();
        if( sign == null )
            return ret;
        String sign_subfilter = sign.getSubFilter();
        if( sign_subfilter.equalsIgnoreCase("adbe.tlv.sm2_sm3"))
        {
            int []byteRange = sign.getByteRange();
            String digdata = "";
            try {
                MessageDigest msgDigest = MessageDigest.getInstance("SHA1");
                File sourceFile = new File(mDoc.getFileName());
                FileInputStream fis = new FileInputStream(sourceFile);
                byte[] datas = new byte[fis.available()];
                fis.read(datas);
                msgDigest.update(datas,byteRange[0],byteRange[1]);
                msgDigest.update(datas,byteRange[2],byteRange[3]);
                byte[] dig = msgDigest.digest();
                fis.close();

                if(dig != null)
                {
                    StringBuilder builder = new StringBuilder();
                    String format = null;
                    for(int n = 0; n < dig.length; n++)
                    {
                        format = Integer.toHexString(dig[n] & 0x0ff);
                        if(format.length() == 1)
                            format = "0" + format;
                        builder.append(format);
                    }
                    digdata = builder.toString().toUpperCase();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            // Only 1 from the verifier sets ret true.
            long rett = sign.signSM2Verify(mDoc.getFileName(), digdata);
            if(rett == 1)
                    ret = true;

            if (!ret && deleteIfFailure) {
                SPAnnotation rmAnnot = null;
                SPPage p = mDoc.getPages().getPage( field.getPageIndex());

                rmAnnot = p.getWidget(field);
                if (rmAnnot != null)
                    rmAnnot.delete();

                field.delete();
                mDoc.save();
            }
        }

        return ret;
    }
	
	public boolean isFormFillEnabled() {
		return mFormFillEnabled;
	}
	
	public void setFormFillEnabled(boolean enable) {
		mFormFillEnabled = enable;
	}

	public void setSignListener(SignListener listener) {
		mSignListener = listener;
	}
	
	/**
	 * Closes the topmost open mode or overlay, one per call, in this fixed priority; returns false
	 * when nothing was open so the caller handles back itself.
	 */
	public boolean onBackPressed() {
		if (mAcceptMode != AcceptMode.IDLE) {
			mAcceptMode = AcceptMode.IDLE;
			return true;
		}

		if (mHandwritingView != null) {
			mLayout.removeView(mHandwritingView);
			mHandwritingView = null;
			return true;
		}
		if (mGraphicAnnotView != null) {
			mLayout.removeView(mGraphicAnnotView);
			mGraphicAnnotView = null;
			return true;
		}

		if (mBookMarkView != null) {
			mLayout.removeView(mBookMarkView);
			mBookMarkView = null;
			return true;
		}
		if (mSearchTextView !=null)
		{
			mLayout.removeView(mSearchTextView);
			mSearchTextView = null;
			// Clears the search highlights held by the view so they disappear with the panel.
			mView.mSearchTextRect.clear();
			mView.mCurrRect = null;
			mView.invalidate();
			return true;
		}

		if (mAnnotsView != null) {
			mAcceptMode = AcceptMode.IDLE;
			mLayout.removeView(mAnnotsView);
			mAnnotsView = null;
			return true;
		}
		
		if (mAddSignView != null) {
			mAcceptMode = AcceptMode.IDLE;
			mLayout.removeView(mAddSignView);
			mAddSignView = null;
			return true;
		}
		
		if (mSignViews != null) {
			mLayout.removeView(mSignViews);
			mSignViews = null;
			return true;
		}
		
		if (mFieldFormEdtView != null) {
			mLayout.removeView(mFieldFormEdtView);
			mFieldFormEdtView = null;
			return true;
		}
		
		if (mFieldComboBoxView != null) {
			mLayout.removeView(mFieldComboBoxView);
			mFieldComboBoxView = null;
			return true;
		}

		return false;
	}

	/**
	 * Forwards every touch on the page view to the gesture detector and returns false so SPView
	 * still processes it.
	 */
	private class GestureOnTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			view.performClick();
			mGestureDetector.onTouchEvent(event);
			return false;
		}
	}
	/**
	 * Maps the clicked button's resource id to its handler; ids are looked up by name on each
	 * click.
	 */
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == SPResource.getIdByName(mContext, "id", "textAnnot"))
		{
			OnTextButtonClick(v);
		}
		else if (id == SPResource.getIdByName(mContext, "id", "freetextAnnot"))
		{
			OnFreeTextButtonClick(v);
		}
		else if (id == SPResource.getIdByName(mContext, "id", "signButton"))
		{
			OnBtnSignDcoument(v);
		}else if (id == SPResource.getIdByName(mContext, "id", "writeAnnot"))
		{
			OnHandwritingBtnClick(v);
		}else if (id == SPResource.getIdByName(mContext, "id", "graphicAnnot"))
		{
			OnGraphicAnnotButtonClick(v);
		}else if (id == SPResource.getIdByName(mContext, "id", "bookMarkBtn"))
		{
			OnBookMarkBtnClick(v);
		}else if (id == SPResource.getIdByName(mContext, "id", "searchButton"))
		{
			OnSearchButtonClick(v);
		}

	}

	/**
	 * Signature popup: item 0 verifies the signature of the annotation in the list tag; item 1
	 * asks for confirmation and then deletes the field and its widget.
	 */
	private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int i, long id)
		{
			a.setVisibility(View.INVISIBLE);
			if (i == 0) {
				SPAnnotation annot = (SPAnnotation)a.getTag();
				SPSignature sign = annot.getAssociatedField().getSignature();
				onVerifySignature(sign);
			} else if (i == 1) {
				final SPAnnotation annot = (SPAnnotation)a.getTag();
				final SPField field = annot.getAssociatedField();
				
				DialogInterface.OnClickListener promation_dialog_handler = 
				    new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				            // One listener serves both dialog buttons; only the positive one
				            // deletes.
				            if (which != DialogInterface.BUTTON_POSITIVE) return;
				        	// Page index is read before the field is deleted, and the redraw
				        	// happens only for an index of 0 or more.
				        	int page = field.getPageIndex();
				        	field.delete();
				        	annot.delete();
				        	if (page >= 0) {
				        		mDoc.getFields().getUnsignedFieldsRects(true);
				        		mView.refreshUnsignedRect(page);
				        		mDoc.refreshPage(page, false);
				        		mView.refresh(page);
				        	}
				        }
				    };
				    
				AlertDialog acd = mSignatureReportBuilder.create();
				acd.setTitle("iStylePDF");
				acd.setMessage("您确定是否需要删除该数字签名？");
				
				acd.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getResources().getString(SPResource.getIdByName(mContext,"string", "ok")), promation_dialog_handler);
				acd.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getResources().getString(SPResource.getIdByName(mContext,"string", "cancel")), promation_dialog_handler);
				
				acd.show();
			}	
		}
	};


	/**
	 * Annotation popup: item 0 opens an editor on the annotation in the list tag, item 1 deletes
	 * it; both take down the move overlay.
	 */
	private final AdapterView.OnItemClickListener onAnnotItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
		{
			adapterView.setVisibility(View.INVISIBLE);
			if (i == 0) {
				SPAnnotation a = (SPAnnotation)adapterView.getTag();
				int page = a.getPageIndex();
				if (mMoveAnnot != null) {
					mLayout.removeView(mMoveAnnot);
					mMoveAnnot = null;
				}
				
				long type = a.getType();
				if (type == SPAnnotSubtype.SP_ANNOT_TEXT.ordinal()) {
					mAnnotsView = new SPAnnotationsView(adapterView.getContext(), mView, SPAnnotationsView.CommentsType.Text, page, null);
				} else if (type == SPAnnotSubtype.SP_ANNOT_FREE_TEXT.ordinal()) {
					mAnnotsView = new SPAnnotationsView(adapterView.getContext(), mView, SPAnnotationsView.CommentsType.FreeText, page, null);
				}
				
				// Types other than text and free text open no editor here.
				if (mAnnotsView == null) return;
				
				mAnnotsView.setEditState(true);
				mAnnotsView.setEditAnnotation(a);
				
				mAnnotsView.setOnFinishedListener(new SPAnnotationsView.OnFinishedListener()
				{
					@Override
					public void OnFinished(View v)
					{
						mLayout.removeView(v);
						mAnnotsView = null;
					}
				});
				mLayout.addView(mAnnotsView);
			} else if (i == 1) {
				SPAnnotation a = (SPAnnotation)adapterView.getTag();
				int page = a.getPageIndex();
				a.delete();
				mDoc.refreshPage(page, false);
				mView.refresh(page);
				
				if (mMoveAnnot != null) {
					mLayout.removeView(mMoveAnnot);
					mMoveAnnot = null;
				}
			}
		}
	};

    /**
     * Creates the primary SM2 field with a text appearance, clones it onto every further hit in
     * mRectLists, and reserves the signature with signSaveSM2. It then hashes the two signed spans
     * and passes the hex digest and the primary field name to mSignListener. The signature itself
     * is written later by signDocument.
     */
    private void addSignField(byte []certBuf,String name, int pageIndex, float[] FiledRect, String text, float formWidth, float formHeight) //混合签名，先通过计算出摘要在签
    {
        String digestData = "";
        int[] byteRange = new int[4];
        SPField field = mDoc.getFields().createFormField( SPFields.FieldType.SIGNATURE );
        String fieldName = UUID.randomUUID().toString();
        field.setName(fieldName);
        SPPage dst_pg = mDoc.getPages().getPage(pageIndex);
        SPAnnotation annot = dst_pg.addField(field);

        annot.setRect(FiledRect);
        annot.setBlendMode("Multiply");
        annot.setFormAppearance(SPAnnotation.Appearance_Type.SIG, formWidth, formHeight, text.getBytes());

        SPSignature sign = field.createSignature();
        long dig_data_size = 0;
        if (sign != null)
        {
            sign.setName(name);

            // Hit 0 is the primary field at FiledRect; clones start at 1 and reuse FiledRect as
            // scratch, overwriting the caller's array.
            if(mRectLists != null && mRectLists.size() > 1)
            {
                for(int index = 1; index < mRectLists.size();index++)
                {
                    SPField clone_field = field.clone();
                    if (clone_field != null)
                    {
                        String sClone_Uuid = UUID.randomUUID().toString();
                        clone_field.setName(sClone_Uuid);

                    SPPage clone_pg = mDoc.getPages().getPage(mRectPages.get(index).intValue());
                    SPAnnotation annot_cloned = clone_pg.addField(clone_field);

                    FiledRect[0] = mRectLists.get(index).llx;
                    FiledRect[1] = mRectLists.get(index).lly;
                    FiledRect[2] = mRectLists.get(index).urx;
                    FiledRect[3] = mRectLists.get(index).ury;
                    annot_cloned.setRect(FiledRect);
                    }
                }
            }

            // A return of 0 means the byte ranges are set and are copied; otherwise byteRange
            // keeps its all-zero start.
            dig_data_size = sign.signSaveSM2("", certBuf, "");
            if (dig_data_size == 0)
            {
                int []sign_byteRange = sign.getByteRange();
                byteRange[0] = sign_byteRange[0];
                byteRange[1] = sign_byteRange[1];
                byteRange[2] = sign_byteRange[2];
                byteRange[3] = sign_byteRange[3];
            }

            sign.free();
        }

        // Hits are used once; a later call with no new search places no clones.
        mRectLists = null;
        mRectPages = null;

        mDoc.refreshPage(pageIndex, false);
        mView.refresh(pageIndex);
        mView.refreshUnsignedRect(pageIndex);

        try
        {
            MessageDigest msgDigest = MessageDigest.getInstance("SHA1");
            File sourceFile = new File(mDoc.getFileName());
            FileInputStream fis = new FileInputStream(sourceFile);
            byte[] datas = new byte[fis.available()];
            fis.read(datas);
            // Ranges come from the save just done, so the digest covers the file as written, minus
            // the reserved gap.
            msgDigest.update(datas,byteRange[0],byteRange[1]);
            msgDigest.update(datas,byteRange[2],byteRange[3]);
            byte[] dig = msgDigest.digest();
            fis.close();

            if(dig != null)
            {
                StringBuilder builder = new StringBuilder();
                String format = null;
                for(int n = 0; n < dig.length; n++)
                {
                    format = Integer.toHexString(dig[n] & 0x0ff);
                    if(format.length() == 1)
                        format = "0" + format;
                    builder.append(format);
                }
                digestData = builder.toString().toUpperCase();
            }
            if (mSignListener !=null)
            {
                mSignListener.getDigest(digestData,fieldName);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(mContext, "签名失败.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Receives the upper-case hex SHA-1 digest and the primary field name from addSignField.
     */
    public interface SignListener
	{
        void getDigest(String digestData,String fieldName);
	}

    /**
     * Same reserve-and-hash steps as addSignField, for one rectangle with a PNG appearance, but
     * returns JSON with "digest" and "fieldname" rather than calling the listener. Returns null
     * when signSaveSM2 fails or hashing throws.
     */
    public String getDocumentDigest(String signReason, byte []certData, String userName, int pageIndex, float[] FiledRect)
	{
		String digestData = "";
		int[] byteRange = new int[4];
		SPField field = mDoc.getFields().createFormField( SPFields.FieldType.SIGNATURE );
		String fieldName = UUID.randomUUID().toString();
		field.setName(fieldName);
		SPPage dst_pg = mDoc.getPages().getPage(pageIndex);
		SPAnnotation annot = dst_pg.addField(field);

		annot.setRect(FiledRect);
		annot.setBlendMode("Multiply");
		annot.setImageAppearance(SPAnnotation.Appearance_Type.SIG, SPAnnotation.Image_Type.PNG, signReason);

		SPSignature sign = field.createSignature();
		long dig_data_size = 0;
		if (sign != null)
		{
			sign.setName(userName);
			dig_data_size = sign.signSaveSM2("", certData, "");
			if (dig_data_size == 0)
			{
				int []sign_byteRange = sign.getByteRange();
				byteRange[0] = sign_byteRange[0];
				byteRange[1] = sign_byteRange[1];
				byteRange[2] = sign_byteRange[2];
				byteRange[3] = sign_byteRange[3];
			}

			sign.free();
			// On a failed save it returns before any page refresh.
			if (dig_data_size != 0) return null;
		}
		mDoc.refreshPage(pageIndex, false);
		mView.refresh(pageIndex);
		mView.refreshUnsignedRect(pageIndex);

		try
		{
			MessageDigest msgDigest = MessageDigest.getInstance("SHA1");
			File sourceFile = new File(mDoc.getFileName());
			FileInputStream fis = new FileInputStream(sourceFile);
			byte[] datas = new byte[fis.available()];
			fis.read(datas);
			msgDigest.update(datas,byteRange[0],byteRange[1]);
			msgDigest.update(datas,byteRange[2],byteRange[3]);
			byte[] dig = msgDigest.digest();
			fis.close();

			if(dig != null)
			{
				StringBuilder builder = new StringBuilder();
				String format = null;
				for(int n = 0; n < dig.length; n++)
				{
					format = Integer.toHexString(dig[n] & 0x0ff);
					if(format.length() == 1)
						format = "0" + format;
					builder.append(format);
				}
				digestData = builder.toString().toUpperCase();
			}

			try {
                JSONObject object = new JSONObject();
				object.put("digest",digestData);
				object.put("fieldname",fieldName);
				return object.toString();
            } catch (JSONException e) {
				e.printStackTrace();
				return  null;
            }
		}catch (Exception e)
		{
			e.printStackTrace();
			return  null;
		}
	}

    /**
     * Same drawing overlay as OnBtnSignDcoument, but the caller's certificate and name go to
     * invokeSignDoc, so the flow ends in addSignField under request code 1001.
     */
    public void getDocumentDigestByDraw(final byte []certData, final String userName)
	{
		if (mAddSignView == null) {
			Toast.makeText(mContext, SPResource.getIdByName(mContext,"string", "sign_rect_sel"), Toast.LENGTH_SHORT).show();
			mAddSignView = new View(mContext) {
				PointF mStartPt = new PointF();
				PointF mEndPt = new PointF();
				boolean mDrawing = false;

				Paint mStrokePaint = strokePaint();
				Paint strokePaint() {
					Paint p = new Paint();
					p.setAntiAlias(true);
					p.setDither(true);
					p.setStyle(Paint.Style.STROKE);
					p.setStrokeWidth(1);
					p.setColor(Color.BLUE);
					return p;
				};

				@Override
				protected void onDraw(Canvas canvas) {
					super.onDraw(canvas);
					if (mDrawing) {
						float left = mStartPt.x > mEndPt.x ? mEndPt.x : mStartPt.x;
						float right = mStartPt.x > mEndPt.x ? mStartPt.x : mEndPt.x;
						float top = mStartPt.y > mEndPt.y ? mEndPt.y : mStartPt.y;
						float bottom = mStartPt.y > mEndPt.y ? mStartPt.y : mEndPt.y;
						canvas.drawRect(left, top, right, bottom, mStrokePaint);
					}
				}

				@Override
				public boolean onTouchEvent(MotionEvent event) {
					super.onTouchEvent(event);

					performClick();

					float x = event.getX();
					float y = event.getY();

					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							mStartPt.set(x,y);
							mEndPt.set(x,y);
							mDrawing = true;

							break;
						case MotionEvent.ACTION_MOVE:
							mEndPt.set(x,y);
							invalidate();
							break;
						case MotionEvent.ACTION_UP:
							mEndPt.set(x,y);
							mDrawing = false;
							if (invokeSignDoc(mStartPt, mEndPt, certData, userName)) {
								mLayout.removeView(mAddSignView);
								mAddSignView = null;
							}
							break;
					}

					return true;
				}

				@Override
				public boolean performClick() {
					return super.performClick();
				}
			};

			mLayout.addView(mAddSignView);

			hideToolBar();
		}
	}

	/**
	 * Searches every page for searchText and centers a fixed-size signature box on each hit; the
	 * first hit gets the primary field with a PNG appearance and the rest get clones. The slot is
	 * reserved and the digest returned as JSON with "digest", "fieldname" and "childs", the clone
	 * names. Returns "" when nothing matches or on failure.
	 */
	public String getDocumentDigestByTextAndImage(final byte []certData, String userName, String searchText, boolean matchCase, boolean wholeWord, double expandWidth, double expandHeight,String image)
	{
		mRectLists = new ArrayList<SPRect>();
		mRectPages = new ArrayList<Integer>();

		for (int pageIndex = 0; pageIndex < mDoc.getPages().getCount(); pageIndex++)
		{
			SPPage page = mDoc.getPages().getPage(pageIndex);
			// Hits are collected by looping searchNext and reading searchResultRect after each
			// true result.
			page.searchFirst(searchText, matchCase, wholeWord);
			while (page.searchNext())
			{
				SPRect rec = page.searchResultRect();
				SPRect newRect = new SPRect();
				// Centers the box on the hit: a hit with llx 100 and width 20 has center 110, so
				// expandWidth 60 gives llx 80 and urx 140.
				newRect.llx = (float)(rec.llx + rec.width()/2.0f - expandWidth / 2);
				newRect.urx = (float)(rec.llx + rec.width()/2.0f + expandWidth / 2);
				newRect.lly = (float)(rec.lly + rec.height()/2.0f - expandHeight / 2);
				newRect.ury = (float)(rec.lly + rec.height()/2.0f + expandHeight / 2);
				mRectLists.add(newRect);
				mRectPages.add(pageIndex);
			}
		}

		if (mRectLists.isEmpty()) return "";

        String digestData = "";
		int[] byteRange = new int[4];
		float[] rect = new float[4];
		rect[0] = mRectLists.get(0).llx;
		rect[1] = mRectLists.get(0).lly;
		rect[2] = mRectLists.get(0).urx;
		rect[3] = mRectLists.get(0).ury;

		SPField field = mDoc.getFields().createFormField( SPFields.FieldType.SIGNATURE );
		String fieldName = UUID.randomUUID().toString();
		field.setName(fieldName);
        SPPage dst_pg = mDoc.getPages().getPage(mRectPages.get(0).intValue());
		SPAnnotation annot = dst_pg.addField(field);

		annot.setRect(rect);
		annot.setBlendMode("Multiply");
		annot.setImageAppearance(SPAnnotation.Appearance_Type.SIG, SPAnnotation.Image_Type.PNG, image);

		SPSignature sign = field.createSignature();
		long dig_data_size = 0;
        JSONArray jsonArray = new JSONArray();
		if (sign != null)
		{
			sign.setName(userName);
			if(mRectLists != null && mRectLists.size() > 1)
			{
				for(int i=1; i < mRectLists.size(); i++)
				{
					SPField clone_field = field.clone();
					if (clone_field != null)
					{
						String sClone_Uuid = UUID.randomUUID().toString();
						clone_field.setName(sClone_Uuid);
                        jsonArray.put(sClone_Uuid);
						SPPage clone_pg = mDoc.getPages().getPage(mRectPages.get(i).intValue());
						SPAnnotation annot_cloned = clone_pg.addField(clone_field);

						rect[0] = mRectLists.get(i).llx;
						rect[1] = mRectLists.get(i).lly;
						rect[2] = mRectLists.get(i).urx;
						rect[3] = mRectLists.get(i).ury;
						annot_cloned.setRect(rect);
					}
				}
			}
			dig_data_size = sign.signSaveSM2("", certData, "");
			if (dig_data_size == 0)
			{
				int []sign_byteRange = sign.getByteRange();
				byteRange[0] = sign_byteRange[0];
				byteRange[1] = sign_byteRange[1];
				byteRange[2] = sign_byteRange[2];
				byteRange[3] = sign_byteRange[3];
			}

			sign.free();
		}
		// Only the first hit's page is refreshed here.
		mDoc.refreshPage(mRectPages.get(0).intValue(), false);
		mView.refresh(mRectPages.get(0).intValue());
		mView.refreshUnsignedRect(mRectPages.get(0).intValue());

        // Cleared so a later addSignField does not place clones on these hits again.
        mRectLists = null;
        mRectPages = null;
		try
		{
			MessageDigest msgDigest = MessageDigest.getInstance("SHA1");
			File sourceFile = new File(mDoc.getFileName());
			FileInputStream fis = new FileInputStream(sourceFile);
			byte[] datas = new byte[fis.available()];
			fis.read(datas);
			msgDigest.update(datas,byteRange[0],byteRange[1]);
			msgDigest.update(datas,byteRange[2],byteRange[3]);
			byte[] dig = msgDigest.digest();
			fis.close();

			if(dig != null)
			{
				StringBuilder builder = new StringBuilder();
				String format = null;
				for(int n = 0; n < dig.length; n++)
				{
					format = Integer.toHexString(dig[n] & 0x0ff);
					if(format.length() == 1)
						format = "0" + format;
					builder.append(format);
				}
				digestData = builder.toString().toUpperCase();
			}

            try {
                JSONObject object = new JSONObject();
                object.put("digest",digestData);
                object.put("fieldname",fieldName);
                object.put("childs",jsonArray);
                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return  "";
            }
		}catch (Exception e)
		{
			e.printStackTrace();
			return  "";
		}
	}

    /**
     * Collects hits the same way, then opens the signing view for the first hit under request code
     * 1001 with the given certificate. mRectLists stays filled, so addSignField clones the field
     * onto the other hits when the result returns.
     */
    public void getDocumentDigestByText(final byte []certData, String userName, String searchText, boolean matchCase, boolean wholeWord, double expandWidth, double expandHeight)
    {
        mRectLists = new ArrayList<SPRect>();
        mRectPages = new ArrayList<Integer>();

        for (int pageIndex = 0; pageIndex < mDoc.getPages().getCount(); pageIndex++)
        {
            SPPage page = mDoc.getPages().getPage(pageIndex);
            page.searchFirst(searchText, matchCase, wholeWord);
            while (page.searchNext())
            {
                SPRect rec = page.searchResultRect();
                SPRect newRect = new SPRect();
                newRect.llx = (float)(rec.llx + rec.width()/2.0f - expandWidth / 2);
                newRect.urx = (float)(rec.llx + rec.width()/2.0f + expandWidth / 2);
                newRect.lly = (float)(rec.lly + rec.height()/2.0f - expandHeight / 2);
                newRect.ury = (float)(rec.lly + rec.height()/2.0f + expandHeight / 2);
                mRectLists.add(newRect);
                mRectPages.add(pageIndex);
            }
        }

        // With no hit nothing opens, and the lists remain set but empty.
        if (mRectLists.isEmpty()) return;
        int pageIndex = mRectPages.get(0).intValue();

        Intent in = new Intent();
        in.putExtra("SignCert", certData);
        in.putExtra("SignName", userName);

        in.putExtra("SignRect", new float[]{mRectLists.get(0).llx, mRectLists.get(0).lly, mRectLists.get(0).urx, mRectLists.get(0).ury});
        in.putExtra("SignPage", pageIndex);
        in.putExtra("arg0", 1001);

        mSignViews = new SPSignDocViews(mContext, mView, this, in);
        mLayout.addView(mSignViews);
    }

	/**
	 * Splits one seal image across every page: each page gets a field at its right edge, and
	 * setCrossPageSeal gives each its slice. Clones share the primary signature, reserved by
	 * signSaveSM2. Returns JSON with the digest, the primary field name and the clone names, or ""
	 * on failure.
	 */
	public String doCrossPageSeal(byte[] certData, final String name, final float x, final float y, final float w, final String imagePath)
	{
		long page_cnt = mDoc.getPages().getCount();
		// Each page shows 1/page_cnt of the image: with 4 pages the slice is 0.25, and offsets are
		// 0.75 for page 0, then 0.5, 0.25 and 0 for pages 1 to 3.
		float mRectSize = 1.0f/page_cnt;
		float []mRect = new float[4];
		SPField field = mDoc.getFields().createFormField( SPFields.FieldType.SIGNATURE );
		String fieldName = UUID.randomUUID().toString();
		field.setName(fieldName);
		SPPage page0 = mDoc.getPages().getPage(0);
		SPAnnotation annot = page0.addField(field);
		// Rect is [width - x, y - w, width, y]: x is the box width measured from the right edge
		// and w its height below y.
		mRect[0] = page0.getWidth() - x;
		mRect[1] = y - w;
		mRect[2] = page0.getWidth();
		mRect[3] = y;
		annot.setRect(mRect);
		annot.setBlendMode("Multiply");
		annot.setImageAppearance(SPAnnotation.Appearance_Type.SIG, SPAnnotation.Image_Type.PNG, imagePath);
		// Primary field gets the first slice with flag 1; every clone below gets flag 0.
		annot.setCrossPageSeal(1.0f-mRectSize, mRectSize, 1);
		SPSignature sign = field.createSignature();
		int []byteRange = new int[4];
		long dig_data_size = 0;
		JSONArray jsonArray = new JSONArray();
		if (sign != null)
		{
			sign.setName(name);

			for(int i=1; i<page_cnt; i++)
			{
				SPField clone_field = field.clone();
				if (clone_field != null)
				{
					String sClone_Uuid = UUID.randomUUID().toString();
					clone_field.setName(sClone_Uuid);
					jsonArray.put(sClone_Uuid);
					SPPage page = mDoc.getPages().getPage(i);
					SPAnnotation annot1 = page.addField(clone_field);

					mRect[0] = page.getWidth() - x;
					mRect[1] = y - w;
					mRect[2] = page.getWidth();
					mRect[3] = y;
					annot1.setRect(mRect);
					annot1.setCrossPageSeal(1.0f-mRectSize*(i+1), mRectSize, 0);
					// Each page object fetched in the loop is freed once its clone is placed.
					page.free();
				}
			}

			dig_data_size = sign.signSaveSM2("", certData, "");
			if (dig_data_size == 0)
			{
				int []sign_byteRange = sign.getByteRange();
				byteRange[0] = sign_byteRange[0];
				byteRange[1] = sign_byteRange[1];
				byteRange[2] = sign_byteRange[2];
				byteRange[3] = sign_byteRange[3];
			}

			sign.free();
		}

		// Every page carries a piece, so all of them are re-rendered and redrawn.
		for (int min = 0; min < page_cnt ; min++)
		{
			mDoc.refreshPage(min, false);
			mView.refresh(min);
			mView.refreshUnsignedRect(min);
		}

		String digestData = "";
		try
		{
			MessageDigest msgDigest = MessageDigest.getInstance("SHA1");
			File sourceFile = new File(mDoc.getFileName());
			FileInputStream fis = new FileInputStream(sourceFile);
			byte[] datas = new byte[fis.available()];
			fis.read(datas);
			msgDigest.update(datas,byteRange[0],byteRange[1]);
			msgDigest.update(datas,byteRange[2],byteRange[3]);
			byte[] dig = msgDigest.digest();
			fis.close();
			if(dig != null)
			{
				StringBuilder builder = new StringBuilder();
				String format = null;
				for(int n = 0; n < dig.length; n++)
				{
					format = Integer.toHexString(dig[n] & 0x0ff);
					if(format.length() == 1)
						format = "0" + format;
					builder.append(format);
				}
				digestData = builder.toString().toUpperCase();
			}
			try {
				JSONObject object = new JSONObject();
				object.put("digest",digestData);
				object.put("fieldname",fieldName);
				object.put("childs",jsonArray);
				return object.toString();
			} catch (JSONException e) {
				e.printStackTrace();
				return "";
			}
		}catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

    public void Btn1_Test(View v)
    {

    }

    public void Btnok_Test(View v)
    {


    }


}
