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
package com.arcsoft.picmovie.mode;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.arcsoft.picmovie.EffectFrameDecoder;
import com.arcsoft.picmovie.EffectPanel;
import com.arcsoft.picmovie.Launch;
import com.arcsoft.picmovie.R;
import com.arcsoft.scenenavigator.IDecoderHelper;

import java.io.File;

/**
 * The activity the view works for; it supplies resources for dp conversion and receives the
 * callback when the storage query fails.
 */
public class PicMovieMode extends RelativeLayout{
	protected Launch mContext;
	/**
	 * Only 0, 1 and 2 are handled by setDirectionContentDescription; any other value leaves the
	 * direction descriptions unchanged.
	 */
	private int m_DirectionFlag = 2;//0:正放 1:倒放 2:回弹
	
	/**
	 * True selects the landscape set of views in UIChangeForScreenRotation; it is stored there on
	 * every call.
	 */
	private boolean m_bScreenLandscaple = true;//竖屏 or 横屏
	
	private RelativeLayout m_relativelayout_titlebar_landscaple = null;
	private LinearLayout m_relativelayout_bottombar_landscaple = null;//底部栏
	private RelativeLayout m_btn_directionsetting_relativ_landscaple= null;//方向设置Button
	private RelativeLayout m_btn_directionbar_relativ_landscaple = null;
	private LinearLayout m_layout_hidedirection_landscaple = null;//横屏三种方向选择
	private RelativeLayout m_btn_undo_relativ_landscaple = null;//Undo button
	private RelativeLayout m_btn_redo_relativ_landscaple = null;//redo button
	private RelativeLayout m_btn_select_relativ_landscaple = null;//select button
	private RelativeLayout m_btn_erase_relativ_landscaple = null;//erase button
	private RelativeLayout m_btn_hide_bottombar_relaive_landscaple = null;//底部按钮
	private RelativeLayout m_btn_show_bottombar_relaive_landscaple = null;
	
	private LinearLayout m_relativelayout_titlebar_portrait = null;//竖屏标题栏
	private LinearLayout m_relativelayout_bottombar_portrait = null;
	private RelativeLayout m_btn_directionsetting_relativ_portrait = null;
	private RelativeLayout m_btn_directionbar_relativ_portrait = null;
	private LinearLayout m_layout_hidedirection_portrait = null;
	private LinearLayout m_btn_undo_relativ_portrait = null;
	private LinearLayout m_btn_redo_relativ_portrait = null;
	private LinearLayout m_btn_select_relativ_portrait = null;
	private LinearLayout m_btn_erase_relativ_portrait = null;
	private RelativeLayout m_btn_hide_bottombar_relaive_portrait = null;//底部按钮
	private RelativeLayout m_btn_show_bottombar_relaive_portrait = null;
	
	private RelativeLayout m_btn_effect_relativ_hide = null;//effect button
	private RelativeLayout m_effect_bar_relativ = null;
	private RelativeLayout m_picmovie_effect_tap = null; //the Layout list of tap  
	
	private TextView m_titletip_textview = null;//标题提示
	private RelativeLayout m_parentlayout_bottombar = null;
	private RelativeLayout m_parentlayout_directionbar = null;//放置Directionbar Panel
	/**
	 * Until parsing completes, the bottom-bar parent stays hidden in both orientations;
	 * getParseCompleteState exposes this flag.
	 */
	private boolean m_bParseVideocomplete = false;
	/**
	 * Chooses which of each orientation's hide and show buttons is visible; the two are always set
	 * to opposite states.
	 */
	private boolean m_bTitleBottombarShow = true;
	
	private EffectPanel mEffectPanel = null;
	private IDecoderHelper mDecoder = null;
	/**
	 * Item size in pixels passed to both the frame decoder and the effect panel; it must be set
	 * before initEffectBar runs or both are built with 0.
	 */
	private int mEffectitemwidth = 0;
	private int mEffectitemheight = 0;
	
	private String mVideoFilePath = null;//input video file path
	private String mGeneratefileSavePath = null;//Generate file save path
	
	/**
	 * Public so outside code can set it before calling UIChangeForScreenRotation, which only reads
	 * it; a change is not seen until the next call.
	 */
	public boolean mbDirectionShow = false;
	public boolean mbEffectbarShow = false;
	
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
}
