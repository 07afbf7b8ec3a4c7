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
package com.arcsoft.picmovie.mode;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.arcsoft.picmovie.DrawmaskSurfaceView;
import com.arcsoft.picmovie.EraseOutlineTextView;
import com.arcsoft.picmovie.R;
import com.arcsoft.picmovie.SelectOutlineTextView;

public class PicMovieMode extends RelativeLayout{
	/**
	 * Receives every undo, redo and history call; each history method checks this field first and
	 * does nothing while it is null.
	 */
	private DrawmaskSurfaceView m_surfaceviewforpicmovie;
	/**
	 * Current play-direction value, starting at 2; undo and redo compare the first restored
	 * parameter against it, and any mismatch triggers a reference-frame reset.
	 */
	private int m_DirectionFlag = 2;
	
	
	/**
	 * Landscape view references, all null until CreateLayoutItem assigns them from the inflated
	 * layout.
	 */
	private RelativeLayout m_relativelayout_titlebar_landscaple = null;
	private LinearLayout  m_relativelayout_bottombar_landscaple = null ;
    private RelativeLayout  m_btn_Cancel_relativ_landscaple = null;
    private RelativeLayout  m_btn_Save_relativ_landscaple = null;
    private RelativeLayout  m_btn_directionbar_withouthidebutton_landscaple = null;
    private RelativeLayout  m_btn_directionsetting_relativ_landscaple = null;
    private RelativeLayout  m_btn_directionbar_relativ_landscaple = null;
    private LinearLayout    m_layout_hidedirection_landscaple = null;
    private ImageView m_btn_directionsetting_landscaple = null;
    private ImageView m_btn_Hidedirectionsetting_landscaple = null;

    private RelativeLayout    m_btn_trim_relativ_landscaple = null;
    private RelativeLayout    m_btn_undo_relativ_landscaple = null;
    private RelativeLayout    m_btn_redo_relativ_landscaple = null;
    /**
     * Container that holds both landscape undo and redo buttons; the portrait set has no matching
     * container field.
     */
    private RelativeLayout    m_btn_undo_redo_landscapleLayout = null;
    
    private RelativeLayout    m_btn_select_relativ_landscaple = null;
    private RelativeLayout    m_btn_erase_relativ_landscaple = null;
    
    private RelativeLayout  m_btn_show_directionbar_relative_landscaple = null;
    private RelativeLayout  m_btn_hide_directionbar_relative_landscaple = null;
    private RelativeLayout  m_btn_direction_f_layout_landscaple = null;
    private RelativeLayout  m_btn_direction_b_layout_landscaple = null;
    private RelativeLayout  m_btn_direction_fb_layout_landscaple = null;
     
    private SelectOutlineTextView m_select_mask_textview_landscaple = null;
    private EraseOutlineTextView  m_erase_mask_textview_landscaple = null;
    
    private RelativeLayout m_btn_hide_bottombar_relaive_landscaple = null;
    private RelativeLayout m_btn_show_bottombar_relaive_landscaple = null;
    
    private ImageView m_Imageview_select_landscaple = null;
    private ImageView m_Imageview_eraser_landscaple = null;
    private ImageView image_undo_landscaple = null;
    private ImageView image_redo_landscaple = null;
    
	
	/**
	 * The portrait set mirrors the landscape one, but several containers are LinearLayout here
	 * instead of RelativeLayout, so the casts differ by orientation. If a view's type changes in
	 * the layout XML, the field type must change too, or the cast throws ClassCastException.
	 */
	private LinearLayout m_relativelayout_titlebar_portrait = null;
	private LinearLayout  m_relativelayout_bottombar_portrait = null ;
    private LinearLayout  m_btn_Save_relativ_portrait = null;
    private LinearLayout  m_btn_Cancel_relativ_portrait = null;
    private RelativeLayout  m_btn_directionbar_withouthidebutton_portrait = null;
    private RelativeLayout  m_btn_directionsetting_relativ_portrait = null;
    private RelativeLayout  m_btn_directionbar_relativ_portrait = null;
    private LinearLayout  m_layout_hidedirection_portrait = null;
    private ImageView m_btn_directionsetting_portrait = null;
    private ImageView m_btn_Hidedirectionsetting_portrait = null;

    
    private RelativeLayout   m_btn_trim_relativ_portrait = null;
    private LinearLayout m_btn_undo_relativ_portrait = null;
    private LinearLayout m_btn_redo_relativ_portrait = null;
    
    private LinearLayout   m_btn_select_relativ_portrait = null;
    private LinearLayout   m_btn_erase_relativ_portrait = null;
    
    private RelativeLayout  m_btn_show_directionbar_relative_portrait = null;
    private RelativeLayout  m_btn_hide_directionbar_relative_portrait = null;
    private RelativeLayout  m_btn_direction_f_layout_portrait = null;
    private RelativeLayout  m_btn_direction_b_layout_portrait = null;
    private RelativeLayout  m_btn_direction_fb_layout_portrait = null;
     
    private RelativeLayout m_btn_hide_bottombar_relaive_portrait = null;
    private RelativeLayout m_btn_show_bottombar_relaive_portrait = null;
       
    private ImageView m_Imageview_select_portrait = null;
    private ImageView m_Imageview_eraser_portrait = null;
    private ImageView image_undo_portrait = null;
    private ImageView image_redo_portrait = null;
    
 
    /**
     * Effect-bar views exist only once, with no orientation suffix, so both orientations use the
     * same instances.
     */
    private RelativeLayout  m_btn_effect_relativ_hide = null;
    private RelativeLayout  m_effect_bar_relativ = null;
    private RelativeLayout  m_effect_bar_relativ_withouthidebtn = null;

	
    private RelativeLayout m_picmovie_effect_tap = null;
    private RelativeLayout m_btn_show_effect_relative = null;
    private RelativeLayout m_btn_hide_effect_relative = null;
    private TextView m_titletip_textview = null;
    
    /**
     * Outer containers for the title bar, bottom bar and direction bar, looked up separately from
     * the orientation-specific inner bars.
     */
    private RelativeLayout m_parentlayout_titlebar = null;
    private RelativeLayout m_parentlayout_bottombar = null;
    private RelativeLayout m_parentlayout_directionbar = null;
    
    /**
     * Turns on the direction check after undo and redo. While it is false, the parameter array is
     * never read. While it is true, index 0 is read, so the parameter count must be at least 1.
     */
    private boolean mIsAddRedoUndoParam = false;
    
    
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
	
	
}
