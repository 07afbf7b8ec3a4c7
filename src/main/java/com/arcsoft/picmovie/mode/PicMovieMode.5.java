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
package com.arcsoft.picmovie.mode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.arcsoft.MediaPlayer.VideoThumbnailUtils;
import com.arcsoft.picmovie.EffectFrameDecoder;
import com.arcsoft.picmovie.EffectPanel;
import com.arcsoft.picmovie.Launch;
import com.arcsoft.picmovie.R;
import com.arcsoft.picmovie.SimpleImageZoomListener;
import com.arcsoft.picmovie.picmovieeng.PicMovieEng;
import com.arcsoft.scenenavigator.IDecoderHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PicMovieMode extends RelativeLayout {

	protected Launch mContext;
	private SimpleImageZoomListener m_ZoomListener;
	/**
	 * Bounding box for the working resolution: 800x450 for landscape, swapped to 450x800 by
	 * GetVideoInfoAndInitglobalvar when the video is not wider than tall.
	 */
	private int GLOBAL_MAX_IMAGE_WIDTH = 800;
	/**
	 * Length of every per-region array that AllocGlobalMemory creates.
	 */
	private int m_global_MaxRegionNum		= 300;
	private int GLOBAL_MAX_IMAGE_HEIGHT = 450;
	private int m_global_DotMask[] 		= null;
	private int m_global_DotMaskLen[] 	= null;
	private byte[] m_global_RegionNum = null;
	private Rect[] m_global_MaxEncloseRect = null;
	private int[] m_global_AutoRegionFlag = null;
	private byte[] m_global_MaskData = null;
	private Bitmap m_global_PreviewBitmap = null;
	private Bitmap m_global_EffectBitmap = null;
	private byte[] m_global_EdgeMaskdata = null;
	/**
	 * Working width and height; after parsing both are even and fit inside the bounding box, and
	 * every pixel buffer is sized from them.
	 */
	private int m_global_resolution[]	= new int[2];
	private int m_global_SOrigonFrameIndex   = 1;
	/**
	 * Defaults to 15 and, once parsed, is always clamped to the range 5..30 before use.
	 */
	private float  m_global_VideoFrameRate  = 15;
	/**
	 * Kept at this 20 s default when the video reports a duration of 0 or less.
	 */
	private int m_global_Duration      		= 20 * 1000;		//ms
	
	private Bitmap m_bitmapfirstthumbnail	= null;
	private SaveGifTask mGifTask = null;
	
	/**
	 * Skip count and frame interval are set together so that m_FrameInterval = skip * 1000 / fps
	 * milliseconds, e.g. 30 fps gives skip 3 and 100 ms.
	 */
	private int m_PlaySkipframe = 1;
	private int m_FrameInterval = 30;
	private int m_DirectionFlag = 2;

	private EffectPanel mEffectPanel = null;
	private IDecoderHelper mDecoder = null;
	private int mEffectitemwidth  = 0;
	private int mEffectitemheight = 0;
	/**
	 * Set on the first getEffectThumbnail call, so every later call returns at once.
	 */
	private boolean mGotEffectThumbnail = false;
	
	private String mVideoFilePath = null;
	private String mMv2PluginfilePath = null;
	private String mGeneratefileSavePath = null;
	private String mGenerateFileName = null;
	
	private String mEffectThumbnailSavingPath="/data/data/com.arcsoft.picmovie/app_effectthumbnail/";
	
	private Dialog mSpinnerDialog = null;
	private ProgressBar mProgressBar = null;
	private boolean m_bShowProgressbar = false;

	private boolean mbInitEffect = false;

	/**
	 * A negative value means the display density has not been read yet; dpToPixel fills it once.
	 */
	private float sPixelDensity = -1f;
	
	/**
	 * True from the moment a save starts; while it is set, processSaveDone returns at once without
	 * starting another save.
	 */
	public boolean mbGenerateProcessing = false;
	
	private Bitmap.Config PerviewColorFormat = Bitmap.Config.RGB_565;
	private boolean isbuttonClicked;
	/**
	 * Lock held by getEffectThumbnail; it must be non-null before that method runs, because
	 * synchronizing on null throws NullPointerException.
	 */
	Object mInitEffectobj;
	/**
	 * Minimum video duration in milliseconds; shorter videos are rejected.
	 */
	private int mDurationLimitaton;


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
		} catch (IOException e3) {
			Log.e("PicMovieMode", "print trace");
			e3.printStackTrace();
		}
		Log.e("PicMovieMode", "after set video source");
		
		
		String strframerate = vthutils.extractMetadata(17);
		Log.e("PicMovieMode", "extract video metadata");
		// Up to two characters are parsed as a whole number. Longer values are read as two integer
		// digits, one separator character, then fraction digits: "29.97" gives 29 + 97/10^2 =
		// 29.97, and "23.976" gives 23 + 976/10^3 = 23.976.
		int strframeratelen = strframerate.length();
		if( strframeratelen <= 2)
		{
			m_global_VideoFrameRate = Integer.parseInt(strframerate);
		}
		else
		{
			String subPrestrframerate = strframerate.substring(0, 2);
			String subendstrframerate = strframerate.substring(3, strframeratelen);
			float fpreframerate = Integer.parseInt(subPrestrframerate);
			float fendframerate = Integer.parseInt(subendstrframerate);
			int dexicmnum = strframeratelen -3;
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
			
			mContext.HandleGenerateFileSucess((String)null);
			bres = false;
			Log.e("PicMovieMode", " duration <1000");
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
			
			mContext.HandleGenerateFileSucess((String)null);
			bres = false;
			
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
		} catch (IOException e11) {
			e11.printStackTrace();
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
	        mContext.HandleGenerateFileSucess((String)null);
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
			for (int i = 0; i < 7; i++) {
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
    	int nbresult = 0;
    	if (arrayParam != null) {
    		arrayParam[0] = m_DirectionFlag;
    	}
    	return nbresult;
    }

}
