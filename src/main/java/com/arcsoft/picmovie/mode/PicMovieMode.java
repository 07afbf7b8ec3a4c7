/*
 * Holds the state and view references for a screen that previews an animation built from video
 * frames under a drawn mask. A timer task drives playback: each tick re-applies the effect focused
 * in the effect panel, then fetches and shows one frame. onStartPicMovieProcess is the single
 * entry into the automatic mask pass; a flag makes only its first call do any work. Most fields
 * are landscape/portrait pairs of toolbar views, or buffers and flags shared between playback,
 * masking and saving.
 */
package com.arcsoft.picmovie.mode;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.arcsoft.MediaPlayer.VideoThumbnailUtils;
import com.arcsoft.picmovie.DrawmaskSurfaceView;
import com.arcsoft.picmovie.EffectFrameDecoder;
import com.arcsoft.picmovie.EffectPanel;
import com.arcsoft.picmovie.EraseOutlineTextView;
import com.arcsoft.picmovie.ImageZoomState;
import com.arcsoft.picmovie.Launch;
import com.arcsoft.picmovie.PicmovieGlobalValue;
import com.arcsoft.picmovie.R;
import com.arcsoft.picmovie.SelectOutlineTextView;
import com.arcsoft.picmovie.SimpleImageZoomListener;
import com.arcsoft.picmovie.ToolHoverPopup;
import com.arcsoft.picmovie.jni.ArcsoftImageEffect;
import com.arcsoft.picmovie.picmovieeng.PicMovieEng;
import com.arcsoft.picmovie.utils.JUtils;
import com.arcsoft.scenenavigator.IDecoderHelper;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PicMovieMode extends RelativeLayout 
{	
	/**
	 * Runs on the Timer's background thread, not the UI thread. Each tick first re-reads the
	 * effect choice and then draws, so a change made in the panel is used by the very next frame.
	 *
	 * Timer body; it runs on the Timer's own thread, not the UI thread.
	 * The focused entry of the effect panel is passed as the effect id on every tick.
	 *
	 * Periodic timer step: it applies the effect currently focused in the panel, then fetches one
	 * frame and draws it only if the fetch succeeded.
	 */
	private class DrawMaskMotionTask extends TimerTask 
	{
		@Override
		public void run()
		{			
			// The panel may not exist yet; frames are still fetched and shown, only without
			// re-applying an effect.
			if(mEffectPanel != null)
			{
				// The effect id is the navigator's current focus index, read fresh on every tick
				// rather than cached in mEffectId.
				int effectId = mEffectPanel.m_OnNavigatorListener.getFocusIndex();
				applyEffect(effectId);
			}
			
			// ShowOneFrame runs only when GetOneFrame reports success, so a tick that gets no
			// frame draws nothing.
			boolean sucgetframe = GetOneFrame();
			if(sucgetframe)
			{
				ShowOneFrame();
			}
		}
	}
		
	private static final int MAX_SUPPORT_EFFECT_NUMBER = 7;
	private static final int MAX_REDO_UNDO_PARAM_COUNT = 0;
	/**
	 * Static and public, so these values are shared by every instance and can be read by other
	 * classes without a reference to this view; selecting starts on and erasing starts off.
	 *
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
	 * These private codes lie outside the block of public MSGTYPE_PICMOVIE values below, so a
	 * handler switching on message codes can tell the two groups apart.
	 */
	private static final int MSG_GENERATEFILE_COMPLETE    = 0x10000011;
	private static final int MSG_PARSEVIDEO_COMPLETE      = 0x10000010;
	private static final int MSG_PARSEFILE_FAIL = 0x10000014;
	/**
	 * MSGTYPE_PICMOVIE through CHECKPOINT_EDGEMASK run consecutively upward from the base value;
	 * DELAY jumps past the rest of the block.
	 */
	public static final int MSGTYPE_PICMOVIE = 0x00012600;
	public static final int MSGTYPE_PICMOVIE_PROGRESS = 0x00012601;
	public static final int MSGTYPE_PICMOVIE_AUTOMASK = 0x00012602;
	public static final int MSGTYPE_PICMOVIE_GIFFPS = 0x00012603; 
	public static final int MSGTYPE_PICMOVIE_PREVIEWMASK = 0x00012604;
	public static final int MSGTYPE_PICMOVIE_EDGEMASK = 0x00012605;
	public static final int MSGTYPE_PICMOVIE_FRAMEINFO = 0x00012606;
	public static final int MSGTYPE_PICMOVIE_CHECKPOINT_MASK = 0x00012607;
	public static final int MSGTYPE_PICMOVIE_CHECKPOINT_EDGEMASK = 0x00012608;
	public static final int MSGTYPE_PICMOVIE_DELAY = 0x00012614;

	/**
	 * Instance fields despite their constant-style names, so each instance can change them; 800 by
	 * 450 is a 16:9 box (800 / 50 = 16, 450 / 50 = 9).
	 *
	 * Bounding box for the working resolution: 800x450 for landscape, swapped to 450x800 by
	 * GetVideoInfoAndInitglobalvar when the video is not wider than tall.
	 */
	private int GLOBAL_MAX_IMAGE_WIDTH = 800;  
	/**
	 * Length of every per-region array that AllocGlobalMemory creates.
	 */
	private int m_global_MaxRegionNum = 300;
	private int GLOBAL_MAX_IMAGE_HEIGHT = 450;
	/**
	 * All region and mask buffers start null, so any reader must check them before indexing.
	 */
	private int[]  m_global_DotMask = null;
	private int[]  m_global_DotMaskLen = null;
	private byte[]  m_global_RegionNum = null;
	private Rect[] m_global_MaxEncloseRect = null;
	private int[]  m_global_AutoRegionFlag = null;

	/**
	 * Mask buffer that SaveGifTask fills from the surface view and then hands to the engine, so it
	 * must be allocated before that thread starts.
	 */
	private byte[] m_global_MaskData = null;
	private Bitmap m_global_PreviewBitmap = null;
	private Bitmap m_global_EffectBitmap = null;
	private byte[] m_global_EdgeMaskdata = null;
	/**
	 * Two-entry size pair that is handed, in this order, to the drawing surface and to
	 * TurnToTrimActivity.
	 *
	 * Width at index 0 and height at index 1; the preview bitmaps and the per-frame mask buffer
	 * are sized from these, one mask byte per pixel.
	 *
	 * Working width and height; after parsing both are even and fit inside the bounding box, and
	 * every pixel buffer is sized from them.
	 *
	 * Width and height passed to PicMovieEng.SetVideoPath, which also receives the array itself as
	 * its last argument.
	 */
	private int[] m_global_resolution = new int[2]; 
	/**
	 * The start and end indices both begin at 1, not 0.
	 *
	 * Start and end origin frame indices, passed unchanged to TurnToTrimActivity together with the
	 * working frame range below.
	 *
	 * Range reported by the engine in onNotify; m_StartFrameIndex and m_EndFrameIndex are set from
	 * these and can later be replaced by UpdateStartIndexAndEndIndex.
	 */
	private int m_global_SOrigonFrameIndex = 1;
	private int m_global_EOrigonFrameIndex = 1;
	/**
	 * Stored as a float but cast to int before the trim call, so 15.0f becomes 15 and 29.97f would
	 * become 29.
	 *
	 * Defaults to 15 and, once parsed, is always clamped to the range 5..30 before use.
	 *
	 * Source frame rate used to derive the GIF frame delay; at the default 15 the delay is 1000/15
	 * ≈ 66 ms.
	 */
	private float m_global_VideoFrameRate = 15.0f;  
	/**
	 * Kept at this 20 s default when the video reports a duration of 0 or less.
	 *
	 * Passed to SetVideoPath as the end of the range that starts at 0.
	 */
	private int m_global_Duration      		= 20 * 1000;		//ms
		
	/**
	 * Consumed once by onStartPicMovieProcess, which hands it to the surface view, recycles it and
	 * nulls the field.
	 */
	private Bitmap m_bitmapfirstthumbnail = null;

	/**
	 * The timer and its three tasks start null; they are created when playback, GIF saving or auto
	 * masking begins.
	 */
	private Timer mTimer = null;
	private DrawMaskMotionTask mPlayTask = null;
	private SaveGifTask mGifTask = null;
	/**
	 * Working start and end frames sent to the trim screen; both are 0 until something else
	 * assigns them.
	 */
	private int m_StartFrameIndex = 0;//left
	private int m_EndFrameIndex = 0;//right

	/**
	 * Skip count and frame interval are set together so that m_FrameInterval = skip * 1000 / fps
	 * milliseconds, e.g. 30 fps gives skip 3 and 100 ms.
	 */
	private int m_PlaySkipframe = 1;//skip
	private int m_FrameInterval = 30;//speed
	/**
	 * Next frame to render; written on the timer thread by GetOneFrame and reset by
	 * startGifPlayback.
	 */
	private int m_PlayIndex=1;            
	private int m_CurrentWhenSuspendIndex = 1; 
	/**
	 * Playback direction code: the direction buttons set 2 with the forward-back drawable, 0 with
	 * the forward drawable and 1 with the backward drawable. The value also goes to
	 * TurnToTrimActivity.
	 *
	 * Current play-direction value, starting at 2; undo and redo compare the first restored
	 * parameter against it, and any mismatch triggers a reference-frame reset.
	 *
	 * Only 0, 1 and 2 are handled by setDirectionContentDescription; any other value leaves the
	 * direction descriptions unchanged.
	 *
	 * Selects the GIF generation mode in SaveGifTask: 0 maps to engine mode 0, 2 to 1, and 1 to 2;
	 * the default 2 therefore gives mode 1.
	 */
	private int m_DirectionFlag = 2;// 0:left-------->right ; 1:right--------->left; 2: left<--------->right
	/**
	 * Only read in ping-pong mode (m_DirectionFlag 2), where it flips each time the index passes
	 * an end of the range.
	 */
	private boolean m_AscendOrder = true;//true: left----->right; false: left<-----right
	/**
	 * Owning Launch context, used for dpToPixel, trim navigation, temporary-file deletion and
	 * reporting the generate result.
	 *
	 * Passed to dpToPixel for every size and margin that InitLayoutItem computes, so it must be
	 * set before that method runs; it is protected, so subclasses can read or assign it.
	 *
	 * The activity the view works for; it supplies resources for dp conversion and receives the
	 * callback when the storage query fails.
	 *
	 * Owning Launch context: it supplies resources for the tooltip toast and receives the
	 * DeleteTempFile and HandleGenerateFileSucess calls on teardown.
	 */
	protected Launch mContext;
	/**
	 * Chooses which orientation's bottom-bar views the bottom-bar hide and show clicks touch; it
	 * also drives InitLayoutItem and UIChangeForScreenRotation.
	 *
	 * Selects the landscape or portrait bottom bar and toggle buttons in the show and hide
	 * methods; it starts true and nothing here changes it.
	 *
	 * True selects the landscape set of views in UIChangeForScreenRotation; it is stored there on
	 * every call.
	 */
	private boolean m_bScreenLandscaple = true;//竖屏 or 横屏
	private SimpleImageZoomListener m_ZoomListener;
	private ImageZoomState m_ZoomState; 
	/**
	 * Display size in pixels; these defaults apply only until intialModeUI stores the size it is
	 * given.
	 */
	protected int mDisplayWidth = 640;
	protected int mDisplayHeight = 480;	
	/**
	 * Landscape views. Several portrait counterparts below are LinearLayout where the landscape
	 * one is RelativeLayout (save, cancel, undo, redo, select, erase), so code that casts or
	 * builds layout params must use the type of the set it touches.
	 *
	 * Landscape view references, all null until CreateLayoutItem assigns them from the inflated
	 * layout.
	 *
	 * Landscape group: the title bar and bottom bar containers plus their buttons; InitLayoutItem
	 * makes these VISIBLE when the flag is true and INVISIBLE otherwise.
	 */
	private RelativeLayout m_relativelayout_titlebar_landscaple = null;
	/**
	 * Every view reference starts null. The show and hide methods null-check each one, but
	 * enalbeUndoUI and enalbeRedoUI dereference theirs directly, so those views must be assigned
	 * before either method is called with a changed state.
	 */
	private LinearLayout m_relativelayout_bottombar_landscaple = null;//底部栏
	private RelativeLayout m_btn_Cancel_relativ_landscaple = null; 
	private RelativeLayout m_btn_Save_relativ_landscaple = null;
	private RelativeLayout m_btn_directionbar_withouthidebutton_landscaple = null;
	private RelativeLayout m_btn_directionsetting_relativ_landscaple= null;//方向设置Button
	private RelativeLayout m_btn_HideDirectionbar_relativ_landscaple = null;
	private RelativeLayout m_btn_directionbar_relativ_landscaple = null;
	private LinearLayout m_layout_hidedirection_landscaple = null;//横屏三种方向选择
	private ImageView m_btn_directionsetting_landscaple = null;
	private ImageView m_btn_Hidedirectionsetting_landscaple = null;
	private RelativeLayout m_btn_trim_relativ_landscaple = null;
	private RelativeLayout m_btn_undo_relativ_landscaple = null;//Undo button
	private RelativeLayout m_btn_redo_relativ_landscaple = null;//redo button
	/**
	 * Container that holds both landscape undo and redo buttons; the portrait set has no matching
	 * container field.
	 */
	private RelativeLayout m_btn_undo_redo_landscapleLayout = null;
	private RelativeLayout m_btn_select_relativ_landscaple = null;//select button
	private RelativeLayout m_btn_erase_relativ_landscaple = null;//erase button
	private RelativeLayout m_btn_effect_relativ_landscaple = null;
	private RelativeLayout m_btn_show_directionbar_relative_landscaple = null;
	private RelativeLayout m_btn_hide_directionbar_relative_landscaple = null;
	private RelativeLayout m_btn_direction_f_layout_landscaple = null;	
	private RelativeLayout m_btn_direction_b_layout_landscaple = null;
	private RelativeLayout m_btn_direction_fb_layout_landscaple = null;
	private SelectOutlineTextView m_select_mask_textview_landscaple = null;
	private EraseOutlineTextView m_erase_mask_textview_landscaple = null;
	private RelativeLayout m_btn_hide_bottombar_relaive_landscaple = null;//底部按钮
	private RelativeLayout m_btn_show_bottombar_relaive_landscaple = null;
	private ImageView	m_Imageview_select_landscaple = null;
	private ImageView	m_Imageview_eraser_landscaple = null;
	
	private ImageView	image_undo_landscaple = null;
	private ImageView   image_redo_landscaple = null;
	
	
	/**
	 * The portrait set mirrors the landscape one, but several containers are LinearLayout here
	 * instead of RelativeLayout, so the casts differ by orientation. If a view's type changes in
	 * the layout XML, the field type must change too, or the cast throws ClassCastException.
	 *
	 * init the portrait layout pointers
	 */
	private LinearLayout m_relativelayout_titlebar_portrait = null;//竖屏标题栏
	/**
	 * Several portrait fields are LinearLayout where the landscape counterpart is a RelativeLayout
	 * (title bar, save, cancel, undo, redo, select, erase), so code that casts these views or
	 * their layout params must use the type of the orientation it handles.
	 */
	private  LinearLayout m_relativelayout_bottombar_portrait = null;
	private  LinearLayout m_btn_Save_relativ_portrait = null;
	private  LinearLayout m_btn_Cancel_relativ_portrait = null; 
	private  RelativeLayout m_btn_directionbar_withouthidebutton_portrait = null;
	private  RelativeLayout m_btn_directionsetting_relativ_portrait = null;
	private  RelativeLayout m_btn_directionbar_relativ_portrait = null;
	private  LinearLayout m_layout_hidedirection_portrait = null;
	private  ImageView	m_btn_directionsetting_portrait = null;
	private  ImageView	m_btn_Hidedirectionsetting_portrait = null;
	private  RelativeLayout m_btn_trim_relativ_portrait = null;
	private  LinearLayout m_btn_undo_relativ_portrait = null;
	private  LinearLayout   m_btn_redo_relativ_portrait = null;
	private  LinearLayout m_btn_select_relativ_portrait = null;
	private  LinearLayout   m_btn_erase_relativ_portrait = null;
	private  RelativeLayout m_btn_effect_relativ_portrait = null;
	private  RelativeLayout m_btn_show_directionbar_relative_portrait = null;
	private  RelativeLayout m_btn_hide_directionbar_relative_portrait = null;
	private  RelativeLayout m_btn_direction_f_layout_portrait = null;	
	private  RelativeLayout m_btn_direction_b_layout_portrait = null;
	private  RelativeLayout m_btn_direction_fb_layout_portrait = null;
	private RelativeLayout m_btn_hide_bottombar_relaive_portrait = null;//底部按钮
	private  RelativeLayout m_btn_show_bottombar_relaive_portrait = null;
	private  ImageView		m_Imageview_select_portrait = null;
	private  ImageView		m_Imageview_eraser_portrait = null;
	private ImageView    	image_undo_portrait = null;
	private ImageView       image_redo_portrait = null;
	

	/**
	 * Effect-bar views exist only once, with no orientation suffix, so both orientations use the
	 * same instances.
	 *
	 * These four views have no orientation pair; InitLayoutItem re-sizes the effect hide button
	 * and the effect tab for each orientation instead of swapping views.
	 */
	private RelativeLayout m_btn_effect_relativ_hide = null;//effect button
	private RelativeLayout m_effect_bar_relativ = null;
	private RelativeLayout m_effect_bar_relativ_withouthidebtn = null;
	private RelativeLayout m_picmovie_effect_tap = null; //the Layout list of tap
	private RelativeLayout m_btn_show_effect_relative = null;
	private RelativeLayout m_btn_hide_effect_relative = null;
	/**
	 * One text view serves both orientations; InitLayoutItem changes its string, width and bottom
	 * margin rather than swapping it.
	 */
	private TextView m_titletip_textview = null;//标题提示
	/**
	 * Receives every undo, redo and history call; each history method checks this field first and
	 * does nothing while it is null.
	 */
	private DrawmaskSurfaceView m_surfaceviewforpicmovie = null;      
	/**
	 * Outer containers for the title bar, bottom bar and direction bar, looked up separately from
	 * the orientation-specific inner bars.
	 */
	private RelativeLayout m_parentlayout_titlebar = null;
	/**
	 * Outer containers that are independent of orientation; InitLayoutItem sets them last, after
	 * either branch, so they end in the same state whichever orientation was chosen.
	 */
	private RelativeLayout m_parentlayout_bottombar = null;
	private RelativeLayout m_parentlayout_directionbar = null;//放置Directionbar Panel
    /**
     * Single listeners shared by every button; each callback dispatches on v.getId(), so landscape
     * and portrait twins reach the same case.
     *
     * Shared by every control wired in SetClickListenerForButton, so a handler can tell controls
     * apart only through the View argument it receives.
     */
    private OnClickListener m_LayoutItemClickListener = null;
    private OnLongClickListener m_layoutItemLongClickListener = null;
    private OnTouchListener m_layoutItemTouchListener = null;
	/**
	 * Landscape has hover popups only for undo and redo; portrait also has them for select, erase,
	 * cancel and save.
	 */
	private ToolHoverPopup m_redo_HoverPopup_landscaple = null;
	private ToolHoverPopup m_undo_HoverPopup_landscaple = null;
	private ToolHoverPopup m_redo_HoverPopup_portrait = null;
	private ToolHoverPopup m_undo_HoverPopup_portrait = null;
	private ToolHoverPopup m_select_HoverPopup_portrait = null;
	private ToolHoverPopup m_erase_HoverPopup_portrait = null;
	private ToolHoverPopup m_cancel_HoverPopup_portrait = null;
	private ToolHoverPopup m_save_HoverPopup_portrait = null;
	/**
	 * Always 0 after setup, because dpToPixel is called with 0.
	 */
	private int m_HoverMarginTop = 0;
	
	/**
	 * Checked by the undo and redo long-click tooltips, which show only while the matching flag is
	 * true; intialModeUI passes false to enalbeUndoUI and enalbeRedoUI at the end of setup.
	 *
	 * These hold the last look applied and start true, so a first call with true does nothing; the
	 * views are taken to start in the enabled look.
	 *
	 * Undo and redo hover tooltips are shown only while these flags are true; the other buttons'
	 * tooltips have no such gate.
	 */
	private boolean mIsUndoUIEnable     = true;
	private boolean mIsRedoUIEnable     = true;
	/**
	 * Turns on the direction check after undo and redo. While it is false, the parameter array is
	 * never read. While it is true, index 0 is read, so the parameter count must be at least 1.
	 */
	private boolean mIsAddRedoUndoParam = false;
	/**
	 * Set true only by the auto-mask-complete message in the Handler.
	 *
	 * Until parsing completes, the bottom-bar parent stays hidden in both orientations;
	 * getParseCompleteState exposes this flag.
	 */
	private boolean m_bParseVideocomplete = false;
	/**
	 * True means the title bar and bottom bar are out; false means they are collapsed and only a
	 * show toggle button is involved.
	 *
	 * Chooses which of each orientation's hide and show buttons is visible; the two are always set
	 * to opposite states.
	 */
	private boolean m_bTitleBottombarShow = true;
	/**
	 * These two flags are read only in ShowTitlebarAndBottombar, to decide whether the title bar
	 * comes back alongside the direction bar or the effect bar.
	 */
	private boolean m_bTitleDirectionbarShow = true;
	private boolean m_bTitleEffectbarShow = true;
	/**
	 * Starts true and is cleared by the first onStartPicMovieProcess call, which makes the
	 * auto-mask start one-shot.
	 *
	 * Gates trim, undo, redo, cancel and save: each does its work only when this is false.
	 * intialModeUI sets it true, so these buttons do nothing until it is cleared.
	 *
	 * While true, onBack leaves without starting a save.
	 *
	 * When false, onHomeKeyDown tries to save the result before leaving.
	 */
	private boolean m_bNeedAutoProcess = true;
	
	/**
	 * Colours are ARGB ints: 0x0 is fully transparent, and the 0xff-prefixed values are opaque.
	 */
	private int MASK_CLEAR_COLOR = 0x0;
	private int mTextColor_Choose = 0xff32C8FA;
	private int mTextColor_Unchoose = 0xffFFFFFF;
	private int MASK_UNCHOOSE_COLOR = 0xffFFFFFF;
    private int TEXT_COLOR       = 0xffD7D7D7;
    private int TEXT_COLOR_PRESS = 0xff2396C5;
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
	private ProcessAutoMaskTask mAutomaskTask = null;
	private EffectPanel mEffectPanel = null;
	private IDecoderHelper mDecoder = null;
	/**
	 * The current effect index, written only by applyEffect and used by the two lookup methods
	 * when they are passed -1.
	 */
	private int mEffectId = 0;
	/**
	 * Effect item size, 98 dp each, converted to pixels in intialModeUI.
	 *
	 * Item size in pixels passed to both the frame decoder and the effect panel; it must be set
	 * before initEffectBar runs or both are built with 0.
	 */
	private int mEffectitemwidth = 0;
	private int mEffectitemheight = 0;
	/**
	 * Set on the first getEffectThumbnail call, so every later call returns at once.
	 */
	private boolean mGotEffectThumbnail = false;
	
	private String mVideoFilePath = null;//input video file path
	private String mMv2PluginfilePath = null;
	private String mGeneratefileSavePath = null;//Generate file save path
	private String  mGenerateFileName = null;			
	private String mUndoSavingPath = null;
	/**
	 * Fixed directory ending in a slash, so file names can be appended to it directly.
	 *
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
	private boolean mbUpdateDotMask = false;
	/**
	 * When true, the auto-mask-complete message skips startGifPlayback.
	 */
	private boolean mPausing = false;
	private Dialog mSpinnerDialog = null;
	private ProgressBar mProgressBar = null;
	private boolean m_bShowProgressbar = false;
	/**
	 * Set on teardown; the worker threads check it before posting, so no message reaches m_handler
	 * after onHomeKeyDown gives up.
	 */
	private boolean mbDestroy = false;
	private boolean mbInitEffect = false;
	/**
	 * When true, UpdateStartIndexAndEndIndex keeps the current resolution and mask instead of
	 * rebuilding them.
	 *
	 * Written only through UpdateManualDrawValue.
	 */
	private boolean mbAlreadyManualDraw = false;
	/**
	 * Gate for GetOneFrame: no frame is composed until this is true.
	 */
	private boolean mbAutomaskComplete = false;
	/**
	 * Copy of the latest auto mask from onNotify, consumed once by ReInitialAfterAutomask and then
	 * cleared.
	 */
	private byte[] marrAutoMaskData = null;
	/**
	 * Starts at -1, a value no real display density takes.
	 *
	 * A negative value means the display density has not been read yet; dpToPixel fills it once.
	 */
	private float sPixelDensity = -1f;
	public boolean mbStartTrimActivity = false;
	/**
	 * Public so callers set them directly. The bar logic expects neither flag, direction only, or
	 * effect only; if both are true, no bar branch matches and only the title bar and tip change.
	 *
	 * Public so outside code can set it before calling UIChangeForScreenRotation, which only reads
	 * it; a change is not seen until the next call.
	 */
	public boolean mbDirectionShow = false;
	public boolean mbEffectbarShow = false;
	/**
	 * True from the moment a save starts; while it is set, processSaveDone returns at once without
	 * starting another save.
	 */
	public boolean mbGenerateProcessing = false;
	public boolean m_bTrim_PressDone = false;
	public boolean m_bClickDirectionBtn = false;
	/**
	 * RGB_565 stores 2 bytes per pixel and has no alpha channel, so any transparency in preview
	 * bitmaps is lost.
	 */
	private Bitmap.Config PerviewColorFormat = Bitmap.Config.RGB_565;
	private int EffectColorFormat = 0x15000000;
	/**
	 * Both flags are final and false, so any branch guarded by them is constant.
	 */
	private final boolean mbSamsungEffect = false;
	private final boolean mbPerformanceLog = false;
	
	/**
	 * Only calls super; the mode is meant to be inflated from XML, and its activity link is set
	 * later through SetContextActivity.
	 */
	public PicMovieMode(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
		
	/**
	 * Reads mAfterProcessing, which starts false.
	 */
	public boolean isAfterProcessing() {
		return mAfterProcessing;
	}

	/**
	 * Empty; nothing is set up here.
	 */
	public void onCreate()
	{			
	}
	
	/**
	 * The cast throws ClassCastException unless the context is a Launch. mContext stays null until
	 * this runs, so call it before anything that uses mContext.
	 */
	public void SetContextActivity(Context context)
	{
		mContext = (Launch)context;
	}
	
	private boolean isbuttonClicked = false;
	private boolean isTouchLocked = false;
	private int mCurTouchedId = 0;
	
	/**
	 * Reflection handles, all null until assigned.
	 *
	 * Reflective handles to the current Toast's private mTN object and its show/hide methods,
	 * refreshed every time the toast is rebuilt.
	 */
	Field field = null;
	Object toastTN = null;
	Method showMethod = null;
	Method hideMethod = null;
	
	/**
	 * Lock guarding mbInitEffect, which is written both on the timer thread and on the caller's
	 * thread.
	 *
	 * Lock held by getEffectThumbnail; it must be non-null before that method runs, because
	 * synchronizing on null throws NullPointerException.
	 *
	 * Lock guarding mbInitEffect; ProcessAutoMaskTask synchronizes on it, so it must be non-null
	 * before that thread runs.
	 */
	Object mInitEffectobj = new Object();
	
	private boolean mAfterProcessing = false;
	
	private boolean mIsHomeKeyAct = false;
	
	/**
	 * Minimum video duration in milliseconds; shorter videos are rejected.
	 */
	private int mDurationLimitaton = 1000;
	
	/**
	 * Starts the automatic mask pass once per instance. It shows the first thumbnail, opens a
	 * progress dialog and starts the auto-mask task. Later calls fall through without effect.
	 */
	public void onStartPicMovieProcess() 
	{
		if(m_bNeedAutoProcess)
		{	
			// The flag is cleared before the destroy check. A call made after destruction
			// therefore also uses up the one-shot, and no later call can start the task.
			m_bNeedAutoProcess = false;
			
			if(mbDestroy)
			{
				return;
			}
			
			// After recycle() the thumbnail's pixels are gone, so it must not be drawn again.
			// Nulling the field keeps this block from touching the recycled bitmap, and the whole
			// step is skipped if either object is missing.
			if(m_bitmapfirstthumbnail != null && m_surfaceviewforpicmovie != null)
			{
				m_surfaceviewforpicmovie.UpdateDrawingBitmap(m_bitmapfirstthumbnail);
				m_bitmapfirstthumbnail.recycle();
				m_bitmapfirstthumbnail = null;
			}

			// The dialog is shown and both flags are set before start(), so the progress state is
			// in place before the task begins.
			showCircleProgressDialog();
			mIsHomeKeyAct = true;
			m_bShowProgressbar = true;
			mAutomaskTask = new ProcessAutoMaskTask();
			mAutomaskTask.start();
			return;
		}
	}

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
    /*
     * Picture-movie editing mode. Sets up the zoom and drawing surface, the paint,
     * the message handler, and the click, touch and long-click listeners for the
     * title, bottom, direction and effect bars.
     */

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
                if (msg.what == MSGTYPE_PICMOVIE_DELAY) {
                    // show the processing view
                    showProcessing();
                } else if(msg.what == MSG_PARSEVIDEO_COMPLETE){
                    // video parsing and auto mask complete
                	m_handler.removeMessages(MSG_PARSEVIDEO_COMPLETE);
                	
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
                } else if (msg.what == MSG_GENERATEFILE_COMPLETE){
                    // generated file is ready
                    if (mbDestroy == false) {
                        // Pending copies of this message are removed and the dialog is hidden only
                        // while the mode is not destroyed; the success callback below runs either
                        // way.
                        m_handler.removeMessages(MSG_GENERATEFILE_COMPLETE);
                        hideCircleProgressDialog();
                        m_bShowProgressbar = false;
                    }
                    
                    Log.e("PicMovieMode","start handlegeneratefile");
                    // Reports the stored mGenerateFileName, which can still be null if nothing has
                    // assigned it.
                    mContext.HandleGenerateFileSucess(mGenerateFileName);
                    Log.e("PicMovieMode","after handlegeneratefile");
                }
                else if (msg.what == MSG_PARSEFILE_FAIL) {
                    // loading the video into the engine failed: report without a file name
                	m_handler.removeMessages(MSG_PARSEFILE_FAIL);
                    // The failure branch reuses the success callback with a null name, the same
                    // signal the Cancel button sends.
                    mContext.HandleGenerateFileSucess(null);
                }	
            }
        };
        
        // The layout items are created before the click listener is built and before
        // InitLayoutItem and SetClickListenerForButton run at the end of setup.
        CreateLayoutItem();
        
        setEffectButtonTalkBack();
        // Most cases check isbuttonClicked, set it while they run and clear it afterwards, so a
        // second tap that arrives mid-action is ignored. The effect-bar cases skip the guard, and
        // trim, cancel and done leave the flag set only when they open the trim screen or leave.
        m_LayoutItemClickListener = new View.OnClickListener() {
           public void onClick(final View v) {
                switch (v.getId())
                {
                    case R.id.button_trim_relativelayout_picmoviemode_landscaple:
                    case R.id.button_trim_relativelayout_picmoviemode_portrait:
                    {
                    	Log.e("PicMovieMode", "trim button in");
                    	// This case leaves isbuttonClicked set while the trim screen is open (Launch
                    	// clears it on return) and clears it when no trim screen was opened.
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
                    		isbuttonClicked = mbStartTrimActivity;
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
                    	// Cancel, like Done, sets isbuttonClicked and does not clear it once it leaves,
                    	// so no guarded button acts after leaving.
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
                        		// A null name is the same signal the parse-failure message
                        		// sends.
                        		mContext.HandleGenerateFileSucess(null);
	                    	}
	                    	isbuttonClicked = !m_bNeedAutoProcess;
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
                    		// Cleared again when no save is running (none started, or too little space).
                    		isbuttonClicked = mbGenerateProcessing;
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

	/*
	 * Plays a frame range of a decoded clip through a user-drawn mask and manages its lifecycle. A
	 * java.util.Timer runs DrawMaskMotionTask on its own thread every m_FrameInterval ms. On each
	 * tick, GetOneFrame has PicMovieEng compose frame m_PlayIndex through the mask read from the
	 * DrawmaskSurfaceView and advances the index according to the direction; ShowOneFrame then hands
	 * the bitmap back to the surface. Engine callbacks arrive through onNotify, and
	 * UpdateStartIndexAndEndIndex sets the range and rebuilds buffers; GetOneFrame produces nothing
	 * until mbAutomaskComplete is set. onPause, onResume and onDestroy stop, restart and tear down
	 * playback, dialogs and worker threads.
	 */
	
	/**
	 * Starts from m_StartFrameIndex in ascending order, but only when playback is not already
	 * running; if both the task and the timer exist, the call does nothing and the position is
	 * kept.
	 */
	public void startGifPlayback()
	{
		if(null == mPlayTask || mTimer == null )
		{
			m_PlayIndex = m_StartFrameIndex;
			m_AscendOrder = true;
			if(null == mPlayTask)
			{
				mPlayTask = new DrawMaskMotionTask();
			}
			
			if(null != mTimer)
			{
				mTimer.cancel();
				mTimer.purge();
				mTimer = null;
			}
				
			mTimer = new Timer();
			// First tick after 30 ms, then one every m_FrameInterval ms (30 by default, about 33
			// frames per second).
			mTimer.schedule(mPlayTask, 30, m_FrameInterval);
 
		}
	}
	
	/**
	 * Cancels and discards both the task and the timer; a cancelled TimerTask cannot be scheduled
	 * again, so the next start builds a new one.
	 */
	public void stopGifPlayback()
	{			
		if(null != mPlayTask)
		{
			mPlayTask.cancel();
			mPlayTask = null;
		}
		
		if(null != mTimer)
		{
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		// cancel() does not stop a run() already in progress, so the caller is held for 200 ms,
		// giving such a tick time to finish before, for example, onDestroy releases buffers.
		SystemClock.sleep(200);

	}
	
	/**
	 * Unlike startGifPlayback, this keeps m_PlayIndex and m_AscendOrder, so playback continues
	 * from where SuspendGifPlayback stopped it.
	 */
	public void ResumeGifPlayback()
	{
		Log.e("PicMovieMode  " , "ResumeGifPlayback In");
		if(mPlayTask != null &&  null != mTimer  )
		{
			return;
		}
		if(null == mPlayTask)
		{
			mPlayTask = new DrawMaskMotionTask();
		}
		if(null == mTimer)
		{
			mTimer = new Timer();
		}
		
		mTimer.schedule(mPlayTask, 30, m_FrameInterval);

	}
	
	/**
	 * Same teardown as stopGifPlayback but without the 200 ms wait, so it returns at once.
	 */
	public void SuspendGifPlayback()
	{
		Log.e("PicMovieMode  " , "SuspendGifPlayback In");

		if(null != mPlayTask)
		{
			mPlayTask.cancel();
			mPlayTask = null;
		}
		if(null != mTimer)
		{
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}


	}
	
	/**
	 * Renders one frame on the caller's thread and advances the index exactly as a timer tick
	 * does, but without applying an effect first.
	 */
	public void OneShow()
	{
		boolean sucgetframe = GetOneFrame();
		if(sucgetframe)
		{
			ShowOneFrame();
		}
	}
	private void setDirectionChoise()
	{
		if(m_DirectionFlag == 0)
		{
			
		}
		
	}
	/**
	 * Uses the pressed icon set while the direction panel is open and the plain set otherwise; any
	 * flag other than 0 or 1 shows the looping icon, and the landscape and portrait buttons are
	 * kept in step.
	 */
	private void setDirectionIcon(boolean isDirectionPanelOpen)
	{
		if(isDirectionPanelOpen)
		{
			if(m_DirectionFlag == 0)
			{
				m_btn_directionsetting_landscaple.setImageDrawable(getResources().getDrawable(R.drawable.camera_direction_normal_press));
				m_btn_directionsetting_portrait.setImageDrawable(getResources().getDrawable(R.drawable.camera_direction_normal_press));
			}
			else if(m_DirectionFlag == 1)
			{
				m_btn_directionsetting_landscaple.setImageDrawable(getResources().getDrawable(R.drawable.camera_direction_reverse_press));
				m_btn_directionsetting_portrait.setImageDrawable(getResources().getDrawable(R.drawable.camera_direction_reverse_press));
			}
			else
			{
				m_btn_directionsetting_landscaple.setImageDrawable(getResources().getDrawable(R.drawable.camera_direction_looping_press));
				m_btn_directionsetting_portrait.setImageDrawable(getResources().getDrawable(R.drawable.camera_direction_looping_press));
			}
		}
		else
		{
			if(m_DirectionFlag == 0)
			{
				m_btn_directionsetting_landscaple.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_direction_style_normal));
				m_btn_directionsetting_portrait.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_direction_style_normal));
			}
			else if(m_DirectionFlag == 1)
			{
				m_btn_directionsetting_landscaple.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_direction_style_reverse));
				m_btn_directionsetting_portrait.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_direction_style_reverse));
			}
			else
			{
				m_btn_directionsetting_landscaple.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_direction_style_looping));
				m_btn_directionsetting_portrait.setImageDrawable(getResources().getDrawable(R.drawable.timestopper_direction_style_looping));
			}
		}
	}
	
	/**
	 * Passes the range to the engine with a reference frame: the start frame for forward (0) and
	 * looping (2) playback, the end frame for reverse (1).
	 */
	private void resetReferenceFrameAccordingToDirection()
	{
		if(m_DirectionFlag == 0)
		{
			
			PicMovieEng.SetStartAndEndFrameIndex( m_StartFrameIndex,  m_EndFrameIndex,  m_StartFrameIndex);
		}
		else if(m_DirectionFlag == 1)
		{
			PicMovieEng.SetStartAndEndFrameIndex( m_StartFrameIndex,  m_EndFrameIndex,  m_EndFrameIndex);
		}
		else
		{
			PicMovieEng.SetStartAndEndFrameIndex( m_StartFrameIndex,  m_EndFrameIndex,  m_StartFrameIndex);
		}

	}
	
	/**
	 * Composes frame m_PlayIndex into m_global_PreviewBitmap and advances the index; while
	 * mbAutomaskComplete is false it returns false and changes nothing.
	 */
	private boolean GetOneFrame()
	{
		boolean bgetsuccess = false;
		if(mbAutomaskComplete)
		{

			synchronized (mInitEffectobj)
			{
				if(!mbInitEffect)
				{
					mbInitEffect = true;
				}
			}
			
			if(m_global_PreviewBitmap == null)
			{
				// Created once, lazily, at the current resolution in RGB_565.
				m_global_PreviewBitmap = Bitmap.createBitmap(m_global_resolution[0], m_global_resolution[1], PerviewColorFormat); 
					
			}
			bgetsuccess = true;
			// A fresh width*height buffer on every tick; for example, 640x480 allocates 307200
			// bytes per frame, filled with the surface's current mask.
			byte[] maskbyte = new byte[m_global_resolution[0]*m_global_resolution[1]];
			m_surfaceviewforpicmovie.getMaskAreas(maskbyte);
			// The engine id of the effect chosen in the panel; -1 (no effect) composes directly.
			int ECresult = GetArcsoftEffectId(-1);
			
			if( (ECresult != -1) && mbInitEffect)
			{

				if(m_global_EffectBitmap == null)
				{
					m_global_EffectBitmap = Bitmap.createBitmap(m_global_resolution[0], m_global_resolution[1], PerviewColorFormat);
				}
				PicMovieEng.GetPreviewImgByMask(m_global_EffectBitmap, maskbyte, m_PlayIndex);
				ArcsoftImageEffect.AIPProcess(m_global_EffectBitmap, m_global_PreviewBitmap, ECresult);
			}
			else
			{
				PicMovieEng.GetPreviewImgByMask(m_global_PreviewBitmap, maskbyte, m_PlayIndex);
			}
			
			// Trace with start 1, end 5, skip 2: forward renders 1, 3, 5, then 7 wraps to 1;
			// reverse renders 5, 3, 1, then -1 wraps to 5.
			if(m_DirectionFlag == 0)
			{
				m_PlayIndex = m_PlayIndex + m_PlaySkipframe;
				if(m_PlayIndex > m_EndFrameIndex)
				{
					m_PlayIndex = m_StartFrameIndex;
				}
			}
			else if(m_DirectionFlag == 1)
			{
				m_PlayIndex = m_PlayIndex - m_PlaySkipframe;
				if(m_PlayIndex < m_StartFrameIndex)
				{
					m_PlayIndex = m_EndFrameIndex;
				}
					
			}
			else if(m_DirectionFlag == 2)
			{
				// Ping-pong clamps instead of wrapping: 1, 3, 5, then 7 is clamped to 5 and the
				// order flips, giving 5, 3, 1, then -1 clamps to 1. Each end frame is therefore
				// rendered on two consecutive ticks.
				if(m_AscendOrder)
				{
					m_PlayIndex = m_PlayIndex + m_PlaySkipframe;
					if(m_PlayIndex > m_EndFrameIndex)
					{
						m_PlayIndex = m_EndFrameIndex;
						m_AscendOrder = false;
					}
						
				}
				else
				{
					m_PlayIndex = m_PlayIndex - m_PlaySkipframe;
					if(m_PlayIndex < m_StartFrameIndex)
					{
						m_PlayIndex = m_StartFrameIndex;
						m_AscendOrder = true;
					}
				}
			}
		}
		return bgetsuccess;
	}
	
	private void ShowOneFrame()
	{
		if(m_surfaceviewforpicmovie != null)
		{
			m_surfaceviewforpicmovie.UpdateDrawingBitmap(m_global_PreviewBitmap);
		}
	}
	
	/**
	 * Engine callback; msg selects whether the payload is in objParam or in UserData.
	 */
	public void onNotify(int msg, Object objParam, int UserData)
	{
		switch (msg)
		{		
			case MSGTYPE_PICMOVIE_PROGRESS:
			{
				if(mProgressBar!=null && mSpinnerDialog!=null && mSpinnerDialog.isShowing()
						)
				{
					mProgressBar.setProgress(UserData);
				}
				// Stored even when no dialog is visible, so the value is kept while the dialog is
				// hidden.
				PicmovieGlobalValue.progressvalue = UserData;
				break;
			}
            case MSGTYPE_PICMOVIE_AUTOMASK:
            {	
            	
				if(objParam != null)
				{
					byte[] tempdata = (byte[])objParam;
					if(tempdata != null)
					{
						int datalength = tempdata.length;
						if(datalength > 0)
						{
							if(marrAutoMaskData != null)
							{
								marrAutoMaskData = null;
							}
							// The payload is copied into a new array of its own length, replacing
							// any earlier one.
							marrAutoMaskData = new byte[datalength];
							System.arraycopy(tempdata, 0, marrAutoMaskData, 0, datalength);
						}
					}
					
				}
				break;
            }			
            case MSGTYPE_PICMOVIE_EDGEMASK:
            case MSGTYPE_PICMOVIE_CHECKPOINT_EDGEMASK:
            {
            	if(objParam != null)
            	{
					byte[] edgemaskData = (byte[])objParam;
					int datalength = edgemaskData.length;
					if(datalength > 0)
					{
						// The buffer takes the length of the first non-empty payload; later
						// payloads of a different length are ignored and the old contents stay.
						if(m_global_EdgeMaskdata == null)
						{
							m_global_EdgeMaskdata = new byte[datalength];
						}
						if(datalength == m_global_EdgeMaskdata.length)
						{
							System.arraycopy(edgemaskData, 0, m_global_EdgeMaskdata, 0, datalength);
						}
					}
            	}
            	break;
            }	
            case MSGTYPE_PICMOVIE_FRAMEINFO: // start and end frame indexes
            {
				// Expects an int array with at least two entries, start then end; both the
				// original and the working range are overwritten.
				int[] frameInfo = (int[])objParam;
				m_global_SOrigonFrameIndex = frameInfo[0];
				m_global_EOrigonFrameIndex = frameInfo[1];
				m_StartFrameIndex = m_global_SOrigonFrameIndex;
				m_EndFrameIndex = m_global_EOrigonFrameIndex;
				break;
            }
                
            default:
                break;
		}
	}
	
	/**
	 * Rebuilds resolution-dependent state, then seeds the surface mask with the pending auto mask
	 * and records it for undo.
	 */
	private void ReInitialAfterAutomask()
	{
		
		
		resetClassBitmap(m_global_resolution [0], m_global_resolution [1]);
		
		ReleaseGlobalMemory();
		AllocGlobalMemory();

		m_surfaceviewforpicmovie.resetResolution(m_global_resolution [0], m_global_resolution [1]);
		// Allocated only when absent, so an existing buffer keeps its earlier size.
		if(null == m_global_MaskData)
		{
			m_global_MaskData = new byte[m_global_resolution [1] * m_global_resolution [0]];
		}
		if(marrAutoMaskData != null)
		{
			int datalength = marrAutoMaskData.length;
			if(datalength > 0)
			{
				// The auto mask is copied only if its length equals the mask buffer's (640x480
				// needs exactly 307200 bytes); otherwise the mask keeps its previous contents.
				if(datalength == m_global_MaskData.length)
				{
					System.arraycopy(marrAutoMaskData, 0, m_global_MaskData, 0, datalength);	
				}
			}
			
		}
		// Cleared so the same auto mask is applied at most once.
		marrAutoMaskData = null;
		if(m_surfaceviewforpicmovie != null)
		{		
			m_surfaceviewforpicmovie.InitMaskBitmap(m_global_MaskData);
			writeToUndoFile();
		}
	}
	/**
	 * Accepts only a positive range whose start is not after its end; for example, (0,10) or (8,3)
	 * is ignored entirely.
	 */
	public void UpdateStartIndexAndEndIndex(int sindex, int eindex, int videowidth, int videoheight)
	{
		if(sindex >0 && eindex > 0 && sindex <= eindex)
		{
			m_StartFrameIndex = sindex;
			m_EndFrameIndex = eindex;
			// Resolution and mask are rebuilt only before the user has drawn by hand, so a manual
			// mask is not overwritten.
			if(!mbAlreadyManualDraw )
			{
				m_global_resolution [0] = videowidth;
				m_global_resolution [1] = videoheight;			
				ReInitialAfterAutomask();
				// After this block mbInitEffect is true, whatever its earlier value.
				synchronized (mInitEffectobj)
				{
					if(mbInitEffect)
					{
					    mbInitEffect = false;
					}
					if(!mbInitEffect)
					{
						mbInitEffect = true;
					}
				}						
				// Set after the buffers are rebuilt, so the timer thread's GetOneFrame cannot
				// start composing with the old ones.
				mbAutomaskComplete = true;			
			}
			// Runs for every valid range, whether or not the mask was rebuilt.
			resetReferenceFrameAccordingToDirection();
		}
	}

	/**
	 * Always leaves mbInitEffect true, then sets the gate that GetOneFrame checks.
	 */
	public void SetAutoMaskCompleteFlag(boolean bcomplete)
	{
		
			synchronized (mInitEffectobj)
			{
				if(mbInitEffect)
				{
				    mbInitEffect = false;
				}
				if(!mbInitEffect)
				{
					mbInitEffect = true;
				}
			}
		
		mbAutomaskComplete = bcomplete;
	}
	/**
	 * Acts only after onPause has set mPausing. A dialog that was showing at pause is reopened
	 * instead of restarting playback; otherwise playback restarts from the range start.
	 */
	public void onResume() {
		mbDestroy = false;
		if(mPausing)
		{
			mPausing = false;
			if(m_bShowProgressbar)
			{
				m_bShowProgressbar = false;	
				showCircleProgressDialog();
				
			}
			else
			{
				startGifPlayback();
			}

		}
    }
	
	/**
	 * Reopens the dialog only if hideProcessing or onPause recorded that it was visible.
	 */
	public void showProcessing()
	{
		if(m_bShowProgressbar)
		{
			m_bShowProgressbar = false;	
			showCircleProgressDialog();
		}
	}
	public void receiveMessage()
	{
		if(mContext.getLeaveFlag())
		{
			// Posted after a 600 ms delay, and only when the context reports its leave flag.
			m_handler.sendEmptyMessageDelayed(MSGTYPE_PICMOVIE_DELAY, 600L);
		}
	}
	/**
	 * Records that the dialog was visible so showProcessing can bring it back.
	 */
	public void hideProcessing()
	{
		if(mSpinnerDialog != null)
		{
			if(mSpinnerDialog.isShowing())
			{	
				hideCircleProgressDialog();
				m_bShowProgressbar = true;	
			}
		}
	}

	
	/**
	 * Worker threads are interrupted and joined and the timer is stopped before the surface memory
	 * and global buffers are released, so no background code runs against freed memory.
	 */
	public void onDestroy() {	
		mbDestroy = true;
		marrAutoMaskData = null;
		if(null != m_handler)
        {
			m_handler.removeMessages(MSG_PARSEVIDEO_COMPLETE);
			m_handler.removeMessages(MSG_GENERATEFILE_COMPLETE);
			m_handler.removeMessages(MSG_PARSEFILE_FAIL);
        }
		if(mAutomaskTask != null)
		{
			mAutomaskTask.interrupt();
			try {
				// join blocks until the thread exits; an interrupt of the current thread is only
				// logged.
				mAutomaskTask.join();
			} catch (InterruptedException e) {
				e.printStackTrace();                                   
		    }
		}
		DeleteInputVideo();
	
		if(mGifTask != null)
		{
			mGifTask.interrupt();
			try {
				mGifTask.join();
			} catch (InterruptedException e) {
				e.printStackTrace();                                   
		    }
		}
		stopGifPlayback();

		synchronized (mInitEffectobj)
		{
			if(mbInitEffect)
			{
			    mbInitEffect = false;
			}
		}
		
		// delete undo tmp file
		JUtils.deleteUndoTempFile(mUndoSavingPath);
		if(m_surfaceviewforpicmovie != null)
		{
			m_surfaceviewforpicmovie.RecycleMemory();
		}
		
		
		m_surfaceviewforpicmovie = null;
		m_handler = null;
		hideCircleProgressDialog();
		m_bShowProgressbar = false;

		ReleaseGlobalMemory();
		mbGenerateProcessing = false;
    }
	

	/**
	 * Stops playback and remembers whether the dialog was visible so onResume can restore it.
	 */
	public void onPause() {
		mPausing = true;
		stopGifPlayback();

		synchronized (mInitEffectobj)
		{
			if(mbInitEffect)
			{
			    mbInitEffect = false;
			}
		}
		if(mSpinnerDialog != null)
		{
			if(mSpinnerDialog.isShowing())
			{
				hideCircleProgressDialog();
				m_bShowProgressbar = true;
			}
		}
    } 
    
	/**
	 * Returns false after closing any open direction or effect panel, and on a normal exit. It
	 * returns true only when processSaveDone returns false, after stopping playback and marking
	 * the view destroyed.
	 */
	public boolean onBack() {
		if(mbDirectionShow ||mbEffectbarShow)
		{
			if(mbDirectionShow)
			{
				mbDirectionShow = false;
				m_parentlayout_directionbar.setVisibility(View.GONE);
				m_parentlayout_bottombar.setVisibility(View.VISIBLE);
				m_btn_directionbar_withouthidebutton_landscaple.setVisibility(View.VISIBLE);
				m_btn_hide_directionbar_relative_landscaple.setVisibility(View.VISIBLE);
				m_btn_show_directionbar_relative_landscaple.setVisibility(View.GONE);
				
				m_btn_directionbar_withouthidebutton_portrait.setVisibility(View.VISIBLE);
				m_btn_hide_directionbar_relative_portrait.setVisibility(View.VISIBLE);
				m_btn_show_directionbar_relative_portrait.setVisibility(View.GONE);
				
				m_bTitleDirectionbarShow = true;

				m_parentlayout_titlebar.setVisibility(View.VISIBLE);
				
			}
			if(mbEffectbarShow)
			{			
				mbEffectbarShow = false;

				m_parentlayout_bottombar.setVisibility(View.VISIBLE);

				m_effect_bar_relativ.setVisibility(View.GONE);
				m_effect_bar_relativ_withouthidebtn.setVisibility(View.VISIBLE);
				m_btn_hide_effect_relative.setVisibility(View.VISIBLE);
				m_btn_show_effect_relative.setVisibility(View.GONE);

				
				m_bTitleEffectbarShow = true;

				m_parentlayout_titlebar.setVisibility(View.VISIBLE);
			}		
			return false;
		}
		else
		{
			closeToast();
			if(m_titletip_textview != null)
			{
				m_titletip_textview.setVisibility(View.GONE);
			}
					
			// A save starts only when m_bNeedAutoProcess is false and no trim activity is open;
			// clicks through the zoom listener are blocked first.
			if(!m_bNeedAutoProcess && !mbStartTrimActivity)
			{
				if(m_ZoomListener != null)
				{
					m_ZoomListener.setForbidClickFlag(true);
				}
				boolean bmemenough = processSaveDone(true);
				if(!bmemenough)
				{
					// not enough memory to save: tear down playback and leave
					mbDestroy = true;
					stopGifPlayback();
					hideCircleProgressDialog();
					m_bShowProgressbar = false;
					return true;
				}
			}
		
			return false;
		}
	}

    /*
     * A RelativeLayout that holds the editing screen's title bar, tip text, landscape and portrait
     * bottom bars with their hide and show toggle buttons, a direction bar, an effect bar, and undo
     * and redo buttons. The show and hide methods pick which views to change from three flags:
     * m_bTitleBottombarShow, mbDirectionShow and mbEffectbarShow. The orientation flag then chooses
     * between the landscape and portrait views. The undo and redo methods cache the last look they
     * applied, so they only touch views when it changes. mEffectId stores the current effect index,
     * and two lookup tables translate an index into an engine effect id, falling back to mEffectId
     * when -1 is passed.
     */

    /**
     * Switches the undo buttons (landscape and portrait) between the enabled and the dimmed look,
     * updating their content description, click sound and long-click state.
     */
    public void enalbeUndoUI(boolean enable) {
        // Returns without work when the requested state equals the cached one, so repeated calls
        // skip resource lookups and image reloads.
        if (enable != mIsUndoUIEnable) {
            if (enable) {
                image_undo_landscaple.setImageResource(R.drawable.timestopper_undo_style);
                image_undo_portrait.setImageResource(R.drawable.timestopper_undo_style);
                // The accessibility text stays the plain undo string here, while the disabled
                // branch appends the disabled string after a single space.
                m_btn_undo_relativ_landscaple.setContentDescription(getResources().getString(R.string.TS_UNDO_BUTTON));
                m_btn_undo_relativ_portrait.setContentDescription(getResources().getString(R.string.TS_UNDO_BUTTON));
                m_btn_undo_relativ_landscaple.setSoundEffectsEnabled(true);
                m_btn_undo_relativ_portrait.setSoundEffectsEnabled(true);
                // Only sound and long click are switched; this method never calls setEnabled or
                // setClickable, so a dimmed button still receives ordinary clicks.
                m_btn_undo_relativ_landscaple.setLongClickable(true);
                m_btn_undo_relativ_portrait.setLongClickable(true);
            } else {
                image_undo_landscaple.setImageResource(R.drawable.camera_undo_dim);
                image_undo_portrait.setImageResource(R.drawable.camera_undo_dim);
                m_btn_undo_relativ_landscaple.setContentDescription(getResources().getString(R.string.TS_UNDO_BUTTON)
                        + " " + getResources().getString(R.string.disabled_btn));
                m_btn_undo_relativ_portrait.setContentDescription(getResources().getString(R.string.TS_UNDO_BUTTON)
                        + " " + getResources().getString(R.string.disabled_btn));
                m_btn_undo_relativ_landscaple.setSoundEffectsEnabled(false);
                m_btn_undo_relativ_portrait.setSoundEffectsEnabled(false);
                m_btn_undo_relativ_landscaple.setLongClickable(false);
                m_btn_undo_relativ_portrait.setLongClickable(false);
            }
            image_undo_landscaple.invalidate();
            // The cache is updated after all views change, so a failure partway leaves the old
            // state and the next call retries.
            mIsUndoUIEnable = enable;
        }
    }

    /**
     * Switches the redo buttons (landscape and portrait) between the enabled and the dimmed look,
     * updating their content description, click sound and long-click state.
     */
    public void enalbeRedoUI(boolean enable) {
        // Same guard and caching as enalbeUndoUI, applied to the redo views and mIsRedoUIEnable.
        if (enable != mIsRedoUIEnable) {
            if (enable) {
                image_redo_landscaple.setImageResource(R.drawable.timestopper_redo_style);
                image_redo_portrait.setImageResource(R.drawable.timestopper_redo_style);
                m_btn_redo_relativ_landscaple.setContentDescription(getResources().getString(R.string.SS_REDO));
                m_btn_redo_relativ_portrait.setContentDescription(getResources().getString(R.string.SS_REDO));
                m_btn_redo_relativ_landscaple.setSoundEffectsEnabled(true);
                m_btn_redo_relativ_portrait.setSoundEffectsEnabled(true);
                m_btn_redo_relativ_landscaple.setLongClickable(true);
                m_btn_redo_relativ_portrait.setLongClickable(true);
            } else {
                image_redo_landscaple.setImageResource(R.drawable.camera_redo_dim);
                image_redo_portrait.setImageResource(R.drawable.camera_redo_dim);
                // The disabled description is the redo string, a space, and the disabled string,
                // matching the undo format.
                m_btn_redo_relativ_landscaple.setContentDescription(getResources().getString(R.string.SS_REDO)
                        + " " + getResources().getString(R.string.disabled_btn));
                m_btn_redo_relativ_portrait.setContentDescription(getResources().getString(R.string.SS_REDO)
                        + " " + getResources().getString(R.string.disabled_btn));
                m_btn_redo_relativ_landscaple.setSoundEffectsEnabled(false);
                m_btn_redo_relativ_portrait.setSoundEffectsEnabled(false);
                m_btn_redo_relativ_landscaple.setLongClickable(false);
                m_btn_redo_relativ_portrait.setLongClickable(false);
            }
            // Both orientation images are redrawn after the resource swap.
            image_redo_landscaple.invalidate();
            image_redo_portrait.invalidate();
            // Recorded last, as for undo.
            mIsRedoUIEnable = enable;
        }
    }

    public void UpdateManualDrawValue(boolean IsDrawing) {
        mbAlreadyManualDraw = IsDrawing;
    }

    /** Makes the tip, title bar and the currently active bar invisible while keeping their layout space. */
    public void FirstHideTitlebarAndBottombar() {
        // The tip is hidden whatever the bar flags are.
        if (m_titletip_textview != null) {
            m_titletip_textview.setVisibility(View.INVISIBLE);
        }
        // In the expanded state the title bar is always hidden, then only the bar that is active:
        // the bottom bar and its hide toggle for the current orientation, or the direction bar, or
        // the effect bar.
        if (m_bTitleBottombarShow) {
            if (m_parentlayout_titlebar != null) {
                m_parentlayout_titlebar.setVisibility(View.INVISIBLE);
            }
            if (!mbDirectionShow && !mbEffectbarShow) {
                if (m_bScreenLandscaple) {
                    if (m_relativelayout_bottombar_landscaple != null) {
                        m_relativelayout_bottombar_landscaple.setVisibility(View.INVISIBLE);
                    }
                    if (m_btn_hide_bottombar_relaive_landscaple != null) {
                        m_btn_hide_bottombar_relaive_landscaple.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (m_relativelayout_bottombar_portrait != null) {
                        m_relativelayout_bottombar_portrait.setVisibility(View.INVISIBLE);
                    }
                    if (m_btn_hide_bottombar_relaive_portrait != null) {
                        m_btn_hide_bottombar_relaive_portrait.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (!mbEffectbarShow && mbDirectionShow) {
                if (m_parentlayout_directionbar != null) {
                    m_parentlayout_directionbar.setVisibility(View.INVISIBLE);
                }
            } else if (mbEffectbarShow && !mbDirectionShow && m_effect_bar_relativ != null) {
                m_effect_bar_relativ.setVisibility(View.INVISIBLE);
            }
        } else if (!mbDirectionShow && !mbEffectbarShow) {
            if (m_bScreenLandscaple) {
                if (m_btn_show_bottombar_relaive_landscaple != null) {
                    m_btn_show_bottombar_relaive_landscaple.setVisibility(View.INVISIBLE);
                }
            } else if (m_btn_show_bottombar_relaive_portrait != null) {
                m_btn_show_bottombar_relaive_portrait.setVisibility(View.INVISIBLE);
            }
        } else if (mbDirectionShow && !mbEffectbarShow) {
            if (m_parentlayout_directionbar != null) {
                m_parentlayout_directionbar.setVisibility(View.INVISIBLE);
            }
        } else if (!mbDirectionShow && mbEffectbarShow && m_effect_bar_relativ != null) {
            m_effect_bar_relativ.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses GONE, unlike FirstHideTitlebarAndBottombar, so the tip's space is released too.
     */
    public void HideTipTextView() {
        if (m_titletip_textview != null) {
            m_titletip_textview.setVisibility(View.GONE);
        }
    }

    /** Removes the tip, title bar and the currently active bar from the layout. */
    public void HideTitlebarAndBottombar() {
        // Follows the same branch structure as FirstHideTitlebarAndBottombar but uses GONE; edits
        // to one set of branches should be mirrored in the other.
        if (m_titletip_textview != null) {
            m_titletip_textview.setVisibility(View.GONE);
        }
        if (m_bTitleBottombarShow) {
            if (m_parentlayout_titlebar != null) {
                m_parentlayout_titlebar.setVisibility(View.GONE);
            }
            if (!mbDirectionShow && !mbEffectbarShow) {
                if (m_bScreenLandscaple) {
                    if (m_relativelayout_bottombar_landscaple != null) {
                        m_relativelayout_bottombar_landscaple.setVisibility(View.GONE);
                    }
                    if (m_btn_hide_bottombar_relaive_landscaple != null) {
                        m_btn_hide_bottombar_relaive_landscaple.setVisibility(View.GONE);
                    }
                } else {
                    if (m_relativelayout_bottombar_portrait != null) {
                        m_relativelayout_bottombar_portrait.setVisibility(View.GONE);
                    }
                    if (m_btn_hide_bottombar_relaive_portrait != null) {
                        m_btn_hide_bottombar_relaive_portrait.setVisibility(View.GONE);
                    }
                }
            } else if (!mbEffectbarShow && mbDirectionShow) {
                if (m_parentlayout_directionbar != null) {
                    m_parentlayout_directionbar.setVisibility(View.GONE);
                }
            } else if (mbEffectbarShow && !mbDirectionShow && m_effect_bar_relativ != null) {
                m_effect_bar_relativ.setVisibility(View.GONE);
            }
        } else if (!mbDirectionShow && !mbEffectbarShow) {
            if (m_bScreenLandscaple) {
                if (m_btn_show_bottombar_relaive_landscaple != null) {
                    m_btn_show_bottombar_relaive_landscaple.setVisibility(View.GONE);
                }
            } else if (m_btn_show_bottombar_relaive_portrait != null) {
                m_btn_show_bottombar_relaive_portrait.setVisibility(View.GONE);
            }
        } else if (mbDirectionShow && !mbEffectbarShow) {
            if (m_parentlayout_directionbar != null) {
                m_parentlayout_directionbar.setVisibility(View.GONE);
            }
        } else if (!mbDirectionShow && mbEffectbarShow && m_effect_bar_relativ != null) {
            m_effect_bar_relativ.setVisibility(View.GONE);
        }
    }

    /** Shows the title bar and the bar that matches the current direction/effect state. */
    public void ShowTitlebarAndBottombar() {
        // The tip text is never made visible here, so once hidden it stays hidden after bars
        // return.
        if (m_bTitleBottombarShow) {
            // The plain expanded case restores the title bar together with the orientation's
            // bottom bar and its hide toggle.
            if (!mbDirectionShow && !mbEffectbarShow) {
                if (m_parentlayout_titlebar != null) {
                    m_parentlayout_titlebar.setVisibility(View.VISIBLE);
                }
                if (m_bScreenLandscaple) {
                    if (m_relativelayout_bottombar_landscaple != null) {
                        m_relativelayout_bottombar_landscaple.setVisibility(View.VISIBLE);
                    }
                    if (m_btn_hide_bottombar_relaive_landscaple != null) {
                        m_btn_hide_bottombar_relaive_landscaple.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (m_relativelayout_bottombar_portrait != null) {
                        m_relativelayout_bottombar_portrait.setVisibility(View.VISIBLE);
                    }
                    if (m_btn_hide_bottombar_relaive_portrait != null) {
                        m_btn_hide_bottombar_relaive_portrait.setVisibility(View.VISIBLE);
                    }
                }
            } else if (mbDirectionShow && !mbEffectbarShow) {
                if (m_parentlayout_directionbar != null) {
                    m_parentlayout_directionbar.setVisibility(View.VISIBLE);
                }
                if (m_bTitleDirectionbarShow && m_parentlayout_titlebar != null) {
                    m_parentlayout_titlebar.setVisibility(View.VISIBLE);
                }
            } else if (!mbDirectionShow && mbEffectbarShow) {
                if (m_effect_bar_relativ != null) {
                    m_effect_bar_relativ.setVisibility(View.VISIBLE);
                }
                if (m_bTitleEffectbarShow && m_parentlayout_titlebar != null) {
                    m_parentlayout_titlebar.setVisibility(View.VISIBLE);
                }
            }
        } else if (!mbDirectionShow && !mbEffectbarShow) {
            if (m_bScreenLandscaple) {
                if (m_btn_show_bottombar_relaive_landscaple != null) {
                    m_btn_show_bottombar_relaive_landscaple.setVisibility(View.VISIBLE);
                }
            } else if (m_btn_show_bottombar_relaive_portrait != null) {
                m_btn_show_bottombar_relaive_portrait.setVisibility(View.VISIBLE);
            }
        } else if (mbDirectionShow && !mbEffectbarShow) {
            if (m_parentlayout_directionbar != null) {
                m_parentlayout_directionbar.setVisibility(View.VISIBLE);
            }
        } else if (!mbDirectionShow && mbEffectbarShow && m_effect_bar_relativ != null) {
            m_effect_bar_relativ.setVisibility(View.VISIBLE);
        }
    }

    private void applyEffect(int effectId) {
        // Negative ids are ignored, so mEffectId never holds -1 and stays a valid index for the
        // lookups below.
        if (effectId >= 0) {
            mEffectId = effectId;
        }
    }

    /** Maps a UI effect index (-1 for the current effect) to the ArcSoft engine effect id. */
    private int GetArcsoftEffectId(int index) {
        int inputIndex;
        // -1 means use the current effect; any other value is looked up as given.
        if (index == -1) {
            inputIndex = mEffectId;
        } else {
            inputIndex = index;
        }
        int imgEffectId;
        // Index 0 and any index outside 1–6 give -1. The others map onto non-contiguous ids: 1→1,
        // 2→4, 3→5, 4→7, 5→8, 6→9. For example, with mEffectId 3, GetArcsoftEffectId(-1) returns
        // 5.
        switch (inputIndex) {
            case 0:
                imgEffectId = -1;
                break;
            case 1:
                imgEffectId = 1;
                break;
            case 2:
                imgEffectId = 4;
                break;
            case 3:
                imgEffectId = 5;
                break;
            case 4:
                imgEffectId = 7;
                break;
            case 5:
                imgEffectId = 8;
                break;
            case 6:
                imgEffectId = 9;
                break;
            default:
                imgEffectId = -1;
                break;
        }
        return imgEffectId;
    }

    /** Maps a UI effect index (-1 for the current effect) to the Sec engine effect id. */
    private int GetSecEffectId(int index) {
        int inputIndex;
        // Same -1 substitution as GetArcsoftEffectId.
        if (index == -1) {
            inputIndex = mEffectId;
        } else {
            inputIndex = index;
        }
        int imgEffectId;
        // An identity table for 1–16; 0 and anything outside that range give -1. The same index
        // can therefore give different ids from the two tables: with mEffectId 3, this returns 3
        // while GetArcsoftEffectId returns 5.
        switch (inputIndex) {
            case 0:
                imgEffectId = -1;
                break;
            case 1:
                imgEffectId = 1;
                break;
            case 2:
                imgEffectId = 2;
                break;
            case 3:
                imgEffectId = 3;
                break;
            case 4:
                imgEffectId = 4;
                break;
            case 5:
                imgEffectId = 5;
                break;
            case 6:
                imgEffectId = 6;
                break;
            case 7:
                imgEffectId = 7;
                break;
            case 8:
                imgEffectId = 8;
                break;
            case 9:
                imgEffectId = 9;
                break;
            case 10:
                imgEffectId = 10;
                break;
            case 11:
                imgEffectId = 11;
                break;
            case 12:
                imgEffectId = 12;
                break;
            case 13:
                imgEffectId = 13;
                break;
            case 14:
                imgEffectId = 14;
                break;
            case 15:
                imgEffectId = 15;
                break;
            case 16:
                imgEffectId = 16;
                break;
            default:
                imgEffectId = -1;
                break;
        }
        return imgEffectId;
    }

	/*
	 * Prepares a video for GIF generation and effect previews. GetVideoInfoAndInitglobalvar reads the
	 * video's frame rate, duration and size, then derives the playback pacing and an even working
	 * resolution, and captures the first frame. AllocGlobalMemory sizes its masks and bitmaps from
	 * that resolution, so it must run after the video is parsed. ReleaseGlobalMemory drops them so
	 * that the next allocation picks up a new size. processSaveDone starts a background save behind a
	 * progress dialog, while getEffectThumbnail rebuilds the effect decoder and panel under the
	 * mInitEffectobj lock; mbGenerateProcessing and mGotEffectThumbnail keep each of them from running
	 * twice.
	 */

	/**
	 * Returns false for an empty path, or when the video is too short or has too many frames; in
	 * those two rejection cases it shows a toast and reports a null result to Launch. An
	 * IOException from setDataSource or captureFrame is only logged and does not change the
	 * result.
	 */
	private boolean GetVideoInfoAndInitglobalvar()
	{	
		boolean bres = true;
		if (IsNullOrEmpty(mVideoFilePath))
		{	
			bres = false;
			return bres;
		}
		
		Log.e("PicMovieMode", "begin enter video parse");
		
	    VideoThumbnailUtils vthutils =new VideoThumbnailUtils();
		int duration = 0;
		int dwvideowidth = 0;
		int dwvideoheight = 0;	
		
		Log.e("PicMovieMode", "after construct  VideoThumbnailUtils");

		// The config file is set before the data source, and both must be set before metadata is
		// read.
		vthutils.setConfigFile(mMv2PluginfilePath);
		
		Log.e("PicMovieMode", "before set video source");
		try {
			vthutils.setDataSource(mVideoFilePath);
		} catch (IOException e) {
			Log.e("PicMovieMode", "print trace");
			e.printStackTrace();
		}
		Log.e("PicMovieMode", "after set video source");
		
		
		String strframerate = vthutils.extractMetadata(17);
		Log.e("PicMovieMode", "extract video metadata");
		// All digits are parsed as a whole number ("120" gives 120). Otherwise the leading digits
		// are the integer part, one separator character follows, then fraction digits: "29.97"
		// gives 29 + 97/10^2 = 29.97, "23.976" gives 23 + 976/10^3 = 23.976, "7.5" gives 7.5.
		int strframeratelen = strframerate.length();
		int intdigitnum = 0;
		while (intdigitnum < strframeratelen && Character.isDigit(strframerate.charAt(intdigitnum)))
			intdigitnum++;
		if( intdigitnum == strframeratelen)
		{
			m_global_VideoFrameRate = Integer.parseInt(strframerate);
		}
		else
		{
			String subPrestrframerate = strframerate.substring(0, intdigitnum);
			String subendstrframerate = strframerate.substring(intdigitnum + 1, strframeratelen);
			float fpreframerate = Integer.parseInt(subPrestrframerate);
			float fendframerate = Integer.parseInt(subendstrframerate);
			int dexicmnum = strframeratelen - intdigitnum - 1;
			if (dexicmnum <= 0)
			{
				m_global_VideoFrameRate = fpreframerate;
			}
			else
			{
				m_global_VideoFrameRate = (float) (fendframerate / Math.pow(10, dexicmnum)) + fpreframerate;
			}
		}
		Log.e("PicMovieMode", "after extract video metadata");
		Log.e("PicMovieMode", "video frame rate is " + String.valueOf(m_global_VideoFrameRate));
		
		
		// Clamping keeps the interval arithmetic below within 1000/30..1000/5 ms per shown frame.
		if(m_global_VideoFrameRate < 5)
		{
			m_global_VideoFrameRate = 5;
		}
		
		if(m_global_VideoFrameRate > 30)
		{
			m_global_VideoFrameRate = 30;
		}
		

		// Faster videos skip more source frames, and the interval scales so playback stays
		// real-time: 30 fps gives skip 3 and 100 ms, 15 fps gives skip 2 and 133 ms, 10 fps gives
		// skip 1 and 100 ms.
		if(m_global_VideoFrameRate >= 24)
		{
			m_PlaySkipframe = 3;
			m_FrameInterval = (int)(3000/m_global_VideoFrameRate);
		}
		else if(m_global_VideoFrameRate < 24 && m_global_VideoFrameRate >= 14)
		{
			m_PlaySkipframe = 2;
			m_FrameInterval = (int)(2000/m_global_VideoFrameRate);
		}
		else
		{
			m_PlaySkipframe = 1;
			m_FrameInterval = (int)(1000/m_global_VideoFrameRate);
		}
		
		
		Log.e("PicMovieMode", "before extract video duration");
		duration = vthutils.getDuration();
		dwvideoheight = vthutils.getVideoHeight();
		dwvideowidth = vthutils.getVideoWidth();
		Log.e("PicMovieMode", "after extract video duration");
		if (duration > 0)
		{
			m_global_Duration = duration;
		}
		
		// A too-short video ends the flow: Launch is told through HandleGenerateFileSucess with a
		// null path.
		if (m_global_Duration < mDurationLimitaton) {
			Toast.makeText(mContext, 
					"The video duration is less than 1s, can not support",
					Toast.LENGTH_LONG).show();
			
			mContext.HandleGenerateFileSucess(null);
			bres = false;
			Log.e("PicMovieMode", " duration <1000");
			vthutils.release();
			return bres;
		}
		
		// Estimated frame count = duration * fps / 1000. For example, 20000 ms at 15 fps gives
		// exactly 300 and is accepted, while 21000 ms gives 315 and is rejected.
		int MAX_FRAME_NUM = 300;
		int framenum  = (int) (m_global_Duration * m_global_VideoFrameRate / 1000);
		Log.e("PicMovieMode", "duration video = " + m_global_Duration + " m_global_VideoFrameRate =" + m_global_VideoFrameRate);
		Log.e("PicMovieMode", "framenum = " + framenum);
		if ( framenum  > MAX_FRAME_NUM  && mContext != null) {
			Toast.makeText(mContext, 
					"The video is too long, can not support",
					Toast.LENGTH_LONG).show();
			
			mContext.HandleGenerateFileSucess(null);
			bres = false;
			vthutils.release();
			return bres;
		}
		
		
		// A square video counts as portrait and gets the 450x800 box.
		if (dwvideowidth > dwvideoheight) {
			GLOBAL_MAX_IMAGE_WIDTH  = 800;
			GLOBAL_MAX_IMAGE_HEIGHT = 450;
		} else {
			GLOBAL_MAX_IMAGE_WIDTH  = 450;
			GLOBAL_MAX_IMAGE_HEIGHT = 800;
		}
		
		m_global_resolution[0] = GLOBAL_MAX_IMAGE_WIDTH;
		m_global_resolution[1] = GLOBAL_MAX_IMAGE_HEIGHT;
		
		
		// An unknown size falls back to the box itself, so both scale factors become 1 and no
		// scaling happens.
		if (dwvideoheight <= 0 || dwvideowidth <= 0) {
			dwvideoheight = GLOBAL_MAX_IMAGE_HEIGHT;
			dwvideowidth  = GLOBAL_MAX_IMAGE_WIDTH;
		}
		
		// Only downscaling happens, and the larger ratio decides, which preserves the aspect
		// ratio. For 1440x1080 in the 800x450 box, scaleW is 1.8 and scaleH is 2.4, so the height
		// becomes 450 and the width becomes 1440/2.4 = 600. Smaller videos keep their size.
		float scaleW = ((float)dwvideowidth) / (float)GLOBAL_MAX_IMAGE_WIDTH;
		float scaleH = ((float)dwvideoheight) / (float)GLOBAL_MAX_IMAGE_HEIGHT;
		
		if (scaleW > 1f || scaleH > 1f) {
			float tempH;
			float tempW;
			if (scaleW > scaleH) {
				tempH = dwvideoheight / scaleW;
				tempW = GLOBAL_MAX_IMAGE_WIDTH;
				dwvideoheight = (int)tempH;
				dwvideowidth  = (int)tempW;
			} else {
				tempH = GLOBAL_MAX_IMAGE_HEIGHT;
				tempW = dwvideowidth / scaleH;
				dwvideoheight = (int)tempH;
				dwvideowidth  = (int)tempW;
			}
		}
		
		// keep both dimensions even
		dwvideowidth  = ((dwvideowidth/2)*2);
		dwvideoheight = ((dwvideoheight/2)*2);
		
		m_global_resolution[0] = dwvideowidth;
		m_global_resolution[1] = dwvideoheight;

		// The extractor is configured with the final working resolution before prepare, so the
		// captured frame already has the buffer size.
		vthutils.setAllowBlankOutput(false);
		
		vthutils.setFillStyle(2);
		
		vthutils.setTargetSize(m_global_resolution[0], m_global_resolution[1]);
		
		vthutils.setOutputFormat(4);
		
		vthutils.setSeekMode(0);
	
		vthutils.prepare();

		Bitmap mbitmap = null;
		try {
			// Captures the frame at time 0; if the capture fails, m_bitmapfirstthumbnail keeps its
			// earlier value.
			mbitmap = vthutils.captureFrame(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	    if(mbitmap != null)
	    {
	    	m_bitmapfirstthumbnail = Bitmap.createBitmap(mbitmap);	    	
	    }
	    
		// The extractor is released on every path that reaches this point, including when the
		// capture failed.
		vthutils.release();

		return bres;		
	
	}
	
	
	/**
	 * Each buffer is created only while its field is null, so repeated calls do nothing. The sizes
	 * are fixed at first allocation; for example, 800x450 gives two 360000-byte masks and a
	 * 720000-int dot mask. A new resolution needs ReleaseGlobalMemory first.
	 */
	private void AllocGlobalMemory()
	{
		if(m_global_MaxEncloseRect == null)
		{
			// The Rect objects are created up front so they can be filled in place rather than
			// reallocated.
			m_global_MaxEncloseRect = new Rect[m_global_MaxRegionNum];
			for (int i = 0; i < m_global_MaxRegionNum; i++) 
			{
				m_global_MaxEncloseRect[i] = new Rect();
			}		
		}
		if(m_global_RegionNum == null)
		{
			// A one-element array holding the region count.
			m_global_RegionNum = new byte[1];
		}
		
		if(m_global_AutoRegionFlag == null)
		{
			m_global_AutoRegionFlag = new int[m_global_MaxRegionNum];
		}
		
		if(m_global_DotMaskLen == null)
		{
			m_global_DotMaskLen = new int[m_global_MaxRegionNum];
		}	
		

		if (m_global_PreviewBitmap == null)
		{
			m_global_PreviewBitmap = Bitmap.createBitmap(m_global_resolution[0], m_global_resolution[1], PerviewColorFormat);
		}	
		
		if (m_global_EffectBitmap == null)
		{
			m_global_EffectBitmap = Bitmap.createBitmap(m_global_resolution[0], m_global_resolution[1], PerviewColorFormat);
		}		
		
		
		if(m_global_MaskData == null)
		{
			m_global_MaskData = new byte[m_global_resolution[0] * m_global_resolution[1]];
		}

		if(m_global_EdgeMaskdata == null)
		{
			m_global_EdgeMaskdata = new byte[m_global_resolution[0] * m_global_resolution[1]];
		}		
		if(m_global_DotMask == null)
		{
			m_global_DotMask = new int[m_global_resolution[0] * m_global_resolution[1] *2];
		}
	}
	
	
	/**
	 * Bitmaps are recycled before their fields are cleared, so their pixel memory is freed now;
	 * any other holder of those bitmaps must not draw them afterwards.
	 */
	private void ReleaseGlobalMemory()
	{
		
		if(m_global_MaskData != null)
		{
			m_global_MaskData = null;
		}
		if (m_global_EdgeMaskdata != null)
		{
			m_global_EdgeMaskdata = null;
		}	
		
		if (m_global_PreviewBitmap != null)
		{
			m_global_PreviewBitmap.recycle();
			m_global_PreviewBitmap = null;
		}		
		
		if (m_global_EffectBitmap != null)
		{
			m_global_EffectBitmap.recycle();
			m_global_EffectBitmap = null;
		}			
		
		
		if(m_global_MaxEncloseRect != null)
		{
			int rectnum = m_global_MaxEncloseRect.length;
			for(int i=0; i<rectnum; i++)
			{
			   m_global_MaxEncloseRect[i] = null;
			}
			m_global_MaxEncloseRect = null;
		}
		if(m_global_RegionNum != null)
		{
			m_global_RegionNum = null;
		}
		
		if(m_global_AutoRegionFlag != null)
		{
		   m_global_AutoRegionFlag = null;
		}
		
		if(m_global_DotMaskLen != null)
		{
		   m_global_DotMaskLen = null;
		}

		if(m_global_DotMask != null)
		{
		   m_global_DotMask = null;
		}
		
		if (m_bitmapfirstthumbnail != null)
		{
			m_bitmapfirstthumbnail.recycle();
			m_bitmapfirstthumbnail = null;
		}
		
	}
	
	/**
	 * The return value is false only when storage is short and bbackkey is set. A call made while
	 * a save is already running returns true without doing anything.
	 */
	private boolean processSaveDone(boolean bbackkey)  {
		boolean bresreturn = true;
	
		if (mbGenerateProcessing) {
			return bresreturn;
		} else {
			Log.e("PicMovieMode", "processSaveDone In");
			mbGenerateProcessing = true;
		}

		// Without mounted external storage, the flow ends by reporting a null result to Launch.
		if (!hasSdcard()) {
			Toast.makeText(mContext, R.string.no_sdcard,
					Toast.LENGTH_LONG).show();
			stopGifPlayback();	
	        mContext.HandleGenerateFileSucess(null);
	        Log.e("PicMovieMode", "processSaveDone 1");
		} else if (getAvailableSize() < 50L) {
			Toast.makeText(mContext, R.string.not_enough_memory,
					Toast.LENGTH_LONG).show();
			mbGenerateProcessing = false;	
			isbuttonClicked = false;
			if(m_ZoomListener != null)
			{
				m_ZoomListener.setForbidClickFlag(false);
			}
			
			if (bbackkey)
			{
				bresreturn = false;
				Log.e("PicMovieMode", "processSaveDone 2");
			}
			else
			{
				bresreturn = true;
				Log.e("PicMovieMode", "processSaveDone 3");
			}
			return bresreturn;
		} else {
			Log.e("PicMovieMode", "processSaveDone 4");
			stopGifPlayback();

			// A path already ending in ".gif" is used as is. Otherwise the text after the last '/'
			// is replaced with a yyyyMMddHHmmss timestamp plus ".gif". If the path has no '/',
			// lastIndexOf gives -1 and the name is just the timestamp.
			if (mGeneratefileSavePath.endsWith(".gif")) {
				mGenerateFileName = mGeneratefileSavePath;
			} else {
				String originalStringPath = mGeneratefileSavePath;		
				int endindex = originalStringPath.lastIndexOf("/");
				SimpleDateFormat dateFormat  =  new  SimpleDateFormat( "yyyyMMddHHmmss" );
				String strgifname =  dateFormat.format( new Date())  + ".gif";
				mGenerateFileName = originalStringPath.substring(0, endindex + 1) + strgifname;		
			}
	
			// The dialog is not shown while Launch reports that it is pausing, but
			// m_bShowProgressbar is still set.
			if (mContext.GetPausingStatus()) {
				Log.e("PicMovieMode  ", "processSaveDone GetPausingStatus");
			} else  {
				showCircleProgressDialog();
			}
			m_bShowProgressbar = true;
			Log.e("PicMovieMode", "begin save gif");
			// The save itself runs in mGifTask after this method returns true.
			mGifTask = new SaveGifTask();		
			mGifTask.start();		

		}
		
		return bresreturn;
	}
	
		
	/**
	 * Runs only once per instance. It stops GIF playback, rebuilds the decoder and the panel while
	 * holding mInitEffectobj, and then restarts playback. mEffectitemwidth and mEffectitemheight
	 * must be positive, or createBitmap throws.
	 */
	private void getEffectThumbnail() {

		if (!mGotEffectThumbnail)  {
			mGotEffectThumbnail = true;
		} else  {
			return;
		}
		
		stopGifPlayback();

		synchronized (mInitEffectobj) {
			boolean bresizeframe = false;
			Bitmap effectFrame = null;
			if (mDecoder != null) {
				mDecoder = null;
			}
			
			mDecoder = new EffectFrameDecoder(mContext, mEffectitemwidth,
					mEffectitemheight);

			if (mbInitEffect)
				mbInitEffect = false;

			Bitmap thumbanilFrame = Bitmap.createBitmap(mEffectitemwidth, mEffectitemheight, PerviewColorFormat);
			// Fills the item-sized bitmap with the source frame at index
			// m_global_SOrigonFrameIndex.
			PicMovieEng.GetVideoFrameByIndex(thumbanilFrame, m_global_SOrigonFrameIndex, false, -1, 0);

			// the same source frame is stored once per effect item
			for (int i = 0; i < MAX_SUPPORT_EFFECT_NUMBER; i++) {
				Bitmap bitmapEffect = thumbanilFrame;
				// Files are named 1.jpg to 7.jpg in the effect thumbnail folder, written at JPEG
				// quality 100, and each path is registered with the decoder in that order.
				String path = mEffectThumbnailSavingPath + String.valueOf(i + 1) + ".jpg";
				File f = new File(path);
				if(f!= null){
					try {
						f.createNewFile();
					} catch (IOException e) {
						Log.e("Effect", "output file not found");
					}
					FileOutputStream fOut = null;
					try {
						fOut = new FileOutputStream(f);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// A file that cannot be opened is skipped; its path still goes to the decoder,
					// which gives no frame for it.
					if (fOut != null) {
						bitmapEffect.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
						try {
							fOut.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
						try {
							fOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				((EffectFrameDecoder)mDecoder).InsertItem(path);
			}

			if(thumbanilFrame != null)
			{
				thumbanilFrame.recycle();
			}
			if(bresizeframe)
			{
				effectFrame.recycle();
			}
			// The old panel is uninitialized before it is replaced, and the new panel is
			// initialized with the decoder built above.
			if (mEffectPanel != null) {
				mEffectPanel.UnInit();
				mEffectPanel = null;

			}
			mEffectPanel = new EffectPanel(mContext, mEffectitemwidth,
					mEffectitemheight);
			mEffectPanel.Init(mDecoder);
		}

		startGifPlayback();
	}
	
	private boolean hasSdcard() {
		// MEDIA_MOUNTED means external storage is present with read-write access.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
	

	private boolean IsNullOrEmpty(String str)
	{
		if (str == null || str.equals("") || str.length() == 0) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Builds a title-less, non-cancelable dialog around the progress_dialog layout.
	 * showCircleProgressDialog shows nothing until this has run.
	 */
	protected void inflateRollWaitingView() {

		 mSpinnerDialog = new Dialog(mContext);

		LayoutInflater factory = LayoutInflater.from(mContext);
		if (factory != null)
		{
			View v = factory.inflate(R.layout.progress_dialog, null);
			if (v != null)
			{
				mProgressBar = (ProgressBar)v.findViewById(R.id.progressbar);
				if (mProgressBar != null) {
					mProgressBar.setProgress(0);
				}
			}

			if (mSpinnerDialog != null && v != null)
			{
				mSpinnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mSpinnerDialog.setContentView(v);
				mSpinnerDialog.getWindow().setBackgroundDrawableResource(R.color.translucent_background); 
				mSpinnerDialog.setCancelable(false);
			}
		}
	}
	
	/**
	 * Resets the bar to 0 each time the dialog is shown, so a new save starts from an empty bar.
	 */
	private void showCircleProgressDialog() {

		if (mSpinnerDialog != null && !mSpinnerDialog.isShowing()) {
			mProgressBar.setProgress(0);
			Log.e("PicMovieMode  ", "set progress 0");
			mSpinnerDialog.show();
		}
	}
	
	private void hideCircleProgressDialog() {
		if (mSpinnerDialog != null && mSpinnerDialog.isShowing()) {
			mSpinnerDialog.dismiss();
		}
	}
	
	/**
	 * Returns true when no dialog has been built yet, as well as when one is showing.
	 */
	public boolean getDiagShowState() {
		if (mSpinnerDialog != null) {
			return mSpinnerDialog.isShowing();
		}
		return true;
	}
	
	
	/**
	 * Returns false as soon as any byte equals 0xFF, and true otherwise, including for an empty
	 * array.
	 */
	private boolean checkmaskdata(byte [] arrdata)
	{
		boolean bIsWholeMask = true;
		int length = arrdata.length;
		for(int i=0; i<length; i++)
		{
			if (arrdata[i] == (byte)(0xFF))
			{
				bIsWholeMask = false;
				break;
			}
		}
		return bIsWholeMask;
	}
	
	
    /**
     * Appends rather than overwrites, so repeated calls add to the same text file on external
     * storage.
     */
    private void saveperformdata(String data)
    {
    	FileWriter fw = null; 
    	try {
    		fw = new FileWriter("/mnt/sdcard/picmovie/performdata.txt", true);
    	    } catch (IOException e) {
    			e.printStackTrace();
    			}
    	try {
    			fw.write(data, 0, data.length());
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	    
    	try {
    			fw.flush();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}

    	try {
    			fw.close();
    	    } catch (IOException e) {
    			e.printStackTrace();
    		}
    }
	
    /**
     * Writes the raw mask bytes unchanged to a file named bitName at the root of external storage,
     * replacing any earlier content.
     */
    private void saveMaskdata(String bitName, byte[] maskdata)  
    {  
        String path = "/mnt/sdcard/"  
            + bitName;
        
        File f = new File(path);  
        FileOutputStream fOut = null;  
        try {  
            f.createNewFile();  
            fOut = new FileOutputStream(f);  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
    
    
        try {  
            fOut.write(maskdata);
        } catch (IOException e1) {  
            e1.printStackTrace();  
        }  
    
        try {  
            fOut.flush();  
            fOut.close();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
    }  

	private void resetClassBitmap(int newSrcWidth, int newSrcHeight){
	
	}
	
    /**
     * The density is read once from the Activity's default display and then cached. context must
     * be an Activity because of the cast. Example: density 2.0 and 16 dp give 32 px.
     */
    public synchronized float dpToPixel(Context context, float dp) {
		if (sPixelDensity < 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			sPixelDensity = metrics.density;
		}

		return sPixelDensity * dp;
	}
    
    
    /**
     * Writes m_DirectionFlag into arrayParam[0] when the array is non-null, and always returns 0.
     */
    private int getRedoUndoParam(int []arrayParam)
    {
    	if (arrayParam != null) {
    		arrayParam[0] = m_DirectionFlag;
    	}
    	return MAX_REDO_UNDO_PARAM_COUNT;
    }

	/*
	 * Builds a picture-movie editing screen as a RelativeLayout that finds its landscape and portrait
	 * title bars, bottom bars, direction bars, effect bars and tool buttons by resource id, and sends
	 * undo, redo and history writes to a DrawmaskSurfaceView. CreateLayoutItem fills the view fields
	 * from the inflated children, so it has to run after inflation and before any field is used. The
	 * history methods share one pattern: ask getRedoUndoParam for a parameter count, size an int array
	 * to that count, and pass the array to the surface view, or pass null when the count is zero.
	 * After an undo or redo, the first parameter is compared with m_DirectionFlag to decide whether
	 * the reference frame must be rebuilt.
	 */

    //undo!
	public void writeToUndoFile()
	{
		if(m_surfaceviewforpicmovie != null)
		{
			int paramCount = getRedoUndoParam(null);
			if(paramCount != 0)
			{
				int paramArray[] = new int[paramCount];
				getRedoUndoParam(paramArray);
				m_surfaceviewforpicmovie.writeToUndoFile(paramArray);
			}
			else
			{
				m_surfaceviewforpicmovie.writeToUndoFile(null);
			}
		}
	}
	//undo and redo!
	private void undoOperation()
	{
		if(m_surfaceviewforpicmovie != null)
		{
			// The null call is made only to learn how many ints the history entry carries.
			int paramCount = getRedoUndoParam(null);
			int paramArray[] = null;
			if(paramCount != 0)
			{
				paramArray = new int[paramCount];
				m_surfaceviewforpicmovie.undoOperation2(paramArray);
			}
			else
			{
				m_surfaceviewforpicmovie.undoOperation2(null);
			}

			// The check compares whatever undoOperation2 left in index 0 with m_DirectionFlag.
			// With the flag at 2, a value of 0 causes a reset, while a value of 2 leaves the frame
			// unchanged.
			if(mIsAddRedoUndoParam)
			{
				//if the restored direction differs from the current one,
				//reset the reference frame according to the direction!
				int cropDirection = paramArray[0];
				if(cropDirection != m_DirectionFlag)
				{
					resetReferenceFrameAccordingToDirection();
				}
			}
		}
	}
	/**
	 * Mirrors undoOperation step for step, but calls redoOperation2. It applies the same
	 * count-then-allocate sizing and the same direction comparison afterward.
	 */
	private void redoOperation()
	{
		if(m_surfaceviewforpicmovie != null)
		{
			// The count comes from the same source as in undo and write, so redo entries use the
			// same array length.
			int paramCount = getRedoUndoParam(null);
			int paramArray[] = null;
			if(paramCount != 0)
			{
				paramArray = new int[paramCount];
				m_surfaceviewforpicmovie.redoOperation2(paramArray);
			}
			else
			{
				m_surfaceviewforpicmovie.redoOperation2(null);
			}
			
			// The same rule applies as in undo: index 0 is read only when the parameter flag is
			// set, and a reset happens only when the value differs from the current direction.
			if(mIsAddRedoUndoParam)
			{
				//if the restored direction differs from the current one,
				//reset the reference frame according to the direction!
				int cropDirection = paramArray[0];
				if(cropDirection != m_DirectionFlag)
				{
					resetReferenceFrameAccordingToDirection();
				}
			}
		}
	}
	/**
	 * Discards the redo history through the surface view; it does nothing while the surface view
	 * is null.
	 */
	private void clearRedoOperation()
	{
		if(m_surfaceviewforpicmovie != null)
		{
			m_surfaceviewforpicmovie.clearRedoFile();
		}
	}
	
	
	/**
	 * Each lookup calls findViewById on this layout and casts the result to the field's declared
	 * type. A missing id leaves that field null, and a type mismatch throws at the cast. The
	 * lookups are independent of each other, so their order does not matter. This method must run
	 * once the child views exist.
	 */
	private void CreateLayoutItem(){
		m_btn_Save_relativ_landscaple = (RelativeLayout) findViewById(R.id.button_done_relativelayout_picmoviemode_landscaple);
		m_btn_Cancel_relativ_landscaple = (RelativeLayout) findViewById(R.id.button_cancel_relativelayout_picmoviemode_landscaple);
		m_btn_directionsetting_relativ_landscaple = (RelativeLayout) findViewById(R.id.button_playdirection_relativelayout_picmoviemode_landscaple);
		
		m_btn_trim_relativ_landscaple = (RelativeLayout) findViewById(R.id.button_trim_relativelayout_picmoviemode_landscaple);
		// The landscape undo/redo group container is looked up in addition to the two individual
		// buttons inside it.
		m_btn_undo_redo_landscapleLayout = (RelativeLayout)findViewById(R.id.relativelayout_redo_undo_picmoviemode_landscaple);
		m_btn_redo_relativ_landscaple = (RelativeLayout)findViewById(R.id.button_redo_relativelayout_picmoviemode_landscaple);
		m_btn_undo_relativ_landscaple = (RelativeLayout)findViewById(R.id.button_undo_relativelayout_picmoviemode_landscaple);
		
		// The three landscape direction choices use the ids suffixed f, b and bf.
		m_btn_direction_f_layout_landscaple = (RelativeLayout) findViewById(R.id.button_directionbar_f_relativelayout_picmoviemode_landscaple);
		m_btn_direction_b_layout_landscaple = (RelativeLayout) findViewById(R.id.button_directionbar_b_relativelayout_picmoviemode_landscaple);
		m_btn_direction_fb_layout_landscaple = (RelativeLayout) findViewById(R.id.button_directionbar_bf_relativelayout_picmoviemode_landscaple);
		
		m_btn_show_directionbar_relative_landscaple = (RelativeLayout) findViewById(R.id.btn_show_directionbar_picmoviemode_layout_landscaple);
		m_btn_hide_directionbar_relative_landscaple = (RelativeLayout) findViewById(R.id.btn_hide_directionbar_picmoviemode_layout_landscaple);
		
		m_btn_select_relativ_landscaple = (RelativeLayout)findViewById(R.id.button_select_relativelayout_picmoviemode_landscaple);
		m_btn_erase_relativ_landscaple = (RelativeLayout)findViewById(R.id.button_erase_relativelayout_picmoviemode_landscaple);
		
		m_btn_hide_bottombar_relaive_landscaple = (RelativeLayout) findViewById(R.id.btn_hide_bottombar_picmoviemode_layout_landscaple);
		m_btn_show_bottombar_relaive_landscaple = (RelativeLayout) findViewById(R.id.btn_show_bottombar_picmoviemode_layout_landscaple);
		
		m_relativelayout_titlebar_landscaple = (RelativeLayout) findViewById(R.id.picmoviemode_titleBar_landscaple);
		m_relativelayout_bottombar_landscaple = (LinearLayout)findViewById(R.id.picmoviemode_bottombar_landscaple);
			
		// The outer direction bar and the inner bar without its hide button are separate views,
		// with the hide toggle in its own LinearLayout.
		m_btn_directionbar_relativ_landscaple = (RelativeLayout) findViewById(R.id.picmoviemode_layout_directionbar_landscaple);
		m_btn_directionbar_withouthidebutton_landscaple = (RelativeLayout) findViewById(R.id.picmoviemode_layout_direction_landscaple);
		m_layout_hidedirection_landscaple = (LinearLayout) findViewById(R.id.picmoviemode_layout_hidedirection_landscaple);
		
		m_btn_directionsetting_landscaple = (ImageView) findViewById(R.id.button_playdirection_picmoviemode_landscaple);
		m_btn_Hidedirectionsetting_landscaple = (ImageView) findViewById(R.id.directionhide_icon_picmoviemode_landscaple);
		
		 image_undo_landscaple = (ImageView)findViewById(R.id.button_undo_picmoviemode_landscaple);
		 image_redo_landscaple = (ImageView)findViewById(R.id.button_redo_picmoviemode_landscaple);
		 
		 // These casts require the layout XML to declare SelectOutlineTextView and
		 // EraseOutlineTextView, not plain TextViews. The portrait side has no matching text-view
		 // lookups.
		 m_select_mask_textview_landscaple = (SelectOutlineTextView)findViewById(R.id.select_textview_picmoviemode_landscaple);
		 m_erase_mask_textview_landscaple = (EraseOutlineTextView)findViewById(R.id.erase_textview_picmoviemode_landscaple);
		 m_Imageview_select_landscaple = (ImageView)findViewById(R.id.button_select_picmoviemode_landscaple);
		 m_Imageview_eraser_landscaple = (ImageView)findViewById(R.id.button_erase_picmoviemode_landscaple);
		  
		// Portrait Save and Cancel are cast to LinearLayout, unlike the RelativeLayout casts used
		// for landscape.
		m_btn_Save_relativ_portrait = (LinearLayout) findViewById(R.id.button_done_relativelayout_picmoviemode_portrait);
		m_btn_Cancel_relativ_portrait = (LinearLayout) findViewById(R.id.button_cancel_relativelayout_picmoviemode_portrait);
		m_btn_directionsetting_relativ_portrait = (RelativeLayout) findViewById(R.id.button_playdirection_relativelayout_picmoviemode_portrait);
		
		m_btn_trim_relativ_portrait = (RelativeLayout) findViewById(R.id.button_trim_relativelayout_picmoviemode_portrait);
		m_btn_redo_relativ_portrait = (LinearLayout)findViewById(R.id.button_redo_relativelayout_picmoviemode_portrait);
		m_btn_undo_relativ_portrait = (LinearLayout)findViewById(R.id.button_undo_relativelayout_picmoviemode_portrait);
		
		m_btn_direction_f_layout_portrait = (RelativeLayout) findViewById(R.id.button_directionbar_f_relativelayout_picmoviemode_portrait);
		m_btn_direction_b_layout_portrait = (RelativeLayout) findViewById(R.id.button_directionbar_b_relativelayout_picmoviemode_portrait);
		m_btn_direction_fb_layout_portrait = (RelativeLayout) findViewById(R.id.button_directionbar_bf_relativelayout_picmoviemode_portrait);
		
		// The portrait hide-direction layout is fetched before the portrait direction bar; since
		// each lookup stands alone, this order has no effect.
		m_layout_hidedirection_portrait = (LinearLayout) findViewById(R.id.picmoviemode_layout_hidedirection_portrait);
		
		m_btn_show_directionbar_relative_portrait = (RelativeLayout) findViewById(R.id.btn_show_directionbar_picmoviemode_layout_portrait);
		m_btn_hide_directionbar_relative_portrait = (RelativeLayout) findViewById(R.id.btn_hide_directionbar_picmoviemode_layout_portrait);
		
		m_btn_select_relativ_portrait = (LinearLayout)findViewById(R.id.button_select_relativelayout_picmoviemode_portrait);
		m_btn_erase_relativ_portrait = (LinearLayout)findViewById(R.id.button_erase_relativelayout_picmoviemode_portrait);
		
		m_btn_hide_bottombar_relaive_portrait = (RelativeLayout) findViewById(R.id.btn_hide_bottombar_picmoviemode_layout_portrait);
		m_btn_show_bottombar_relaive_portrait = (RelativeLayout) findViewById(R.id.btn_show_bottombar_picmoviemode_layout_portrait);
		
		// The portrait title bar is a LinearLayout, while the landscape title bar is a
		// RelativeLayout.
		m_relativelayout_titlebar_portrait = (LinearLayout) findViewById(R.id.picmoviemode_titleBar_portrait);
		m_relativelayout_bottombar_portrait = (LinearLayout)findViewById(R.id.picmoviemode_bottombar_portrait);
				
		m_btn_directionbar_relativ_portrait = (RelativeLayout) findViewById(R.id.picmoviemode_layout_directionbar_portrait);
		m_btn_directionbar_withouthidebutton_portrait = (RelativeLayout) findViewById(R.id.picmoviemode_layout_direction_portrait);
		m_btn_directionsetting_portrait = (ImageView) findViewById(R.id.button_playdirection_picmoviemode_portrait);
		m_btn_Hidedirectionsetting_portrait = (ImageView) findViewById(R.id.directionhide_icon_picmoviemode_portrait);
		 
		image_undo_portrait = (ImageView)findViewById(R.id.button_undo_picmoviemode_portrait);
		image_redo_portrait = (ImageView)findViewById(R.id.button_redo_picmoviemode_portrait);
		 
		m_Imageview_select_portrait = (ImageView)findViewById(R.id.button_select_picmoviemode_portrait);
		m_Imageview_eraser_portrait = (ImageView)findViewById(R.id.button_erase_picmoviemode_portrait);
		
		// Effect-bar, show and hide lookups use ids without an orientation suffix, matching the
		// single set of effect fields.
		m_btn_effect_relativ_hide = (RelativeLayout) findViewById(R.id.picmoviemode_layout_hideeffect);
		m_btn_show_effect_relative = (RelativeLayout) findViewById(R.id.btn_show_effectgallary_picmoviemode_layout);
		m_btn_hide_effect_relative = (RelativeLayout) findViewById(R.id.btn_hide_effectgallary_picmoviemode_layout);
		 
		m_effect_bar_relativ = (RelativeLayout) findViewById(R.id.picmoviemode_layout_effectbar);
		m_effect_bar_relativ_withouthidebtn = (RelativeLayout) findViewById(R.id.picmoviemode_layout_effect);
		
		// The title tip text view is also shared by both orientations.
		m_titletip_textview = (TextView)findViewById(R.id.titletip_textview_picmoviemode);
		 
		
        m_picmovie_effect_tap = (RelativeLayout) findViewById(R.id.picmoviemode_tap);
		
		// The parent containers are resolved last; they wrap the orientation-specific bars found
		// above.
		m_parentlayout_titlebar = (RelativeLayout) findViewById(R.id.picmoviemode_layout_titlebar);
		m_parentlayout_bottombar = (RelativeLayout) findViewById(R.id.picmoviemode_layout_bottombar);
		m_parentlayout_directionbar = (RelativeLayout) findViewById(R.id.picmoviemode_layout_directionbar);
		
	}

	/*
	 * Keeps a landscape and a portrait copy of the same editing controls (title bar, bottom bar,
	 * direction bar, and save, cancel, trim, undo, redo, select, erase, effect and direction buttons)
	 * inside one RelativeLayout and switches between them. SetClickListenerForButton hands every
	 * non-null control the same three listener fields, so one click, one touch and one long-click
	 * handler serve both orientations. InitLayoutItem takes the orientation flag, shows one copy,
	 * hides the other, re-sizes the views both orientations share, and always ends with the bottom bar
	 * shown and the direction bar hidden. Both methods skip any view field that is still null.
	 */
	/**
	 * Each on-screen control exists twice, once per orientation, as paired fields ending in
	 * _landscaple and _portrait; only the view objects differ, while the listeners and the shared tip
	 * text, effect tab and parent bars are single instances.
	 */

	/**
	 * Reads the three listener fields when it runs and passes their current values, so a listener
	 * assigned later is not picked up until this method is called again. Controls that are still
	 * null are skipped silently. The order of the setOnClick, setOnTouch and setOnLongClick calls
	 * within each block does not matter, because each call sets a separate listener slot.
	 */
	private void SetClickListenerForButton() {
		if (m_btn_Save_relativ_landscaple != null) {
			m_btn_Save_relativ_landscaple.setOnClickListener(m_LayoutItemClickListener);
			m_btn_Save_relativ_landscaple.setOnTouchListener(m_layoutItemTouchListener);
		}

		if (m_btn_Cancel_relativ_landscaple != null) {
			m_btn_Cancel_relativ_landscaple.setOnClickListener(m_LayoutItemClickListener);
			m_btn_Cancel_relativ_landscaple.setOnTouchListener(m_layoutItemTouchListener);
		}

		if (m_btn_directionsetting_relativ_landscaple != null) {
			m_btn_directionsetting_relativ_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_directionsetting_relativ_landscaple.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_layout_hidedirection_landscaple != null) {
			m_layout_hidedirection_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_layout_hidedirection_landscaple.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_trim_relativ_landscaple != null) {
			m_btn_trim_relativ_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_trim_relativ_landscaple.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_redo_relativ_landscaple != null) {
			m_btn_redo_relativ_landscaple.setOnClickListener(m_LayoutItemClickListener);
			m_btn_redo_relativ_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			// Undo and redo get a long-click listener in both orientations, which also makes those
			// views long-clickable.
			m_btn_redo_relativ_landscaple.setOnLongClickListener(m_layoutItemLongClickListener);
		}

		if (m_btn_undo_relativ_landscaple != null) {
			m_btn_undo_relativ_landscaple.setOnClickListener(m_LayoutItemClickListener);
			m_btn_undo_relativ_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_undo_relativ_landscaple.setOnLongClickListener(m_layoutItemLongClickListener);
		}

		if (m_btn_direction_f_layout_landscaple != null) {
			m_btn_direction_f_layout_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_direction_f_layout_landscaple.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_direction_b_layout_landscaple != null) {
			m_btn_direction_b_layout_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_direction_b_layout_landscaple.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_direction_fb_layout_landscaple != null) {
			m_btn_direction_fb_layout_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_direction_fb_layout_landscaple.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_show_directionbar_relative_landscaple != null) {
			m_btn_show_directionbar_relative_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_show_directionbar_relative_landscaple.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_hide_directionbar_relative_landscaple != null) {
			m_btn_hide_directionbar_relative_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_hide_directionbar_relative_landscaple.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_select_relativ_landscaple != null) {
			m_btn_select_relativ_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_select_relativ_landscaple.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_erase_relativ_landscaple != null) {
			m_btn_erase_relativ_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_erase_relativ_landscaple.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_effect_relativ_landscaple != null) {
			m_btn_effect_relativ_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_effect_relativ_landscaple.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_hide_bottombar_relaive_landscaple != null) {
			m_btn_hide_bottombar_relaive_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_hide_bottombar_relaive_landscaple.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_show_bottombar_relaive_landscaple != null) {
			m_btn_show_bottombar_relaive_landscaple.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_show_bottombar_relaive_landscaple.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_Save_relativ_portrait != null) {
			m_btn_Save_relativ_portrait.setOnClickListener(m_LayoutItemClickListener);
			m_btn_Save_relativ_portrait.setOnTouchListener(m_layoutItemTouchListener);
			// In portrait, save and cancel also receive the long-click listener, while their
			// landscape counterparts get only click and touch.
			m_btn_Save_relativ_portrait.setOnLongClickListener(m_layoutItemLongClickListener);
		}

		if (m_btn_Cancel_relativ_portrait != null) {
			m_btn_Cancel_relativ_portrait.setOnClickListener(m_LayoutItemClickListener);
			m_btn_Cancel_relativ_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_Cancel_relativ_portrait.setOnLongClickListener(m_layoutItemLongClickListener);
		}

		if (m_btn_directionsetting_relativ_portrait != null) {
			m_btn_directionsetting_relativ_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_directionsetting_relativ_portrait.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_layout_hidedirection_portrait != null) {
			m_layout_hidedirection_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_layout_hidedirection_portrait.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_trim_relativ_portrait != null) {
			m_btn_trim_relativ_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_trim_relativ_portrait.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_redo_relativ_portrait != null) {
			m_btn_redo_relativ_portrait.setOnClickListener(m_LayoutItemClickListener);
			m_btn_redo_relativ_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_redo_relativ_portrait.setOnLongClickListener(m_layoutItemLongClickListener);
		}

		if (m_btn_undo_relativ_portrait != null) {
			m_btn_undo_relativ_portrait.setOnClickListener(m_LayoutItemClickListener);
			m_btn_undo_relativ_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_undo_relativ_portrait.setOnLongClickListener(m_layoutItemLongClickListener);
		}

		if (m_btn_direction_f_layout_portrait != null) {
			m_btn_direction_f_layout_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_direction_f_layout_portrait.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_direction_b_layout_portrait != null) {
			m_btn_direction_b_layout_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_direction_b_layout_portrait.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_direction_fb_layout_portrait != null) {
			m_btn_direction_fb_layout_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_direction_fb_layout_portrait.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_show_directionbar_relative_portrait != null) {
			m_btn_show_directionbar_relative_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_show_directionbar_relative_portrait.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_hide_directionbar_relative_portrait != null) {
			m_btn_hide_directionbar_relative_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_hide_directionbar_relative_portrait.setOnClickListener(m_LayoutItemClickListener);
		}

		// Select and erase take long-clicks only in portrait; the landscape select and erase views
		// get click and touch only.
		if (m_btn_select_relativ_portrait != null) {
			m_btn_select_relativ_portrait.setOnClickListener(m_LayoutItemClickListener);
			m_btn_select_relativ_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_select_relativ_portrait.setOnLongClickListener(m_layoutItemLongClickListener);
		}

		if (m_btn_erase_relativ_portrait != null) {
			m_btn_erase_relativ_portrait.setOnClickListener(m_LayoutItemClickListener);
			m_btn_erase_relativ_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_erase_relativ_portrait.setOnLongClickListener(m_layoutItemLongClickListener);
		}

		if (m_btn_effect_relativ_portrait != null) {
			m_btn_effect_relativ_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_effect_relativ_portrait.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_hide_bottombar_relaive_portrait != null) {
			m_btn_hide_bottombar_relaive_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_hide_bottombar_relaive_portrait.setOnClickListener(m_LayoutItemClickListener);
		}

		if (m_btn_show_bottombar_relaive_portrait != null) {
			m_btn_show_bottombar_relaive_portrait.setOnTouchListener(m_layoutItemTouchListener);
			m_btn_show_bottombar_relaive_portrait.setOnClickListener(m_LayoutItemClickListener);
		}
		// The three effect views get only the click listener and no touch listener, so the shared
		// touch handler is never invoked for them.
		if (m_btn_effect_relativ_hide != null) {
			m_btn_effect_relativ_hide.setOnClickListener(m_LayoutItemClickListener);
		}
		if (m_btn_show_effect_relative != null) {
			m_btn_show_effect_relative.setOnClickListener(m_LayoutItemClickListener);
		}
		if (m_btn_hide_effect_relative != null) {
			m_btn_hide_effect_relative.setOnClickListener(m_LayoutItemClickListener);
		}

	}

	/**
	 * A true flag selects the landscape branch. Each branch shows its own title bar, direction
	 * bar, bottom bar and hide-bottombar button, then hides every counterpart of the other
	 * orientation. INVISIBLE rather than GONE is used, so hidden views keep their space in the
	 * layout. The shared views then get size values that depend on the orientation.
	 */
	private void InitLayoutItem(boolean bLandscaple) {
		if (bLandscaple) {
			// title bar
			if (m_relativelayout_titlebar_landscaple != null) {
				m_relativelayout_titlebar_landscaple.setVisibility(View.VISIBLE);
			}

			if (m_relativelayout_titlebar_portrait != null) {
				m_relativelayout_titlebar_portrait.setVisibility(View.INVISIBLE);
			}

			if (m_btn_directionbar_relativ_landscaple != null) {
				m_btn_directionbar_relativ_landscaple.setVisibility(View.VISIBLE);
			}
			if (m_btn_directionbar_relativ_portrait != null) {
				m_btn_directionbar_relativ_portrait.setVisibility(View.INVISIBLE);
			}

			// bottom bar
			if (m_relativelayout_bottombar_landscaple != null) {
				m_relativelayout_bottombar_landscaple.setVisibility(View.VISIBLE);
			}

			if (m_relativelayout_bottombar_portrait != null) {
				m_relativelayout_bottombar_portrait.setVisibility(View.INVISIBLE);
			}

			if (m_btn_hide_bottombar_relaive_landscaple != null) {
				m_btn_hide_bottombar_relaive_landscaple.setVisibility(View.VISIBLE);
			}
			// Both show-bottombar buttons start INVISIBLE, since the hide button is the one shown
			// while the bottom bar is visible.
			if (m_btn_show_bottombar_relaive_landscaple != null) {
				m_btn_show_bottombar_relaive_landscaple.setVisibility(View.INVISIBLE);
			}

			// The portrait bottom-bar toggles are both hidden here, so only landscape toggles can
			// be pressed.
			if (m_btn_hide_bottombar_relaive_portrait != null) {
				m_btn_hide_bottombar_relaive_portrait.setVisibility(View.INVISIBLE);
			}
			if (m_btn_show_bottombar_relaive_portrait != null) {
				m_btn_show_bottombar_relaive_portrait.setVisibility(View.INVISIBLE);
			}

			if (m_titletip_textview != null) {
				// The cast requires the tip text's layout params to be
				// RelativeLayout.LayoutParams; params of another type throw a ClassCastException
				// here.
				RelativeLayout.LayoutParams textviewlayout = (RelativeLayout.LayoutParams) m_titletip_textview.getLayoutParams();
				// Each dpToPixel result is cast to int, which drops any fraction toward zero; the
				// landscape tip gets bottom margin 114 and width 332, against 125 and 277 in
				// portrait.
				textviewlayout.bottomMargin = (int) dpToPixel(mContext, 114);
				textviewlayout.width = (int) dpToPixel(mContext, 332);
				// Setting the params back is what makes the view request a new layout; editing the
				// returned object alone does not trigger one.
				m_titletip_textview.setLayoutParams(textviewlayout);
				// The string resource is swapped together with the width, so each orientation gets
				// text written for its own width.
				m_titletip_textview.setText(R.string.title_tip_textview);
			}

			if (m_btn_effect_relativ_hide != null) {
				// Landscape gives the effect hide button width 116 with paddings 30, 28 and 8;
				// portrait uses 80 with 18, 4 and 8. Only the bottom padding is the same in both.
				RelativeLayout.LayoutParams hideeffectparams = (RelativeLayout.LayoutParams) m_btn_effect_relativ_hide.getLayoutParams();
				hideeffectparams.width = (int) dpToPixel(mContext, 116);
				m_btn_effect_relativ_hide.setLayoutParams(hideeffectparams);
				int paddingleft = (int) dpToPixel(mContext, 30);
				int paddingright = (int) dpToPixel(mContext, 28);
				int paddingbottom = (int) dpToPixel(mContext, 8);
				// The top padding is always set to 0, whatever padding the view had before,
				// because setPadding replaces all four sides.
				m_btn_effect_relativ_hide.setPadding(paddingleft, 0, paddingright, paddingbottom);
			}

			if (m_picmovie_effect_tap != null) {
				RelativeLayout.LayoutParams hideeffecttap = (RelativeLayout.LayoutParams) m_picmovie_effect_tap.getLayoutParams();
				// The effect tab gets right margin 19 in landscape and 6 in portrait, and again
				// the params must be RelativeLayout.LayoutParams.
				hideeffecttap.rightMargin = (int) dpToPixel(mContext, 19);
				m_picmovie_effect_tap.setLayoutParams(hideeffecttap);
			}
		} else {
			// title bar
			if (m_relativelayout_titlebar_landscaple != null) {
				// The portrait branch mirrors the landscape one: each call here applies the
				// opposite visibility to the same view.
				m_relativelayout_titlebar_landscaple.setVisibility(View.INVISIBLE);
			}

			if (m_relativelayout_titlebar_portrait != null) {
				m_relativelayout_titlebar_portrait.setVisibility(View.VISIBLE);
			}

			if (m_btn_directionbar_relativ_landscaple != null) {
				m_btn_directionbar_relativ_landscaple.setVisibility(View.INVISIBLE);
			}
			if (m_btn_directionbar_relativ_portrait != null) {
				m_btn_directionbar_relativ_portrait.setVisibility(View.VISIBLE);
			}

			// bottom bar
			if (m_relativelayout_bottombar_landscaple != null) {
				m_relativelayout_bottombar_landscaple.setVisibility(View.INVISIBLE);
			}

			if (m_relativelayout_bottombar_portrait != null) {
				m_relativelayout_bottombar_portrait.setVisibility(View.VISIBLE);
			}

			if (m_btn_hide_bottombar_relaive_landscaple != null) {
				m_btn_hide_bottombar_relaive_landscaple.setVisibility(View.INVISIBLE);
			}

			if (m_btn_show_bottombar_relaive_landscaple != null) {
				m_btn_show_bottombar_relaive_landscaple.setVisibility(View.INVISIBLE);
			}

			if (m_btn_hide_bottombar_relaive_portrait != null) {
				m_btn_hide_bottombar_relaive_portrait.setVisibility(View.VISIBLE);
			}

			if (m_btn_show_bottombar_relaive_portrait != null) {
				m_btn_show_bottombar_relaive_portrait.setVisibility(View.INVISIBLE);
			}

			if (m_titletip_textview != null) {
				RelativeLayout.LayoutParams textviewlayout = (RelativeLayout.LayoutParams) m_titletip_textview.getLayoutParams();
				// The portrait tip sits higher (125 rather than 114) and is narrower (277 rather
				// than 332) than in landscape.
				textviewlayout.bottomMargin = (int) dpToPixel(mContext, 125);
				textviewlayout.width = (int) dpToPixel(mContext, 277);
				m_titletip_textview.setLayoutParams(textviewlayout);
				m_titletip_textview.setText(R.string.title_tip_textview_portrait);
			}

			if (m_btn_effect_relativ_hide != null) {
				RelativeLayout.LayoutParams hideeffectparams = (RelativeLayout.LayoutParams) m_btn_effect_relativ_hide.getLayoutParams();
				// The narrower portrait width of 80 comes with smaller side paddings of 18 and 4,
				// keeping the bottom padding at 8.
				hideeffectparams.width = (int) dpToPixel(mContext, 80);
				m_btn_effect_relativ_hide.setLayoutParams(hideeffectparams);
				int paddingleft = (int) dpToPixel(mContext, 18);
				int paddingright = (int) dpToPixel(mContext, 4);
				int paddingbottom = (int) dpToPixel(mContext, 8);
				m_btn_effect_relativ_hide.setPadding(paddingleft, 0, paddingright, paddingbottom);
			}

			if (m_picmovie_effect_tap != null) {
				RelativeLayout.LayoutParams hideeffecttap = (RelativeLayout.LayoutParams) m_picmovie_effect_tap.getLayoutParams();
				// The portrait right margin of 6 for the effect tab matches the smaller right
				// padding used for the hide button above.
				hideeffecttap.rightMargin = (int) dpToPixel(mContext, 6);
				m_picmovie_effect_tap.setLayoutParams(hideeffecttap);
			}
		}

		// Runs after either branch: whichever orientation was chosen, the direction bar container
		// always ends hidden and the bottom bar container always shown, so re-running this method
		// also resets any show or hide state set earlier.
		if (m_parentlayout_directionbar != null) {
			m_parentlayout_directionbar.setVisibility(View.INVISIBLE);
		}
		if (m_parentlayout_bottombar != null) {
			m_parentlayout_bottombar.setVisibility(View.VISIBLE);
		}

	}

	/*
	 * Builds a picture-movie editing screen as a RelativeLayout that owns paired landscape and
	 * portrait copies of its title bar, bottom bar, direction chooser and undo, redo, select and erase
	 * buttons. UIChangeForScreenRotation reads the shared visibility flags (mbDirectionShow,
	 * mbEffectbarShow, m_bParseVideocomplete, m_bTitleBottombarShow) and shows one orientation's set
	 * while hiding the other. It also re-applies orientation-specific sizes to the tip text and effect
	 * button. The other helpers set accessibility descriptions from the current direction or selection
	 * state, rebuild the effect panel with its frame decoder, report free storage beside the output
	 * path, and delete the input video.
	 */
	
	/**
	 * Every view reference is null-checked, so the method can run before the layout is fully
	 * bound; views that are still null are just skipped.
	 */
	public void UIChangeForScreenRotation(boolean bLandscaple)
	{
       m_bScreenLandscaple = bLandscaple;
		
		// Landscape branch: show the landscape title bar and hide every portrait-only control,
		// then apply landscape margins and widths.
		if (bLandscaple == true)//横屏		
		{
			if(m_relativelayout_titlebar_landscaple != null)
				m_relativelayout_titlebar_landscaple.setVisibility(View.VISIBLE);
			
			if(m_relativelayout_titlebar_portrait != null)
				m_relativelayout_titlebar_portrait.setVisibility(View.GONE);
			
			// The direction panel and effect bar keep their state across rotation because they
			// follow the flags, not the orientation.
			if(m_parentlayout_directionbar != null)
			{
				if(mbDirectionShow)
					m_parentlayout_directionbar.setVisibility(View.VISIBLE);
				else
					m_parentlayout_directionbar.setVisibility(View.GONE);
			}
			
			if(m_effect_bar_relativ != null )
			{
				if(mbEffectbarShow)
					m_effect_bar_relativ.setVisibility(View.VISIBLE);
				else
					m_effect_bar_relativ.setVisibility(View.GONE);
			}
			
			if(m_btn_directionbar_relativ_landscaple != null )
				m_btn_directionbar_relativ_landscaple.setVisibility(View.VISIBLE);
			if(m_btn_directionbar_relativ_portrait != null)
				m_btn_directionbar_relativ_portrait.setVisibility(View.GONE);
			
			if( m_relativelayout_bottombar_portrait !=null )
				m_relativelayout_bottombar_portrait.setVisibility(View.GONE);
			
			if(m_btn_hide_bottombar_relaive_portrait != null)
				m_btn_hide_bottombar_relaive_portrait.setVisibility(View.GONE);
			if(m_btn_show_bottombar_relaive_portrait != null)
				m_btn_show_bottombar_relaive_portrait.setVisibility(View.GONE);
			
			// The shared bottom-bar parent appears only when nothing overlays it: no direction
			// panel, no effect bar, and parsing already done. For example, mbDirectionShow=false,
			// parsing complete and mbEffectbarShow=true gives GONE.
			if(m_parentlayout_bottombar != null)
			{
				// The same three-part condition is repeated in the portrait branch; both copies
				// must be kept in step.
				if(!mbDirectionShow && m_bParseVideocomplete && !mbEffectbarShow)
					m_parentlayout_bottombar.setVisibility(View.VISIBLE);
				else
					m_parentlayout_bottombar.setVisibility(View.GONE);
			}
			
			//to update button/layout display/visibility
			if(m_bTitleBottombarShow)
			{
				if(m_relativelayout_bottombar_landscaple != null)
					m_relativelayout_bottombar_landscaple.setVisibility(View.VISIBLE);
				
				if(m_btn_hide_bottombar_relaive_landscaple != null)	
					m_btn_hide_bottombar_relaive_landscaple.setVisibility(View.VISIBLE);
				
				if(m_btn_show_bottombar_relaive_landscaple != null)	
					m_btn_show_bottombar_relaive_landscaple.setVisibility(View.GONE);

			}
			else
			{
				if(m_relativelayout_bottombar_landscaple != null)
					m_relativelayout_bottombar_landscaple.setVisibility(View.GONE);
				
				if(m_btn_hide_bottombar_relaive_landscaple != null)	
					m_btn_hide_bottombar_relaive_landscaple.setVisibility(View.GONE);
				
				if(m_btn_show_bottombar_relaive_landscaple != null)	
					m_btn_show_bottombar_relaive_landscaple.setVisibility(View.VISIBLE);
			}

			if(m_titletip_textview != null)
			{
				// The cast requires the view's parent to be a RelativeLayout; any other parent
				// type throws ClassCastException here.
				RelativeLayout.LayoutParams textviewlayout = 
						(RelativeLayout.LayoutParams)m_titletip_textview.getLayoutParams();
				// Sizes are given in dp and converted to pixels, so the same layout scales across
				// screen densities; landscape uses a 114 dp margin and 332 dp width against
				// portrait's 125 and 277.
				textviewlayout.bottomMargin = (int)dpToPixel(mContext,114); // px
				textviewlayout.width = (int)dpToPixel(mContext,332); // px
				
				// Assigning the params again makes the view request a new layout, so the changed
				// margin and width take effect.
				m_titletip_textview.setLayoutParams(textviewlayout);	
				// The tip text changes too, because each orientation has its own string resource.
				m_titletip_textview.setText(R.string.title_tip_textview);
			}	
			
			if(m_btn_effect_relativ_hide != null)
			{
				RelativeLayout.LayoutParams hideeffectparams = 
						(RelativeLayout.LayoutParams)m_btn_effect_relativ_hide.getLayoutParams();
				hideeffectparams.width = (int)dpToPixel(mContext,116); // px
				
				m_btn_effect_relativ_hide.setLayoutParams(hideeffectparams);
				
				// Landscape widens the effect button to 116 dp with 30/28 dp side padding;
				// portrait narrows it to 80 dp with 18/4 dp padding, and bottom padding stays at 8
				// dp in both.
				int paddingleft = (int)dpToPixel(mContext,30); // px
				int paddingright = (int)dpToPixel(mContext,28); // px
                int paddingbottom = (int)dpToPixel(mContext,8); // px
                
                m_btn_effect_relativ_hide.setPadding(paddingleft, 0, paddingright, paddingbottom);
			}
			
			if(m_picmovie_effect_tap != null)
			{
				RelativeLayout.LayoutParams hideeffecttap = 
						(RelativeLayout.LayoutParams)m_picmovie_effect_tap.getLayoutParams();
	   
                hideeffecttap.rightMargin = (int)dpToPixel(mContext,19); // px
                m_picmovie_effect_tap.setLayoutParams(hideeffecttap);
			}
		}
		else
		{
			if(m_relativelayout_titlebar_landscaple != null)
				m_relativelayout_titlebar_landscaple.setVisibility(View.GONE);
			
			if(m_relativelayout_titlebar_portrait != null)
				m_relativelayout_titlebar_portrait.setVisibility(View.VISIBLE);
			
			if(m_btn_directionbar_relativ_landscaple != null)
				m_btn_directionbar_relativ_landscaple.setVisibility(View.GONE);
			
			if(m_btn_directionbar_relativ_portrait != null)
				m_btn_directionbar_relativ_portrait.setVisibility(View.VISIBLE);
			
			if(m_parentlayout_directionbar != null)
			{
				if(mbDirectionShow)
					m_parentlayout_directionbar.setVisibility(View.VISIBLE);
				else
					m_parentlayout_directionbar.setVisibility(View.GONE);
			}
			
			if(m_effect_bar_relativ != null )
			{
				if(mbEffectbarShow)
					m_effect_bar_relativ.setVisibility(View.VISIBLE);
				else
					m_effect_bar_relativ.setVisibility(View.GONE);
			}
			
			// The landscape bottom bar and both of its toggle buttons are forced GONE whatever the
			// value of m_bTitleBottombarShow.
			if( m_relativelayout_bottombar_landscaple !=null )
				m_relativelayout_bottombar_landscaple.setVisibility(View.GONE);
			
			if(m_btn_hide_bottombar_relaive_landscaple != null)
				m_btn_hide_bottombar_relaive_landscaple.setVisibility(View.GONE);
			
			if(m_btn_show_bottombar_relaive_landscaple != null)
				m_btn_show_bottombar_relaive_landscaple.setVisibility(View.GONE);
			
			if(m_parentlayout_bottombar != null)
			{
				if(!mbDirectionShow && m_bParseVideocomplete && !mbEffectbarShow)
					m_parentlayout_bottombar.setVisibility(View.VISIBLE);
				else
					m_parentlayout_bottombar.setVisibility(View.GONE);
			}
			
			//to update Button/layout display/visibility
			if(m_bTitleBottombarShow)
			{
				if(m_relativelayout_bottombar_portrait != null)
					m_relativelayout_bottombar_portrait.setVisibility(View.VISIBLE);
				
				if(m_btn_hide_bottombar_relaive_portrait != null)
					m_btn_hide_bottombar_relaive_portrait.setVisibility(View.VISIBLE);
				
				if(m_btn_show_bottombar_relaive_portrait != null)
					m_btn_show_bottombar_relaive_portrait.setVisibility(View.GONE);

			}
			else
			{
				if(m_relativelayout_bottombar_portrait != null)
					m_relativelayout_bottombar_portrait.setVisibility(View.GONE);
				
				if(m_btn_hide_bottombar_relaive_portrait != null)
					m_btn_hide_bottombar_relaive_portrait.setVisibility(View.GONE);
				
				if(m_btn_show_bottombar_relaive_portrait != null)
					m_btn_show_bottombar_relaive_portrait.setVisibility(View.VISIBLE);
			}
			
			if(m_titletip_textview != null )
			{
				RelativeLayout.LayoutParams textviewlayout = 
						(RelativeLayout.LayoutParams)m_titletip_textview.getLayoutParams();
				textviewlayout.bottomMargin = (int)dpToPixel(mContext,125); // px
				textviewlayout.width = (int)dpToPixel(mContext,277); // px
				
				m_titletip_textview.setLayoutParams(textviewlayout);	
				m_titletip_textview.setText(R.string.title_tip_textview_portrait);
			}	
			
			if(m_btn_effect_relativ_hide != null)
			{
				RelativeLayout.LayoutParams hideeffectparams = 
						(RelativeLayout.LayoutParams)m_btn_effect_relativ_hide.getLayoutParams();
				hideeffectparams.width = (int)dpToPixel(mContext,80); // px
				
				m_btn_effect_relativ_hide.setLayoutParams(hideeffectparams);	
                int paddingleft = (int)dpToPixel(mContext,18); // px
                int paddingright = (int)dpToPixel(mContext,4); // px
                int paddingbottom = (int)dpToPixel(mContext,8); // px
                
                m_btn_effect_relativ_hide.setPadding(paddingleft, 0, paddingright, paddingbottom);
			}
			
			if(m_picmovie_effect_tap != null)
			{
				RelativeLayout.LayoutParams hideeffecttap = 
						(RelativeLayout.LayoutParams)m_picmovie_effect_tap.getLayoutParams();
	   
                // Portrait pulls the effect tab closer to the edge, 6 dp against 19 dp in
                // landscape.
                hideeffecttap.rightMargin = (int)dpToPixel(mContext,6); // px
                m_picmovie_effect_tap.setLayoutParams(hideeffecttap);
			}
		}
		
	}
	
	/**
	 * StatFs.getBlockSize and getAvailableBlocks are deprecated int-returning methods, hence the
	 * suppression.
	 */
	@SuppressWarnings("deprecation")
	private long getAvailableSize() 
	{  
		long availableSpare = 0; 
		if(externalMemoryAvailable() && mGeneratefileSavePath != null)
		{
		   	 // Keeps the directory part, up to and including the last slash, so StatFs queries the
		   	 // folder the output will be written to; "/sdcard/out/a.mp4" becomes "/sdcard/out/".
		   	 String strPath = mGeneratefileSavePath.substring(0,
					   	 mGeneratefileSavePath.lastIndexOf("/") + 1);
		   	 StatFs stat;  
			 try  
			 {  
	                // StatFs throws IllegalArgumentException for a path it cannot stat; that case
	                // is handled below.
	                stat = new StatFs(strPath);  
			 } catch (Exception e) 
			 {  
				  e.printStackTrace();  
				  // On failure the activity is notified with null before 0 is returned, so callers
				  // get both the callback and a zero size.
				  mContext.HandleGenerateFileSucess(null);
				  return availableSpare;
			 } 		
			 
			long blockSize = 0;     //每个池子大小 单位byte  
			long availableBlocks = 0;   // 可用池子数  
			
			if (stat != null)
			{
			 blockSize = stat.getBlockSize(); 
			 availableBlocks = stat.getAvailableBlocks(); 
			 // Both factors are widened to long before multiplying, so large volumes do not
			 // overflow int; 4096 bytes × 262144 blocks = 1073741824 bytes, which is 1024 MB after
			 // the two divisions.
			 availableSpare = (blockSize * availableBlocks)/1024/1024;// MB	
			}
		}
		return availableSpare;  
	}  
	
	/**
	 * Returns true only for a read-write mount; a read-only mount reports MEDIA_MOUNTED_READ_ONLY
	 * and gives false.
	 */
	public boolean externalMemoryAvailable() 
	{  
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); 
	} 	
	
	public boolean getParseCompleteState()
	{
		return m_bParseVideocomplete;
	}

	/**
	 * Builds spoken labels for the current direction, "<direction> <label>", on both orientation
	 * buttons so TalkBack reads the same text after rotation. All four views must already be
	 * assigned or a NullPointerException is thrown.
	 */
	private void setDirectionContentDescription()
	{
		if( m_DirectionFlag == 0)
		{
			m_btn_directionsetting_relativ_landscaple.setContentDescription(
					new StringBuilder(getResources().getString(R.string.playdirection_forward)).append(" ").
					append(getResources().getString(R.string.direction_layout_text)).toString());	
			
			m_btn_directionsetting_relativ_portrait.setContentDescription(
					new StringBuilder(getResources().getString(R.string.playdirection_forward)).append(" ").
					append(getResources().getString(R.string.direction_layout_text)).toString());	
			
			// The expanded chooser's label is the same for all three directions and only tells the
			// user that tapping goes back.
			m_layout_hidedirection_landscaple.setContentDescription(
					new StringBuilder(getResources().getString(R.string.direction_layout_text)).append(" ")
					.append(getResources().getString(R.string.TS_TAP_TO_GO_BACK)).toString());	
			
			m_layout_hidedirection_portrait.setContentDescription(
					new StringBuilder(getResources().getString(R.string.direction_layout_text)).append(" ")
					.append(getResources().getString(R.string.TS_TAP_TO_GO_BACK)).toString());	
		}
		else if( m_DirectionFlag == 1)
		{
			m_btn_directionsetting_relativ_landscaple.setContentDescription(
					new StringBuilder(getResources().getString(R.string.playdirection_backward)).append(" ").
					append(getResources().getString(R.string.direction_layout_text)).toString());	
			
			m_btn_directionsetting_relativ_portrait.setContentDescription(
					new StringBuilder(getResources().getString(R.string.playdirection_backward)).append(" ").
					append(getResources().getString(R.string.direction_layout_text)).toString());	
			
			m_layout_hidedirection_landscaple.setContentDescription(
					new StringBuilder(getResources().getString(R.string.direction_layout_text)).append(" ")
					.append(getResources().getString(R.string.TS_TAP_TO_GO_BACK)).toString());	
			
			m_layout_hidedirection_portrait.setContentDescription(
					new StringBuilder(getResources().getString(R.string.direction_layout_text)).append(" ")
					.append(getResources().getString(R.string.TS_TAP_TO_GO_BACK)).toString());	
		}
		else if( m_DirectionFlag == 2)
		{
			m_btn_directionsetting_relativ_landscaple.setContentDescription(
					new StringBuilder(getResources().getString(R.string.playdirection_loop)).append(" ").
					append(getResources().getString(R.string.direction_layout_text)).toString());	
			
			m_btn_directionsetting_relativ_portrait.setContentDescription(
					new StringBuilder(getResources().getString(R.string.playdirection_loop)).append(" ").
					append(getResources().getString(R.string.direction_layout_text)).toString());	
			
			m_layout_hidedirection_landscaple.setContentDescription(
					new StringBuilder(getResources().getString(R.string.direction_layout_text)).append(" ")
					.append(getResources().getString(R.string.TS_TAP_TO_GO_BACK)).toString());	
			
			m_layout_hidedirection_portrait.setContentDescription(
					new StringBuilder(getResources().getString(R.string.direction_layout_text)).append(" ")
					.append(getResources().getString(R.string.TS_TAP_TO_GO_BACK)).toString());	
		}
	}
	
	/**
	 * Gives the expanded effect button a "tap to go back" label, in the same way as the direction
	 * chooser; the view must already be bound.
	 */
	private void setEffectButtonTalkBack()
	{
		m_btn_effect_relativ_hide.setContentDescription(new StringBuilder(getResources().
				getString(R.string.effect_textview)).append(" ").append(getResources().
						getString(R.string.TS_TAP_TO_GO_BACK)).toString());
	}
	
	/**
	 * Releases any earlier panel before building a new one, so repeated calls do not leave two
	 * panels holding decoder resources.
	 */
	private void initEffectBar()
	{
		if(mEffectPanel != null)
		{
			mEffectPanel.UnInit();
			mEffectPanel = null;
		}
		if(mDecoder !=null)
		{
			// Only the reference is dropped; the old decoder gets no release call of its own here.
			mDecoder = null;
		}
		// The decoder must be created before the panel, because Init takes it as the panel's frame
		// source.
		mDecoder = new EffectFrameDecoder(mContext, mEffectitemwidth, mEffectitemheight);
		mEffectPanel = new EffectPanel(mContext, mEffectitemwidth, mEffectitemheight);
		mEffectPanel.Init(mDecoder);
	}
	
	/**
	 * Sets the starting accessibility state: undo and redo are announced as disabled, and select
	 * as the chosen tool.
	 */
	private void InitUndoRedoAndEraserBtnDescription()
	{
		m_btn_undo_relativ_landscaple.setContentDescription(new StringBuilder(getResources().
				getString(R.string.TS_UNDO_BUTTON)).append(" ").append(getResources().
						getString(R.string.disabled_btn)).toString());
		m_btn_undo_relativ_portrait.setContentDescription(new StringBuilder(getResources().
				getString(R.string.TS_UNDO_BUTTON)).append(" ").append(getResources().
						getString(R.string.disabled_btn)).toString());
		m_btn_redo_relativ_landscaple.setContentDescription(new StringBuilder(getResources().
				getString(R.string.SS_REDO)).append(" ").append(getResources().
						getString(R.string.disabled_btn)).toString());
		m_btn_redo_relativ_portrait.setContentDescription(new StringBuilder(getResources().
				getString(R.string.SS_REDO)).append(" ").append(getResources().
						getString(R.string.disabled_btn)).toString());
		
		SetEraserandSelectDescription(true);
	}
	
	
	/**
	 * Select and erase are mutually exclusive. True marks select as selected and erase as not
	 * selected on both orientations, and false reverses this, so the spoken state always names
	 * exactly one tool.
	 */
	private void SetEraserandSelectDescription(boolean bSelectchoose)
	{
		if(bSelectchoose)
		{
			m_btn_select_relativ_landscaple.setContentDescription(new StringBuilder(getResources().getString(R.string.motion_mask_text)).append
					(" ").append(getResources().getString(R.string.seltected_btn)).toString());
			m_btn_select_relativ_portrait.setContentDescription(new StringBuilder(getResources().getString(R.string.motion_mask_text)).append
					(" ").append(getResources().getString(R.string.seltected_btn)).toString());
			m_btn_erase_relativ_landscaple.setContentDescription(new StringBuilder(getResources().getString(R.string.stop_mask_text)).append
					(" ").append(getResources().getString(R.string.not_selected_btn)).toString());
			m_btn_erase_relativ_portrait.setContentDescription(new StringBuilder(getResources().getString(R.string.stop_mask_text)).append
					(" ").append(getResources().getString(R.string.not_selected_btn)).toString());
		}
		else
		{
			m_btn_select_relativ_landscaple.setContentDescription(new StringBuilder(getResources().getString(R.string.motion_mask_text)).append
					(" ").append(getResources().getString(R.string.not_selected_btn)).toString());
			m_btn_select_relativ_portrait.setContentDescription(new StringBuilder(getResources().getString(R.string.motion_mask_text)).append
					(" ").append(getResources().getString(R.string.not_selected_btn)).toString());
			m_btn_erase_relativ_landscaple.setContentDescription(new StringBuilder(getResources().getString(R.string.stop_mask_text)).append
					(" ").append(getResources().getString(R.string.seltected_btn)).toString());
			m_btn_erase_relativ_portrait.setContentDescription(new StringBuilder(getResources().getString(R.string.stop_mask_text)).append
					(" ").append(getResources().getString(R.string.seltected_btn)).toString());
			
		}
	}
	
	/**
	 * Removes the input video only when a non-empty path names an existing regular file;
	 * directories and missing paths are ignored.
	 */
	private void DeleteInputVideo()
	{
		if(!IsNullOrEmpty(mVideoFilePath))
		{
		   File deletevideofile = new File(mVideoFilePath);
		   if(deletevideofile.exists() && deletevideofile.isFile())
		   {
		      // The boolean result of delete is ignored, so the media refresh runs even if removal
		      // fails.
		      deletevideofile.delete();
		   	  // Passes the same path on after deletion, so the media scan update refers to the
		   	  // file that was just removed.
		   	  refreshMediaScanDB(mContext,mVideoFilePath);
		   }
		}
	}

    /*
     * Runs the picture-movie editing screen as a RelativeLayout. Background threads drive the
     * PicMovieEng engine and report back by posting numbered Messages to m_handler.
     * ProcessAutoMaskTask loads the video into the engine and fetches its start and end frames.
     * SaveGifTask later reads the user's mask from the DrawmaskSurfaceView, sends it to the engine and
     * writes the GIF, while DrawMaskMotionTask repeatedly applies the focused effect and shows a
     * frame. The threads share the mbDestroy flag, which stops further posts once teardown starts.
     * Tooltip helpers rebuild one shared Toast on each hover and keep reflective handles to its
     * internals so closeToast can hide it.
     */

    /**
     * Deletes the MediaStore video row whose DATA column matches path, and always returns true.
     * The query already filters on exact DATA equality, sorted newest first. The loop keeps each
     * row's _ID and stops at the first row whose path matches ignoring case. An id of 0 means no
     * row was read, so nothing is deleted.
     */
    public static final boolean refreshMediaScanDB(Context context, String path) {

        int id = 0; // contentProvider的数据库中的列_Id
        String filepath = path;
        String sortOrder = "datetaken DESC, _id DESC";
        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[] {
                            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA
                    },
                    MediaStore.Video.Media.DATA + "=?", new String[] {
                        filepath
                    }, sortOrder);
            if (c != null && c.moveToFirst()) {
                do {
                    id = c.getInt(0);
                    if (!c.getString(1).equalsIgnoreCase(path)) {
                        continue;
                    } else {
                        break;
                    }
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (id != 0) {
            Uri uri = Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));

            context.getContentResolver()
                    .delete(uri, null, null);
        }

        return true;
    }

    /**
     * Looks up the Toast's private mTN field and its no-argument show and hide methods through
     * reflection. Any failure is printed and leaves the handles as they were, so a later
     * closeToast call may throw; closeToast catches that.
     */
    private void reflectionTN() {
        try {
            field = mToast.getClass().getDeclaredField("mTN");
            field.setAccessible(true); // 私有属性也可以设置可以访问
            toastTN = field.get(mToast);
            showMethod = toastTN.getClass().getDeclaredMethod("show", null);
            hideMethod = toastTN.getClass().getDeclaredMethod("hide", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh Toast whose view is a centred 13-sp TextView, 47 dp high with 24 dp side
     * padding, converted to pixels by dpToPixel. reflectionTN runs right after the Toast is
     * created, so closeToast always targets the newest toast.
     */
    private void InitToastAndToastTextview() {

        if (mToast != null) {
            mToast = null;
        }

        if (mToastTextview != null) {
            mToastTextview = null;
        }

        mToastTextview = new TextView(mContext);
        mToast = new Toast(mContext);
        reflectionTN();
        mToastTextview.setTextSize(13);

        int textviewpaddingright = (int) dpToPixel(mContext, 24.0f);
        int textviewpaddingleft = textviewpaddingright;
        int textviewheight = (int) dpToPixel(mContext, 47.0f);

        mToastTextview.setHeight(textviewheight);
        mToastTextview.setTextColor(mContext.getResources().getColorStateList(
                R.color.toast_textview_color));
        mToastTextview.setBackgroundResource(R.drawable.tw_toast_frame_holo_dark);
        mToastTextview.setPadding(textviewpaddingleft, 0, textviewpaddingright, 0);
        mToastTextview.setGravity(Gravity.CENTER);
        mToast.setView(mToastTextview);

    }

    /**
     * Shows a tooltip under the hovered title-bar button and always returns true. Each case
     * cancels the old toast, rebuilds it, sets the label and anchors it TOP|RIGHT, so offset_x is
     * measured from the right edge.
     */
    private boolean HoverPopUpToast(View v) {
        int offset_x;
        int offset_y;

        switch (v.getId()) {
            case R.id.button_undo_relativelayout_picmoviemode_landscaple:
                if (mIsUndoUIEnable) {
                    if (mToast != null) {
                        mToast.cancel();
                    }

                    InitToastAndToastTextview();
                    if (mToastTextview != null) {
                        mToastTextview.setText(R.string.TS_UNDO_BUTTON);
                    }

                    int titlebarlandscapleleft = m_relativelayout_titlebar_landscaple
                            .getLeft();
                    // The button's right edge is in title-bar coordinates, so the title bar's left
                    // is added to reach parent coordinates. Example: parent width 1080, title bar
                    // left 600, button right 300, width 100 gives 1080 − 900 + 50 = 230. That is
                    // the distance from the parent's right edge to the button centre at 850.
                    offset_x = m_parentlayout_titlebar.getWidth()
                            - (m_btn_undo_relativ_landscaple.getRight() + titlebarlandscapleleft)
                            + (m_btn_undo_relativ_landscaple.getWidth() / 2);
                    // Places the toast just below the parent title bar's bottom edge.
                    offset_y = m_parentlayout_titlebar.getTop()
                            + m_parentlayout_titlebar.getHeight();

                    if (mToast != null) {
                        mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x,
                                offset_y);
                        mToast.show();
                    }
                }

                break;

            case R.id.button_redo_relativelayout_picmoviemode_landscaple:
                if (mIsRedoUIEnable) {
                    if (mToast != null) {
                        mToast.cancel();
                    }

                    InitToastAndToastTextview();
                    if (mToastTextview != null) {
                        mToastTextview.setText(R.string.SS_REDO);
                    }

                    int titlebarlandscapleleft = m_relativelayout_titlebar_landscaple
                            .getLeft();
                    offset_x = m_parentlayout_titlebar.getWidth()
                            - (m_btn_redo_relativ_landscaple.getRight() + titlebarlandscapleleft)
                            + (m_btn_redo_relativ_landscaple.getWidth() / 2);
                    offset_y = m_parentlayout_titlebar.getTop()
                            + m_parentlayout_titlebar.getHeight();

                    if (mToast != null) {
                        mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x,
                                offset_y);
                        mToast.show();
                    }
                }

                break;

            case R.id.button_undo_relativelayout_picmoviemode_portrait:
                if (mIsUndoUIEnable) {
                    if (mToast != null) {
                        mToast.cancel();
                    }

                    InitToastAndToastTextview();
                    if (mToastTextview != null) {
                        mToastTextview.setText(R.string.TS_UNDO_BUTTON);
                    }

                    // Portrait buttons use getRight as-is, with no title-bar offset added.
                    // Example: width 1080, right 900, width 120 gives 1080 − 900 + 60 = 240 from
                    // the right edge.
                    offset_x = m_parentlayout_titlebar.getWidth()
                            - m_btn_undo_relativ_portrait.getRight()
                            + (m_btn_undo_relativ_portrait.getWidth() / 2);
                    offset_y = m_parentlayout_titlebar.getTop()
                            + m_parentlayout_titlebar.getHeight();

                    if (mToast != null) {
                        mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x,
                                offset_y);
                        mToast.show();
                    }
                }
                break;

            case R.id.button_redo_relativelayout_picmoviemode_portrait:
                if (mIsRedoUIEnable) {
                    if (mToast != null) {
                        mToast.cancel();
                    }

                    InitToastAndToastTextview();
                    if (mToastTextview != null) {
                        mToastTextview.setText(R.string.SS_REDO);
                    }

                    offset_x = m_parentlayout_titlebar.getWidth()
                            - m_btn_redo_relativ_portrait.getRight()
                            + (m_btn_redo_relativ_portrait.getWidth() / 2);
                    offset_y = m_parentlayout_titlebar.getTop()
                            + m_parentlayout_titlebar.getHeight();

                    if (mToast != null) {
                        mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x,
                                offset_y);
                        mToast.show();
                    }
                }
                break;

            // Select, erase, cancel and done tooltips are always shown, regardless of the undo and
            // redo enable flags.
            case R.id.button_select_relativelayout_picmoviemode_portrait:
                if (mToast != null) {
                    mToast.cancel();
                }

                InitToastAndToastTextview();
                if (mToastTextview != null) {
                    mToastTextview.setText(R.string.motion_mask_text);
                }

                offset_x = m_parentlayout_titlebar.getWidth()
                        - m_btn_select_relativ_portrait.getRight()
                        + (m_btn_select_relativ_portrait.getWidth() / 2);

                offset_y = m_parentlayout_titlebar.getTop() + m_parentlayout_titlebar.getHeight();
                Log.e("longtaost", "select offset_y= " + offset_y);

                if (mToast != null) {
                    mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x, offset_y);
                    mToast.show();
                }

                break;

            case R.id.button_erase_relativelayout_picmoviemode_portrait:
                if (mToast != null) {
                    mToast.cancel();
                }

                InitToastAndToastTextview();
                if (mToastTextview != null) {
                    mToastTextview.setText(R.string.stop_mask_text);
                }

                offset_x = m_parentlayout_titlebar.getWidth()
                        - m_btn_erase_relativ_portrait.getRight()
                        + (m_btn_erase_relativ_portrait.getWidth() / 2);

                offset_y = m_parentlayout_titlebar.getTop() + m_parentlayout_titlebar.getHeight();

                if (mToast != null) {
                    mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x, offset_y);
                    mToast.show();
                }

                break;

            case R.id.button_cancel_relativelayout_picmoviemode_portrait:
                if (mToast != null) {
                    mToast.cancel();
                }

                InitToastAndToastTextview();
                if (mToastTextview != null) {
                    mToastTextview.setText(R.string.cancel);
                }

                offset_x = m_parentlayout_titlebar.getWidth()
                        - m_btn_Cancel_relativ_portrait.getRight()
                        + (m_btn_Cancel_relativ_portrait.getWidth() / 2);
                offset_y = m_parentlayout_titlebar.getTop() + m_parentlayout_titlebar.getHeight();

                if (mToast != null) {
                    mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x, offset_y);
                    mToast.show();
                }

                break;

            case R.id.button_done_relativelayout_picmoviemode_portrait:
                if (mToast != null) {
                    mToast.cancel();
                }

                InitToastAndToastTextview();
                if (mToastTextview != null) {
                    mToastTextview.setText(R.string.save_text);
                }

                offset_x = m_parentlayout_titlebar.getWidth()
                        - m_btn_Save_relativ_portrait.getRight()
                        + (m_btn_Save_relativ_portrait.getWidth() / 2);
                offset_y = m_parentlayout_titlebar.getTop() + m_parentlayout_titlebar.getHeight();

                if (mToast != null) {
                    mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x, offset_y);
                    mToast.show();
                }

                break;
            default:
                break;
        }

        return true;
    }

    private boolean HoverPopUpToastForMove(View v) {

        return true;
    }

    /**
     * Hides the tooltip when hovering ends; returns true so the hover event counts as handled.
     */
    private boolean ExitHoverToast(View v) {

        if (mToast != null) {
            mToast.cancel();
        }

        return true;
    }

    private void CreateHoverPopup() {

    }

    /**
     * Hides the newest toast by calling mTN's hide method directly. If the reflective handles were
     * never obtained, the resulting exception is caught and printed.
     */
    public void closeToast() {
        try {
            hideMethod.invoke(toastTN, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the title tip first. Then, only when auto-processing is off, it calls
     * processSaveDone(true). If that returns false, it marks the screen destroyed so the worker
     * threads stop posting, stops playback, hides the progress dialog, deletes temp files and
     * reports a null file name to Launch.
     */
    public void onHomeKeyDown() {
        if (m_titletip_textview != null) {
            m_titletip_textview.setVisibility(View.GONE);
        }
        if (!m_bNeedAutoProcess) {
            boolean bmemenough = processSaveDone(true);
            Log.e("PicMovieMode", "onHomeKeyDown savegif");
            if (!bmemenough) {
                mbDestroy = true;

                stopGifPlayback();

                hideCircleProgressDialog();

                m_bShowProgressbar = false;

                mContext.DeleteTempFile();

                mContext.HandleGenerateFileSucess(null);
            }
        }
    }

    public boolean getIsHomeKeyAct() {
        return mIsHomeKeyAct;
    }

    public boolean getUserLeve() {
        return mContext.getLeaveFlag();
    }

    public void setButtonClickFlag(boolean flag) {
        isbuttonClicked = flag;
    }

    /**
     * Converts native digits in text to ASCII digits only for the ar and fa languages; ASCII digits
     * stay, and any other locale returns text unchanged. The locale's decimal separator is also swapped for the
     * English one.
     */
    public static String ChangeArabtoEnglishNumber(String text) {
        int ARABIC_DIGITS_CODE_OFFSET = 1584;
        int EXTENDED_ARABIC_DIGITS_CODE_OFFSET = 1728;
        String sizetext = "";

        String currentLanguage = Locale.getDefault().getLanguage();
        Log.e("PicMovieMode", "current language is " + currentLanguage);

        if ("ar".equals(currentLanguage)) {
            char localDecimalSeparator = DecimalFormatSymbols.getInstance()
                    .getDecimalSeparator();
            char enplishDecimalSeparator = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
                    .getDecimalSeparator();
            StringBuilder soBuffer = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char soChar = text.charAt(i);
                // Arabic-Indic digits sit at U+0660–U+0669. For example, U+0663 (1635) minus 1584
                // gives 51, which is '3'. Other digits, ASCII ones included, are kept.
                if (soChar >= ARABIC_DIGITS_CODE_OFFSET + '0' && soChar <= ARABIC_DIGITS_CODE_OFFSET + '9')
                    soChar -= ARABIC_DIGITS_CODE_OFFSET;
                else if (soChar == localDecimalSeparator) {
                    soChar = enplishDecimalSeparator;
                }
                soBuffer.append(soChar);
            }
            sizetext = soBuffer.toString();
            text = sizetext;
        } else if ("fa".equals(currentLanguage)) {
            char localDecimalSeparator = DecimalFormatSymbols.getInstance()
                    .getDecimalSeparator();
            char enplishDecimalSeparator = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
                    .getDecimalSeparator();
            StringBuilder soBuffer = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char soChar = text.charAt(i);
                // Extended Arabic-Indic digits sit at U+06F0–U+06F9. For example, U+06F5 (1781)
                // minus 1728 gives 53, which is '5'. Other digits, ASCII ones included, are kept.
                if (soChar >= EXTENDED_ARABIC_DIGITS_CODE_OFFSET + '0' && soChar <= EXTENDED_ARABIC_DIGITS_CODE_OFFSET + '9')
                    soChar -= EXTENDED_ARABIC_DIGITS_CODE_OFFSET;
                else if (soChar == localDecimalSeparator) {
                    soChar = enplishDecimalSeparator;
                }
                soBuffer.append(soChar);
            }
            sizetext = soBuffer.toString();
            text = sizetext;
        }

        return text;
    }


    /**
     * Loads the video into the engine, then fetches its start and end frames, posting a message to
     * m_handler after each phase. A nonzero SetVideoPath result posts its own message but does not
     * stop the thread.
     */
    class ProcessAutoMaskTask extends Thread {
        public void run() {
            int ret = PicMovieEng.SetVideoPath(mVideoFilePath, mMv2PluginfilePath, 0,
                    m_global_Duration, m_global_resolution[0], m_global_resolution[1], 1,
                    m_global_resolution);

            if (ret != 0) {
                Message msg = new Message();
                msg.what = MSG_PARSEFILE_FAIL;

                if (m_handler != null && (!mbDestroy)) {
                    m_handler.sendMessage(msg);
                }
            }

            // Every post is guarded by mbDestroy, so nothing is sent once teardown has begun.
            if (!mbDestroy) {
                // Whatever its prior value, mbInitEffect ends up true here; the lock keeps other
                // users of mInitEffectobj from seeing it mid-change.
                synchronized (mInitEffectobj) {
                    if (mbInitEffect) {
                        mbInitEffect = false;
                    }
                    if (!mbInitEffect) {
                        mbInitEffect = true;
                    }
                }

                PicMovieEng.GetStartFrameIndexAndEndFrameIndex();
                if (!mbDestroy) {
                    Message msg = new Message();
                    msg.what = MSG_PARSEVIDEO_COMPLETE;

                    if (m_handler != null && (!mbDestroy)) {
                        m_handler.sendMessage(msg);
                    }
                }
            }

        }
    }

    /**
     * Writes the GIF. It derives a frame delay, reads the mask, picks the frame range, sends the
     * mask and generates the file in the mode chosen by m_DirectionFlag. It always posts a
     * completion message, so m_handler must be set before the thread starts.
     */
    private class SaveGifTask extends Thread {

        @Override
        public void run() {
            Log.e("PicMovieMode", "enter save gif thread");

            // A frame rate of zero or less falls back to 10, which gives a delay of 100 ms.
            float framerate = 10.0f;
            if (m_global_VideoFrameRate > 0) {
                framerate = m_global_VideoFrameRate;
            }

            // The delay is truncated and then floored at 10 ms. For example, 15 fps gives 66.67,
            // so 66 ms, and 120 fps gives 8.33, so 10 ms.
            float originframedelaytime = 1000.0f / framerate;
            int gifdelaytime = (int) originframedelaytime;
            if (gifdelaytime < 10) {
                gifdelaytime = 10;
            }

            // The mask must be read before checkmaskdata and SendMask, since both use this buffer.
            m_surfaceviewforpicmovie.getMaskAreas(m_global_MaskData);
            boolean bIsWholeMask = checkmaskdata(m_global_MaskData);
            Log.e("PicMovieMode", "Start index is " + String.valueOf(m_StartFrameIndex));
            Log.e("PicMovieMode", "end index is " + String.valueOf(m_EndFrameIndex));
            if (bIsWholeMask) {
                // Save one to Gif
                Log.e("PicMovieMode", "Gif iswholemask");
                // With a whole mask, start, end and reference are all set to the start frame, so
                // the GIF covers that single frame.
                PicMovieEng.SetStartAndEndFrameIndex(m_StartFrameIndex, m_StartFrameIndex,
                        m_StartFrameIndex);
            } else {
                // reset start frame and end frame according to direction
                resetReferenceFrameAccordingToDirection();
                Log.e("PicMovieMode", "Gif notwholemask");
            }

            PicMovieEng.SendMask(m_global_MaskData);

            Log.e("PicMovieMode", "Gif mGenerateFileName = " + mGenerateFileName);

            // A direction flag outside 0, 1 and 2 generates no file, yet the completion message
            // below is still sent.
            int efId = -1;
            if (m_DirectionFlag == 0) {
                Log.e("PicMovieMode", "begin generate gif direction 0");
                PicMovieEng.GenerateGifFile(efId, 0, gifdelaytime, mGenerateFileName);
                Log.e("PicMovieMode", "after generate gif direction 0");
            } else if (m_DirectionFlag == 2) {
                Log.e("PicMovieMode", "begin generate gif direction 2");
                PicMovieEng.GenerateGifFile(efId, 1, gifdelaytime, mGenerateFileName);
                Log.e("PicMovieMode", "after generate gif direction 2");
            } else if (m_DirectionFlag == 1) {
                Log.e("PicMovieMode", "begin generate gif direction 1");
                PicMovieEng.GenerateGifFile(efId, 2, gifdelaytime, mGenerateFileName);
                Log.e("PicMovieMode", "after generate gif direction 1");
            }

            Message msg = new Message();
            msg.what = MSG_GENERATEFILE_COMPLETE;
            m_handler.sendMessage(msg);
        }
    }

}
