/*
 * Builds the picture-movie editing screen on top of a RelativeLayout: intialModeUI stores the
 * display size and file paths, reads the video's information, then wires a zoomable mask-drawing
 * surface, a stroke paint, a message Handler and the click, touch and long-click listeners for
 * every bar button. The Handler carries the background results back onto the UI thread: auto-mask
 * completion reveals the bars and starts playback, and generate success or failure is passed to
 * the Launch context. Most button actions share the isbuttonClicked guard and the
 * m_bNeedAutoProcess gate. Landscape and portrait variants of each control are kept in parallel
 * fields and updated together or by m_bScreenLandscaple.
 */
package com.arcsoft.picmovie.mode;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.arcsoft.picmovie.DrawmaskSurfaceView;
import com.arcsoft.picmovie.EraseOutlineTextView;
import com.arcsoft.picmovie.ImageZoomState;
import com.arcsoft.picmovie.Launch;
import com.arcsoft.picmovie.R;
import com.arcsoft.picmovie.SelectOutlineTextView;
import com.arcsoft.picmovie.SimpleImageZoomListener;

/*
 * Picture-movie editing mode. Sets up the zoom and drawing surface, the paint,
 * the message handler, and the click, touch and long-click listeners for the
 * title, bottom, direction and effect bars.
 */
public class PicMovieMode extends RelativeLayout {

    /**
     * Static, so one value is shared by every instance. The select click sets it true, the erase
     * click sets it false, and intialModeUI resets it to true; after each change the landscape
     * text views are invalidated so they redraw.
     */
    public static boolean m_bselect_text = true;
    /**
     * Counterpart of m_bselect_text and always set opposite to it by the select and erase clicks.
     * intialModeUI resets it to false, so a new session starts in select mode.
     */
    public static boolean m_berase_text = false;

    /**
     * Owning Launch context, used for dpToPixel, trim navigation, temporary-file deletion and
     * reporting the generate result.
     */
    protected Launch mContext;

    /**
     * Two-entry size pair that is handed, in this order, to the drawing surface and to
     * TurnToTrimActivity.
     */
    private int[] m_global_resolution = new int[2];
    /**
     * Start and end origin frame indices, passed unchanged to TurnToTrimActivity together with the
     * working frame range below.
     */
    private int m_global_SOrigonFrameIndex = 1;
    private int m_global_EOrigonFrameIndex = 1;
    /**
     * Stored as a float but cast to int before the trim call, so 15.0f becomes 15 and 29.97f would
     * become 29.
     */
    private float m_global_VideoFrameRate = 15.0f;

    /**
     * Working start and end frames sent to the trim screen; both are 0 until something else
     * assigns them.
     */
    private int m_StartFrameIndex = 0;
    private int m_EndFrameIndex = 0;
    /**
     * Playback direction code: the direction buttons set 2 with the forward-back drawable, 0 with
     * the forward drawable and 1 with the backward drawable. The value also goes to
     * TurnToTrimActivity.
     */
    private int m_DirectionFlag = 2;
    
    /**
     * Chooses which orientation's bottom-bar views the bottom-bar hide and show clicks touch; it
     * also drives InitLayoutItem and UIChangeForScreenRotation.
     */
    private boolean m_bScreenLandscaple = true;
    
    /**
     * Display size in pixels; these defaults apply only until intialModeUI stores the size it is
     * given.
     */
    protected int mDisplayWidth = 640;
    protected int mDisplayHeight = 480;
    
    private RelativeLayout m_parentlayout_titlebar = null;
    private RelativeLayout m_relativelayout_titlebar_landscaple = null;
    private LinearLayout m_relativelayout_bottombar_landscaple = null;
    private RelativeLayout m_btn_directionbar_withouthidebutton_landscaple = null;
    private ImageView m_btn_directionsetting_landscaple = null;
    private ImageView m_btn_Hidedirectionsetting_landscaple = null;
    
    private RelativeLayout m_btn_undo_relativ_landscaple = null;
    private RelativeLayout m_btn_redo_relativ_landscaple = null;
    private RelativeLayout m_btn_undo_redo_landscapleLayout = null;

    private RelativeLayout m_btn_show_directionbar_relative_landscaple = null;
    private RelativeLayout m_btn_hide_directionbar_relative_landscaple = null;
    private SelectOutlineTextView m_select_mask_textview_landscaple = null;
    private EraseOutlineTextView m_erase_mask_textview_landscaple = null;

    private RelativeLayout m_btn_hide_bottombar_relaive_landscaple = null;
    private RelativeLayout m_btn_show_bottombar_relaive_landscaple = null;

    private ImageView m_Imageview_select_landscaple = null;
    private ImageView m_Imageview_eraser_landscaple = null;
    private LinearLayout m_relativelayout_bottombar_portrait = null;
    private LinearLayout m_btn_Save_relativ_portrait = null;
    private LinearLayout m_btn_Cancel_relativ_portrait = null;
    private RelativeLayout m_btn_directionbar_withouthidebutton_portrait = null;
    private ImageView m_btn_directionsetting_portrait = null;
    private ImageView m_btn_Hidedirectionsetting_portrait = null;
    
    private LinearLayout m_btn_undo_relativ_portrait = null;
    private LinearLayout m_btn_redo_relativ_portrait = null;
    private LinearLayout m_btn_select_relativ_portrait = null;
    private LinearLayout m_btn_erase_relativ_portrait = null;
    private RelativeLayout m_btn_show_directionbar_relative_portrait = null;
    private RelativeLayout m_btn_hide_directionbar_relative_portrait = null;
    private RelativeLayout m_btn_hide_bottombar_relaive_portrait = null;
    private RelativeLayout m_btn_show_bottombar_relaive_portrait = null;
    private ImageView m_Imageview_select_portrait = null;
    private ImageView m_Imageview_eraser_portrait = null;

    private SimpleImageZoomListener m_ZoomListener;
    private ImageZoomState m_ZoomState;
    private DrawmaskSurfaceView m_surfaceviewforpicmovie;

    private RelativeLayout m_effect_bar_relativ = null;
    private RelativeLayout m_effect_bar_relativ_withouthidebtn = null;
    private RelativeLayout m_btn_show_effect_relative = null;
    private RelativeLayout m_btn_hide_effect_relative = null;
    private TextView m_titletip_textview = null;
    private RelativeLayout m_parentlayout_bottombar = null;
    private RelativeLayout m_parentlayout_directionbar = null;
    /**
     * Single listeners shared by every button; each callback dispatches on v.getId(), so landscape
     * and portrait twins reach the same case.
     */
    private View.OnClickListener m_LayoutItemClickListener = null;
    private View.OnLongClickListener m_layoutItemLongClickListener = null;
    private View.OnTouchListener m_layoutItemTouchListener = null;
    
    /**
     * Always 0 after setup, because dpToPixel is called with 0.
     */
    private int m_HoverMarginTop = 0;

    /**
     * Checked by the undo and redo long-click tooltips, which show only while the matching flag is
     * true; intialModeUI passes false to enalbeUndoUI and enalbeRedoUI at the end of setup.
     */
    private boolean mIsUndoUIEnable = true;
    private boolean mIsRedoUIEnable = true;    	    

    /**
     * Set true only by the auto-mask-complete message in the Handler.
     */
    private boolean m_bParseVideocomplete = false;
    private boolean m_bTitleBottombarShow = true;
    private boolean m_bTitleDirectionbarShow = true;
    private boolean m_bTitleEffectbarShow = true;
    /**
     * Gates trim, undo, redo, cancel and save: each does its work only when this is false.
     * intialModeUI sets it true, so these buttons do nothing until it is cleared.
     */
    private boolean m_bNeedAutoProcess = true;

    /**
     * Stroke paint built in intialModeUI with round joins and caps and a width of
     * mpaintwidth_circle (5).
     */
    private Paint mPaint = null;
    private int mpaintwidth_circle = 5;

    /**
     * Pen width in dp; intialModeUI converts it with dpToPixel before handing it to the drawing
     * surface.
     */
    private int m_penwidth = 40;

    /**
     * Created in intialModeUI; it stays null if the video-info step fails, because setup returns
     * before the Handler is built.
     */
    Handler m_handler = null;

    /**
     * Effect item size, 98 dp each, converted to pixels in intialModeUI.
     */
    private int mEffectitemwidth = 0;
    private int mEffectitemheight = 0;

    private String mVideoFilePath = null;
    private String mMv2PluginfilePath = null;
    private String mGeneratefileSavePath = null;
    private String mGenerateFileName = null;
    private String mUndoSavingPath = null;
    /**
     * This default path is always overwritten by the effectthumbnailsavepath argument of
     * intialModeUI.
     */
    private String mEffectThumbnailSavingPath = "/data/data/com.arcsoft.picmovie/app_effectthumbnail/";
    private String mFilepathForAlgorithm = null;
    
    /**
     * Tooltip toast reused by the long-click handler: each long press cancels the current toast,
     * then calls InitToastAndToastTextview before setting the text and position.
     */
    private Toast mToast = null;
    private TextView mToastTextview = null;

    /**
     * Set to System.currentTimeMillis() when Done is tapped, before saving starts.
     */
    private long mSavingStartTime = 0;
    /**
     * When true, the auto-mask-complete message skips startGifPlayback.
     */
    private boolean mPausing = false;

 
    /**
     * Must run before the view is used, because it creates the surface, Handler and listeners that
     * everything else depends on. It resets the session flags first, and only then reads the
     * video, so a failed read still leaves the flags cleared.
     */
    public void intialModeUI(int disw, int dish, String videofilepath, String filepathforalgorithm, String mv2pluginfilepath, String undoimagesavepath, String generatefilepath, String effectthumbnailsavepath, boolean IsScreenLandscaple)
    {
        mDisplayWidth = disw;
        mDisplayHeight = dish;
        mVideoFilePath = videofilepath;
        
        mFilepathForAlgorithm = filepathforalgorithm;

        mMv2PluginfilePath = mv2pluginfilepath;
        mUndoSavingPath = undoimagesavepath;
        mGeneratefileSavePath = generatefilepath;
        mEffectThumbnailSavingPath = effectthumbnailsavepath;
        
        // Clears generation, auto-mask, trim and direction state left over from any earlier
        // session before the new one is set up.
        mbGenerateProcessing = false;
        mbAutomaskComplete = false;
        m_bTrim_PressDone = false;
        m_bClickDirectionBtn = false;
        m_bselect_text = true;
        m_berase_text = false;
        
        // Recorded before GetVideoInfoAndInitglobalvar, so the orientation is kept even when setup
        // stops early.
        m_bScreenLandscaple = IsScreenLandscaple;

        boolean bsuc = GetVideoInfoAndInitglobalvar();
        
        // On failure setup stops here: the surface, paint, Handler and listeners stay unset, so no
        // button in this mode will respond.
        if(bsuc == false)
        {
            return;
        }
        
        // Marks auto processing as pending; trim, undo, redo, cancel and save stay inactive until
        // this becomes false.
        m_bNeedAutoProcess = true;
        inflateRollWaitingView();

        // One ImageZoomState is shared: the zoom listener writes it from touch gestures and the
        // surface view reads it when it draws, so both must be given the same object.
        m_ZoomState = new ImageZoomState();
        m_ZoomListener = new SimpleImageZoomListener();
        m_ZoomListener.setZoomState(m_ZoomState);
        m_surfaceviewforpicmovie = (DrawmaskSurfaceView)findViewById( R.id.zoomSurfaceview );
        // Passes the video size pair, the display size, the undo image folder and this mode as the
        // owner.
        m_surfaceviewforpicmovie.InitialDMSurfaceView(m_global_resolution[0], m_global_resolution[1], disw, dish, mUndoSavingPath, PicMovieMode.this);
        m_surfaceviewforpicmovie.setImageZoomState(m_ZoomState);
        // Touches on the surface go to the zoom listener, which updates the shared zoom state.
        m_surfaceviewforpicmovie.setOnTouchListener(m_ZoomListener);

        // The pen is made active and its width set in pixels, so drawing starts in select (pen)
        // mode, which matches m_bselect_text being true.
        int PenWidthInPixel = (int) dpToPixel(mContext, m_penwidth);
        m_surfaceviewforpicmovie.setPenValid();
        m_surfaceviewforpicmovie.setPenWeight(PenWidthInPixel);
        // Anti-aliased, dithered stroke paint; round joins and caps give smooth line ends, and the
        // stroke width comes from mpaintwidth_circle.
        mPaint = new Paint();
		mPaint.setAntiAlias(true);            
		mPaint.setDither(true);  
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mpaintwidth_circle);
        // The hover margin and the effect item size are converted from dp here, once per setup.
        m_HoverMarginTop = (int) dpToPixel(mContext, 0);
        mEffectitemwidth = (int) dpToPixel(mContext, 98);
        mEffectitemheight = (int) dpToPixel(mContext, 98);
        
        // A no-argument Handler binds to the Looper of the thread running intialModeUI, so
        // handleMessage, and with it every UI change below, runs on that thread even when the
        // message is posted from a worker.
        m_handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dispatches on the message code, with one branch for each code checked below; any
                // other code is ignored.
                if (msg.what == 75284) {
                    // show the processing view
                    showProcessing();
                } else if(msg.what == 268435472){
                    // video parsing and auto mask complete
                	m_handler.removeMessages(268435472);
                	
                	// re-inital after automask
                	ReInitialAfterAutomask();

                    // The completion flags are set after ReInitialAfterAutomask, so that
                    // re-initialisation runs while the old state is still in place.
                    m_bParseVideocomplete = true;
                	mbAutomaskComplete = true;
                	// The progress dialog is hidden and the bars are shown before the rotation
                	// layout is applied, so UIChangeForScreenRotation works on views that are
                	// already visible.
                	hideCircleProgressDialog();
                	m_bShowProgressbar = false;

                	ShowTitlebarAndBottombar();

                    // UI setting according to screen rotation
                    UIChangeForScreenRotation(m_bScreenLandscaple);

                	if (null != m_titletip_textview) {
                		m_titletip_textview.setVisibility(View.VISIBLE);
                	}

                    // Playback is not started while paused, so a completion message that arrives
                    // in the background starts no animation.
                    if(mPausing == false)
                    {
	                	startGifPlayback();
                    }

                	// If the user was already leaving, the leave hint is replayed now; otherwise
                	// mAfterProcessing records that processing has finished.
                	if(mContext.getLeaveFlag() == true) {
                		mContext.getOnUserLeaveHint();
                	}
                	else {
                		mAfterProcessing = true;
                	}
                } else if (msg.what == 268435473){
                    // generated file is ready
                    if (mbDestroy == false) {
                        // Pending copies of this message are removed and the dialog is hidden only
                        // while the mode is not destroyed; the success callback below runs either
                        // way.
                        m_handler.removeMessages(268435473);
                        hideCircleProgressDialog();
                        m_bShowProgressbar = false;
                    }
                    
                    Log.e("PicMovieMode","start handlegeneratefile");
                    // Reports the stored mGenerateFileName, which can still be null if nothing has
                    // assigned it.
                    mContext.HandleGenerateFileSucess(mGenerateFileName);
                    Log.e("PicMovieMode","after handlegeneratefile");
                }
                else if (msg.what == 268435476) {
                    // generating failed: report without a file name
                	m_handler.removeMessages(268435476);
                    // The failure branch reuses the success callback with a null name, the same
                    // signal the Cancel button sends.
                    String generatefilename = null;
                    mContext.HandleGenerateFileSucess(generatefilename);
                }	
            }
        };
        
        // The layout items are created before the click listener is built and before
        // InitLayoutItem and SetClickListenerForButton run at the end of setup.
        CreateLayoutItem();
        
        setEffectButtonTalkBack();
        // Most cases check isbuttonClicked, set it while they run and clear it afterwards, so a
        // second tap that arrives mid-action is ignored. The effect-bar cases skip the guard, and
        // trim, cancel and done leave the flag set.
        m_LayoutItemClickListener = new View.OnClickListener() {
           public void onClick(final View v) {
                switch (v.getId())
                {
                    case R.id.button_trim_relativelayout_picmoviemode_landscaple:
                    case R.id.button_trim_relativelayout_picmoviemode_portrait:
                    {
                    	Log.e("PicMovieMode", "trim button in");
                    	// This case sets isbuttonClicked but never clears it, so later guarded
                    	// buttons are ignored while it stays true.
                    	if(isbuttonClicked == false)
                    	{
                    	    Log.e("PicMovieMode", "trim button 11111");
                    		isbuttonClicked = true;
							if(m_titletip_textview != null) {
                				m_titletip_textview.setVisibility(View.GONE);
                            }
                    		if(m_bNeedAutoProcess == false)
                    		{
                		        Log.e("PicMovieMode", "trim button 22222");
	                    		// mbStartTrimActivity makes the trim launch happen once; it is set
	                    		// right after the call, so repeated taps cannot open a second trim
	                    		// screen.
	                    		if(mbStartTrimActivity == false)
                    			{
                					Log.e("PicMovieMode", "trim button 33333");
                    		        // Example: a 15.0f rate is passed as 15.
                    		        int framerate = (int)m_global_VideoFrameRate;
                    		        
                    				mContext.TurnToTrimActivity(m_global_SOrigonFrameIndex, m_global_EOrigonFrameIndex, m_StartFrameIndex, m_EndFrameIndex, m_global_resolution[0], m_global_resolution[1], framerate,mbAlreadyManualDraw,m_DirectionFlag);
		                    		// Without a manual drawing, the auto-mask result is marked
		                    		// incomplete when the trim screen is opened.
		                    		if(mbAlreadyManualDraw == false)
		                    		{
		                    			mbAutomaskComplete = false;
		                    		}
									mbStartTrimActivity = true;
                    			}
                    		}
                    	}
                    }
                    break;
                    case R.id.button_playdirection_relativelayout_picmoviemode_landscaple:
                    case R.id.button_playdirection_relativelayout_picmoviemode_portrait:
                    {    
                        // Shows the direction bar in place of the bottom bar; the two share the
                        // same space and are shown one at a time.
                        if(isbuttonClicked == false)
                        {
	                        isbuttonClicked = true;

	                        mbDirectionShow = true;
	                        m_parentlayout_directionbar.setVisibility(View.VISIBLE);
                            m_parentlayout_bottombar.setVisibility(View.GONE);
                            if(m_titletip_textview != null) {
                			    m_titletip_textview.setVisibility(View.GONE);
                            }
                            isbuttonClicked = false;
                        }
                    }
                        break;
                    case R.id.btn_hide_bottombar_picmoviemode_layout_landscaple:
                    case R.id.btn_hide_bottombar_picmoviemode_layout_portrait:
                    {
                        if(isbuttonClicked == false)
                        {
	                        isbuttonClicked = true;        
                			if(m_titletip_textview != null) {
                    			m_titletip_textview.setVisibility(View.GONE);
                			}
	                        // Hiding the bottom bar also hides the title bar, and only the views
	                        // of the current orientation swap their hide and show toggles.
	                        m_bTitleBottombarShow = false;
	                        m_parentlayout_titlebar.setVisibility(View.GONE);
	                        if(m_bScreenLandscaple)
	                        {
	                            m_btn_hide_bottombar_relaive_landscaple.setVisibility(View.GONE);
	                            m_btn_show_bottombar_relaive_landscaple.setVisibility(View.VISIBLE);
	                            m_relativelayout_bottombar_landscaple.setVisibility(View.GONE);
	                        }
	                        else
	                        {
	                            m_btn_hide_bottombar_relaive_portrait.setVisibility(View.GONE);
	                            m_btn_show_bottombar_relaive_portrait.setVisibility(View.VISIBLE);
	                            m_relativelayout_bottombar_portrait.setVisibility(View.GONE);
	                        }
	                        isbuttonClicked = false;
                        }
                    }
                    	break;
                    case R.id.btn_show_bottombar_picmoviemode_layout_landscaple:
                    case R.id.btn_show_bottombar_picmoviemode_layout_portrait:
                    {
                        if(isbuttonClicked == false)
                        {
	                        isbuttonClicked = true;

	                        // The reverse of the hide case: the current orientation's bar and hide
	                        // toggle come back, then the title bar is shown again.
	                        m_bTitleBottombarShow = true;
	                        if(m_bScreenLandscaple)
	                        {
	                            m_btn_hide_bottombar_relaive_landscaple.setVisibility(View.VISIBLE);
	                            m_relativelayout_bottombar_landscaple.setVisibility(View.VISIBLE);
	                            m_btn_show_bottombar_relaive_landscaple.setVisibility(View.GONE);
	                        }
	                        else
	                        {
	                            m_btn_hide_bottombar_relaive_portrait.setVisibility(View.VISIBLE);
	                            m_btn_show_bottombar_relaive_portrait.setVisibility(View.GONE);
	                            m_relativelayout_bottombar_portrait.setVisibility(View.VISIBLE);
	                        }
	                        m_parentlayout_titlebar.setVisibility(View.VISIBLE);
	                        isbuttonClicked = false;
                        }
                    }
                        break;                       
                    case R.id.picmoviemode_layout_hidedirection_landscaple:
                    case R.id.picmoviemode_layout_hidedirection_portrait:
                    {
                        if(isbuttonClicked == false)
                        {
							isbuttonClicked = true;
                            // Hides the direction bar and brings back the bottom bar, undoing the
                            // direction-button case above.
                            mbDirectionShow = false;
                            m_parentlayout_directionbar.setVisibility(View.GONE);
                            m_parentlayout_bottombar.setVisibility(View.VISIBLE);                       
                            isbuttonClicked = false;
                        }
                    }
                        break;
                    case R.id.button_directionbar_bf_relativelayout_picmoviemode_landscaple:
                    case R.id.button_directionbar_bf_relativelayout_picmoviemode_portrait:
                    {
                        if(isbuttonClicked == false)
                        {
	                        isbuttonClicked = true;
	                        // All four direction icons, landscape and portrait, get the same
	                        // drawable, so switching orientation later shows the chosen direction.
	                        m_btn_directionsetting_landscaple.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_playforwardback_style));
	                        m_btn_Hidedirectionsetting_landscaple.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_playforwardback_style));
	                        m_btn_directionsetting_portrait.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_playforwardback_style));
	                        m_btn_Hidedirectionsetting_portrait.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_playforwardback_style));
	                        // Flag 2 goes with the forward-back drawable; m_bClickDirectionBtn
	                        // records that a direction was chosen before the reference frame is
	                        // reset.
	                        m_DirectionFlag = 2;
	                        m_bClickDirectionBtn = true;
	                        // The reference frame is reset after m_DirectionFlag changes, so it
	                        // uses the new direction; the content description is refreshed last.
	                        resetReferenceFrameAccordingToDirection();
	                        setDirectionContentDescription();	                        
	                        isbuttonClicked = false;
                        }
                    }	
                        break;
                    case R.id.button_directionbar_f_relativelayout_picmoviemode_landscaple:
                    case R.id.button_directionbar_f_relativelayout_picmoviemode_portrait:
                    {
                        if(isbuttonClicked == false)
                        {
	                        isbuttonClicked = true;
	                        m_btn_directionsetting_landscaple.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_playforward_style));
	                        m_btn_Hidedirectionsetting_landscaple.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_playforward_style));
	                        m_btn_directionsetting_portrait.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_playforward_style));
	                        m_btn_Hidedirectionsetting_portrait.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_playforward_style));
	                        // Flag 0 goes with the forward drawable.
	                        m_DirectionFlag = 0;
	                        m_bClickDirectionBtn = true;
	                        resetReferenceFrameAccordingToDirection();
	                        setDirectionContentDescription();
	                        isbuttonClicked = false;
                        }
                    }
                        break;
                    case R.id.button_directionbar_b_relativelayout_picmoviemode_landscaple:
                    case R.id.button_directionbar_b_relativelayout_picmoviemode_portrait:
                    {
                        if(isbuttonClicked == false)
                        {
	                        isbuttonClicked = true;
	                        m_btn_directionsetting_landscaple.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_playbackward_style));
	                        m_btn_Hidedirectionsetting_landscaple.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_playbackward_style));
	                        m_btn_directionsetting_portrait.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_playbackward_style));
	                        m_btn_Hidedirectionsetting_portrait.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_playbackward_style));
	                        // Flag 1 goes with the backward drawable.
	                        m_DirectionFlag = 1;
	                        m_bClickDirectionBtn = true;
	                        resetReferenceFrameAccordingToDirection();
	                        setDirectionContentDescription();
	                        isbuttonClicked = false;
                        }
                    }
                        break;
                    case R.id.btn_hide_directionbar_picmoviemode_layout_landscaple:
                    case R.id.btn_hide_directionbar_picmoviemode_layout_portrait:
                    {
                        if(isbuttonClicked == false)
                        {
	                        isbuttonClicked = true;
	                        // Unlike the bottom-bar toggle, both orientations' direction-bar views
	                        // are changed, whatever m_bScreenLandscaple holds.
	                        m_btn_directionbar_withouthidebutton_landscaple.setVisibility(View.GONE);
	                        m_btn_hide_directionbar_relative_landscaple.setVisibility(View.GONE);
	                        m_btn_show_directionbar_relative_landscaple.setVisibility(View.VISIBLE);

	                        m_btn_directionbar_withouthidebutton_portrait.setVisibility(View.GONE);
	                        m_btn_hide_directionbar_relative_portrait.setVisibility(View.GONE);
	                        m_btn_show_directionbar_relative_portrait.setVisibility(View.VISIBLE);

	                        // Hiding the direction bar also hides the title bar; the show case
	                        // below sets both back.
	                        m_bTitleDirectionbarShow = false;
	                        m_parentlayout_titlebar.setVisibility(View.GONE);
	                        isbuttonClicked = false;
                        }
                    }	
                        break;
                    case R.id.btn_show_directionbar_picmoviemode_layout_landscaple:
                    case R.id.btn_show_directionbar_picmoviemode_layout_portrait:
                    {
                        if(isbuttonClicked == false)
                        {
	                        isbuttonClicked = true;
                			if(m_titletip_textview != null) {
                    			m_titletip_textview.setVisibility(View.GONE);
                			}
	                        m_btn_directionbar_withouthidebutton_landscaple.setVisibility(View.VISIBLE);
	                        m_btn_hide_directionbar_relative_landscaple.setVisibility(View.VISIBLE);
	                        m_btn_show_directionbar_relative_landscaple.setVisibility(View.GONE);

	                        m_btn_directionbar_withouthidebutton_portrait.setVisibility(View.VISIBLE);
	                        m_btn_hide_directionbar_relative_portrait.setVisibility(View.VISIBLE);
	                        m_btn_show_directionbar_relative_portrait.setVisibility(View.GONE);

	                        m_bTitleDirectionbarShow = true;
	                        m_parentlayout_titlebar.setVisibility(View.VISIBLE);
	                        isbuttonClicked = false;
                        }
                    }
                        break;
                    case R.id.picmoviemode_layout_hideeffect:
                    {
                		// The effect cases run without the isbuttonClicked guard, so they act on
                		// every tap.
                		mbEffectbarShow = false;
                		m_parentlayout_bottombar.setVisibility(View.VISIBLE);
                		m_effect_bar_relativ.setVisibility(View.GONE);
                    }
                    	break;
                    case R.id.btn_hide_effectgallary_picmoviemode_layout:
                    {
            			m_effect_bar_relativ_withouthidebtn.setVisibility(View.GONE);
            			m_btn_hide_effect_relative.setVisibility(View.GONE);
            			m_btn_show_effect_relative.setVisibility(View.VISIBLE);
            			m_bTitleEffectbarShow = false;
            			m_parentlayout_titlebar.setVisibility(View.GONE);
                    }
                    	break;
                    case R.id.btn_show_effectgallary_picmoviemode_layout:
                    {
            			m_effect_bar_relativ_withouthidebtn.setVisibility(View.VISIBLE);
            			m_btn_hide_effect_relative.setVisibility(View.VISIBLE);
            			m_btn_show_effect_relative.setVisibility(View.GONE);
            			m_bTitleEffectbarShow = true;
            			m_parentlayout_titlebar.setVisibility(View.VISIBLE);
                    }
                        break;
                    case R.id.button_undo_relativelayout_picmoviemode_landscaple:
                    case R.id.button_undo_relativelayout_picmoviemode_portrait:
                    {
                    	if(isbuttonClicked == false) {
                			
				        	isbuttonClicked = true;
                			if(m_titletip_textview != null) {
                    			m_titletip_textview.setVisibility(View.GONE);
                			}
                        	// Undo and redo do nothing until auto processing is cleared, yet the
                        	// guard flag is still set and cleared around them.
                        	if(m_bNeedAutoProcess == false) {
                        		undoOperation();
                                // After an undo, both buttons are re-enabled from the surface's
                                // history: for example, with one stroke drawn and then undone,
                                // canRedo is true and canUndo is false.
                                enalbeRedoUI(m_surfaceviewforpicmovie.canRedo());
                                enalbeUndoUI(m_surfaceviewforpicmovie.canUndo());
                        	}
                    		isbuttonClicked = false;
                    	}

                    }
                        break;
                    case R.id.button_redo_relativelayout_picmoviemode_landscaple:
                    case R.id.button_redo_relativelayout_picmoviemode_portrait:
                    {
                    	if(isbuttonClicked == false) {
                    	    isbuttonClicked = true;
                			if(m_titletip_textview != null) {
                    			m_titletip_textview.setVisibility(View.GONE);
                			}
                        	if(m_bNeedAutoProcess == false) {
                                redoOperation();
                                enalbeUndoUI(m_surfaceviewforpicmovie.canUndo());
                                enalbeRedoUI(m_surfaceviewforpicmovie.canRedo());
                        	}                                
                    	    isbuttonClicked = false;
                        }
                    }
                        break;
                    case R.id.button_select_relativelayout_picmoviemode_landscaple:
                    case R.id.button_select_relativelayout_picmoviemode_portrait:
                    {
                    	if(isbuttonClicked == false) {
	                    	isbuttonClicked = true;
	                    	if(m_titletip_textview != null) {
	                			m_titletip_textview.setVisibility(View.GONE);
	                    	}
	                        // Switches the surface to pen mode, then updates the static text flags
	                        // and every icon so landscape and portrait agree.
	                        m_surfaceviewforpicmovie.setPenValid();
	                        if (m_select_mask_textview_landscaple != null) {
                                 m_bselect_text = true;
                                 m_select_mask_textview_landscaple.invalidate();
	                        }
                            // The erase flag is cleared whether or not the select text view
                            // exists.
                            m_berase_text = false;
                            m_erase_mask_textview_landscaple.invalidate();
                            
	                        m_Imageview_select_landscaple.setImageResource(R.drawable.icon_pen_pen06_press);
	                        m_Imageview_eraser_landscaple.setImageResource(R.drawable.icon_pen_eraser);

	                        m_Imageview_select_portrait.setImageResource(R.drawable.icon_pen_pen06_press);
	                        m_Imageview_eraser_portrait.setImageResource(R.drawable.icon_pen_eraser);
	                        
	                        SetEraserandSelectDescription(true);
	                        isbuttonClicked = false;
                    	}
                    }
                        break;
                    case R.id.button_erase_relativelayout_picmoviemode_landscaple:
                    case R.id.button_erase_relativelayout_picmoviemode_portrait:
                    {
                    	if(isbuttonClicked == false) {
	                    	isbuttonClicked = true;
	                		if(m_titletip_textview != null) {
	                    		m_titletip_textview.setVisibility(View.GONE);
	                		}
	                        // Switches the surface to eraser mode; each text flag changes only
	                        // when its view is non-null.
	                        m_surfaceviewforpicmovie.setRubberValid();
	                        if (m_select_mask_textview_landscaple != null) {
	                            m_bselect_text = false;
	                            m_select_mask_textview_landscaple.invalidate();
	                        }
	                        if (m_erase_mask_textview_landscaple != null) {
	                             m_berase_text = true;
	                             m_erase_mask_textview_landscaple.invalidate();
	                        }
	                        
	                        m_Imageview_select_landscaple.setImageResource(R.drawable.icon_pen_pen06);
	                        m_Imageview_eraser_landscaple.setImageResource(R.drawable.icon_pen_eraser_press);
	                        m_Imageview_select_portrait.setImageResource(R.drawable.icon_pen_pen06);
	                        m_Imageview_eraser_portrait.setImageResource(R.drawable.icon_pen_eraser_press);
	
	                        SetEraserandSelectDescription(false);
	                        isbuttonClicked = false;
                    	}
                    }
                        break;
                    case R.id.button_cancel_relativelayout_picmoviemode_landscaple:
                    case R.id.button_cancel_relativelayout_picmoviemode_portrait:
                    {
                    	// Cancel, like Done, sets isbuttonClicked and does not clear it, so no
                    	// guarded button acts after leaving.
                    	if(isbuttonClicked == false) {
	                    	isbuttonClicked = true;
							closeToast();
							if(m_titletip_textview != null) {
    	                		m_titletip_textview.setVisibility(View.GONE);
							}
	                    	if(m_bNeedAutoProcess == false) {
	                            if (m_ZoomListener != null) {
	                                // Clicks on the zoom listener are blocked before teardown, so
	                                // a touch during exit does nothing.
	                                m_ZoomListener.setForbidClickFlag(true);
	                            }
	                            stopGifPlayback();
	                            // The temporary files are deleted before the null result is
	                            // reported.
	                            mContext.DeleteTempFile();
                                String generatefilename = null;
                        		// A null name is the same signal the generate-failure message
                        		// sends.
                        		mContext.HandleGenerateFileSucess(generatefilename);
	                    	}
                    	}
                    }
                        break;
                    case R.id.button_done_relativelayout_picmoviemode_landscaple:
                    case R.id.button_done_relativelayout_picmoviemode_portrait:
                    {
                    	Log.e("PicMovieMode","onClick Save 1");
                    	if(isbuttonClicked == false) {
                        	Log.e("PicMovieMode","onClick Save 2");
                    		isbuttonClicked = true;    
                			closeToast();
							// The start time is taken before the auto-process and trim checks, so
							// it is updated even when saving does not start.
							mSavingStartTime = System.currentTimeMillis();
                			if(m_titletip_textview != null) {
                				m_titletip_textview.setVisibility(View.GONE);
                			}
                    		if(m_bNeedAutoProcess == false) {
                        		Log.e("PicMovieMode","onClick Save 3");
                    			// Saving is skipped while the trim screen has been launched.
                    			if(mbStartTrimActivity == false) {
                                    if (m_ZoomListener != null) {
                                        m_ZoomListener.setForbidClickFlag(true);
                                    }
       
                            		Log.e("PicMovieMode","onClick Save 4");
                            		// Starts the save with false; the Handler's generate-ready
                            		// message later hides the dialog and reports the file name.
                            		processSaveDone(false);
                    			}
                    		}
                    	}
                    }
                        break; 
                    
                    default:
                        break;
                }
            }
        };
        
        
        // Lets only one bar button be touched at a time: ACTION_DOWN locks the view's id, and
        // ACTION_UP or ACTION_CANCEL from that same view releases the lock.
        m_layoutItemTouchListener = new View.OnTouchListener() {
			
			// Only the view that started the current touch receives events until it ends
			public boolean onTouch(View v, MotionEvent event) {
				boolean action = false;
				// The touch passes through when nothing is locked or when it comes from the
				// locking view; returning false here leaves the event for the view's own click and
				// long-click handling.
				if(!isTouchLocked || mCurTouchedId == v.getId())
        		{
		        	if(event.getAction() == MotionEvent.ACTION_DOWN)
		        	{
		        		Log.e("picmovieModeTouch", "onctouch down");
		        		isTouchLocked = true;
		        		mCurTouchedId = v.getId();
		        		Log.e("picmovieModeTouch", "touch ID = " + v.getId());
		        	}
		        	if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction())
		        	{
		        		isTouchLocked = false;
		        		mCurTouchedId = 0;
		        		Log.e("picmovieModeTouch", "touch_up");
		        	}
        		}
        		else
        		{
        			// While another view holds the lock the event is consumed, so a second finger
        			// on another button cannot click it.
        			action = true;
        		}
				return action;
			}
		};
        
		// Shows a tooltip toast under the long-pressed button. The x offset counts from the right
		// edge: titlebar width minus the button's right edge plus half its width. With a 1080 wide
		// title bar and a button whose right edge is 900 and width 100, that is 1080 - 900 + 50 =
		// 230. The y offset is the bottom edge of the view used in that case.
		m_layoutItemLongClickListener = new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
    			int offset_x;
    			int offset_y;
				switch (v.getId()) {
					case R.id.button_undo_relativelayout_picmoviemode_landscaple:
                        // Undo and redo tooltips appear only while the matching button is enabled;
                        // the other buttons always show theirs.
                        if(mIsUndoUIEnable == true) {
		        			if (mToast != null) {
		        				mToast.cancel();
		        			}
		        			InitToastAndToastTextview();
		        			if(mToastTextview != null) {
		        				mToastTextview.setText(R.string.TS_UNDO_BUTTON);
                            }
	            			// In landscape the title bar's left edge is added to the button's
	            			// right edge before it is subtracted from the parent width.
	            			int titlebarlandscapleleft = m_relativelayout_titlebar_landscaple.getLeft();
	            			// Example: parent width 1280, titlebar left 200, button right 700,
	            			// width 80 gives 1280 - (700 + 200) + 40 = 420.
	            			offset_x = m_parentlayout_titlebar.getWidth() - (m_btn_undo_relativ_landscaple.getRight()+titlebarlandscapleleft) + m_btn_undo_relativ_landscaple.getWidth()/2;
	            			offset_y = m_btn_undo_redo_landscapleLayout.getTop() + m_btn_undo_redo_landscapleLayout.getHeight();
	            			if(mToast != null) {
	            				// TOP|RIGHT gravity makes the offsets count from the top-right
	            				// corner.
	            				mToast.setGravity(Gravity.TOP|Gravity.RIGHT, offset_x, offset_y);
	            				mToast.show();
                            }
                        }
						break;
					case R.id.button_redo_relativelayout_picmoviemode_landscaple:
                        if(mIsRedoUIEnable == true) {
		        			if (mToast != null) {
		        				mToast.cancel();
		        			}
		        			InitToastAndToastTextview();
		        			if(mToastTextview != null) {
		        				mToastTextview.setText(R.string.SS_REDO);
                            }
	            			// Same layout as the undo tooltip, using the redo button's edges and
	            			// the shared undo-redo container's bottom.
	            			int titlebarlandscapleleft = m_relativelayout_titlebar_landscaple.getLeft();
	            			offset_x = m_parentlayout_titlebar.getWidth() - (m_btn_redo_relativ_landscaple.getRight()+titlebarlandscapleleft) + m_btn_redo_relativ_landscaple.getWidth()/2;
	            			offset_y = m_btn_undo_redo_landscapleLayout.getTop() + m_btn_undo_redo_landscapleLayout.getHeight();
	            			if(mToast != null) {
	            				mToast.setGravity(Gravity.TOP|Gravity.RIGHT, offset_x, offset_y);
	            				mToast.show();
	            			}
                        }
						break;
					case R.id.button_undo_relativelayout_picmoviemode_portrait:
                        if(mIsUndoUIEnable == true) {
		        			if (mToast != null) {
		        				mToast.cancel();
		        			}
		        			InitToastAndToastTextview();
		        			if(mToastTextview != null) {
		        				mToastTextview.setText(R.string.TS_UNDO_BUTTON);
                            }
	            			// Portrait buttons use their own right edge with no title-bar offset;
	            			// the y offset is the button's own bottom edge.
	            			offset_x = m_parentlayout_titlebar.getWidth() - m_btn_undo_relativ_portrait.getRight() + m_btn_undo_relativ_portrait.getWidth()/2;
	            			offset_y = m_btn_undo_relativ_portrait.getTop() + m_btn_undo_relativ_portrait.getHeight();
	            			if(mToast != null) {
	            				mToast.setGravity(Gravity.TOP|Gravity.RIGHT, offset_x, offset_y);
	            				mToast.show();

	            			}
                        }
						break;
					case R.id.button_redo_relativelayout_picmoviemode_portrait:
                        if(mIsRedoUIEnable == true) {
		        			if (mToast != null) {
		        				mToast.cancel();
		        			}
		        			InitToastAndToastTextview();
		        			if(mToastTextview != null) {
		        				mToastTextview.setText(R.string.SS_REDO);
                            }
	            			offset_x = m_parentlayout_titlebar.getWidth() - m_btn_redo_relativ_portrait.getRight() + m_btn_redo_relativ_portrait.getWidth()/2;
	            			offset_y = m_btn_redo_relativ_portrait.getTop() + m_btn_redo_relativ_portrait.getHeight();
	            			if(mToast != null) {
	            				mToast.setGravity(Gravity.TOP|Gravity.RIGHT, offset_x, offset_y);
	            				mToast.show();
	            			}
                        }
						break;
					// The select, erase, cancel and done tooltips exist only for the portrait ids;
					// a long press on a landscape twin matches no case, shows nothing and is still
					// consumed.
					case R.id.button_select_relativelayout_picmoviemode_portrait:
	        			if (mToast != null) {
	        				mToast.cancel();
	        			}
	        			InitToastAndToastTextview();
	        			if(mToastTextview != null) {
	        				mToastTextview.setText(R.string.motion_mask_text);
                        }
            			offset_x = m_parentlayout_titlebar.getWidth() - m_btn_select_relativ_portrait.getRight() + m_btn_select_relativ_portrait.getWidth()/2;
            			offset_y = m_btn_select_relativ_portrait.getTop() + m_btn_select_relativ_portrait.getHeight();
            			if(mToast != null) {
            				mToast.setGravity(Gravity.TOP|Gravity.RIGHT, offset_x, offset_y);
            				mToast.show();
            			}
						break;
					case R.id.button_erase_relativelayout_picmoviemode_portrait:
	        			if (mToast != null) {
	        				mToast.cancel();
	        			}
	        			InitToastAndToastTextview();
	        			if(mToastTextview != null) {
	        				mToastTextview.setText(R.string.stop_mask_text);
                        }
            			offset_x = m_parentlayout_titlebar.getWidth() - m_btn_erase_relativ_portrait.getRight() + m_btn_erase_relativ_portrait.getWidth()/2;
            			offset_y = m_btn_erase_relativ_portrait.getTop() + m_btn_erase_relativ_portrait.getHeight();
            			if(mToast != null) {
            				mToast.setGravity(Gravity.TOP|Gravity.RIGHT, offset_x, offset_y);
            				mToast.show();
            			}
						break;
					case R.id.button_cancel_relativelayout_picmoviemode_portrait:
	        			if (mToast != null) {
	        				mToast.cancel();
	        			}
	        			InitToastAndToastTextview();
	        			if(mToastTextview != null) {
	        				mToastTextview.setText(R.string.cancel);
                        }
            			offset_x = m_parentlayout_titlebar.getWidth() - m_btn_Cancel_relativ_portrait.getRight() + m_btn_Cancel_relativ_portrait.getWidth()/2;
            			offset_y = m_btn_Cancel_relativ_portrait.getTop() + m_btn_Cancel_relativ_portrait.getHeight();
            			if(mToast != null) {
            				mToast.setGravity(Gravity.TOP|Gravity.RIGHT, offset_x, offset_y);
            				mToast.show();
            			}
						break;
					case R.id.button_done_relativelayout_picmoviemode_portrait:
	        			if (mToast != null) {
	        				mToast.cancel();
	        			}
	        			InitToastAndToastTextview();
	        			if(mToastTextview != null) {
	        				mToastTextview.setText(R.string.save_text);
                        }
            			offset_x = m_parentlayout_titlebar.getWidth() - m_btn_Save_relativ_portrait.getRight() + m_btn_Save_relativ_portrait.getWidth()/2;
            			offset_y = m_btn_Save_relativ_portrait.getTop() + m_btn_Save_relativ_portrait.getHeight();
            			if(mToast != null) {
            				mToast.setGravity(Gravity.TOP|Gravity.RIGHT, offset_x, offset_y);
            				mToast.show();
            			}
						break;
				}
				// Returning true always consumes the long press, so no click follows it.
				return true;
			}
		};
		// Runs after all three listeners are assigned, so the layout and listener setup sees them
		// set.
		InitLayoutItem(m_bScreenLandscaple);
        SetClickListenerForButton();          
        // Both history buttons start disabled, since nothing has been drawn yet.
        enalbeUndoUI(false);
        enalbeRedoUI(false);

        // The bars start hidden; the auto-mask-complete message reveals them with
        // ShowTitlebarAndBottombar.
        FirstHideTitlebarAndBottombar();
        setDirectionContentDescription();
        InitUndoRedoAndEraserBtnDescription();
    }

}
