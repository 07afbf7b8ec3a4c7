/*
 * Keeps a landscape and a portrait copy of the same editing controls (title bar, bottom bar,
 * direction bar, and save, cancel, trim, undo, redo, select, erase, effect and direction buttons)
 * inside one RelativeLayout and switches between them. SetClickListenerForButton hands every
 * non-null control the same three listener fields, so one click, one touch and one long-click
 * handler serve both orientations. InitLayoutItem takes the orientation flag, shows one copy,
 * hides the other, re-sizes the views both orientations share, and always ends with the bottom bar
 * shown and the direction bar hidden. Both methods skip any view field that is still null.
 */
package com.arcsoft.picmovie.mode;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.arcsoft.picmovie.Launch;
import com.arcsoft.picmovie.R;

/**
 * Each on-screen control exists twice, once per orientation, as paired fields ending in
 * _landscaple and _portrait; only the view objects differ, while the listeners and the shared tip
 * text, effect tab and parent bars are single instances.
 */
public class PicMovieMode extends RelativeLayout {

	/**
	 * Passed to dpToPixel for every size and margin that InitLayoutItem computes, so it must be
	 * set before that method runs; it is protected, so subclasses can read or assign it.
	 */
	protected Launch mContext;
	/**
	 * Landscape group: the title bar and bottom bar containers plus their buttons; InitLayoutItem
	 * makes these VISIBLE when the flag is true and INVISIBLE otherwise.
	 */
	private RelativeLayout m_relativelayout_titlebar_landscaple = null;
	private LinearLayout m_relativelayout_bottombar_landscaple = null;

	private RelativeLayout m_btn_Cancel_relativ_landscaple = null;
	private RelativeLayout m_btn_Save_relativ_landscaple = null;
	private RelativeLayout m_btn_directionsetting_relativ_landscaple = null;
	private RelativeLayout m_btn_directionbar_relativ_landscaple = null;
	private LinearLayout m_layout_hidedirection_landscaple = null;

	private RelativeLayout m_btn_trim_relativ_landscaple = null;
	private RelativeLayout m_btn_undo_relativ_landscaple = null;
	private RelativeLayout m_btn_redo_relativ_landscaple = null;

	private RelativeLayout m_btn_select_relativ_landscaple = null;
	private RelativeLayout m_btn_erase_relativ_landscaple = null;
	private RelativeLayout m_btn_effect_relativ_landscaple = null;

	private RelativeLayout m_btn_show_directionbar_relative_landscaple = null;
	private RelativeLayout m_btn_hide_directionbar_relative_landscaple = null;

	private RelativeLayout m_btn_direction_f_layout_landscaple = null;
	private RelativeLayout m_btn_direction_b_layout_landscaple = null;
	private RelativeLayout m_btn_direction_fb_layout_landscaple = null;

	private RelativeLayout m_btn_hide_bottombar_relaive_landscaple = null;
	private RelativeLayout m_btn_show_bottombar_relaive_landscaple = null;

	// init the portrait layout pointers
	private LinearLayout m_relativelayout_titlebar_portrait = null;
	/**
	 * Several portrait fields are LinearLayout where the landscape counterpart is a RelativeLayout
	 * (title bar, save, cancel, undo, redo, select, erase), so code that casts these views or
	 * their layout params must use the type of the orientation it handles.
	 */
	private LinearLayout m_relativelayout_bottombar_portrait = null;

	private LinearLayout m_btn_Save_relativ_portrait = null;
	private LinearLayout m_btn_Cancel_relativ_portrait = null;
	private RelativeLayout m_btn_directionsetting_relativ_portrait = null;
	private RelativeLayout m_btn_directionbar_relativ_portrait = null;
	private LinearLayout m_layout_hidedirection_portrait = null;

	private RelativeLayout m_btn_trim_relativ_portrait = null;

	private LinearLayout m_btn_undo_relativ_portrait = null;
	private LinearLayout m_btn_redo_relativ_portrait = null;

	private LinearLayout m_btn_select_relativ_portrait = null;
	private LinearLayout m_btn_erase_relativ_portrait = null;
	private RelativeLayout m_btn_effect_relativ_portrait = null;

	private RelativeLayout m_btn_show_directionbar_relative_portrait = null;
	private RelativeLayout m_btn_hide_directionbar_relative_portrait = null;

	private RelativeLayout m_btn_direction_f_layout_portrait = null;
	private RelativeLayout m_btn_direction_b_layout_portrait = null;
	private RelativeLayout m_btn_direction_fb_layout_portrait = null;

	private RelativeLayout m_btn_hide_bottombar_relaive_portrait = null;
	private RelativeLayout m_btn_show_bottombar_relaive_portrait = null;

	/**
	 * These four views have no orientation pair; InitLayoutItem re-sizes the effect hide button
	 * and the effect tab for each orientation instead of swapping views.
	 */
	private RelativeLayout m_btn_effect_relativ_hide = null;
	private RelativeLayout m_picmovie_effect_tap = null;
	private RelativeLayout m_btn_show_effect_relative = null;
	private RelativeLayout m_btn_hide_effect_relative = null;

	/**
	 * One text view serves both orientations; InitLayoutItem changes its string, width and bottom
	 * margin rather than swapping it.
	 */
	private TextView m_titletip_textview = null;
	/**
	 * Outer containers that are independent of orientation; InitLayoutItem sets them last, after
	 * either branch, so they end in the same state whichever orientation was chosen.
	 */
	private RelativeLayout m_parentlayout_bottombar = null;
	private RelativeLayout m_parentlayout_directionbar = null;

	/**
	 * Shared by every control wired in SetClickListenerForButton, so a handler can tell controls
	 * apart only through the View argument it receives.
	 */
	private OnClickListener m_LayoutItemClickListener = null;
	private OnLongClickListener m_layoutItemLongClickListener = null;
	private OnTouchListener m_layoutItemTouchListener = null;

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

}
