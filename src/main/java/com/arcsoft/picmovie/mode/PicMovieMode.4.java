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
package com.arcsoft.picmovie.mode;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.arcsoft.picmovie.R;

public class PicMovieMode extends RelativeLayout {
    /**
     * Selects the landscape or portrait bottom bar and toggle buttons in the show and hide
     * methods; it starts true and nothing here changes it.
     */
    private boolean m_bScreenLandscaple = true;
    /**
     * Every view reference starts null. The show and hide methods null-check each one, but
     * enalbeUndoUI and enalbeRedoUI dereference theirs directly, so those views must be assigned
     * before either method is called with a changed state.
     */
    private LinearLayout m_relativelayout_bottombar_landscaple = null;
    private RelativeLayout m_btn_undo_relativ_landscaple = null;
    private RelativeLayout m_btn_redo_relativ_landscaple = null;
    private RelativeLayout m_btn_hide_bottombar_relaive_landscaple = null;
    private RelativeLayout m_btn_show_bottombar_relaive_landscaple = null;
    private ImageView image_undo_landscaple = null;
    private ImageView image_redo_landscaple = null;
    private LinearLayout m_relativelayout_bottombar_portrait = null;
    private LinearLayout m_btn_undo_relativ_portrait = null;
    private LinearLayout m_btn_redo_relativ_portrait = null;
    private RelativeLayout m_btn_hide_bottombar_relaive_portrait = null;
    private RelativeLayout m_btn_show_bottombar_relaive_portrait = null;
    private ImageView image_undo_portrait = null;
    private ImageView image_redo_portrait = null;
    private RelativeLayout m_effect_bar_relativ = null;
    private TextView m_titletip_textview = null;
    private RelativeLayout m_parentlayout_titlebar = null;
    private RelativeLayout m_parentlayout_directionbar = null;
    /**
     * These hold the last look applied and start true, so a first call with true does nothing; the
     * views are taken to start in the enabled look.
     */
    private boolean mIsUndoUIEnable = true;
    private boolean mIsRedoUIEnable = true;
    /**
     * True means the title bar and bottom bar are out; false means they are collapsed and only a
     * show toggle button is involved.
     */
    private boolean m_bTitleBottombarShow = true;
    /**
     * These two flags are read only in ShowTitlebarAndBottombar, to decide whether the title bar
     * comes back alongside the direction bar or the effect bar.
     */
    private boolean m_bTitleDirectionbarShow = true;
    private boolean m_bTitleEffectbarShow = true;
    /**
     * The current effect index, written only by applyEffect and used by the two lookup methods
     * when they are passed -1.
     */
    private int mEffectId = 0;
    /**
     * Written only through UpdateManualDrawValue.
     */
    private boolean mbAlreadyManualDraw = false;
    /**
     * Public so callers set them directly. The bar logic expects neither flag, direction only, or
     * effect only; if both are true, no bar branch matches and only the title bar and tip change.
     */
    public boolean mbDirectionShow = false;
    public boolean mbEffectbarShow = false;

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
}
