/*
 * Holds the state and view references for a screen that previews an animation built from video
 * frames under a drawn mask. A timer task drives playback: each tick re-applies the effect focused
 * in the effect panel, then fetches and shows one frame. onStartPicMovieProcess is the single
 * entry into the automatic mask pass; a flag makes only its first call do any work. Most fields
 * are landscape/portrait pairs of toolbar views, or buffers and flags shared between playback,
 * masking and saving.
 */
package com.arcsoft.picmovie.mode;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.arcsoft.picmovie.DrawmaskSurfaceView;
import com.arcsoft.picmovie.EffectPanel;
import com.arcsoft.picmovie.EraseOutlineTextView;
import com.arcsoft.picmovie.ImageZoomState;
import com.arcsoft.picmovie.Launch;
import com.arcsoft.picmovie.SelectOutlineTextView;
import com.arcsoft.picmovie.SimpleImageZoomListener;
import com.arcsoft.picmovie.ToolHoverPopup;
import com.arcsoft.scenenavigator.IDecoderHelper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class PicMovieMode extends RelativeLayout 
{	
	/**
	 * Runs on the Timer's background thread, not the UI thread. Each tick first re-reads the
	 * effect choice and then draws, so a change made in the panel is used by the very next frame.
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
	 */
	public static boolean m_bselect_text = true;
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
	 */
	private int GLOBAL_MAX_IMAGE_WIDTH = 800;  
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

	private byte[] m_global_MaskData = null;
	private Bitmap m_global_PreviewBitmap = null;
	private Bitmap m_global_EffectBitmap = null;
	private byte[] m_global_EdgeMaskdata = null;
	private int[] m_global_resolution = new int[2]; 
	/**
	 * The start and end indices both begin at 1, not 0.
	 */
	private int m_global_SOrigonFrameIndex = 1;
	private int m_global_EOrigonFrameIndex = 1;
	private float m_global_VideoFrameRate = 15.0f;  
	private int m_global_Duration= 20000;
		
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
	private int m_StartFrameIndex = 0;
	private int m_EndFrameIndex = 0;

	private int m_PlaySkipframe = 1;
	private int m_FrameInterval=30; 
	private int m_PlayIndex=1;            
	private int m_CurrentWhenSuspendIndex = 1; 
	private int m_DirectionFlag = 2;
	private boolean m_AscendOrder = true;
	protected Launch mContext;
	private boolean m_bScreenLandscaple = true; 
	private SimpleImageZoomListener m_ZoomListener;
	private ImageZoomState m_ZoomState; 
	protected int mDisplayWidth = 640;
	protected int mDisplayHeight = 480;	
	/**
	 * Landscape views. Several portrait counterparts below are LinearLayout where the landscape
	 * one is RelativeLayout (save, cancel, undo, redo, select, erase), so code that casts or
	 * builds layout params must use the type of the set it touches.
	 */
	private RelativeLayout m_relativelayout_titlebar_landscaple = null;
	private LinearLayout m_relativelayout_bottombar_landscaple = null;
	private RelativeLayout m_btn_Cancel_relativ_landscaple = null; 
	private RelativeLayout m_btn_Save_relativ_landscaple = null;
	private RelativeLayout m_btn_directionbar_withouthidebutton_landscaple = null;
	private RelativeLayout m_btn_directionsetting_relativ_landscaple = null;
	private RelativeLayout m_btn_HideDirectionbar_relativ_landscaple = null;
	private RelativeLayout m_btn_directionbar_relativ_landscaple = null;
	private LinearLayout m_layout_hidedirection_landscaple = null;
	private ImageView m_btn_directionsetting_landscaple = null;
	private ImageView m_btn_Hidedirectionsetting_landscaple = null;
	private RelativeLayout m_btn_trim_relativ_landscaple = null;
	private RelativeLayout m_btn_undo_relativ_landscaple = null;
	private RelativeLayout m_btn_redo_relativ_landscaple = null;
	private RelativeLayout m_btn_undo_redo_landscapleLayout = null;
	private RelativeLayout m_btn_select_relativ_landscaple = null;
	private RelativeLayout m_btn_erase_relativ_landscaple = null;
	private RelativeLayout m_btn_effect_relativ_landscaple = null;
	private RelativeLayout m_btn_show_directionbar_relative_landscaple = null;
	private RelativeLayout m_btn_hide_directionbar_relative_landscaple = null;
	private RelativeLayout m_btn_direction_f_layout_landscaple = null;	
	private RelativeLayout m_btn_direction_b_layout_landscaple = null;
	private RelativeLayout m_btn_direction_fb_layout_landscaple = null;
	private SelectOutlineTextView m_select_mask_textview_landscaple = null;
	private EraseOutlineTextView m_erase_mask_textview_landscaple = null;
	private RelativeLayout m_btn_hide_bottombar_relaive_landscaple = null;
	private RelativeLayout m_btn_show_bottombar_relaive_landscaple = null;
	private ImageView	m_Imageview_select_landscaple = null;
	private ImageView	m_Imageview_eraser_landscaple = null;
	
	private ImageView	image_undo_landscaple = null;
	private ImageView   image_redo_landscaple = null;
	
	
	private  LinearLayout m_relativelayout_titlebar_portrait = null;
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
	private  RelativeLayout m_btn_hide_bottombar_relaive_portrait = null;
	private  RelativeLayout m_btn_show_bottombar_relaive_portrait = null;
	private  ImageView		m_Imageview_select_portrait = null;
	private  ImageView		m_Imageview_eraser_portrait = null;
	private ImageView    	image_undo_portrait = null;
	private ImageView       image_redo_portrait = null;
	

	private RelativeLayout m_btn_effect_relativ_hide = null;
	private RelativeLayout m_effect_bar_relativ = null;
	private RelativeLayout m_effect_bar_relativ_withouthidebtn = null;
	private RelativeLayout  m_picmovie_effect_tap = null;
	private RelativeLayout m_btn_show_effect_relative = null;
	private RelativeLayout m_btn_hide_effect_relative = null;
	private TextView m_titletip_textview = null;
	private DrawmaskSurfaceView m_surfaceviewforpicmovie = null;      
	private RelativeLayout m_parentlayout_titlebar = null;
	private RelativeLayout m_parentlayout_bottombar = null;
	private RelativeLayout m_parentlayout_directionbar = null; 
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
	private int m_HoverMarginTop = 0;
	
	private boolean mIsUndoUIEnable     = true;
	private boolean mIsRedoUIEnable     = true;
	private boolean mIsAddRedoUndoParam = false;
	private boolean m_bParseVideocomplete = false;
	private boolean m_bTitleBottombarShow = true;
	private boolean m_bTitleDirectionbarShow = true;
	private boolean m_bTitleEffectbarShow = true;
	/**
	 * Starts true and is cleared by the first onStartPicMovieProcess call, which makes the
	 * auto-mask start one-shot.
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
	private Paint mPaint = null;
	
	private int mpaintwidth_circle = 5;
	private int m_penwidth = 40;
	Handler m_handler = null;
	private ProcessAutoMaskTask mAutomaskTask = null;
	private EffectPanel mEffectPanel = null;
	private IDecoderHelper mDecoder = null;
	private int mEffectId = 0;
	private int mEffectitemwidth = 0;
	private int mEffectitemheight = 0;
	private boolean mGotEffectThumbnail = false;
	
	private String mVideoFilePath = null;
	private String mMv2PluginfilePath = null;
	private String  mGeneratefileSavePath = null;
	private String  mGenerateFileName = null;			
	private String mUndoSavingPath = null;
	/**
	 * Fixed directory ending in a slash, so file names can be appended to it directly.
	 */
	private String mEffectThumbnailSavingPath = "/data/data/com.arcsoft.picmovie/app_effectthumbnail/";
	private String mFilepathForAlgorithm = null;
	private Toast mToast = null;
	private TextView mToastTextview = null;
	private long mSavingStartTime = 0;
	private boolean mbUpdateDotMask = false;
	private boolean mPausing = false;
	private Dialog mSpinnerDialog = null;
	private ProgressBar mProgressBar = null;
	private boolean m_bShowProgressbar = false;
	private boolean mbDestroy = false;
	private boolean mbInitEffect = false;
	private boolean mbAlreadyManualDraw = false;
	private boolean mbAutomaskComplete = false;
	private byte[] marrAutoMaskData = null;
	/**
	 * Starts at -1, a value no real display density takes.
	 */
	private float sPixelDensity = -1f;
	public boolean mbStartTrimActivity = false;
	public boolean mbDirectionShow = false;
	public boolean mbEffectbarShow = false;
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
	 */
	Field field = null;
	Object obj = null;
	Method showMethod = null;
	Method hideMethod = null;
	
	Object mInitEffectobj = new Object();
	
	private boolean mAfterProcessing = false;
	
	private boolean mIsHomeKeyAct = false;
	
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

}
