/*
 * Wraps a TrimSceneAdapter thumbnail gallery behind the IPicMovPanel interface. The constructor
 * stores the activity, the Trim, the cache and item counts and the cell size. Init checks those
 * values, builds the adapter on R.id.gridview2nd, wires in the decoder and listener, and keeps the
 * decoder as a TrimFrameDecoder for later insert and update calls. The listener records which
 * thumbnail was clicked, and when scrolling stops it writes the trim bar's start position back
 * into the Trim. Init must come before the Refresh methods, and UnInit releases the adapter.
 */
package com.arcsoft.picmovie;

import android.app.Activity;
import android.graphics.Bitmap;

import com.arcsoft.scenenavigator.BaseIdentifier;
import com.arcsoft.scenenavigator.IDecoderHelper;

public class TrimPanel1 implements IPicMovPanel
{
	private TrimSceneAdapter		m_SceneAdapter		 				= null;
	private TrimFrameDecoder 		mFrameDecoder = null;
	/**
	 * Starts at 0, is changed only by onThumbnailClicked, and is returned to the adapter through
	 * getFocusIndex.
	 */
	private int  					m_iFocusIndex = 0; 
	private Activity 				m_Activity 							= null;
    private Trim 		 			m_trim 								= null;
    private int             		m_CacheCount            				= 0;
	private int                     m_dwItemCount           				= 0;	
	private int      				m_CellWidth        					= 0;
	private int      				m_CellHeight        				= 0;
	
    /**
     * Most callbacks do nothing; only thumbnail clicks, move stop, fetchContentInfo and
     * getFocusIndex have behaviour.
     */
    TrimSceneAdapter.OnTrim1stNavigatorListener m_OnNavigatorListener = new TrimSceneAdapter.OnTrim1stNavigatorListener()
    {
        @Override
        public void onNavigatorItemClick( BaseIdentifier identifier )
        {   
        	
        }
        
        @Override
        public void onNavigatorItemLongClick( BaseIdentifier identifier )
        {
        	
        }

        @Override
        public void onNavigatorStartPinchZoom( float x, float y )
        {
        }

        @Override
        public void onNavigatorStopPinchZoom( )
        {
        }

        @Override
        public String fetchContentInfo( int itemindex )
        {
            // The content info is the item index as decimal text, so item 7 gives "7".
            return String.valueOf( itemindex );
        }

		@Override
		public void onThumbnailClicked(int itemid) {
			m_iFocusIndex = itemid;		
		}

		@Override
		public void onNavigatorZoomChanged(float previousZoom, float nowZoom) {

		}

		@Override
		public void onNavigatorMoving(int state) {

		}

		@Override
		public void onNavigatorMoveStart() {
			
		}

		@Override
		public void onNavigatorMoveStop() {
			 // m_trim stays null when the constructor was given a null Trim.
			 if(m_trim != null)
		        {
		        	TrimBarViewer barviewer = m_trim.getTrimBarView();
		        	int startpos = barviewer.getStartPos();
		        	// Once movement stops, the bar's current start position is applied again
		        	// through Trim.setTrimBarPos.
		        	m_trim.setTrimBarPos(startpos);
		        }
		}

		@Override
		public int getFocusIndex() {
			return m_iFocusIndex;
		}
    };

    /**
     * A null activity or Trim is not rejected here; the field simply stays null, and Init then
     * fails on the missing activity.
     */
    public TrimPanel1( Activity activity , Trim trim, int dwCacheCount, int dwItemCount, int CellWidth, int CellHeight)
	{
		if ( null != activity )
		{
			m_Activity = activity;
		}
		if( null != trim )
		{
			this.m_trim	= trim;
		}

		m_CacheCount    		= dwCacheCount;
		m_dwItemCount   		= dwItemCount;		
		m_CellWidth             = CellWidth;    
		m_CellHeight        	= CellHeight;
	}
	
	@Override
	public boolean Init(IDecoderHelper decoder)
	{
		// Counts may be zero, but both cell sizes must be positive. For example, 0 items at 56x72
		// passes, while a width of 0 fails.
		if( null   == m_Activity 			|| 
		     0 	    > m_CacheCount 			||
		     0 	    > m_dwItemCount 		||
	         0 	    >= m_CellWidth 	        ||
	         0      >= m_CellHeight
		)
		{
			return false;
		}
		
		m_SceneAdapter = new TrimSceneAdapter( m_Activity, R.id.gridview2nd, m_CellWidth, m_CellHeight);  
		if ( null == m_SceneAdapter )
		{
			return false;
		}
	
		m_SceneAdapter.setDecoder( decoder );
        m_SceneAdapter.setOnNavigatorListener( m_OnNavigatorListener );

        // The cache uses the same cell size as the adapter, in ARGB_8888.
        m_SceneAdapter.setCacheParam( m_CacheCount, m_CellWidth, m_CellHeight, Bitmap.Config.ARGB_8888 );
        m_SceneAdapter.setDataCount( m_dwItemCount, true);
		m_SceneAdapter.SetGalleryUnfocus();
		// The decoder passed in must be a TrimFrameDecoder, or this cast throws ClassCastException
		// after the adapter is already set up.
		mFrameDecoder = (TrimFrameDecoder)decoder;
		
		return true;
	}
	
	@Override
	public void UnInit()
	{
		if ( null != m_SceneAdapter )
		{
			m_SceneAdapter.release();
			m_SceneAdapter	= null;
		}
		
		// With the cell size zeroed, a later Init on this panel returns false.
		m_CacheCount        = 0 ;
		m_dwItemCount       = 0 ;
        m_CellWidth         = 0 ;
        m_CellHeight        = 0 ;
	}

	
	@Override
	public int OnBackPressed()
	{
		// Always returns 0.
		return 0;		
	}
	
	@Override
	public int SetFirstVisiblePos( int FirstVisibleItem )
	{
		// Before Init or after UnInit, these adapter pass-throughs return 0.
		if( null != m_SceneAdapter )
		{
			return m_SceneAdapter.setFirstVisiblePos(FirstVisibleItem);
		}
		return 0;

	}
		
	@Override
	public int GetFirstVisiblePos()
	{
		if( null != m_SceneAdapter )
		{
			return m_SceneAdapter.getFirstVisiblePos();
		}
		return 0;
	}
		
	@Override
	public int GetLastVisiblePos()
	{
		if( null != m_SceneAdapter )
		{
			return m_SceneAdapter.getLastVisiblePos();
		}
		return 0;
	}

	@Override
	public void InsertChildViewToEnd( String pathname )
	{
		// Once the decoder has the new path, the adapter shows its cell after the last visible one.
		if( mFrameDecoder != null && mFrameDecoder.InsertItem( pathname ) )
		{
			m_SceneAdapter.insertChildViewToEnd();
		}	
	}
	@Override
	public void RefreshUI(int index)
	{
		// Needs a prior successful Init, since m_SceneAdapter is not null-checked here.
		m_SceneAdapter.refresh(index);
	}
	@Override
	public boolean RefreshDecoder(int index, String pathname)
	{
		return mFrameDecoder.UpdateItem(pathname, index);
	}
	@Override
	public boolean RefreshHalfFrameDecoder(int index, String pathname)
	{
		// Same as RefreshDecoder, but it goes through UpdateForcedItem instead of UpdateItem.
		return mFrameDecoder.UpdateForcedItem(pathname, index);
	}	

}
