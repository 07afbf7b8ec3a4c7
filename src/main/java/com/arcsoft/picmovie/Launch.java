/*
 * Runs a video-editing screen: it takes an input video path (plus optional result and gyroscope
 * paths) from the launching intent and prepares private or external-storage work folders, clearing
 * leftovers. It rewrites a plugin config file from a bundled asset, initializes the static
 * PicMovieEng engine, and inflates a PicMovieMode view that does the real UI work. Lifecycle,
 * back, rotation and engine notifications are then forwarded to that view. Trimming runs in a Trim
 * activity started for result, with results returned through onActivityResult or a broadcast.
 * Sdcard broadcasts pass through a Handler that toggles status-bar flags in two steps 500 ms apart
 * and may finish the activity.
 */
package com.arcsoft.picmovie;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.arcsoft.imageframeworkv20.plugin.ATI_NotifyCallback;
import com.arcsoft.picmovie.mode.PicMovieMode;
import com.arcsoft.picmovie.picmovieeng.PicMovieEng;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Launch extends Activity
{
	private static final String TAG = "Launch  ";

	/**
	 * Set to wall-clock milliseconds at each onCreate; being static, it can be read without a
	 * Launch instance and keeps the latest start.
	 */
	public static long appStartTime = 0;
	
    /**
     * Action matched by MyBroadcastReceiver; when a broadcast with it carries HomeCallBack
     * (default true), onUserLeaveHint runs.
     */
    String ACTIVITY_TAG = "com.arcsoft.picmovie.Trim" ;
    
	private PicMovieEng mpicmovieeng = null;

	private PicMovieMode mImageMode = null;
	private ATI_NotifyCallback mNotifyt = null;

	/**
	 * Filled from the VideoFullName extra; onCreate finishes at once if it is empty or not an
	 * existing regular file.
	 */
	private String mVideoFilePath = null; 
    private String mGSensorFilePath = null;

	private String mMv2PluginfilePath = null; //Plugin file String Path
	private String mFilePathForAlgorithm = null;// Image floder String Path for algorithm.
	/**
	 * These three start as "" rather than null, so the getXxxSavingPath fallbacks treat them as
	 * unset and build the external path on first use.
	 */
	private String mUndoImageSavingPath = "";  
	private String mKeyFrameSavingPath = "";	
	private String mEffectThumbnailSavingPath = "";
	
	/**
	 * Cached by getBasePath; while it stays "" (no sdcard) the lookup is repeated on every call.
	 */
	private String mKeyFrameBasePath = "";	
	/**
	 * Taken from the ResultVideofile extra and may name a folder or a .gif file; getGifSavingPath
	 * and the sdcard receiver cut it back to the text up to the last "/".
	 */
	private String mGifSavingPath = null;

	/**
	 * Set when the activity pauses after a user leave, or when MyBroadcastReceiver fires; cleared
	 * in onResume only after a user leave; exposed through GetPausingStatus.
	 */
	private boolean IsPausing = false;
	
	protected int PlugInID = 9;  
	private int mDisplayWidth = 0;
	private int mDisplayHeight = 0;
	
	/**
	 * Trim window offsets that round-trip: sent to Trim in TurnToTrimActivity and read back from
	 * its result or broadcast, with defaults 1 and 75.
	 */
	private int mDeltaStartPos = 0;
	private int mDeltaEndPos = 0;
	
	/**
	 * Limits passed to PicMovieEng.init; the same 800x450 pair is the default for the
	 * NewVideoWidth/NewVideoHeight extras.
	 */
	private int MAX_IMAGE_WIDTH = 800;
	private int MAX_IMAGE_HEIGHT = 450;

	private boolean mLastExitFromLandcape = true;
	/**
	 * Current screen orientation, set from the display rotation in onCreate and from
	 * onConfigurationChanged; it decides the width/height swap in getDisplayResolution.
	 */
	private boolean m_bLandscapleScreen = true;
	/**
	 * Sent to Trim as the IsLandscaple extra.
	 */
	private boolean m_bLandscapleVideo = true;
	
	/**
	 * Passed as-is to PicMovieEng.init.
	 */
	private final boolean mbPreInstallVersion =true;
	
	/**
	 * Set in onUserLeaveHint and cleared at the end of onResume; while set, onPause and onResume
	 * do not forward to mImageMode.
	 */
	private boolean userLeaveFlag = false;
	
	private MyBroadcastReceiver mBroadcast = null;
	private SdcardStateChanageReceiver sdcardBroad = null;  //sdcard broadcastreceiver
	/**
	 * Cleared by TurnToTrimActivity and set back when Trim returns OK or canceled, so sdcard
	 * broadcasts are ignored while Trim is open.
	 */
	private boolean isSdBroadRecall = true; //broadcast trim of fired
	private Handler mHandlerSd = null;  //handler the event coming from sdcard broadcast
	/**
	 * Message codes for mHandlerSd: TITLEBAR/FINISH form the removal sequence,
	 * MOUNTED_LAUNCH/MOUNTED_AFTER the insertion sequence.
	 */
	public static final int MSG_SDCARD_TITLEBAR = 76116 ;
	public static final int MSG_SDCARD_FINISH = 76117 ; //finish the activity.
	
	public static final int MSG_SDCARD_MOUNTED_LAUNCH = 76118 ;
	public static final int MSG_SDCARD_MOUNTED_AFTER = 76119 ;
	
	
	boolean needFinish = false ;   //when sdcard unmount ,then the value = true; otherwise false.
	private Object onConfigObject = new Object();
	
	/**
	 * Written into the window's systemUiVisibility by hideStatusIcon.
	 */
	private static final int HIDE_STATUS_ICON = 0x00000008;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// Taken before super.onCreate, so the time includes the framework's own setup.
    	appStartTime = System.currentTimeMillis();
    	super.onCreate(savedInstanceState);
    	
		// Runs before setContentView, while only the window attributes exist.
		hideStatusIcon();
         
		mVideoFilePath = getIntent().getStringExtra("VideoFullName");
		mGifSavingPath = getIntent().getStringExtra("ResultVideofile");
        // Without a ResultVideofile extra, results go to the default camera folder.
        if(mGifSavingPath==null)
        {
        	mGifSavingPath = new String("/mnt/sdcard/DCIM/Camera/");
        }
		mGSensorFilePath = getIntent().getStringExtra("GyroscopeFileName");
		setContentView(R.layout.video_preview);
		Display display = getWindowManager().getDefaultDisplay(); 
		int iangle;
		// Rotation 0/180 counts as portrait and 90/270 as landscape; any other value keeps the
		// default true.
		iangle=display.getRotation();
		if(iangle == Surface.ROTATION_0 || iangle == Surface.ROTATION_180){
			m_bLandscapleScreen = false;
		} else if (iangle == Surface.ROTATION_90 || iangle == Surface.ROTATION_270) {
			m_bLandscapleScreen = true;
		}
		
		// Raw display size; PicMovieModeInit reads it again and orders the sides by orientation.
		mDisplayWidth = display.getWidth();
		mDisplayHeight =display.getHeight();
		
		// Runs before the input checks, so the plugin file is rewritten even when the activity
		// then finishes.
		GetPluginFile(); 
		Log.e("Launch","mVideoFilePath = "+mVideoFilePath);
		// An early finish skips the rest of setup, leaving mImageMode, both receivers and
		// mHandlerSd null; the null checks in onDestroy rely on this.
		if(IsNullOrEmpty(mVideoFilePath))
		{
			Log.e("Launch","mVideoFilePath = null");
			finish();
		}
		else if(CheckInputVideoFile(mVideoFilePath)== false)
		{
			Log.e("Launch","mVideoFilePath not exist");
			finish();
		}
		else
		{
			// Each work folder prefers an app-private directory from getDir and falls back to an
			// external-storage path only when that returns null; leftovers from an earlier run are
			// then deleted.
			String tempundofloder=getprivateUndoImagePath();
			if(tempundofloder==null)
			{
				tempundofloder = getUndoImageSavingPath();
			}
			mUndoImageSavingPath = tempundofloder;
			ClearFolder(mUndoImageSavingPath);
			String tempfload=getprivateImageSavingPath();
			if(tempfload==null)
			{
				tempfload=getAlgorithmImageSavingPath();
			}
			 
			mFilePathForAlgorithm = tempfload;
			ClearFolder(mFilePathForAlgorithm);

			String tempkeyframefolder = getprivateKeyFramePath();
			if(tempkeyframefolder==null)
			{
				tempkeyframefolder=getKeyFrameSavingPath();
			}
			mKeyFrameSavingPath = tempkeyframefolder;
			ClearFolder(mKeyFrameSavingPath);
			
			String tempeffectthumbnailfolder = getprivateEffectThumbnailPath();
			if(tempeffectthumbnailfolder==null)
			{
				tempeffectthumbnailfolder = getEffectThumbnailSavingPath();
			}
			mEffectThumbnailSavingPath = tempeffectthumbnailfolder;
			ClearFolder(mEffectThumbnailSavingPath);
			// The instance is kept only as a reference; the engine calls used here are static.
			mpicmovieeng = new PicMovieEng();
			
			// Must follow the folder setup above, because CreateImageMode hands these paths to the
			// mode's UI.
			PicMovieModeInit(); 
			
			initialBroadcast();
			
			// Engine notifications go straight to mImageMode; the message time is dropped and 0 is
			// always returned.
			mNotifyt = new ATI_NotifyCallback()
			{
				public int onCallback(int iMsgType  ,
				int iMsgTime  ,
				Object data  ,
				int nUserData)
				{
					if (mImageMode != null)
					{
						mImageMode.onNotify(iMsgType, data, nUserData);
					}
					return 0;
				}
			};
			
			String packagePath = getPackageName();
			// The temp folder and sensor path are pushed to the engine only after this init call.
			PicMovieEng.init(MAX_IMAGE_WIDTH,MAX_IMAGE_HEIGHT, packagePath, mbPreInstallVersion, mNotifyt);
			SetTempPathForAlgorithm();
			setSensorFilePath();
			
			// handles the window updates triggered by the sdcard broadcasts
			mHandlerSd = new Handler()
			{
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg) ;
					// Removal sequence: show the status bar, then after 500 ms hide it again in
					// full-screen mode and finish if needFinish was set. removeMessages drops
					// copies queued by repeated broadcasts.
					if(msg.what==MSG_SDCARD_TITLEBAR)
					{
						mHandlerSd.removeMessages(MSG_SDCARD_TITLEBAR) ;
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) ;//show the status bar
						Message msg1 = new Message() ;
						msg1.what = MSG_SDCARD_FINISH ;
						mHandlerSd.sendMessageDelayed(msg1, 500) ;
					}
					else if(msg.what==MSG_SDCARD_FINISH)
					{
						mHandlerSd.removeMessages(MSG_SDCARD_FINISH) ;
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) ;
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) ;//hide the status bar
					
						if(needFinish)
						{ 
							finish();
						}
					}
					else if(msg.what==MSG_SDCARD_MOUNTED_LAUNCH)
					{
						Log.e("LPHONE","launch insert sdcard ") ;
						mHandlerSd.removeMessages(MSG_SDCARD_MOUNTED_LAUNCH) ;
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) ; //show the status bar
						Message msg1 = new Message() ;
						msg1.what = MSG_SDCARD_MOUNTED_AFTER ;
						mHandlerSd.sendMessageDelayed(msg1, 500) ;
					}
					else if(msg.what==MSG_SDCARD_MOUNTED_AFTER)
					{
						Log.e("LPHONE","launch insert sdcard after delay") ;
						mHandlerSd.removeMessages(MSG_SDCARD_MOUNTED_AFTER) ;
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) ;
						
					}						
				}
			} ;
		}
    }
    
    /**
     * on destroy.
     */
    @Override
    public void onDestroy()
	{
    	// Receivers are null when onCreate finished early, so unregistering is guarded.
    	if (mBroadcast != null)
    	{
    		unregisterReceiver(mBroadcast);
    	}
    	if (sdcardBroad != null)
    	{
    		unregisterReceiver(sdcardBroad);
    	}
        
    	if (mImageMode != null)
        {
    		// The mode is torn down before PicMovieEng.uninit, so its own cleanup still runs with
    		// the engine alive.
    		mImageMode.onDestroy();
            mImageMode = null;
        }

    	Log.e("Launch","begin uninit");
    	PicMovieEng.uninit();
    	mpicmovieeng = null;
    	
    	// Only folder contents are deleted; the folders themselves remain.
    	ClearFolder(mFilePathForAlgorithm);
		ClearFolder(mKeyFrameSavingPath);
		ClearFolder(mUndoImageSavingPath);
		ClearFolder(mEffectThumbnailSavingPath);
        
		super.onDestroy();
	}

    /// Called activity's running status is paused or will into shut down
    @Override
    protected void onPause()
    {
    	Log.e("Launch","enter on pause");
    	// After a user leave (home key), the pause only marks IsPausing and hides the processing
    	// UI; otherwise the pause is forwarded to the mode.
    	if(userLeaveFlag){
    		IsPausing = true;
    		mImageMode.hideProcessing();
    	}
    	/// When user press home key (onUser LeaveHint will be called), not to call onPause of mImageMode
        if(!userLeaveFlag)
        {
            if (mImageMode != null)
            {
            	mImageMode.onPause();
            }
        }
    	
    	super.onPause();
    }

    public boolean GetPausingStatus()
    {
    	return IsPausing;
    }
    
    @Override
    /// called activity's turn to run status
    protected void onResume()
    {
    	Log.e("Launch","enter on resume");
    	// A resume after a user leave is not forwarded; the flag is cleared afterwards, so later
    	// pause/resume pairs forward normally.
    	if(userLeaveFlag){
    		IsPausing = false;
    	}
    	if(!userLeaveFlag)
        {
            if (mImageMode != null)
            {
            	mImageMode.onResume();
            }
        }
    	userLeaveFlag = false;
    	super.onResume();
    	
    }

    @Override
    public void onBackPressed()
    {
          // The mode can keep the activity open by returning false from onBack; with no mode, back
          // always finishes.
          boolean bfinish = true;	
          if (mImageMode != null)
          {
        	  bfinish = mImageMode.onBack();
          }
          if(bfinish)
          {
              finish();
        	  super.onBackPressed();     	  
          }
    }
    
    /**
     * Setting sdbroadrecall passing flag and calling.
     * @param flag
     */
    public void setSdBroadRecall(boolean flag)
    {
    	isSdBroadRecall =flag ;
    }
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {   
    	Log.e("Launch","enter on activity");
    	// 1006 is the request code used by TurnToTrimActivity.
    	if (requestCode == 1006)
    	{
    		int startindex;
    		int endindex;
    		if (mImageMode != null)
			{
				mImageMode.setButtonClickFlag(false);
			}
			
			// Result code 105 from Trim finishes this activity without reading any data.
			if(resultCode == 105)
            {
				finish();
            }	
			else if(data != null)
			{
				if (resultCode == RESULT_OK)
				{	
    			   // Indices default to 1 and are applied only when both are positive and end >=
    			   // start; for example start 3 and end 2 is ignored.
    			   startindex =data.getIntExtra("StartIndex", 1);
    			   endindex =data.getIntExtra("EndIndex", 1);
    			   isSdBroadRecall = true;  //restore broadcast trim
    			   int ImgWidth = data.getIntExtra("NewVideoWidth", 800);
    			   int ImgHeight = data.getIntExtra("NewVideoHeight", 450);
    			   if(mImageMode != null && startindex > 0 && endindex >0 && endindex >=startindex)
    			   {
    			       mImageMode.UpdateStartIndexAndEndIndex(startindex, endindex, ImgWidth, ImgHeight);
    			   }
					
				}
				else if (resultCode == RESULT_CANCELED)
				{
					isSdBroadRecall = true;  //restore broadcast trim
					if(mImageMode != null)
					{
					     mImageMode.SetAutoMaskCompleteFlag(true);
					}
			    }
				// These are read for any result code as long as data is present; m_bTrim_PressDone
				// can only go from false to true here and stays true once set.
				mDeltaStartPos = data.getIntExtra("deltaStartPos", 1);
				mDeltaEndPos = data.getIntExtra("deltaEndPos", 75);
				mLastExitFromLandcape = data.getBooleanExtra("lastExitFromLandscapeMode", true);
				mImageMode.mbStartTrimActivity = false;
    			if(!mImageMode.m_bTrim_PressDone)
    			{
    				mImageMode.m_bTrim_PressDone = data.getBooleanExtra("Press_done_btn", false);
    			}
			}
    	}
    }

    private void CreateImageMode(int pickmode, RelativeLayout.LayoutParams params)
    {
    	// The layout's root must be a PicMovieMode for the cast; it is added over the
    	// video_preview content, then given the activity, initialized with sizes, paths and
    	// orientation, and only then created.
    	mImageMode = (PicMovieMode)LayoutInflater.from(
                Launch.this).inflate(pickmode, null);
        Launch.this.addContentView(mImageMode, params);
        mImageMode.SetContextActivity(this);
        mImageMode.intialModeUI(mDisplayWidth, mDisplayHeight, mVideoFilePath,mFilePathForAlgorithm, mMv2PluginfilePath, mUndoImageSavingPath,
        						getGifSavingPath(), mEffectThumbnailSavingPath,m_bLandscapleScreen); 
        mImageMode.onCreate();
    }
    
    private void SetTempPathForAlgorithm()
    {
    	PicMovieEng.SetTempFloderForAlgorithm(mFilePathForAlgorithm);
    }  
    
    
    private void createPath(String path) 
    {
    	// Existing paths are left alone; the mkdirs result is not checked.
    	File file = new File(path);
		if(!file.exists())
		{
			file.mkdirs();
		}
    }  
    
    private boolean hasSdcard() {
    	// Only a fully mounted state counts; read-only or other states return false.
    	return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    } 
    
    private boolean IsNullOrEmpty(String str)
    {
    	return ((str == null) || (str.equals("")) || (str.length() == 0));
    }
    
	private String getBasePath()
    {
    	// When mounted, the paths become "/mnt/sdcard/picmovie/..."; otherwise the base is "" and
    	// the paths built from it are relative "picmovie/..." paths.
    	if(IsNullOrEmpty(mKeyFrameBasePath))
    	{
    		if(hasSdcard()) 
	    	{	
	    		mKeyFrameBasePath = "/mnt/sdcard/";
	    	}
	    	else
	    	{
	    		mKeyFrameBasePath = "";
	    	}
	    	createPath(mKeyFrameBasePath);
    	}
    	return mKeyFrameBasePath;
    }
	
    private String getUndoImageSavingPath()
    {
    	// Built and created on first call only; later calls return the stored value.
    	if(IsNullOrEmpty(mUndoImageSavingPath))
    	{
	    	mUndoImageSavingPath = getBasePath()+"picmovie/undoimage/";
	    	createPath(mUndoImageSavingPath);
    	}

    	return mUndoImageSavingPath;
    } 
   
    private String  getprivateUndoImagePath()
    {
    	String absolutepath=null;
    	// getDir returns the private directory, creating it if needed; the trailing "/" lets file
    	// names be appended directly, and null is returned only when the directory still does not
    	// exist.
    	File tempfloder=  this.getDir("undoimage", MODE_PRIVATE);
    	if(tempfloder.exists())
    	{
    		absolutepath = tempfloder.getAbsolutePath();
    		absolutepath+="/";
    	}
		return  absolutepath;
    }

    private String getKeyFrameSavingPath()
    {
    	if(IsNullOrEmpty(mKeyFrameSavingPath))
    	{
	    	mKeyFrameSavingPath = getBasePath()+"picmovie/keyframe/";
	    	createPath(mKeyFrameSavingPath);
    	}
    	return mKeyFrameSavingPath;
    } 
    private String getEffectThumbnailSavingPath()
    {
    	if(IsNullOrEmpty(mEffectThumbnailSavingPath))
    	{
	    	mEffectThumbnailSavingPath = getBasePath()+"picmovie/effect/";
	    	createPath(mEffectThumbnailSavingPath);
    	}
    	return mEffectThumbnailSavingPath;
    }
    
    private String getGifSavingPath()
    {
    	// For "/x/DCIM/out.gif" the folder "/x/DCIM/" is created, but the full original value is
    	// returned; a null or empty value is returned without creating anything.
    	if(!IsNullOrEmpty(mGifSavingPath))
    	{
    		String strGifPath = mGifSavingPath;
    		if(strGifPath.endsWith(".gif"))
    		{
    			strGifPath = strGifPath.substring(0,strGifPath.lastIndexOf("/")+1);
    		}
	    	createPath(strGifPath);
    	}
    	return mGifSavingPath;
    } 
    private String  getprivateKeyFramePath()
    {
    	String absolutepath=null;
    	File tempfloder= this.getDir("keyframe", MODE_PRIVATE);
    	if(tempfloder.exists())
    	{
    		absolutepath = tempfloder.getAbsolutePath();
    		absolutepath+="/";
    	}
		return  absolutepath;
    }
    private String getprivateEffectThumbnailPath()
    {
    	String absolutepath=null;
    	File tempfloder= this.getDir("effect", MODE_PRIVATE);
    	if(tempfloder.exists())
    	{
    		absolutepath = tempfloder.getAbsolutePath();
    		absolutepath+="/";
    	}
		return  absolutepath;
    }

    private String getAlgorithmImageSavingPath()
    {
    	if(IsNullOrEmpty(mFilePathForAlgorithm))
    	{
	    	mFilePathForAlgorithm = getBasePath()+"picmovie/img/";
	    	createPath(mFilePathForAlgorithm);
    	}
    	return mFilePathForAlgorithm;
    } 

    private String  getprivateImageSavingPath()
    {
    	String absolutepath=null;
    	File tempfloder= this.getDir("img", MODE_PRIVATE);
    	if(tempfloder.exists())
    	{
    		absolutepath = tempfloder.getAbsolutePath();
    		absolutepath+="/";
    	}
		return  absolutepath;
    }
    private String  getMv2PluginFileFolder()
    {
    	String absolutepath=null;
    	File tempfloder= this.getDir("ammfplugin", MODE_PRIVATE);
    	if(tempfloder.exists())
    	{
    		absolutepath = tempfloder.getAbsolutePath();
    		absolutepath+="/";
    	}
		return  absolutepath;
    }
    
    private void ClearFolder(String foldername)
    {
    	if(IsNullOrEmpty(foldername)==false)
    	{
	     	 File ImportFile=new File(foldername);
			 String[] fileList = ImportFile.list();
			 
		 	 // list() gives null when the path is not a readable directory; the stack trace is
		 	 // printed and nothing is deleted.
		 	 if(fileList ==null)
		 	 {
		 		 try {
					throw new FileNotFoundException();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
		 	 }
		 	 int filenum = 0;
		 	 if(fileList !=null)
		 	 {
		 		 filenum = fileList.length;
		 	 }
			 if(filenum != 0)
			 {
				 // Only direct entries are deleted; a subdirectory that still has contents makes
				 // delete return false and is left in place.
				 File[] imgfiles= ImportFile.listFiles();
				 for(int i = 0;i < filenum;i++)
				 {
					imgfiles[i].delete();
				 }
			 }
    	}
    }

    private void CreatePluginFile(String basefloder)
    {
    	// Copies the bundled asset into basefloder + MV3Plugin.ini in 32 KB chunks, replacing any
    	// existing content; each IOException is printed and the following step still runs.
    	String pluginfilename = basefloder+"MV3Plugin.ini";

    	AssetManager assetmager = getAssets();
    	InputStream instream=null;
    	FileOutputStream outStream  = null;

    	try 
    	{
    		instream = assetmager.open("MV3Plugin_samsung_prebuild.ini");
		} 
    	catch (IOException e1) 
		{
			e1.printStackTrace();
		}
    	
    	try {
			outStream = new java.io.FileOutputStream(pluginfilename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    	byte[] plugbuf = new byte[32768];
    	int len = 0;
		try {
			while ((len = instream.read(plugbuf)) != -1) 
			{
				outStream.write(plugbuf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			instream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    private void GetPluginFile()
    {
    	String PackageLibPath = getMv2PluginFileFolder();
    	// The engine-facing path points at MV3Plugin.ini inside the private plugin folder.
    	mMv2PluginfilePath = PackageLibPath +"MV3Plugin.ini";
    	
    	File Packagelibfiles=new File(PackageLibPath);
		String[] fileList = Packagelibfiles.list();
		int libfilelength = 0;

		if(fileList !=null)
		{
			libfilelength = fileList.length;
		}
		// In both branches the file ends up recreated from the asset; when one already exists it
		// is deleted first.
		if(libfilelength == 0)
		{
			CreatePluginFile(PackageLibPath);
		}
		else
		{
	
			File[] libfiles = Packagelibfiles.listFiles();
			
			for(int k = 0;k < libfilelength;k++)
			{
				if(libfiles[k].getName().equals("MV3Plugin.ini"))
				{
					libfiles[k].delete();
					break;
				}
			}
			CreatePluginFile(PackageLibPath);
		}
    }
    
    private void PicMovieModeInit() 
    {
        // Builds the mode once; the display size is fixed up first because CreateImageMode passes
        // it on.
        if (mImageMode == null)
        {
        	getDisplayResolution();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.FILL_PARENT);

            CreateImageMode(R.layout.picmoviemode, params);
        }
    }
    
    
    private void getDisplayResolution()
    {
    	Display display = getWindowManager().getDefaultDisplay(); 
    	mDisplayWidth = display.getWidth();
    	mDisplayHeight =display.getHeight();
    	
    	// Swaps so that width is the longer side in landscape and the shorter in portrait; for
    	// example, 720x1280 read while landscape becomes 1280x720.
    	if(m_bLandscapleScreen)
    	{
    		if(mDisplayWidth < mDisplayHeight)
    		{
    			int temp = mDisplayHeight;
    			mDisplayHeight = mDisplayWidth;
    			mDisplayWidth = temp;
    		}
    	}
    	else
    	{
    		if(mDisplayWidth > mDisplayHeight)
    		{
    			int temp = mDisplayHeight;
    			mDisplayHeight = mDisplayWidth;
    			mDisplayWidth = temp;
    		}
    	}
    }
    
    private void setSensorFilePath()
    {
    	// Only a non-empty gyroscope path reaches the engine.
    	if(mGSensorFilePath!=null)
    	{
    	  int length = mGSensorFilePath.length();
    	  if(length > 0)
    	  {
    		PicMovieEng.SetSensorFilePath(mGSensorFilePath);
    	  }
    	}
    }

        
    public void HandleGenerateFileSucess(String generatefile)
    {
    	// For an existing file, the media scanner is asked to index it and RESULT_OK is set with
    	// the path; the activity finishes in every case, so a missing file leaves the default
    	// canceled result.
    	if(generatefile != null)
    	{
    		File gefilename = new File(generatefile);
    		if(gefilename.exists())
    		{
    			Uri data = Uri.parse("file://"+ generatefile);
    			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
    			setresult(generatefile);
    		}
    	}
    	finish();
    }
    
    public void TurnToTrimActivity(int ImgOrigonStartIndex, int ImgOrigonEndIndex,int ImgStartIndex, int ImgEndIndex,int VideoWidth, int VideoHeight,int fps, boolean bManDraw,int directionFlag)
    {
    	// Turns off sdcard broadcast handling until Trim reports back through onActivityResult.
    	setSdBroadRecall(false);
    	Intent intent = new Intent();
		intent.putExtra("KeyFramePath", mKeyFrameSavingPath);
		intent.putExtra("VideoStartIndex", ImgOrigonStartIndex);
		intent.putExtra("VideoEndIndex", ImgOrigonEndIndex);

		intent.putExtra("StartIndex", ImgStartIndex);
    	intent.putExtra("EndIndex",ImgEndIndex);
    	intent.putExtra("VideoWidth", VideoWidth);
    	intent.putExtra("VideoHeight", VideoHeight);
    	intent.putExtra("IsLandscaple", m_bLandscapleVideo);
		intent.putExtra("VideoFPS", fps);
		intent.putExtra("bManualDraw", bManDraw);
		intent.putExtra("Direction", directionFlag);
		
		intent.putExtra("deltaStartPos", mDeltaStartPos);
		intent.putExtra("deltaEndPos", mDeltaEndPos);
		intent.putExtra("lastExitFromLandscapeMode", mLastExitFromLandcape);
		
		// This flag keeps onUserLeaveHint from firing here when Trim starts, so userLeaveFlag
		// stays false.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		
		// The needfinish extra carries the result path string.
		intent.putExtra("needfinish", mGifSavingPath);
		
		intent.setClass(Launch.this, Trim.class);
		// The matching result arrives in onActivityResult under request code 1006.
		startActivityForResult(intent, 1006);
    }
    public void setresult(String generatefile)
    {
    	Intent ient = new Intent();
		ient.putExtra("ResultVideoFile", generatefile);
		setResult(RESULT_OK, ient);
    }

    @Override 
    protected void onUserLeaveHint()
    {
          // The flag is set first, so the onPause that follows takes the user-leave path.
          userLeaveFlag = true;
          Log.e("Launch","enter on user leave");
          // Home handling runs only when the mode reports a home-key action and no dialog is
          // showing.
          if(mImageMode != null && mImageMode.getIsHomeKeyAct())
          {
        	  Log.e("Launch"," mImageMode!=null");
        	  if (!mImageMode.getDiagShowState())
        	  {
        		  Log.e("Launch","onHomeKeyDown");
				  mImageMode.OneShow();
				  mImageMode.onHomeKeyDown();
        	  }
          }
          super.onUserLeaveHint();
    }

    public void getOnUserLeaveHint()
    {
       // Lets other code, including MyBroadcastReceiver, trigger the same user-leave path.
       onUserLeaveHint();
    }
    
    public boolean getLeaveFlag()
    {
      return userLeaveFlag;
    }

    /// the system call this when device's oritation is changed
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	Log.e("Launch","enter on config");
		// Sizes are stored raw, not swapped; an orientation that is neither landscape nor portrait
		// leaves all state unchanged.
		if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			m_bLandscapleScreen = true;
			mDisplayWidth = getWindowManager().getDefaultDisplay().getWidth();
			mDisplayHeight = getWindowManager().getDefaultDisplay().getHeight();
			
		    Log.e("DrawmaskSurfaceView", "onconfigchange+landscaple");
		    
		    if(mImageMode != null)
			{
				Log.e("DrawmaskSurfaceView", "onconfigchange+picmoviemode");
		    	mImageMode.UIChangeForScreenRotation(m_bLandscapleScreen);
			}
		} 
		else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			m_bLandscapleScreen = false;
			mDisplayWidth = getWindowManager().getDefaultDisplay().getWidth();
			mDisplayHeight = getWindowManager().getDefaultDisplay().getHeight();
			Log.e("DrawmaskSurfaceView", "onconfigchange+portrait");
			if(mImageMode != null)
			{
				Log.e("DrawmaskSurfaceView", "onconfigchange+picmoviemode_portrait");
		    	mImageMode.UIChangeForScreenRotation(m_bLandscapleScreen);
			}
		}
		super.onConfigurationChanged(newConfig);
    }
    
	private void hideStatusIcon() 
	{
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (params != null) {
			// Replaces the whole systemUiVisibility value with this one flag.
			params.systemUiVisibility = HIDE_STATUS_ICON;
			getWindow().setAttributes(params);
		}
	}
	
	private boolean CheckInputVideoFile(String strInputFile)
	{
		File inputfile = new File(strInputFile);
		// A directory with the given name fails the check.
		return (inputfile.exists() && inputfile.isFile()); 
	}
	
	    private boolean isExSDCard(String savePath) 
	    { 
	        boolean isSdCardBan = false; 
	        // The result is true when the save location is considered unusable; a null path counts
	        // as unusable.
	        if(savePath==null)
	        {
	        	isSdCardBan = true;
	        	return isSdCardBan;
	        }
	        try 
	        { 
	            File sdCardDir = new File(savePath); 
	            File tempdir = new File(savePath+"/testtemp"); 
	            Log.e("Launch","enter file exist");
	            Environment.getExternalStorageState();
			
			   // mkdirs returns false for a folder that already exists, so an existing folder is
			   // also probed: for a writable one the testtemp probe is created, deleted and false
			   // is returned.
			   if(!sdCardDir.exists() || !sdCardDir.mkdirs())
			   {
					Log.e("Launch","enter file don't  exist");
					// a failing mkdirs means the storage is no longer writable
					if(!tempdir.mkdirs())  
					 {
						Log.e("Launch","file mkdirs");
						isSdCardBan = true; 
					 }
					 else
					 {    
						tempdir.delete();
					 }
					
				Log.e("Launch","mkdirs 's result =" + isSdCardBan);
			   }
				   
	        } 
	        catch (Exception e) 
	        { 
	            // Any exception during the probe also counts as unusable.
	            isSdCardBan = true; 
	        } 

	        return isSdCardBan; 
	    } 

	    
	    /**
	     * let broadcastreceiver be initialized and registered.
	     */
	    private void initialBroadcast()
	    {
			// Both receivers are registered here and unregistered only in onDestroy, so they stay
			// active while the activity is stopped; onStart and onStop only log.
			mBroadcast = new MyBroadcastReceiver();
			sdcardBroad = new SdcardStateChanageReceiver() ; 
			intentFilter = new IntentFilter();
			intentFilter.addAction(ACTIVITY_TAG);
			
			filter = new IntentFilter();  //broadcast filtter
			filter.addAction(Intent.ACTION_MEDIA_REMOVED);  //remove
			filter.addAction(Intent.ACTION_MEDIA_EJECT); //eject
			filter.addAction(Intent.ACTION_MEDIA_CHECKING);//mount
			// Media broadcasts carry file: data, so without this scheme the filter would not match
			// them.
			filter.addDataScheme("file");

			registerReceiver(mBroadcast, intentFilter);
			registerReceiver(sdcardBroad , filter) ;
	    }
	    
	    private IntentFilter intentFilter=null;
	    private IntentFilter filter=null;        
	    //--------------------------------------------------------------------
		@Override			
		public void onStart(){
			super.onStart();
			Log.e("Launch","register broadcast");
		}

		public class MyBroadcastReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				
				String action = intent.getAction();

				Log.e("Launch","MyBroadcastReceiver onReceive() In");
				// Every broadcast marks the activity as pausing and resets the mode's click and
				// trim flags.
				IsPausing = true;
				boolean mReceiveSave = intent.getBooleanExtra("OnReceiveSave",false);
				
				if (mImageMode != null)
				{
					mImageMode.setButtonClickFlag(false);
					mImageMode.mbStartTrimActivity = false;
				}
				
				// With OnReceiveSave, the broadcast carries the same trim results as a RESULT_OK
				// return from Trim; they are applied the same way, and then the mode is shown
				// again.
				if(mReceiveSave)
				{
					Log.e("Launch", "MyBroadcastReceiver onReceive() mReceiveSave is true");
					int startindex = intent.getIntExtra("StartIndex", 1);
	    			int endindex = intent.getIntExtra("EndIndex", 1);
	    			int ImgWidth = intent.getIntExtra("NewVideoWidth", 800);
	    			int ImgHeight = intent.getIntExtra("NewVideoHeight", 450);
	    			 if(mImageMode != null && startindex > 0 && endindex >0 && endindex >=startindex)
	    			 {
	    			   mImageMode.UpdateStartIndexAndEndIndex(startindex, endindex, ImgWidth, ImgHeight);
	    			 }
					mDeltaStartPos = intent.getIntExtra("deltaStartPos", 1);
					mDeltaEndPos = intent.getIntExtra("deltaEndPos", 75);
					mLastExitFromLandcape = intent.getBooleanExtra("lastExitFromLandscapeMode", true);
					if(!mImageMode.m_bTrim_PressDone)
					{
						mImageMode.m_bTrim_PressDone = intent.getBooleanExtra("Press_done_btn", false);
					}
					mImageMode.OneShow();
				}
				else
				{
					Log.e("Launch", "MyBroadcastReceiver onReceive() mReceiveSave is false");
				}
				if (action.equals(ACTIVITY_TAG))
				{
					// HomeCallBack defaults to true, so a broadcast without it still runs the
					// user-leave path.
					boolean flagHome = intent.getBooleanExtra("HomeCallBack",true);
					if(flagHome)
                      onUserLeaveHint();
				}
			}
		}
	    
		@Override
		public void onStop(){
			super.onStop();
				Log.e("Launch","unregister broadcast");
		}
		
		
		class SdcardStateChanageReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Handled only while isSdBroadRecall is set. For eject or removal, the parent
				// folder of the result path (for example "/mnt/sdcard/DCIM/Camera/" from
				// ".../Camera/a.gif") is probed, and the outcome decides whether the delayed step
				// finishes the activity.
				if(isSdBroadRecall && (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT) || intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED)))
				{ 
					needFinish = isExSDCard(mGifSavingPath.substring(0, mGifSavingPath.lastIndexOf("/") + 1));
					Message msg= new Message() ;
					msg.what=MSG_SDCARD_TITLEBAR ;
					mHandlerSd.sendMessage(msg);
				}
				else if(isSdBroadRecall && intent.getAction().equals(Intent.ACTION_MEDIA_CHECKING))
				{
					 // A checking broadcast starts the two-step insertion sequence in mHandlerSd.
					 Message msg=new Message();
					 Log.e("LPHONE", "insert sdcard");
					 msg.what = MSG_SDCARD_MOUNTED_LAUNCH;
					 mHandlerSd.sendMessage(msg);
				}
			}	
		}
		
		public void DeleteTempFile()
		{
			// Clears the same four folders as onDestroy, so other code can drop temp files while
			// the activity keeps running.
			ClearFolder(mFilePathForAlgorithm);
		    ClearFolder(mKeyFrameSavingPath);
		    ClearFolder(mUndoImageSavingPath);
		    ClearFolder(mEffectThumbnailSavingPath);
		}
		
		
}
