/*
 * Drives the editing screen through Launch under Robolectric, on clips that TestClips.movingSquare
 * writes into a fresh temporary folder for each test. Most tests call ready first, which stores
 * the mode and surface that mask, nextPreview, touch and strokeTop need, so those helpers must not
 * run before it. Results are read from mask bytes, preview or GIF pixels, button descriptions,
 * toasts, the result code and intent, and the app's private directories.
 */
package com.arcsoft.picmovie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.arcsoft.picmovie.mode.PicMovieMode;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** The editing screen's jobs through Launch, started as the camera starts it, on clips made here. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * A new root for each test. movingSquare always names its file clip.mp4, so a second clip in
     * one test needs its own folder.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Launch launch;
    private PicMovieMode mode;
    private DrawmaskSurfaceView surface;

    /**
     * A 96 by 64 clip at 10 fps; with 12 frames the square's left edge is f*80/11, so 7 in frame 1
     * and 80 in frame 11.
     */
    private Launch ready(int frames) throws Exception {
        return ready(TestClips.movingSquare(tmp.getRoot(), 96, 64, frames, 10));
    }

    /**
     * The surface is created before waiting, and mode and surface are read only once the automatic
     * mask pass is ready. Playback is stopped so that the tests step previews themselves.
     */
    private Launch ready(File clip) throws Exception {
        launch = LaunchHost.start(clip.getPath(), tmp.getRoot() + "/out/");
        LaunchHost.createSurface(launch);
        assertTrue(LaunchHost.awaitReady(launch));
        mode = LaunchHost.mode(launch);
        surface = LaunchHost.surface(launch);
        mode.stopGifPlayback();
        return launch;
    }

    /**
     * One byte per pixel of m_global_resolution, row by row; a 96 by 64 size would give 6144
     * bytes. The tests treat 0 as outside the mask.
     */
    private byte[] mask() {
        int[] size = LaunchHost.field(mode, "m_global_resolution");
        byte[] mask = new byte[size[0] * size[1]];
        surface.getMaskAreas(mask);
        return mask;
    }

    /**
     * Returns the preview row by row with the bitmap width as stride, so index i lines up with
     * mask index i when the preview has the working resolution.
     */
    private int[] nextPreview() {
        mode.OneShow();
        Bitmap bmp = LaunchHost.field(mode, "m_global_PreviewBitmap");
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        return px;
    }

    /**
     * Takes x,y pairs, one per pointer, with ids 0 upward; halving the length drops an odd last
     * value.
     */
    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A one-finger stroke across the top of the picture, clear of the square's path. */
    private void strokeTop() {
        // Assumes the picture fills the surface width at 96:64 and is centred vertically. For a
        // 320 by 480 surface: 320*64/96 = 213, so the row is 240 - 106 + 4 = 138, far above the
        // square's clip rows 24 to 39.
        int top = surface.getHeight() / 2 - surface.getWidth() * 64 / 96 / 2 + 4;
        touch(MotionEvent.ACTION_DOWN, 20, top);
        touch(MotionEvent.ACTION_MOVE, 160, top);
        touch(MotionEvent.ACTION_UP, 300, top);
    }

    private static int marked(byte[] mask) {
        int n = 0;
        for (byte b : mask) {
            n += b == (byte) 0xFF ? 1 : 0;
        }
        return n;
    }

    /**
     * Idling runs what the click posted before anything is checked.
     */
    private void click(int id) {
        launch.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingAClipShowsTheRangeAndPlaysOnlyInsideTheAutomaticMask() throws Exception {
        ready(12);
        assertEquals(1, (int) LaunchHost.field(mode, "m_StartFrameIndex"));
        assertEquals(12, (int) LaunchHost.field(mode, "m_EndFrameIndex"));
        assertTrue(LaunchHost.shown(launch, R.id.picmoviemode_layout_titlebar));
        assertTrue(LaunchHost.shown(launch, R.id.picmoviemode_layout_bottombar));
        byte[] mask = mask();
        assertTrue(marked(mask) > 0 && marked(mask) < mask.length / 2);
        int[] first = nextPreview();
        int[] second = nextPreview();
        boolean movedInside = false;
        for (int i = 0; i < mask.length; i++) {
            if (mask[i] == 0) {
                assertEquals(first[i], second[i]);
            } else {
                movedInside |= first[i] != second[i];
            }
        }
        assertTrue(movedInside);
    }

    @Test
    public void aClipOfThreeDigitFrameRateOpens() throws Exception {
        // 101 frames at 100 fps keep their full range, with the frame rate expected to read 30.
        ready(TestClips.movingSquare(tmp.getRoot(), 32, 32, 101, 100));
        assertEquals(101, (int) LaunchHost.field(mode, "m_EndFrameIndex"));
        assertEquals(30f, LaunchHost.<Float>field(mode, "m_global_VideoFrameRate"), 0f);
    }

    @Test
    public void missingOrShortClipsCloseWithNoResult() throws Exception {
        // A missing file, an empty path with no output folder and a 5-frame clip each leave Launch
        // finishing.
        assertTrue(LaunchHost.start(tmp.getRoot() + "/none.mp4", null).isFinishing());
        assertTrue(LaunchHost.start("", null).isFinishing());
        File shortClip = TestClips.movingSquare(tmp.getRoot(), 96, 64, 5, 10);
        Launch closed = LaunchHost.start(shortClip.getPath(), tmp.getRoot() + "/out/");
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());

        // 310 frames at 30 fps run just over 10 seconds.
        File longDir = tmp.newFolder("long");
        File longClip = TestClips.movingSquare(longDir, 32, 32, 310, 30);
        closed = LaunchHost.start(longClip.getPath(), tmp.getRoot() + "/out/");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("too long"));
        assertTrue(closed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
    }

    @Test
    public void penPaintsTheMaskRubberWipesItAndTwoFingersPaintNothing() throws Exception {
        ready(12);
        byte[] auto = mask();
        strokeTop();
        byte[] painted = mask();
        assertTrue(marked(painted) > marked(auto));

        // A pinch from about 117 px apart (100 by 60) to about 233 px (200 by 120) must zoom in,
        // to at most 5, and paint nothing.
        touch(MotionEvent.ACTION_DOWN, 100, 200);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200, 200, 260);
        touch(MotionEvent.ACTION_MOVE, 60, 180, 260, 300);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 180, 260, 300);
        touch(MotionEvent.ACTION_UP, 60, 180);
        assertArrayEquals(painted, mask());
        float zoom = ((ImageZoomState) LaunchHost.field(surface, "mZoomState")).getZoom();
        assertTrue(zoom > 1f && zoom <= 5f);

        // Zoom goes back to 1 so strokeTop hits the same picture pixels, letting the rubber wipe
        // exactly what the pen added.
        LaunchHost.<ImageZoomState>field(surface, "mZoomState").setZoom(1f);
        click(R.id.button_erase_relativelayout_picmoviemode_portrait);
        strokeTop();
        assertArrayEquals(auto, mask());
    }

    @Test
    public void undoAndRedoRestoreMasksAndDimTheButtons() throws Exception {
        ready(12);
        // An enabled button's description is its plain label, a disabled one's ends with
        // disabled_btn; one stroke allows exactly one undo and then one redo.
        String undo = launch.getString(R.string.TS_UNDO_BUTTON);
        String disabled = launch.getString(R.string.disabled_btn);
        int undoId = R.id.button_undo_relativelayout_picmoviemode_portrait;
        int redoId = R.id.button_redo_relativelayout_picmoviemode_portrait;
        byte[] auto = mask();
        strokeTop();
        byte[] painted = mask();
        assertEquals(undo, launch.findViewById(undoId).getContentDescription().toString());
        assertTrue(launch.findViewById(redoId).getContentDescription().toString().endsWith(disabled));

        click(undoId);
        assertArrayEquals(auto, mask());
        assertTrue(launch.findViewById(undoId).getContentDescription().toString().endsWith(disabled));
        assertFalse(launch.findViewById(redoId).getContentDescription().toString().endsWith(disabled));

        click(redoId);
        assertArrayEquals(painted, mask());
        assertTrue(launch.findViewById(redoId).getContentDescription().toString().endsWith(disabled));
    }

    @Test
    public void doneWritesAGifWhereOnlyTheMaskMoves() throws Exception {
        ready(TestClips.movingSquare(tmp.getRoot(), 96, 64, 12, 10, true));
        byte[] mask = mask();
        click(R.id.button_done_relativelayout_picmoviemode_portrait);
        assertTrue(LaunchHost.awaitFinish(launch));
        assertEquals(Activity.RESULT_OK, shadowOf(launch).getResultCode());
        String gif = shadowOf(launch).getResultIntent().getStringExtra("ResultVideoFile");
        assertTrue(gif.startsWith(tmp.getRoot() + "/out/") && gif.endsWith(".gif"));
        List<Intent> scans = shadowOf(launch.getApplication()).getBroadcastIntents();
        assertTrue(scans.stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));

        List<BufferedImage> frames = new ArrayList<>();
        try (ImageInputStream in = ImageIO.createImageInputStream(new File(gif))) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            for (int i = 0; i < reader.getNumImages(true); i++) {
                frames.add(reader.read(i));
            }
        }
        // 12 forward plus 10 back, the two end frames not repeated.
        assertEquals(12 + 10, frames.size()); // back and forth, the default direction
        // Every frame keeps every pixel outside the mask as the first frame has it.
        int w = frames.get(0).getWidth();
        boolean moved = false;
        for (BufferedImage frame : frames) {
            for (int i = 0; i < mask.length; i++) {
                // Mask index i is column i % w, row i / w, so the GIF must share the working
                // width.
                int a = frames.get(0).getRGB(i % w, i / w);
                int b = frame.getRGB(i % w, i / w);
                if (mask[i] == 0) {
                    assertEquals(a, b);
                } else {
                    moved |= a != b;
                }
            }
        }
        assertTrue(moved);
    }

    @Test
    public void cancelAndDoneTappedBeforeTheMaskPassLeaveDoneWorkingOnceItIsDone() throws Exception {
        launch = LaunchHost.start(TestClips.movingSquare(tmp.getRoot(), 96, 64, 12, 10).getPath(), tmp.getRoot() + "/out/");
        click(R.id.button_cancel_relativelayout_picmoviemode_portrait);
        click(R.id.button_done_relativelayout_picmoviemode_portrait);
        assertFalse(launch.isFinishing());
        LaunchHost.createSurface(launch);
        assertTrue(LaunchHost.awaitReady(launch));
        click(R.id.button_done_relativelayout_picmoviemode_portrait);
        assertTrue(LaunchHost.awaitFinish(launch));
        assertEquals(Activity.RESULT_OK, shadowOf(launch).getResultCode());
    }

    @Test
    public void doneWithLittleSpaceStaysAndWithoutStorageClosesWithNoResult() throws Exception {
        ready(12);
        // 262144 blocks with only 1000 free must count as too little space.
        ShadowStatFs.registerStats(tmp.getRoot() + "/out/", 262144, 1000, 1000);
        click(R.id.button_done_relativelayout_picmoviemode_portrait);
        assertEquals(launch.getString(R.string.not_enough_memory), ShadowToast.getTextOfLatestToast());
        assertFalse(launch.isFinishing());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        click(R.id.button_done_relativelayout_picmoviemode_portrait);
        assertTrue(launch.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(launch).getResultCode());
        assertNull(shadowOf(launch).getResultIntent());
    }

    @Test
    public void cancelClosesWithNoResultAndRemovesTheTemporaryFiles() throws Exception {
        ready(12);
        strokeTop();
        // Cancel must empty both private directories that the stroke filled.
        File img = launch.getDir("img", 0);
        File undo = launch.getDir("undoimage", 0);
        assertTrue(img.list().length > 0 && undo.list().length > 0);
        click(R.id.button_cancel_relativelayout_picmoviemode_portrait);
        assertTrue(launch.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(launch).getResultCode());
        assertEquals(0, img.list().length);
        assertEquals(0, undo.list().length);
        assertNotNull(mode);
    }
}
