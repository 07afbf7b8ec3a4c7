/*
 * Exercises the Trim bar's three parts: TrimBarState hit-tests touches and notifies observers,
 * TrimBarViewer clamps the handles whenever a move state is set, and TrimBarListener turns touch
 * events into states and move distances. observedState records, into the shared notified list, the
 * state read back at each notification, so each list shows the order of changes. The viewer tests
 * wire state and viewer both ways before anything moves, and the listener tests set all three hit
 * rectangles first because checkBounds selects nothing until they exist.
 */
package com.arcsoft.picmovie;

import static com.arcsoft.picmovie.TrimBarState.TRIMBAR_STATE_CENTER_MOVE;
import static com.arcsoft.picmovie.TrimBarState.TRIMBAR_STATE_CENTER_SELECTED;
import static com.arcsoft.picmovie.TrimBarState.TRIMBAR_STATE_LEFT_MOVE;
import static com.arcsoft.picmovie.TrimBarState.TRIMBAR_STATE_LEFT_SELECTED;
import static com.arcsoft.picmovie.TrimBarState.TRIMBAR_STATE_RIGHT_MOVE;
import static com.arcsoft.picmovie.TrimBarState.TRIMBAR_STATE_RIGHT_SELECTED;
import static com.arcsoft.picmovie.TrimBarState.TRIMBAR_STATE_UNSELECTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the Trim screen's bar rests on: TrimBarState, TrimBarViewer, TrimBarListener. */
@RunWith(RobolectricTestRunner.class)
public class TrimBarTest {
    private final List<Integer> notified = new ArrayList<>();

    private TrimBarState observedState() {
        final TrimBarState state = new TrimBarState();
        // getState is read inside the observer, so each entry is the state after that change.
        state.addObserver((o, arg) -> notified.add(state.getState()));
        return state;
    }

    @Test
    public void stateHitTestsOnceAllBoundsAreSetAndNotifiesMovesEveryTime() {
        TrimBarState state = observedState();
        state.setLeftSliderBounds(0, 0, 20, 60);
        state.setCenterBounds(10, 0, 100, 60);
        assertEquals(TRIMBAR_STATE_UNSELECTED, state.checkBounds(5, 5));
        state.setRightSliderBounds(90, 0, 110, 60);
        assertEquals(TRIMBAR_STATE_LEFT_SELECTED, state.checkBounds(15, 5));   // left wins the overlap
        assertEquals(TRIMBAR_STATE_CENTER_SELECTED, state.checkBounds(95, 5)); // centre wins over right
        assertEquals(TRIMBAR_STATE_RIGHT_SELECTED, state.checkBounds(100.9f, 59.9f));
        assertEquals(TRIMBAR_STATE_UNSELECTED, state.checkBounds(110, 5));    // right edge excluded
        assertEquals(TRIMBAR_STATE_UNSELECTED, state.checkBounds(50, 60));    // bottom edge excluded

        // Repeating LEFT_SELECTED notifies once, while each LEFT_MOVE and UNSELECTED call
        // notifies, giving five entries from six calls.
        state.setState(TRIMBAR_STATE_LEFT_SELECTED, false);
        state.setState(TRIMBAR_STATE_LEFT_SELECTED, false);
        state.setState(TRIMBAR_STATE_LEFT_MOVE, false);
        state.setState(TRIMBAR_STATE_LEFT_MOVE, false);
        state.setState(TRIMBAR_STATE_UNSELECTED, false);
        state.setState(TRIMBAR_STATE_UNSELECTED, false);
        assertEquals(List.of(TRIMBAR_STATE_LEFT_SELECTED, TRIMBAR_STATE_LEFT_MOVE, TRIMBAR_STATE_LEFT_MOVE,
                TRIMBAR_STATE_UNSELECTED, TRIMBAR_STATE_UNSELECTED), notified);
    }

    /** A bar 480 px wide in the Trim layout, handles at full width, minimum 30 percent (144 px). */
    private TrimBarViewer viewer(TrimBarState state) {
        // Inflating trim_landscape gives a real R.id.trimBar; the minimum of 30 percent of 480 px
        // is 144 px.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.trim_landscape);
        shadowOf(Looper.getMainLooper()).idle();
        TrimBarViewer viewer = activity.findViewById(R.id.trimBar);
        state.setTrimBarViewer(viewer);
        viewer.setTrimBarState(state);
        viewer.setContext(activity);
        viewer.setTrimBarWidth(480);
        viewer.setMaxTrimBarPercent(100);
        viewer.setMinTrimBarPercent(30);
        viewer.setInitialTrimBarPos(0, 0);
        return viewer;
    }

    private static void move(TrimBarState state, int moveState, float by) {
        // The distance goes in before the move state is set, and the tests then read the viewer's
        // new positions.
        state.setMoveDistance(by);
        state.setState(moveState, true);
    }

    private static int left(TrimBarViewer v) {
        // Handle positions minus their deltas put left at 0 and right at 480 minus both handle
        // widths when the bar starts at full width.
        return v.getStartPos() - v.getLeftPositionDelta();
    }

    private static int right(TrimBarViewer v) {
        return v.getEndPos() - v.getRightPositionDelta();
    }

    @Test
    public void viewerClampsToMinimumWidthTrackEndsAndKeepsTheWidthOnCentreDrags() {
        TrimBarState state = new TrimBarState();
        TrimBarViewer v = viewer(state);
        int slider = v.getLeftPositionDelta() + v.getRightPositionDelta();
        assertEquals(0, left(v));
        assertEquals(480 - slider, right(v));

        // The left handle stops 144 px short of the right one and at 0; the right stops 144 px
        // past the left one and at the track end.
        move(state, TRIMBAR_STATE_LEFT_MOVE, 1000);
        assertEquals(480 - slider - 144, left(v));
        move(state, TRIMBAR_STATE_LEFT_MOVE, -1000);
        assertEquals(0, left(v));
        move(state, TRIMBAR_STATE_RIGHT_MOVE, -1000);
        assertEquals(144, right(v));
        move(state, TRIMBAR_STATE_RIGHT_MOVE, 1000);
        assertEquals(480 - slider, right(v));

        // After -200 the width is 280 minus the handle widths; centre drags keep it while clamping
        // at either end.
        move(state, TRIMBAR_STATE_RIGHT_MOVE, -200);
        int width = right(v) - left(v);
        move(state, TRIMBAR_STATE_CENTER_MOVE, 50);
        assertEquals(50, left(v));
        assertEquals(width, right(v) - left(v));
        move(state, TRIMBAR_STATE_CENTER_MOVE, 1000);
        assertEquals(480 - slider, right(v));
        assertEquals(width, right(v) - left(v));
        move(state, TRIMBAR_STATE_CENTER_MOVE, -1000);
        assertEquals(0, left(v));
        assertEquals(width, right(v) - left(v));
        // The state's hit rectangles follow the handles.
        assertEquals(TRIMBAR_STATE_RIGHT_SELECTED, state.checkBounds(right(v) + 1, 1));
    }

    private static void touch(TrimBarListener listener, int action, float x) {
        // Down and event times are 0 and y is 5; the listener gets a null view.
        MotionEvent ev = MotionEvent.obtain(0, 0, action, x, 5, 0);
        listener.onTouch(null, ev);
        ev.recycle();
    }

    /** A listener on a bar with the left slider at 0-20, the centre at 20-90 and the right at 90-110. */
    private static TrimBarListener listenerOn(TrimBarState state) {
        // The three parts touch without overlapping, so x alone decides which is hit.
        state.setLeftSliderBounds(0, 0, 20, 60);
        state.setCenterBounds(20, 0, 90, 60);
        state.setRightSliderBounds(90, 0, 110, 60);
        TrimBarListener listener = new TrimBarListener();
        listener.setTrimState(state);
        return listener;
    }

    @Test
    public void listenerSelectsOnDownMovesOnMoveAndReleasesOnUp() {
        TrimBarState state = observedState();
        TrimBarListener listener = listenerOn(state);

        // x = 100 hits the right slider. The move to 95 gives -5, and the half-pixel step to 94.5
        // reports 0 but still notifies, so the list holds three RIGHT_MOVE entries.
        touch(listener, MotionEvent.ACTION_DOWN, 100);
        assertEquals(TRIMBAR_STATE_RIGHT_SELECTED, state.getState());
        assertFalse(state.getupdatethumbnailflag());
        touch(listener, MotionEvent.ACTION_MOVE, 95);
        assertEquals(TRIMBAR_STATE_RIGHT_MOVE, state.getState());
        assertEquals(-5f, state.getMoveDistance(), 0f);
        assertTrue(state.getupdatethumbnailflag()); // the first move asks for a thumbnail
        state.setupdatethumbnailflag(false);
        touch(listener, MotionEvent.ACTION_MOVE, 94.5f);
        assertEquals(0f, state.getMoveDistance(), 0f); // under a pixel counts as no move
        assertFalse(state.getupdatethumbnailflag());   // every other move
        touch(listener, MotionEvent.ACTION_MOVE, 90);
        assertTrue(state.getupdatethumbnailflag());
        touch(listener, MotionEvent.ACTION_UP, 90);
        assertEquals(TRIMBAR_STATE_UNSELECTED, state.getState());
        assertEquals(List.of(TRIMBAR_STATE_RIGHT_SELECTED, TRIMBAR_STATE_RIGHT_MOVE, TRIMBAR_STATE_RIGHT_MOVE,
                TRIMBAR_STATE_RIGHT_MOVE, TRIMBAR_STATE_UNSELECTED), notified);

        // A press outside the parts selects nothing, and its moves change nothing.
        notified.clear();
        // A press at 200 misses every part; it notifies UNSELECTED once and its move notifies
        // nothing.
        touch(listener, MotionEvent.ACTION_DOWN, 200);
        touch(listener, MotionEvent.ACTION_MOVE, 150);
        assertEquals(List.of(TRIMBAR_STATE_UNSELECTED), notified);
        // A press at 50 lands on the centre, and the move to 60 reports +10.
        touch(listener, MotionEvent.ACTION_DOWN, 50);
        touch(listener, MotionEvent.ACTION_MOVE, 60);
        assertEquals(TRIMBAR_STATE_CENTER_MOVE, state.getState());
        assertEquals(10f, state.getMoveDistance(), 0f);
    }

    @Test
    public void dragInFractionalStepsKeepsUpWithTheFinger() {
        TrimBarState state = new TrimBarState();
        TrimBarListener listener = listenerOn(state);
        touch(listener, MotionEvent.ACTION_DOWN, 100);
        int moved = 0;
        // Four steps of -1.5 from 100 add up to -6 only if fractions carry from one event to the
        // next; truncating each step to -1 would give -4.
        for (float x = 98.5f; x >= 94; x -= 1.5f) {
            touch(listener, MotionEvent.ACTION_MOVE, x);
            moved += (int) state.getMoveDistance(); // whole pixels, as the viewer moves
        }
        assertEquals(-6, moved);
    }
}
