/*
 * Runs Launch through its lifecycle on the same twelve-frame moving-square clip, keeping the
 * controller from setup for later steps. start builds the activity with mounted storage and an
 * output folder, and open also creates the surface that begins the automatic mask pass. trim makes
 * the round trip through Trim by hand: it pauses Launch, drags Trim's right handle and feeds
 * Trim's result back. It then resumes Launch, after which playback must be running. Field readers,
 * movingPixels and lastPlayedFrame turn PicMovieMode's state into numbers. MediaRows answers
 * media-store queries, so closing can be checked for the row it deletes.
 */
package com.arcsoft.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import com.arcsoft.picmovie.mode.PicMovieMode;
import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Trim, Home, pause and resume, and closing, driven through Launch's lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class LaunchLifecycleTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File clip;
    private ActivityController<Launch> controller;
    private Launch launch;
    private PicMovieMode mode;

    /** As LaunchHost.start, keeping the controller for the lifecycle steps. */
    private void open() throws Exception {
        start();
        LaunchHost.createSurface(launch);
    }

    /** As open, before the window's surface starts the automatic mask pass. */
    private void start() throws Exception {
        // 96 by 64 pixels and twelve frames, the clip EditingScreenTest uses as well.
        clip = TestClips.movingSquare(tmp.getRoot(), 96, 64, 12, 10);
        File out = tmp.newFolder("out");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers stats for the output folder as LaunchHost.start does.
        ShadowStatFs.registerStats(out.getPath() + "/", 262144, 262144, 262144);
        // The result extra names only a folder, so the saved GIF's name is Launch's own choice.
        Intent intent = new Intent().putExtra("VideoFullName", clip.getPath()).putExtra("ResultVideofile", out + "/");
        // setup takes the activity through create, start and resume; the controller is kept to
        // pause, stop and destroy it later.
        controller = Robolectric.buildActivity(Launch.class, intent).setup();
        launch = controller.get();
        mode = LaunchHost.mode(launch);
    }

    private int field(String name) {
        return LaunchHost.<Integer>field(mode, name);
    }

    private boolean playing() {
        // Playback counts as running while PicMovieMode holds a timer.
        return LaunchHost.field(mode, "mTimer") != null;
    }

    private Dialog dialog() {
        return LaunchHost.field(mode, "mSpinnerDialog");
    }

    /** Opens Trim from the bottom bar, moves its right handle left by that part of the bar, and takes Done or Cancel. */
    private void trim(boolean done, float part) {
        launch.findViewById(R.id.button_trim_relativelayout_picmoviemode_portrait).performClick();
        // Robolectric does not start Trim, so the intent meant for it is taken from the shadow and
        // used to build Trim by hand.
        ShadowActivity.IntentForResult started = shadowOf(launch).getNextStartedActivityForResult();
        // Launch is paused as it would be with Trim in front of it.
        controller.pause();
        Trim trim = Robolectric.buildActivity(Trim.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = trim.findViewById(R.id.trimBar);
        View right = trim.findViewById(R.id.image_right_bar);
        // The drag starts at the handle's centre, in the bar's middle row.
        float x = right.getLeft() + right.getWidth() / 2f, y = bar.getHeight() / 2f;
        for (int step = 0; step <= 10; step++) {
            // Step 0 presses, steps 1 to 9 move and step 10 lifts.
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each step moves a tenth of part times the bar width: with part 1/3 on a 300-pixel
            // bar, the lift lands 100 pixels left of the start.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x - step * part * bar.getWidth() / 10, y, 0));
        }
        trim.findViewById(done ? R.id.btn_done_trimvideo_landscape : R.id.btn_cancel_trimvideo_landscape).performClick();
        // Hands Trim's result code and intent to Launch as the system would on return.
        shadowOf(launch).receiveResult(started.intent, shadowOf(trim).getResultCode(), shadowOf(trim).getResultIntent());
        controller.resume();
        // Coming back from Trim, through either button, must restart playback.
        assertTrue(playing());
    }

    /** How many pixels of the mask let motion through. */
    private int movingPixels() {
        // Mask width and height; the mask holds one byte per pixel.
        int[] size = LaunchHost.field(mode, "m_global_resolution");
        byte[] mask = new byte[size[0] * size[1]];
        LaunchHost.surface(launch).getMaskAreas(mask);
        int marked = 0;
        for (byte b : mask) {
            // Only bytes equal to 0xFF count as moving.
            marked += b == (byte) 0xFF ? 1 : 0;
        }
        return marked;
    }

    /** The highest frame playback reaches over two rounds, starting from where it restarted. */
    private int lastPlayedFrame() {
        mode.stopGifPlayback();
        // Stopping rewinds playback to the first frame of the range.
        assertEquals(field("m_StartFrameIndex"), field("m_PlayIndex"));
        int max = 0;
        // Thirty steps cover at least two rounds of a clip of at most twelve frames.
        for (int i = 0; i < 30; i++) {
            mode.OneShow();
            max = Math.max(max, field("m_PlayIndex"));
        }
        return max;
    }

    @Test
    public void trimDoneShortensPlaybackAndCancelKeepsIt() throws Exception {
        open();
        assertTrue(LaunchHost.awaitReady(launch));
        trim(true, 1 / 3f);
        int end = field("m_EndFrameIndex");
        // Dragging a third of the bar cuts some frames but leaves more than one.
        assertTrue(end > 1 && end < 12);
        // Playback never passes the new end frame.
        assertEquals(end, lastPlayedFrame());
        // Nothing was painted: the new range's automatic mask keeps the square moving.
        assertTrue(movingPixels() > 0);
        trim(false, 1 / 3f);
        assertEquals(end, field("m_EndFrameIndex"));
        assertEquals(end, lastPlayedFrame());
        // Done with the range unchanged keeps the moving area.
        trim(true, 0);
        assertEquals(end, field("m_EndFrameIndex"));
        assertTrue(movingPixels() > 0);
    }

    @Test
    public void trimTappedBeforeTheMaskPassOpensOnceItIsDone() throws Exception {
        start();
        launch.findViewById(R.id.button_trim_relativelayout_picmoviemode_portrait).performClick();
        // Before the mask pass ends, the trim button starts nothing.
        assertNull(shadowOf(launch).getNextStartedActivityForResult());
        LaunchHost.createSurface(launch);
        assertTrue(LaunchHost.awaitReady(launch));
        trim(true, 1 / 3f);
        assertTrue(field("m_EndFrameIndex") < 12);
    }

    @Test
    public void homeWhileReadySavesTheGif() throws Exception {
        open();
        assertTrue(LaunchHost.awaitReady(launch));
        // userLeaving, then pause and stop, is the sequence a Home press gives the activity.
        controller.userLeaving().pause().stop();
        LaunchHost.awaitFinish(launch);
        assertTrue(launch.isFinishing());
        // RESULT_OK and a non-empty .gif at the returned path show the save finished.
        assertEquals(Activity.RESULT_OK, shadowOf(launch).getResultCode());
        String gif = shadowOf(launch).getResultIntent().getStringExtra("ResultVideoFile");
        assertTrue(gif.endsWith(".gif") && new File(gif).length() > 0);
    }

    @Test
    public void pauseStopsPlaybackOrHidesTheDialogAndResumeBringsThemBack() throws Exception {
        open();
        // The dialog is up while the mask pass runs.
        assertTrue(dialog().isShowing());
        controller.pause();
        // Pausing hides it, and resuming while the pass still runs shows it again.
        assertFalse(dialog().isShowing());
        controller.resume();
        assertTrue(dialog().isShowing());
        assertTrue(LaunchHost.awaitReady(launch));
        assertFalse(dialog().isShowing());
        assertTrue(playing());
        controller.pause();
        // After the pass, pausing stops playback and resuming restarts it.
        assertFalse(playing());
        controller.resume();
        assertTrue(playing());
        mode.stopGifPlayback();
    }

    @Test
    public void afterHomeAndReturnPauseAndResumeStillWorkOnce() throws Exception {
        open();
        // Home while the mask pass runs saves nothing yet; the user comes back before it ends.
        controller.userLeaving().pause().resume();
        assertTrue(LaunchHost.awaitReady(launch));
        assertFalse(launch.isFinishing());
        List<String> seen = new ArrayList<>();
        // A proxy records the name of each lifecycle callback; the callbacks return nothing, so
        // returning null is enough.
        launch.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> { seen.add(method.getName()); return null; }));
        controller.pause();
        assertFalse(playing());
        controller.resume();
        assertTrue(playing());
        mode.stopGifPlayback();
        // Exactly one pause and one resume reach the application, so nothing finishes, recreates
        // or repeats the pair.
        assertEquals(Arrays.asList("onActivityPrePaused", "onActivityPaused", "onActivityPostPaused",
                "onActivityPreResumed", "onActivityResumed", "onActivityPostResumed"), seen);
    }

    /** The media store as the camera left it: one video row, id 7, for the clip. */
    public static class MediaRows extends ContentProvider {
        /**
         * Set by the test once the provider is built.
         */
        String path;
        final List<Uri> deleted = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        /**
         * Each row fills a two-column projection, id then path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            // Only a query whose first selection argument is the clip's path finds the row.
            if (args[0].equals(path)) {
                rows.addRow(new Object[] {7, path});
            }
            return rows;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // Records each deleted URI and reports one row gone.
            deleted.add(uri);
            return 1;
        }
    }

    @Test
    public void closingDeletesTheClipItsMediaRowAndTheTemporaryFiles() throws Exception {
        open();
        assertTrue(LaunchHost.awaitReady(launch));
        // Registered under the "media" authority, which MediaStore's URIs address.
        MediaRows media = Robolectric.buildContentProvider(MediaRows.class).create("media").get();
        media.path = clip.getPath();
        // Launch's private img and undoimage folders must hold files before closing, or the
        // emptiness checks below would prove nothing.
        File img = launch.getDir("img", 0);
        File undo = launch.getDir("undoimage", 0);
        assertTrue(img.list().length > 0 && undo.list().length > 0);
        // A full close: pause, stop and destroy.
        controller.pause().stop().destroy();
        assertFalse(clip.exists());
        // Exactly one delete, on row 7 of the external video table.
        assertEquals(Arrays.asList(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7")), media.deleted);
        assertEquals(0, img.list().length);
        assertEquals(0, undo.list().length);
    }
}
