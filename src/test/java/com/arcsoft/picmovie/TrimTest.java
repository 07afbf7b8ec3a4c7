/*
 * Robolectric tests of the Trim screen. openTrim builds a 12-frame clip in a fresh temporary
 * folder and loads it into PicMovieEng, asserting that each engine call returns 0. It then
 * launches Trim with the extras it reads and runs the main looper until it is idle. The tests
 * inspect the thumbnail strip, drag the right handle with touch events sent to the trim bar, and
 * read the result intent that Done or Cancel sets. closeEngine uninitialises the engine after
 * every test, so each test starts from a new engine state.
 */
package com.arcsoft.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.arcsoft.picmovie.picmovieeng.PicMovieEng;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Trim screen as Launch.TurnToTrimActivity opens it, on a clip decoded by the engine
 * stand-in the way PicMovieMode's ProcessAutoMaskTask does (frames 1..12).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class TrimTest {
    private static final int W = 64, H = 48, FRAMES = 12, FPS = 10;

    /**
     * JUnit creates a new root folder for each test and deletes it afterwards, so key frames and
     * outputs never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File keys;
    private Trim trim;

    @Before
    public void openTrim() throws Exception {
        File dir = tmp.getRoot();
        File clip = TestClips.movingSquare(dir, W, H, FRAMES, FPS);
        PicMovieEng.init(W, H, "com.arcsoft.picmovie", false, null);
        assertEquals(0, PicMovieEng.SetTempFloderForAlgorithm(new File(dir, "algo").getPath() + "/"));
        int[] resolution = {W, H};
        // The end time is FRAMES * 1000 / FPS = 12 * 1000 / 10 = 1200 ms, which covers the whole
        // clip.
        assertEquals(0, PicMovieEng.SetVideoPath(clip.getPath(), null, 0, FRAMES * 1000 / FPS, W, H, 1, resolution));

        keys = new File(dir, "keyframe");
        // What TurnToTrimActivity puts in, on the first visit (no handle positions yet).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Trim.class);
        intent.putExtra("KeyFramePath", keys.getPath() + "/");
        intent.putExtra("VideoStartIndex", 1);
        intent.putExtra("VideoEndIndex", FRAMES);
        intent.putExtra("StartIndex", 1);
        intent.putExtra("EndIndex", FRAMES);
        intent.putExtra("VideoWidth", W);
        intent.putExtra("VideoHeight", H);
        intent.putExtra("IsLandscaple", true);
        intent.putExtra("VideoFPS", FPS);
        intent.putExtra("bManualDraw", false);
        intent.putExtra("Direction", 0);
        intent.putExtra("deltaStartPos", 0);
        intent.putExtra("deltaEndPos", 0);
        intent.putExtra("lastExitFromLandscapeMode", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("needfinish", new File(dir, "out").getPath() + "/");
        trim = Robolectric.buildActivity(Trim.class, intent).setup().get();
        // Idling the main looper runs everything Trim posted during setup, so the strip and
        // handles are in place before any test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void closeEngine() {
        PicMovieEng.uninit();
    }

    /** Left edge of the first red pixel in the middle row of a strip cell. */
    private static int squareIn(View cell) {
        ImageView image = cell.findViewById(R.id.ImageView_Content_Thumbnail);
        Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();
        for (int x = 0; x < bmp.getWidth(); x++) {
            // The colour is opaque pure red. When the middle row has no red pixel the method
            // returns -1, and the increasing-position check below then fails.
            if (bmp.getPixel(x, bmp.getHeight() / 2) == 0xffff0000) {
                return x;
            }
        }
        return -1;
    }

    @Test
    public void stripHoldsOneCellPerKeyFrameFromFirstToLast() {
        ViewGroup strip = trim.findViewById(R.id.gridview2nd);
        // The key frames Trim wrote give the expected cell count. The test only bounds that count,
        // so it does not depend on how many frames Trim chooses to keep.
        int cells = keys.listFiles().length;
        assertTrue(cells > 1 && cells <= FRAMES);
        assertEquals(cells, strip.getChildCount());
        // The square moves right from cell to cell: at the left edge first, at the right edge last.
        assertEquals(0, squareIn(strip.getChildAt(0)));
        // Starting at -1 lets the first cell's position 0 pass the strict x > previous check.
        int previous = -1;
        for (int i = 0; i < cells; i++) {
            int x = squareIn(strip.getChildAt(i));
            assertTrue("cell " + i, x > previous);
            previous = x;
        }
        View last = strip.getChildAt(cells - 1);
        // The distance from the square's left edge to the cell's right edge should equal the
        // square's width scaled from W pixels to the cell width, rounded up, within 1 px. For a 96
        // px cell the expected value is SQUARE * 96 / 64, rounded up.
        assertEquals(last.getWidth() - previous, (TestClips.SQUARE * last.getWidth() + W - 1) / W, 1);
    }

    /** Drags the right handle by that many pixels; returns the frame the preview showed while it was held. */
    private int dragRightHandle(int by) {
        View bar = trim.findViewById(R.id.trimBar);
        View right = trim.findViewById(R.id.image_right_bar);
        float x = right.getLeft() + right.getWidth() / 2f, y = bar.getHeight() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 10; step++) {
            // The integer division truncates toward zero: for by = -175, step 1 moves to x - 17
            // and step 10 reaches x - 175 exactly.
            touch(bar, MotionEvent.ACTION_MOVE, x + by * step / 10, y);
        }
        // The field is read before ACTION_UP because the preview index may change once the handle
        // is released.
        int held = LaunchHost.field(trim, "mPreviewIndex");
        touch(bar, MotionEvent.ACTION_UP, x + by, y);
        return held;
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void rightHandleDraggedLeftShortensTheRangeAndDoneReturnsIt() {
        View bar = trim.findViewById(R.id.trimBar);
        View right = trim.findViewById(R.id.image_right_bar);
        int rightBefore = right.getLeft();
        // The end lands 3 px short of a half frame step, where the handle's outer edge would round to the next frame.
        int held = dragRightHandle(-175);
        // The handle lands exactly 175 px left of where it started, with no snapping.
        assertEquals(rightBefore - 175, right.getLeft());

        trim.findViewById(R.id.btn_done_trimvideo_landscape).performClick();
        assertTrue(trim.isFinishing());
        ShadowActivity activity = shadowOf(trim);
        assertEquals(Activity.RESULT_OK, activity.getResultCode());
        Intent data = activity.getResultIntent();
        // The bar's span (3 px in from each end) maps linearly onto frames 1..12.
        int span = bar.getWidth() - 6;
        assertEquals(1, data.getIntExtra("StartIndex", -1));
        // Worked example: if span were 794 px, (794 - 175) * 11 / 794 = 8.58, which rounds to 9,
        // so EndIndex would be 10.
        assertEquals(1 + Math.round((span - 175) * (FRAMES - 1) / (float) span), data.getIntExtra("EndIndex", -1));
        assertEquals(data.getIntExtra("EndIndex", -1), held);
        // deltaEndPos holds the handle's left position after the drag, not the 175 px distance it
        // moved.
        assertEquals(rightBefore - 175, data.getIntExtra("deltaEndPos", -1));
        assertEquals(0, data.getIntExtra("deltaStartPos", -1));
        // The 64 x 48 clip is returned at its own size, unscaled.
        assertEquals(W, data.getIntExtra("NewVideoWidth", 0));
        assertEquals(H, data.getIntExtra("NewVideoHeight", 0));
        assertTrue(data.getBooleanExtra("lastExitFromLandscapeMode", false));
        assertTrue(data.getBooleanExtra("Press_done_btn", false));
    }

    @Test
    public void cancelReturnsNoRange() {
        // Dragging first shows that Cancel discards a handle move.
        dragRightHandle(-200);
        trim.findViewById(R.id.btn_cancel_trimvideo_landscape).performClick();
        assertTrue(trim.isFinishing());
        ShadowActivity activity = shadowOf(trim);
        assertEquals(Activity.RESULT_CANCELED, activity.getResultCode());
        Intent data = activity.getResultIntent();
        assertFalse(data.hasExtra("StartIndex"));
        assertFalse(data.hasExtra("EndIndex"));
        // The handles stay where they were when Trim opened.
        assertEquals(0, data.getIntExtra("deltaEndPos", -1));
        // Because the default is true, this check passes only when the extra is present and false.
        assertFalse(data.getBooleanExtra("Press_done_btn", true));
    }
}
