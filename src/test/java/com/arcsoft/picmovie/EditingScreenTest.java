/*
 * Drives Launch's editing screen on a twelve-frame clip in which a red square moves from the left
 * edge to the right. ready starts Launch through LaunchHost, creates its surface, waits for the
 * automatic mask pass and then stops playback. From then on each test steps frames itself with
 * OneShow and reads PicMovieMode's fields by reflection. click idles the main looper, so posted UI
 * work finishes before any assertion. The pixel probes tell which end the square is at, in a
 * preview bitmap or in a saved GIF frame.
 */
package com.arcsoft.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.arcsoft.picmovie.mode.PicMovieMode;
import com.arcsoft.scenenavigator.HierarchyAlterableGallery;
import java.io.File;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Direction, bar toggles, rotation, storage broadcasts, tooltips and the effect strip, through Launch. */
@RunWith(RobolectricTestRunner.class)
public class EditingScreenTest {
    /**
     * Clip size in pixels; the pixel probes and the mask arrays are sized from these.
     */
    private static final int W = 96;
    private static final int H = 64;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Launch launch;
    private PicMovieMode mode;
    private String out;

    private void ready() throws Exception {
        ready(tmp.getRoot() + "/out/");
    }

    private void ready(String result) throws Exception {
        // Keeps everything up to and including the last slash: ".../out/" stays whole, and
        // ".../out/result.gif" becomes ".../out/".
        out = result.substring(0, result.lastIndexOf('/') + 1);
        launch = LaunchHost.start(TestClips.movingSquare(tmp.getRoot(), W, H, 12, 10).getPath(), result);
        LaunchHost.createSurface(launch);
        assertTrue(LaunchHost.awaitReady(launch));
        mode = LaunchHost.mode(launch);
        // With playback stopped, no timer moves m_PlayIndex or the preview between the tests' own
        // OneShow calls.
        mode.stopGifPlayback();
    }

    private void click(int id) {
        launch.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean shown(int id) {
        return LaunchHost.shown(launch, id);
    }

    private static boolean red(int argb) {
        // A pixel counts as the square's red when its red channel is above 160 and its blue is
        // below 100.
        return Color.red(argb) > 160 && Color.blue(argb) < 100;
    }

    /** Is the square at the left end (first frame) or the right end (last frame) of the picture? */
    private static boolean squareAtLeft(Bitmap bmp) {
        // Samples the middle row half a square in from the left edge, a spot the square covers in
        // the first frame.
        return red(bmp.getPixel(TestClips.SQUARE / 2, H / 2));
    }

    private static boolean squareAtRight(Bitmap bmp) {
        // The same probe, half a square in from the right edge, where the last frame has the
        // square.
        return red(bmp.getPixel(W - TestClips.SQUARE / 2, H / 2));
    }

    @Test
    public void directionButtonsSetIconReferenceFramePlaybackAndGifOrder() throws Exception {
        ready();
        click(R.id.button_playdirection_relativelayout_picmoviemode_portrait);
        assertTrue(shown(R.id.picmoviemode_layout_directionbar));
        click(R.id.button_directionbar_b_relativelayout_picmoviemode_portrait);
        ImageView icon = launch.findViewById(R.id.button_playdirection_picmoviemode_portrait);
        // The drawable's resource id shows which icon the direction button now carries.
        assertEquals(R.drawable.timestopper_playbackward_style, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // With an empty mask the preview is the reference frame: the last one for backward.
        LaunchHost.surface(launch).InitMaskBitmap(new byte[W * H]);
        // OneShow advances one frame from this index, so the expected value is derived from it.
        int before = LaunchHost.field(mode, "m_PlayIndex");
        mode.OneShow();
        assertTrue(squareAtRight(LaunchHost.field(mode, "m_global_PreviewBitmap")));
        // Backward counts down and wraps from frame 1 to frame 12: 5 becomes 4, and 1 becomes 12.
        assertEquals(before > 1 ? before - 1 : 12, (int) LaunchHost.field(mode, "m_PlayIndex"));

        click(R.id.button_directionbar_f_relativelayout_picmoviemode_portrait);
        assertEquals(R.drawable.timestopper_playforward_style, shadowOf(icon.getDrawable()).getCreatedFromResId());
        before = LaunchHost.field(mode, "m_PlayIndex");
        mode.OneShow();
        assertTrue(squareAtLeft(LaunchHost.field(mode, "m_global_PreviewBitmap")));
        // Forward counts up and wraps from 12 back to 1.
        assertEquals(before < 12 ? before + 1 : 1, (int) LaunchHost.field(mode, "m_PlayIndex"));

        // The saved GIF plays backward: its first frame is the clip's last.
        click(R.id.button_directionbar_b_relativelayout_picmoviemode_portrait);
        // Closing the direction bar keeps the backward choice just made.
        click(R.id.picmoviemode_layout_hidedirection_portrait);
        byte[] path = new byte[W * H];
        // Marks rows H/2-10 through H/2+9 as moving, 20 rows of 96 bytes; the square's path along
        // the middle row lies inside them.
        java.util.Arrays.fill(path, W * (H / 2 - 10), W * (H / 2 + 10), (byte) 0xFF);
        LaunchHost.surface(launch).InitMaskBitmap(path);
        // Back on a ready screen saves the GIF in the background and finishes, which awaitFinish
        // waits for.
        launch.onBackPressed();
        LaunchHost.awaitFinish(launch);
        // The saved file's path comes back in the result intent.
        String gif = shadowOf(launch).getResultIntent().getStringExtra("ResultVideoFile");
        // The JDK's ImageIO reads the GIF, and frame 0 is the one shown first.
        javax.imageio.ImageReader reader = javax.imageio.ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(javax.imageio.ImageIO.createImageInputStream(new File(gif)));
        java.awt.image.BufferedImage first = reader.read(0);
        // Red at the right and not at the left: the GIF opens on the clip's last frame.
        assertTrue(red(first.getRGB(W - TestClips.SQUARE / 2, H / 2)));
        assertFalse(red(first.getRGB(TestClips.SQUARE / 2, H / 2)));
    }

    @Test
    public void togglesHideAndShowTheBottomAndDirectionBars() throws Exception {
        ready();
        // Hiding the bottom bar also hides the title bar and leaves only the show button visible.
        click(R.id.btn_hide_bottombar_picmoviemode_layout_portrait);
        assertFalse(shown(R.id.picmoviemode_bottombar_portrait));
        assertFalse(shown(R.id.picmoviemode_layout_titlebar));
        assertTrue(shown(R.id.btn_show_bottombar_picmoviemode_layout_portrait));
        click(R.id.btn_show_bottombar_picmoviemode_layout_portrait);
        assertTrue(shown(R.id.picmoviemode_bottombar_portrait));
        assertTrue(shown(R.id.picmoviemode_layout_titlebar));

        // The direction bar must be open before its own hide button can be tapped.
        click(R.id.button_playdirection_relativelayout_picmoviemode_portrait);
        click(R.id.btn_hide_directionbar_picmoviemode_layout_portrait);
        assertFalse(shown(R.id.picmoviemode_layout_direction_portrait));
        assertTrue(shown(R.id.btn_show_directionbar_picmoviemode_layout_portrait));
        click(R.id.btn_show_directionbar_picmoviemode_layout_portrait);
        assertTrue(shown(R.id.picmoviemode_layout_direction_portrait));
        // Showing the direction bar again also brings back the title bar.
        assertTrue(shown(R.id.picmoviemode_layout_titlebar));
    }

    @Test
    public void rotationSwapsTheBarsAndKeepsAnOpenDirectionBar() throws Exception {
        ready();
        click(R.id.button_playdirection_relativelayout_picmoviemode_portrait);
        // Landscape resources apply from here on; the change goes straight to
        // onConfigurationChanged, so the same Launch instance has to swap its bars.
        RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
        Configuration config = new Configuration(launch.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        launch.onConfigurationChanged(config);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(R.id.picmoviemode_titleBar_landscaple));
        assertFalse(shown(R.id.picmoviemode_titleBar_portrait));
        // A direction bar opened in portrait stays open in landscape, and the bottom bar stays
        // hidden while it is.
        assertTrue(shown(R.id.picmoviemode_layout_directionbar));
        assertFalse(shown(R.id.picmoviemode_layout_bottombar));
    }

    @Test
    public void storageBroadcastsShowTheStatusBarAndCloseWhenTheOutputIsGone() throws Exception {
        // This result path has a file name, so out is its folder and the check below can look for
        // result.gif.
        ready(tmp.getRoot() + "/out/result.gif");
        // The screen starts fullscreen.
        assertTrue((launch.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Intent eject = new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///sdcard"));
        launch.sendBroadcast(eject);
        shadowOf(Looper.getMainLooper()).idle();
        int flags = launch.getWindow().getAttributes().flags;
        // An eject shows the status bar at once.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0);
        // 600 ms later the window is fullscreen again, and the screen stays open because its
        // output folder is still there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        flags = launch.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(launch.isFinishing());
        // Nothing has been saved to the requested file.
        assertFalse(new File(out, "result.gif").exists());

        // The output folder can no longer be written: a file now stands in its place.
        File folder = new File(out);
        // File.delete removes a folder only when it is empty.
        for (File f : folder.listFiles()) {
            f.delete();
        }
        // A plain file at the folder's path leaves no output folder to write into.
        assertTrue(folder.delete() && folder.createNewFile());
        launch.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
        // With the output gone, the removed broadcast closes the screen within 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void longPressShowsTooltipsAndNoneOnADimmedUndo() throws Exception {
        ready();
        // Undo is dimmed on a fresh screen, so a long press on it shows no toast.
        launch.findViewById(R.id.button_undo_relativelayout_picmoviemode_portrait).performLongClick();
        assertNull(ShadowToast.getLatestToast());
        int[] ids = {R.id.button_select_relativelayout_picmoviemode_portrait, R.id.button_erase_relativelayout_picmoviemode_portrait,
            R.id.button_cancel_relativelayout_picmoviemode_portrait, R.id.button_done_relativelayout_picmoviemode_portrait};
        // Each button's tooltip text, in the same order as ids.
        int[] texts = {R.string.motion_mask_text, R.string.stop_mask_text, R.string.cancel, R.string.save_text};
        for (int i = 0; i < ids.length; i++) {
            launch.findViewById(ids[i]).performLongClick();
            // The toast's view is read as a TextView to compare its text.
            assertEquals(launch.getString(texts[i]), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        }
    }

    @Test
    public void effectStripShowsSevenNamedCellsAndRecordsATap() throws Exception {
        // Set before ready, so Launch is created with landscape resources.
        RuntimeEnvironment.setQualifiers("w800dp-h480dp-land");
        ready();
        // Made visible by hand so that the gallery inside it takes part in measure and layout.
        launch.findViewById(R.id.picmoviemode_layout_effectbar).setVisibility(View.VISIBLE);
        // The strip as PicMovieMode builds it: seven thumbnails of its cell size, in the gallery's own height.
        ReflectionHelpers.callInstanceMethod(mode, "getEffectThumbnail");
        // getEffectThumbnail restarts playback, as the last test shows, so it is stopped again.
        mode.stopGifPlayback();
        EffectPanel panel = LaunchHost.field(mode, "mEffectPanel");
        int w = LaunchHost.field(mode, "mEffectitemwidth");
        // Lets the adapter work posted by the strip reach the gallery before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        HierarchyAlterableGallery gallery = launch.findViewById(R.id.preview_gallery);
        int height = gallery.getLayoutParams().height;
        // Eight cells' width leaves room for all seven, so each cell gets a child view.
        gallery.measure(View.MeasureSpec.makeMeasureSpec(8 * w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        gallery.layout(0, 0, 8 * w, height);
        assertEquals(7, gallery.getChildCount());
        int[] names = {R.string.no_effect, R.string.Grey_scale_effect, R.string.oldphoto_effect, R.string.colourboost_effect,
            R.string.firelight_effect, R.string.warm_effect, R.string.cold_effect};
        for (int i = 0; i < 7; i++) {
            TextView caption = gallery.getChildAt(i).findViewById(R.id.ImageView_Content_textview);
            assertEquals(launch.getString(names[i]), caption.getText().toString());
            View thumbnail = gallery.getChildAt(i).findViewById(R.id.ImageView_Content_Thumbnail);
            // Each caption must have height, start below the thumbnail's frame and end inside its
            // cell.
            assertTrue(caption.getHeight() > 0 && caption.getTop() >= ((View) thumbnail.getParent()).getBottom());
            assertTrue(caption.getBottom() <= gallery.getChildAt(i).getHeight());
        }
        // Tapping the fifth thumbnail, index 4, must move the panel's focus there.
        gallery.getChildAt(4).findViewById(R.id.ImageView_Content_Thumbnail).performClick();
        assertEquals(4, panel.m_OnNavigatorListener.getFocusIndex());
    }

    @Test
    public void effectStripIsBuiltAndPlaybackResumesWhenItsFolderIsGone() throws Exception {
        ready();
        // The folder the thumbnails are saved into; delete succeeds only if it holds nothing at
        // this point.
        File folder = new File(LaunchHost.<String>field(mode, "mEffectThumbnailSavingPath"));
        assertTrue(folder.delete());
        // With the folder gone, building the strip must still produce the panel and restart the
        // timer.
        ReflectionHelpers.callInstanceMethod(mode, "getEffectThumbnail");
        assertTrue(LaunchHost.field(mode, "mEffectPanel") != null && LaunchHost.field(mode, "mTimer") != null);
        mode.stopGifPlayback();
    }
}
