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
package com.arcsoft.picmovie.mode;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.arcsoft.picmovie.DrawmaskSurfaceView;
import com.arcsoft.picmovie.Launch;
import com.arcsoft.picmovie.PicmovieGlobalValue;
import com.arcsoft.picmovie.R;
import com.arcsoft.picmovie.SimpleImageZoomListener;
import com.arcsoft.picmovie.jni.ArcsoftImageEffect;
import com.arcsoft.picmovie.picmovieeng.PicMovieEng;
import com.arcsoft.picmovie.utils.JUtils;
import java.util.Timer;
import java.util.TimerTask;

public class PicMovieMode extends RelativeLayout
{
	protected Launch mContext;
	private SimpleImageZoomListener m_ZoomListener;
	private DrawmaskSurfaceView m_surfaceviewforpicmovie = null;
	private byte[] m_global_MaskData = null;
	private Bitmap m_global_PreviewBitmap = null;
	private Bitmap m_global_EffectBitmap = null;
	private byte[] m_global_EdgeMaskdata = null;
	/**
	 * Width at index 0 and height at index 1; the preview bitmaps and the per-frame mask buffer
	 * are sized from these, one mask byte per pixel.
	 */
	private int[] m_global_resolution = new int[2];
	/**
	 * Range reported by the engine in onNotify; m_StartFrameIndex and m_EndFrameIndex are set from
	 * these and can later be replaced by UpdateStartIndexAndEndIndex.
	 */
	private int m_global_SOrigonFrameIndex = 1;
	private int m_global_EOrigonFrameIndex = 1;
	
	private Timer mTimer = null;
	private DrawMaskMotionTask mPlayTask = null;
	private SaveGifTask mGifTask = null;
	
	
	private int m_StartFrameIndex = 0;//left
	private int m_EndFrameIndex = 0;//right
	private int m_PlaySkipframe = 1;//skip
	private int m_FrameInterval = 30;//speed
	/**
	 * Next frame to render; written on the timer thread by GetOneFrame and reset by
	 * startGifPlayback.
	 */
	private int m_PlayIndex = 1;
	private int m_DirectionFlag = 2;// 0:left-------->right ; 1:right--------->left; 2: left<--------->right

	/**
	 * Only read in ping-pong mode (m_DirectionFlag 2), where it flips each time the index passes
	 * an end of the range.
	 */
	private boolean m_AscendOrder = true;//true: left----->right; false: left<-----right
	
	private RelativeLayout m_btn_directionbar_withouthidebutton_landscaple = null;
	private ImageView m_btn_directionsetting_landscaple = null; 
	private RelativeLayout m_btn_show_directionbar_relative_landscaple = null;
	private RelativeLayout m_btn_hide_directionbar_relative_landscaple = null;
	
	private RelativeLayout m_btn_directionbar_withouthidebutton_portrait = null;
	private ImageView m_btn_directionsetting_portrait = null; 
	private RelativeLayout m_btn_show_directionbar_relative_portrait = null;
	private RelativeLayout m_btn_hide_directionbar_relative_portrait = null;
	

	private RelativeLayout m_effect_bar_relativ = null;
	private RelativeLayout m_effect_bar_relativ_withouthidebtn = null;
	private RelativeLayout m_btn_show_effect_relative = null;
	private RelativeLayout m_btn_hide_effect_relative = null;
	
	private TextView m_titletip_textview = null;
	private RelativeLayout m_parentlayout_titlebar = null;
	private RelativeLayout m_parentlayout_bottombar = null;
	private RelativeLayout m_parentlayout_directionbar = null;
	
	private boolean m_bTitleDirectionbarShow = true;
	private boolean m_bTitleEffectbarShow = true;
	/**
	 * While true, onBack leaves without starting a save.
	 */
	private boolean m_bNeedAutoProcess = true;
	Handler  m_handler = null;
	
	private ProcessAutoMaskTask mAutomaskTask = null;
	
	private String mUndoSavingPath = null;

	
	private boolean mPausing = false;
	
	private Dialog mSpinnerDialog = null;
	private ProgressBar mProgressBar = null;
	private boolean m_bShowProgressbar = false;
	private boolean mbDestroy = false;
	private boolean mbInitEffect = false;
	/**
	 * When true, UpdateStartIndexAndEndIndex keeps the current resolution and mask instead of
	 * rebuilding them.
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
	public boolean mbStartTrimActivity = false;
	public boolean mbDirectionShow = false;
	public boolean mbEffectbarShow = false;
	public boolean mbGenerateProcessing = false;
	private Bitmap.Config PerviewColorFormat = Bitmap.Config.RGB_565;
	/**
	 * Lock guarding mbInitEffect, which is written both on the timer thread and on the caller's
	 * thread.
	 */
	Object mInitEffectobj;
	/**
	 * Timer body; it runs on the Timer's own thread, not the UI thread.
	 */
	private class DrawMaskMotionTask extends TimerTask{

		@Override
		public void run() {
			if(mEffectPanel!=null)
			{
				// The focused entry of the effect panel is passed as the effect id on every tick.
				int effectId = mEffectPanel.m_OnNavigatorListener.getFocusIndex();
				applyEffect(effectId);

				
			}
			boolean sucgetframe = GetOneFrame();
			if(sucgetframe)
			{
				ShowOneFrame();
			}
		}
	};
	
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
			int ECresult = -1;
			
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
			case 75265: // progress update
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
            case 75266: // auto mask data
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
            case 75269: // edge mask data
            case 75272:
            {
            	if(objParam != null)
            	{
					byte[] edgemaskData2 = (byte[])objParam;
					int datalength = edgemaskData2.length;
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
							System.arraycopy(edgemaskData2, 0, m_global_EdgeMaskdata, 0, datalength);
						}
					}
            	}
            	break;
            }	
            case 75270: // start and end frame indexes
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
			m_handler.sendEmptyMessageDelayed(75284, 600L);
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
			m_handler.removeMessages(268435472);
			m_handler.removeMessages(268435473);
			m_handler.removeMessages(268435476);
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
}
