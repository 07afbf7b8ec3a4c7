/*
 * Runs the picture-movie editing screen as a RelativeLayout. Background threads drive the
 * PicMovieEng engine and report back by posting numbered Messages to m_handler.
 * ProcessAutoMaskTask loads the video into the engine and fetches its start and end frames.
 * SaveGifTask later reads the user's mask from the DrawmaskSurfaceView, sends it to the engine and
 * writes the GIF, while DrawMaskMotionTask repeatedly applies the focused effect and shows a
 * frame. The threads share the mbDestroy flag, which stops further posts once teardown starts.
 * Tooltip helpers rebuild one shared Toast on each hover and keep reflective handles to its
 * internals so closeToast can hide it.
 */
package com.arcsoft.picmovie.mode;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.arcsoft.picmovie.DrawmaskSurfaceView;
import com.arcsoft.picmovie.EffectPanel;
import com.arcsoft.picmovie.Launch;
import com.arcsoft.picmovie.R;
import com.arcsoft.picmovie.picmovieeng.PicMovieEng;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.TimerTask;

public class PicMovieMode extends RelativeLayout {

    /**
     * Owning Launch context: it supplies resources for the tooltip toast and receives the
     * DeleteTempFile and HandleGenerateFileSucess calls on teardown.
     */
    protected Launch mContext;

    private DrawmaskSurfaceView m_surfaceviewforpicmovie;

    /**
     * Mask buffer that SaveGifTask fills from the surface view and then hands to the engine, so it
     * must be allocated before that thread starts.
     */
    private byte[] m_global_MaskData = null;

    /**
     * Width and height passed to PicMovieEng.SetVideoPath, which also receives the array itself as
     * its last argument.
     */
    private int[] m_global_resolution = new int[2];

    /**
     * Source frame rate used to derive the GIF frame delay; at the default 15 the delay is 1000/15
     * ≈ 66 ms.
     */
    private float m_global_VideoFrameRate = (float) 15.0;

    /**
     * Passed to SetVideoPath as the end of the range that starts at 0.
     */
    private int m_global_Duration = 20000;

    private int m_StartFrameIndex = 0;

    private int m_EndFrameIndex = 0;

    /**
     * Selects the GIF generation mode in SaveGifTask: 0 maps to engine mode 0, 2 to 1, and 1 to 2;
     * the default 2 therefore gives mode 1.
     */
    private int m_DirectionFlag = 2;

    private RelativeLayout m_relativelayout_titlebar_landscaple = null;
    private RelativeLayout m_btn_undo_relativ_landscaple = null;
    private RelativeLayout m_btn_redo_relativ_landscaple = null;

    private LinearLayout m_btn_Save_relativ_portrait = null;
    private LinearLayout m_btn_Cancel_relativ_portrait = null;
    private LinearLayout m_btn_undo_relativ_portrait = null;
    private LinearLayout m_btn_redo_relativ_portrait = null;
    private LinearLayout m_btn_select_relativ_portrait = null;
    private LinearLayout m_btn_erase_relativ_portrait = null;

    private TextView m_titletip_textview = null;

    private RelativeLayout m_parentlayout_titlebar = null;

    /**
     * Undo and redo hover tooltips are shown only while these flags are true; the other buttons'
     * tooltips have no such gate.
     */
    private boolean mIsUndoUIEnable = true;
    private boolean mIsRedoUIEnable = true;

    /**
     * When false, onHomeKeyDown tries to save the result before leaving.
     */
    private boolean m_bNeedAutoProcess = true;

    Handler m_handler = null;

    private EffectPanel mEffectPanel = null;

    private String mVideoFilePath = null;

    private String mMv2PluginfilePath = null;

    private String mGenerateFileName = null;

    private Toast mToast = null;

    private TextView mToastTextview = null;
    private boolean m_bShowProgressbar = false;

    /**
     * Set on teardown; the worker threads check it before posting, so no message reaches m_handler
     * after onHomeKeyDown gives up.
     */
    private boolean mbDestroy = false;

    private boolean mbInitEffect = false;

    private boolean isbuttonClicked;

    /**
     * Reflective handles to the current Toast's private mTN object and its show/hide methods,
     * refreshed every time the toast is rebuilt.
     */
    Field field;
    Object obj;
    Method showMethod;
    Method hideMethod;

    /**
     * Lock guarding mbInitEffect; ProcessAutoMaskTask synchronizes on it, so it must be non-null
     * before that thread runs.
     */
    Object mInitEffectobj;

    private boolean mIsHomeKeyAct;

    /**
     * Deletes the MediaStore video row whose DATA column matches path, and always returns true.
     * The query already filters on exact DATA equality, sorted newest first. The loop keeps each
     * row's _ID and stops at the first row whose path matches ignoring case. An id of 0 means no
     * row was read, so nothing is deleted.
     */
    public static final boolean refreshMediaScanDB(Context context, String path) {

        int id = 0; // contentProvider的数据库中的列_Id
        String filepath = path;
        String sortOrder = "datetaken DESC, _id DESC";
        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[] {
                            MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA
                    },
                    MediaStore.Video.Media.DATA + "=?", new String[] {
                        filepath
                    }, sortOrder);
            if (c != null && c.moveToFirst()) {
                do {
                    id = c.getInt(0);
                    if (!c.getString(1).equalsIgnoreCase(path)) {
                        continue;
                    } else {
                        break;
                    }
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (id != 0) {
            Uri uri = Uri.withAppendedPath(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(id));

            context.getContentResolver()
                    .delete(uri, null, null);
        }

        return true;
    }

    /**
     * Looks up the Toast's private mTN field and its no-argument show and hide methods through
     * reflection. Any failure is printed and leaves the handles as they were, so a later
     * closeToast call may throw; closeToast catches that.
     */
    private void reflectionTN() {
        try {
            field = mToast.getClass().getDeclaredField("mTN");
            field.setAccessible(true); // 私有属性也可以设置可以访问
            obj = field.get(mToast);
            showMethod = obj.getClass().getDeclaredMethod("show", null);
            hideMethod = obj.getClass().getDeclaredMethod("hide", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh Toast whose view is a centred 13-sp TextView, 47 dp high with 24 dp side
     * padding, converted to pixels by dpToPixel. reflectionTN runs right after the Toast is
     * created, so closeToast always targets the newest toast.
     */
    private void InitToastAndToastTextview() {

        if (mToast != null) {
            mToast = null;
        }

        if (mToastTextview != null) {
            mToastTextview = null;
        }

        mToastTextview = new TextView(mContext);
        mToast = new Toast(mContext);
        reflectionTN();
        mToastTextview.setTextSize(13);

        int textviewpaddingright = (int) dpToPixel(mContext, 24.0f);
        int textviewpaddingleft = textviewpaddingright;
        int textviewheight = (int) dpToPixel(mContext, 47.0f);

        mToastTextview.setHeight(textviewheight);
        mToastTextview.setTextColor(mContext.getResources().getColorStateList(
                R.color.toast_textview_color));
        mToastTextview.setBackgroundResource(R.drawable.tw_toast_frame_holo_dark);
        mToastTextview.setPadding(textviewpaddingleft, 0, textviewpaddingright, 0);
        mToastTextview.setGravity(Gravity.CENTER);
        mToast.setView(mToastTextview);

    }

    /**
     * Shows a tooltip under the hovered title-bar button and always returns true. Each case
     * cancels the old toast, rebuilds it, sets the label and anchors it TOP|RIGHT, so offset_x is
     * measured from the right edge.
     */
    private boolean HoverPopUpToast(View v) {
        int offset_x;
        int offset_y;

        switch (v.getId()) {
            case R.id.button_undo_relativelayout_picmoviemode_landscaple:
                if (mIsUndoUIEnable) {
                    if (mToast != null) {
                        mToast.cancel();
                    }

                    InitToastAndToastTextview();
                    if (mToastTextview != null) {
                        mToastTextview.setText(R.string.TS_UNDO_BUTTON);
                    }

                    int titlebarlandscapleleft2 = m_relativelayout_titlebar_landscaple
                            .getLeft();
                    // The button's right edge is in title-bar coordinates, so the title bar's left
                    // is added to reach parent coordinates. Example: parent width 1080, title bar
                    // left 600, button right 300, width 100 gives 1080 − 900 + 50 = 230. That is
                    // the distance from the parent's right edge to the button centre at 850.
                    offset_x = m_parentlayout_titlebar.getWidth()
                            - (m_btn_undo_relativ_landscaple.getRight() + titlebarlandscapleleft2)
                            + (m_btn_undo_relativ_landscaple.getWidth() / 2);
                    // Places the toast just below the parent title bar's bottom edge.
                    offset_y = m_parentlayout_titlebar.getTop()
                            + m_parentlayout_titlebar.getHeight();

                    if (mToast != null) {
                        mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x,
                                offset_y);
                        mToast.show();
                    }
                }

                break;

            case R.id.button_redo_relativelayout_picmoviemode_landscaple:
                if (mIsRedoUIEnable) {
                    if (mToast != null) {
                        mToast.cancel();
                    }

                    InitToastAndToastTextview();
                    if (mToastTextview != null) {
                        mToastTextview.setText(R.string.SS_REDO);
                    }

                    int titlebarlandscapleleft = m_relativelayout_titlebar_landscaple
                            .getLeft();
                    offset_x = m_parentlayout_titlebar.getWidth()
                            - (m_btn_redo_relativ_landscaple.getRight() + titlebarlandscapleleft)
                            + (m_btn_redo_relativ_landscaple.getWidth() / 2);
                    offset_y = m_parentlayout_titlebar.getTop()
                            + m_parentlayout_titlebar.getHeight();

                    if (mToast != null) {
                        mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x,
                                offset_y);
                        mToast.show();
                    }
                }

                break;

            case R.id.button_undo_relativelayout_picmoviemode_portrait:
                if (mIsUndoUIEnable) {
                    if (mToast != null) {
                        mToast.cancel();
                    }

                    InitToastAndToastTextview();
                    if (mToastTextview != null) {
                        mToastTextview.setText(R.string.TS_UNDO_BUTTON);
                    }

                    // Portrait buttons use getRight as-is, with no title-bar offset added.
                    // Example: width 1080, right 900, width 120 gives 1080 − 900 + 60 = 240 from
                    // the right edge.
                    offset_x = m_parentlayout_titlebar.getWidth()
                            - m_btn_undo_relativ_portrait.getRight()
                            + (m_btn_undo_relativ_portrait.getWidth() / 2);
                    offset_y = m_parentlayout_titlebar.getTop()
                            + m_parentlayout_titlebar.getHeight();

                    if (mToast != null) {
                        mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x,
                                offset_y);
                        mToast.show();
                    }
                }
                break;

            case R.id.button_redo_relativelayout_picmoviemode_portrait:
                if (mIsRedoUIEnable) {
                    if (mToast != null) {
                        mToast.cancel();
                    }

                    InitToastAndToastTextview();
                    if (mToastTextview != null) {
                        mToastTextview.setText(R.string.SS_REDO);
                    }

                    offset_x = m_parentlayout_titlebar.getWidth()
                            - m_btn_redo_relativ_portrait.getRight()
                            + (m_btn_redo_relativ_portrait.getWidth() / 2);
                    offset_y = m_parentlayout_titlebar.getTop()
                            + m_parentlayout_titlebar.getHeight();

                    if (mToast != null) {
                        mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x,
                                offset_y);
                        mToast.show();
                    }
                }
                break;

            // Select, erase, cancel and done tooltips are always shown, regardless of the undo and
            // redo enable flags.
            case R.id.button_select_relativelayout_picmoviemode_portrait:
                if (mToast != null) {
                    mToast.cancel();
                }

                InitToastAndToastTextview();
                if (mToastTextview != null) {
                    mToastTextview.setText(R.string.motion_mask_text);
                }

                offset_x = m_parentlayout_titlebar.getWidth()
                        - m_btn_select_relativ_portrait.getRight()
                        + (m_btn_select_relativ_portrait.getWidth() / 2);

                offset_y = m_parentlayout_titlebar.getTop() + m_parentlayout_titlebar.getHeight();
                Log.e("longtaost", "select offset_y= " + offset_y);

                if (mToast != null) {
                    mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x, offset_y);
                    mToast.show();
                }

                break;

            case R.id.button_erase_relativelayout_picmoviemode_portrait:
                if (mToast != null) {
                    mToast.cancel();
                }

                InitToastAndToastTextview();
                if (mToastTextview != null) {
                    mToastTextview.setText(R.string.stop_mask_text);
                }

                offset_x = m_parentlayout_titlebar.getWidth()
                        - m_btn_erase_relativ_portrait.getRight()
                        + (m_btn_erase_relativ_portrait.getWidth() / 2);

                offset_y = m_parentlayout_titlebar.getTop() + m_parentlayout_titlebar.getHeight();

                if (mToast != null) {
                    mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x, offset_y);
                    mToast.show();
                }

                break;

            case R.id.button_cancel_relativelayout_picmoviemode_portrait:
                if (mToast != null) {
                    mToast.cancel();
                }

                InitToastAndToastTextview();
                if (mToastTextview != null) {
                    mToastTextview.setText(R.string.cancel);
                }

                offset_x = m_parentlayout_titlebar.getWidth()
                        - m_btn_Cancel_relativ_portrait.getRight()
                        + (m_btn_Cancel_relativ_portrait.getWidth() / 2);
                offset_y = m_parentlayout_titlebar.getTop() + m_parentlayout_titlebar.getHeight();

                if (mToast != null) {
                    mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x, offset_y);
                    mToast.show();
                }

                break;

            case R.id.button_done_relativelayout_picmoviemode_portrait:
                if (mToast != null) {
                    mToast.cancel();
                }

                InitToastAndToastTextview();
                if (mToastTextview != null) {
                    mToastTextview.setText(R.string.save_text);
                }

                offset_x = m_parentlayout_titlebar.getWidth()
                        - m_btn_Save_relativ_portrait.getRight()
                        + (m_btn_Save_relativ_portrait.getWidth() / 2);
                offset_y = m_parentlayout_titlebar.getTop() + m_parentlayout_titlebar.getHeight();

                if (mToast != null) {
                    mToast.setGravity(Gravity.TOP | Gravity.RIGHT, offset_x, offset_y);
                    mToast.show();
                }

                break;
            default:
                break;
        }

        return true;
    }

    private boolean HoverPopUpToastForMove(View v) {

        return true;
    }

    /**
     * Hides the tooltip when hovering ends; returns true so the hover event counts as handled.
     */
    private boolean ExitHoverToast(View v) {

        if (mToast != null) {
            mToast.cancel();
        }

        return true;
    }

    private void CreateHoverPopup() {

    }

    /**
     * Hides the newest toast by calling mTN's hide method directly. If the reflective handles were
     * never obtained, the resulting exception is caught and printed.
     */
    public void closeToast() {
        try {
            hideMethod.invoke(obj, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the title tip first. Then, only when auto-processing is off, it calls
     * processSaveDone(true). If that returns false, it marks the screen destroyed so the worker
     * threads stop posting, stops playback, hides the progress dialog, deletes temp files and
     * reports a null file name to Launch.
     */
    public void onHomeKeyDown() {
        if (m_titletip_textview != null) {
            m_titletip_textview.setVisibility(View.GONE);
        }
        if (!m_bNeedAutoProcess) {
            boolean bmemenough = processSaveDone(true);
            Log.e("PicMovieMode", "onHomeKeyDown savegif");
            if (!bmemenough) {
                mbDestroy = true;

                stopGifPlayback();

                hideCircleProgressDialog();

                m_bShowProgressbar = false;

                mContext.DeleteTempFile();

                String generatefilename = null;
                mContext.HandleGenerateFileSucess(generatefilename);
            }
        }
    }

    public boolean getIsHomeKeyAct() {
        return mIsHomeKeyAct;
    }

    public boolean getUserLeve() {
        return mContext.getLeaveFlag();
    }

    public void setButtonClickFlag(boolean flag) {
        isbuttonClicked = flag;
    }

    /**
     * Converts native digits in text to ASCII digits only for the ar and fa languages; any other
     * locale returns text unchanged. The locale's decimal separator is also swapped for the
     * English one.
     */
    public static String ChangeArabtoEnglishNumber(String text) {
        int ARABIC_DIGITS_CODE_OFFSET = 1584;
        int EXTENDED_ARABIC_DIGITS_CODE_OFFSET = 1728;
        String sizetext = "";

        String currentLanguage = Locale.getDefault().getLanguage();
        Log.e("PicMovieMode", "current language is " + currentLanguage);

        if ("ar".equals(currentLanguage)) {
            char localDecimalSeparator = DecimalFormatSymbols.getInstance()
                    .getDecimalSeparator();
            char enplishDecimalSeparator = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
                    .getDecimalSeparator();
            StringBuilder soBuffer = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char soChar = text.charAt(i);
                // Arabic-Indic digits sit at U+0660–U+0669. For example, U+0663 (1635) minus 1584
                // gives 51, which is '3'.
                if (Character.isDigit(soChar))
                    soChar -= ARABIC_DIGITS_CODE_OFFSET;
                else if (soChar == localDecimalSeparator) {
                    soChar = enplishDecimalSeparator;
                }
                soBuffer.append(soChar);
            }
            sizetext = soBuffer.toString();
            text = sizetext;
        } else if ("fa".equals(currentLanguage)) {
            char localDecimalSeparator = DecimalFormatSymbols.getInstance()
                    .getDecimalSeparator();
            char enplishDecimalSeparator = DecimalFormatSymbols.getInstance(Locale.ENGLISH)
                    .getDecimalSeparator();
            StringBuilder soBuffer = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char soChar = text.charAt(i);
                // Extended Arabic-Indic digits sit at U+06F0–U+06F9. For example, U+06F5 (1781)
                // minus 1728 gives 53, which is '5'.
                if (Character.isDigit(soChar))
                    soChar -= EXTENDED_ARABIC_DIGITS_CODE_OFFSET;
                else if (soChar == localDecimalSeparator) {
                    soChar = enplishDecimalSeparator;
                }
                soBuffer.append(soChar);
            }
            sizetext = soBuffer.toString();
            text = sizetext;
        }

        return text;
    }

    /**
     * Periodic timer step: it applies the effect currently focused in the panel, then fetches one
     * frame and draws it only if the fetch succeeded.
     */
    private class DrawMaskMotionTask extends TimerTask {
        public void run() {
            if (mEffectPanel != null) {
                int effectId = mEffectPanel.m_OnNavigatorListener.getFocusIndex();
                applyEffect(effectId);
            }
            boolean sucgetframe = GetOneFrame();

            if (sucgetframe) {
                ShowOneFrame();
            }
        }

    }

    /**
     * Loads the video into the engine, then fetches its start and end frames, posting a message to
     * m_handler after each phase. A nonzero SetVideoPath result posts its own message but does not
     * stop the thread.
     */
    class ProcessAutoMaskTask extends Thread {
        public void run() {
            int ret = PicMovieEng.SetVideoPath(mVideoFilePath, mMv2PluginfilePath, 0,
                    m_global_Duration, m_global_resolution[0], m_global_resolution[1], 1,
                    m_global_resolution);

            if (ret != 0) {
                Message msg1 = new Message();
                msg1.what = 268435476;

                if (m_handler != null && (!mbDestroy)) {
                    m_handler.sendMessage(msg1);
                }
            }

            // Every post is guarded by mbDestroy, so nothing is sent once teardown has begun.
            if (!mbDestroy) {
                // Whatever its prior value, mbInitEffect ends up true here; the lock keeps other
                // users of mInitEffectobj from seeing it mid-change.
                synchronized (mInitEffectobj) {
                    if (mbInitEffect) {
                        mbInitEffect = false;
                    }
                    if (!mbInitEffect) {
                        mbInitEffect = true;
                    }
                }

                PicMovieEng.GetStartFrameIndexAndEndFrameIndex();
                if (!mbDestroy) {
                    Message msg = new Message();
                    msg.what = 268435472;

                    if (m_handler != null && (!mbDestroy)) {
                        m_handler.sendMessage(msg);
                    }
                }
            }

        }
    }

    /**
     * Writes the GIF. It derives a frame delay, reads the mask, picks the frame range, sends the
     * mask and generates the file in the mode chosen by m_DirectionFlag. It always posts a
     * completion message, so m_handler must be set before the thread starts.
     */
    private class SaveGifTask extends Thread {

        @Override
        public void run() {
            Log.e("PicMovieMode", "enter save gif thread");

            // A frame rate of zero or less falls back to 10, which gives a delay of 100 ms.
            float framerate = (float) 10.0;
            if (m_global_VideoFrameRate > 0) {
                framerate = m_global_VideoFrameRate;
            }

            // The delay is truncated and then floored at 10 ms. For example, 15 fps gives 66.67,
            // so 66 ms, and 120 fps gives 8.33, so 10 ms.
            float originframedelaytime = 1000.0f / framerate;
            int gifdelaytime = (int) originframedelaytime;
            if (gifdelaytime < 10) {
                gifdelaytime = 10;
            }

            // The mask must be read before checkmaskdata and SendMask, since both use this buffer.
            m_surfaceviewforpicmovie.getMaskAreas(m_global_MaskData);
            boolean bIsWholeMask = checkmaskdata(m_global_MaskData);
            Log.e("PicMovieMode", "Start index is " + String.valueOf(m_StartFrameIndex));
            Log.e("PicMovieMode", "end index is " + String.valueOf(m_EndFrameIndex));
            if (bIsWholeMask) {
                // Save one to Gif
                Log.e("PicMovieMode", "Gif iswholemask");
                // With a whole mask, start, end and reference are all set to the start frame, so
                // the GIF covers that single frame.
                PicMovieEng.SetStartAndEndFrameIndex(m_StartFrameIndex, m_StartFrameIndex,
                        m_StartFrameIndex);
            } else {
                // reset start frame and end frame according to direction
                resetReferenceFrameAccordingToDirection();
                Log.e("PicMovieMode", "Gif notwholemask");
            }

            PicMovieEng.SendMask(m_global_MaskData);

            Log.e("PicMovieMode", "Gif mGenerateFileName = " + mGenerateFileName);

            // A direction flag outside 0, 1 and 2 generates no file, yet the completion message
            // below is still sent.
            int efId = -1;
            if (m_DirectionFlag == 0) {
                Log.e("PicMovieMode", "begin generate gif direction 0");
                PicMovieEng.GenerateGifFile(efId, 0, gifdelaytime, mGenerateFileName);
                Log.e("PicMovieMode", "after generate gif direction 0");
            } else if (m_DirectionFlag == 2) {
                Log.e("PicMovieMode", "begin generate gif direction 2");
                PicMovieEng.GenerateGifFile(efId, 1, gifdelaytime, mGenerateFileName);
                Log.e("PicMovieMode", "after generate gif direction 2");
            } else if (m_DirectionFlag == 1) {
                Log.e("PicMovieMode", "begin generate gif direction 1");
                PicMovieEng.GenerateGifFile(efId, 2, gifdelaytime, mGenerateFileName);
                Log.e("PicMovieMode", "after generate gif direction 1");
            }

            Message msg = new Message();
            msg.what = 268435473;
            m_handler.sendMessage(msg);
        }
    }
    
}
