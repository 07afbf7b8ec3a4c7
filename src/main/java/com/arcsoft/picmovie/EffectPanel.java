/*
 * Drives a strip of effect thumbnails. The constructor localizes the fixed effect-name list, and
 * Init builds an EffectSceneAdapter over the preview gallery with one cell per name. The listener
 * field supplies each cell's caption and records which thumbnail was last clicked. The decoder
 * passed to Init makes the thumbnail images, and the panel only forwards it. UnInit releases the
 * adapter. Most IPicMovPanel methods do nothing here and return 0, false or nothing.
 */
package com.arcsoft.picmovie;

import android.app.Activity;
import android.graphics.Bitmap;

import com.arcsoft.scenenavigator.BaseIdentifier;
import com.arcsoft.scenenavigator.IDecoderHelper;

public class EffectPanel implements IPicMovPanel {

	private EffectSceneAdapter m_SceneAdapter = null;
	/**
	 * Position of the selected effect; onThumbnailClicked writes it and the adapter reads it back
	 * through getFocusIndex.
	 */
	private int m_iFocusIndex = 0;
	private Activity m_Activity = null;
	private int m_cachewidth = 0;
	private int m_cacheheight = 0;
	
	/**
	 * The order fixes each effect's position in the gallery, and the array length sets the cell
	 * count in Init.
	 */
	private String[] m_effectname = {
			"No Effect",
            "Gray",
            "Old Photo",
            "Color Boost",
            "Fire Light",
            "Warm Color",
            "Cold Color",
    };

	public EffectPanel(Activity activity, int w, int h )
	{
		m_Activity   = activity;
		m_cachewidth = w;
		m_cacheheight = h;
		// Needs m_Activity already set, since the lookup reads its resources; a null activity
		// fails here with a NullPointerException.
		resetArcEffectStringForMultiLanguage();
	}
	public boolean Init(IDecoderHelper decoder)
	{
		if(m_Activity!=null)
		{
			m_Activity.getResources();
			// Seven cached bitmaps, the same as the number of effect names, each m_cachewidth by
			// m_cacheheight in ARGB_8888.
			int iCacheCount=7;
			int iCellWidth=m_cachewidth;
			int iCellHeight = m_cacheheight;
			m_SceneAdapter = new EffectSceneAdapter(m_Activity,R.id.preview_gallery,iCellWidth,iCellHeight);
			if(m_SceneAdapter!=null)
			{
				m_SceneAdapter.setDecoder(decoder);
				m_SceneAdapter.setOnNavigatorListener(m_OnNavigatorListener);	
				m_SceneAdapter.setCacheParam(iCacheCount, m_cachewidth, m_cacheheight, Bitmap.Config.ARGB_8888);
				m_SceneAdapter.initFirstVisiblePosition(0);
				// The data count is the name count, seven, and focus resets to the first effect.
				m_SceneAdapter.setDataCount(m_effectname.length, true);
				m_iFocusIndex =0;
				return true;
			}
		}
		return false;

	}
	
	public void UnInit()
	{
		if(m_SceneAdapter!=null)
		{
			// Nulling the reference lets a later Init start fresh and makes a second UnInit do
			// nothing.
			m_SceneAdapter.release();
			m_SceneAdapter = null;		
		}
	}

	
	public int OnBackPressed()
	{
		return 0;
	}

	public int GetFirstVisiblePos()
	{
		return 0;
	}
	public int GetLastVisiblePos()
	{
		return 0;
	}
	public int SetFirstVisiblePos(int pos)
	{
		return 0;
	}	
	public void InsertChildViewToEnd(String filename)
	{
		return;
	}
	public void RefreshUI(int pos)
	{
		return; 
	}
	public boolean RefreshDecoder(int pos,String filename)
	{
		return false;
	}
	
	//Replace the built-in effect names with localized strings from resources.
	private void resetEffectStringForMultiLanguage() {

		for (int i=0; i < m_effectname.length; i++) {
			if (m_effectname[i]=="No Effect") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.no_effect);
			}
			if (m_effectname[i]=="Vignette") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.Vignette_effect);
			}
			if (m_effectname[i]=="Gray Scale") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.Grey_scale_effect);
			}
			if (m_effectname[i]=="Sepia") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.Sepia_effect);
			}
			if (m_effectname[i]=="Vintage") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.Vintage_effect);
			}
			if (m_effectname[i]=="Turquoise") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.Turquoise_effect);
			}
			if (m_effectname[i]=="Rain Bow") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.Rainbow_effect);
			}
			if (m_effectname[i]=="Comic Boom") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.Comic_effect);
			}
			if (m_effectname[i]=="Gothicnoir") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.Gothic_noir_effect);
			}
			if (m_effectname[i]=="Fish Eye") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.Fisheye_effect);
			}
		}	
	}
	
	private void resetArcEffectStringForMultiLanguage() {
		
		// Entries are compared by reference. The array holds the same literals as these checks, so
		// each default name matches and is swapped for its localized resource string.
		for (int i=0; i < m_effectname.length; i++) {
			if (m_effectname[i]=="No Effect") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.no_effect);
			}
			if (m_effectname[i]=="Gray") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.Grey_scale_effect);
			}
			if (m_effectname[i]=="Old Photo") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.oldphoto_effect);
			}
			if (m_effectname[i]=="Color Boost") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.colourboost_effect);
			}
			if (m_effectname[i]=="Fire Light") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.firelight_effect);
			}
			if (m_effectname[i]=="Warm Color") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.warm_effect);
			}
			if (m_effectname[i]=="Cold Color") {
				m_effectname[i] = m_Activity.getResources().getString(R.string.cold_effect);
			}
		}	
	}
	/**
	 * Handed to the adapter in Init; only fetchContentInfo, onThumbnailClicked and getFocusIndex
	 * carry behavior, and the gesture callbacks are empty.
	 */
	public EffectSceneAdapter.OnEffectNavigatorListener m_OnNavigatorListener = new EffectSceneAdapter.OnEffectNavigatorListener()
	{
		public void onNavigatorMoveStart()
		{
		}
			
		public void onNavigatorMoving(int distance)
		{
		}

		public void onNavigatorMoveStop()
		{
			
		}
		
		public void onNavigatorItemClick(BaseIdentifier identifier)
		{
		}
		
		public void onNavigatorItemLongClick(BaseIdentifier identifier)
		{
			
		}
		
		public void onNavigatorStartPinchZoom(float MidPnt_X, float MidPnt_Y)
		{
			
		}
        
		public void onNavigatorZoomChanged(float MidPnt_X, float MidPnt_Y)
		{
			
		}
         
		public void onNavigatorStopPinchZoom()
		{
			
		}
		
		public String fetchContentInfo(int iIndex)
		{
			int effectnamelengh = m_effectname.length;
			if(effectnamelengh<1)
			{
				return null;
			}
			// The index wraps by the name count, so position 9 with seven names shows the third
			// name.
			return m_effectname[iIndex%effectnamelengh];
		}

		public void onThumbnailClicked(int iFocusIndex)
		{
			// Only stores the index; the adapter compares the next tap against it to skip a repeat
			// selection.
			m_iFocusIndex = iFocusIndex;
		}
		
		public int getFocusIndex()
		{
			return m_iFocusIndex;
		}
	};
	
	public boolean RefreshHalfFrameDecoder(int pos, String filename) {
		return false;
	}

}
