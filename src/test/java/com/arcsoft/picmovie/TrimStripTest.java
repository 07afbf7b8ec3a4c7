/*
 * Sets up the Trim key-frame strip before each test and reads it back through each cell's
 * thumbnail, whose centre pixel shows the colour of file i % 5 for item i. The adapter drives the
 * gallery by id and gets bitmaps from the decoder, and a dynamic proxy stands in for the navigator
 * listener, recording each method name it receives. cachedColor reads the adapter's memory cache
 * by index, so the tests can check that the cache and the on-screen cells shift together on drags,
 * deletes and inserts. The last three tests use MemoryCache alone, each setting its parameters
 * before caching one bitmap.
 */
package com.arcsoft.picmovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.arcsoft.scenenavigator.BaseIdentifier;
import com.arcsoft.scenenavigator.HierarchyAlterableGallery;
import com.arcsoft.scenenavigator.MemoryCache;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Trim screen's key-frame strip as TrimPanel1 sets it up: a TrimSceneAdapter over a
 * HierarchyAlterableGallery (R.id.gridview2nd) and a TrimFrameDecoder over five image files,
 * one solid colour each, 20 items in 56x72 cells on a 320 px wide screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimStripTest {
    /**
     * 320 / 56 is about 5.7, so six cells are at least partly visible and the sixth ends at 336.
     */
    private static final int W = 56, H = 72, ITEMS = 20;
    private static final int[] COLORS = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00, 0xff00ffff};

    private Activity activity;
    private String[] files;
    private TrimFrameDecoder decoder;
    private HierarchyAlterableGallery gallery;
    private TrimSceneAdapter adapter;
    /**
     * Names of the navigator methods called, in order.
     */
    private final List<String> moves = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        gallery = new HierarchyAlterableGallery(activity);
        gallery.setId(R.id.gridview2nd);
        // H + 8 high so a whole cell fits.
        activity.setContentView(gallery, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, H + 8));
        files = new String[COLORS.length];
        for (int i = 0; i < files.length; i++) {
            Bitmap bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(COLORS[i]);
            File file = new File(activity.getCacheDir(), "key" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            files[i] = file.getPath();
        }
        adapter = new TrimSceneAdapter(activity, R.id.gridview2nd, W, H);
        decoder = new TrimFrameDecoder(files, W, H);
        adapter.setDecoder(decoder);
        adapter.setOnNavigatorListener((TrimSceneAdapter.OnTrim1stNavigatorListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {TrimSceneAdapter.OnTrim1stNavigatorListener.class},
                (proxy, method, args) -> {
                    moves.add(method.getName());
                    // Returning null from a method with an int return type would fail to unbox, so
                    // those get 0.
                    return method.getReturnType() == int.class ? 0 : null;
                }));
        adapter.setCacheParam(10, W, H, Bitmap.Config.ARGB_8888);
        adapter.setDataCount(ITEMS, true);
        adapter.SetGalleryUnfocus();
        // Idling lets the gallery lay out its first cells before any test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap bitmapOf(View cell) {
        ImageView thumbnail = cell.findViewById(R.id.ImageView_Content_Thumbnail);
        return ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
    }

    private int cellColor(int child) {
        // child counts on-screen children from the first visible one, not adapter positions.
        return bitmapOf(gallery.getChildAt(child)).getPixel(W / 2, H / 2);
    }

    private Integer cachedColor(int index) {
        Bitmap bmp = adapter.fetchCachedBitmap(adapter.getIdentifier(index));
        // Null when the cache holds nothing for that index.
        return bmp == null ? null : bmp.getPixel(W / 2, H / 2);
    }

    @Test
    public void stripShowsTheFirstCellsInOrder() {
        assertEquals(0, gallery.getFirstVisiblePosition());
        assertEquals(6, gallery.getChildCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(i * W, gallery.getChildAt(i).getLeft());
            assertEquals(W, gallery.getChildAt(i).getWidth());
            assertEquals(COLORS[i % COLORS.length], cellColor(i));
        }
    }

    private void touch(int action, long time, float x) {
        // The event time matters: the gallery works out its speed from it.
        MotionEvent ev = MotionEvent.obtain(0, time, action, x, H / 2f, 0);
        gallery.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void dragMovesTheStripFillsInNewCellsAndDetachesThoseThatLeft() {
        assertEquals(0, adapter.queryNextIdentifier().getIndex());
        View first = gallery.getChildAt(0);
        Bitmap firstBitmap = bitmapOf(first);

        // 160 px to the left, held still before the finger lifts so that it does not fling.
        touch(MotionEvent.ACTION_DOWN, 0, 200);
        // Eight moves, 20 px every 20 ms, from x 200 down to 40.
        for (int x = 180; x >= 40; x -= 20) {
            touch(MotionEvent.ACTION_MOVE, 200 - x, x);
        }
        // The same x 840 ms later leaves no speed, so lifting does not fling.
        touch(MotionEvent.ACTION_MOVE, 1000, 40);
        touch(MotionEvent.ACTION_UP, 1000, 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Positions 0 and 1 left on the left; 6, 7 and 8 came in on the right.
        assertEquals(2, gallery.getFirstVisiblePosition());
        assertEquals(8, gallery.getLastVisiblePosition());
        for (int i = 0; i < gallery.getChildCount(); i++) {
            assertEquals((2 + i) * W - 160, gallery.getChildAt(i).getLeft());
            assertEquals(COLORS[(2 + i) % COLORS.length], cellColor(i));
        }
        assertNull(first.getParent());
        assertTrue(firstBitmap.isRecycled());
        // The cache window followed the strip.
        assertEquals(2, adapter.queryNextIdentifier().getIndex());
        assertEquals("onNavigatorMoveStart", moves.get(0));
        assertTrue(moves.contains("onNavigatorMoving"));
        assertEquals("onNavigatorMoveStop", moves.get(moves.size() - 1));
    }

    @Test
    public void insertAndDeleteKeepTheCacheAndTheCellsInStep() {
        // Decode the visible window into the cache, as DecodingRunnable does.
        for (BaseIdentifier id = adapter.queryNextIdentifier(); id != null; id = adapter.queryNextIdentifier()) {
            Bitmap bmp = adapter.fetchDecodedBitmap(id);
            adapter.cacheDecodedBitmap(id, bmp);
            bmp.recycle();
            adapter.onBitmapDecoded(id);
        }
        View deleted = gallery.getChildAt(2);

        // The cell that filled the end is item 6, the sixth child.
        assertTrue(adapter.deleteChildView(2));
        assertEquals(ITEMS - 1, gallery.getCount());
        assertNull(deleted.getParent());
        // Positions 3 to 5 moved down one, in the cache and on screen, and a cell filled the end.
        int[] shown = {0, 1, 3, 4, 5};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(i * W, gallery.getChildAt(i).getLeft());
            assertEquals(COLORS[shown[i] % COLORS.length], cellColor(i));
            assertEquals(COLORS[shown[i] % COLORS.length], (int) cachedColor(i));
        }
        assertEquals(6, gallery.getChildCount());

        // The decoder maps index 1 to files[1], so the new cell shows COLORS[1] and so does the
        // old item 1, now at child 2.
        assertTrue(adapter.insertChildView(1, W));
        assertEquals(ITEMS, gallery.getCount());
        // The new cell at 1 is decoded and waits for the cache; the ones after it moved up one.
        assertEquals(COLORS[1], cellColor(1));
        assertNull(cachedColor(1));
        // The new index 1 is next in line for decoding.
        assertEquals(1, adapter.queryNextIdentifier().getIndex());
        int[] after = {0, -1, 1, 3, 4, 5};
        for (int i = 0; i < after.length; i++) {
            assertEquals(i * W, gallery.getChildAt(i).getLeft());
            if (after[i] >= 0) {
                assertEquals(COLORS[after[i] % COLORS.length], cellColor(i));
                assertEquals(COLORS[after[i] % COLORS.length], (int) cachedColor(i));
            }
        }
    }

    @Test
    public void refreshRedrawsTheItemWhereverTheStripIsScrolled() {
        // The exact first position is not pinned, only that item 7 stays on screen, since 7 -
        // first falls in 0 to 5.
        adapter.setFirstVisiblePos(5);
        shadowOf(Looper.getMainLooper()).idle();
        int first = gallery.getFirstVisiblePosition();
        assertTrue(first > 1 && first <= 7);
        decoder.UpdateForcedItem(files[0], 2); // items 2, 7, 12 and 17 now decode red
        adapter.refresh(7);
        // refresh must redraw item 7 without a scroll.
        assertEquals(COLORS[0], cellColor(7 - first));
    }

    @Test
    public void panelInsertAtTheEndShowsTheNewThumbnail() {
        HierarchyAlterableGallery strip = new HierarchyAlterableGallery(activity);
        strip.setId(R.id.gridview2nd);
        activity.setContentView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, H + 8));
        TrimPanel1 panel = new TrimPanel1(activity, null, 10, 2, W, H);
        // Init takes a two-file decoder, so the strip starts with two cells.
        assertTrue(panel.Init(new TrimFrameDecoder(new String[] {files[0], files[1]}, W, H)));
        shadowOf(Looper.getMainLooper()).idle();
        // The file appended at the end must become a third cell right after the others, at 2 * W.
        panel.InsertChildViewToEnd(files[2]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, strip.getChildCount());
        assertEquals(2 * W, strip.getChildAt(2).getLeft());
        assertEquals(COLORS[2], bitmapOf(strip.getChildAt(2)).getPixel(W / 2, H / 2));
    }

    /** Caches a solid cell at index and returns its colour as the cache gives it back, or null. */
    private static Integer cacheAndRead(MemoryCache cache, int index) {
        // Red, COLORS[0], is the colour read back.
        Bitmap bmp = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(COLORS[0]);
        cache.insertCachedBitmap(index, bmp);
        Bitmap cached = cache.getCachedBitmap(index);
        return cached == null ? null : cached.getPixel(W / 2, H / 2);
    }

    @Test
    public void anItemInsertedIntoAnEmptyCacheWindowCanBeCached() {
        MemoryCache cache = new MemoryCache();
        cache.setCacheParam(3, W, H, Bitmap.Config.ARGB_8888);
        // The window of 3 has never been filled when the item is inserted.
        cache.insertItem(2);
        assertEquals((Integer) COLORS[0], cacheAndRead(cache, 2));
    }

    @Test
    public void aClearedCacheSetUpAgainWithTheSameSizeCachesAgain() {
        MemoryCache cache = new MemoryCache();
        cache.setCacheParam(3, W, H, Bitmap.Config.ARGB_8888);
        // After clear, the same parameters must enable caching again.
        cache.clear();
        cache.setCacheParam(3, W, H, Bitmap.Config.ARGB_8888);
        assertEquals((Integer) COLORS[0], cacheAndRead(cache, 1));
    }

    @Test
    public void aCacheGivenNoWidthYetWaitsForTheMeasuredSize() {
        MemoryCache cache = new MemoryCache();
        // A width of 0 comes first, as before measuring; the later real width must enable caching.
        cache.setCacheParam(3, 0, H, Bitmap.Config.ARGB_8888);
        cache.setCacheParam(3, W, H, Bitmap.Config.ARGB_8888);
        assertEquals((Integer) COLORS[0], cacheAndRead(cache, 1));
    }
}
