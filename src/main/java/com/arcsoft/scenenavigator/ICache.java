/*
 * Bitmap cache a SceneAdapter keeps for a window of item indices. setCacheParam sizes it,
 * prepareCache moves the window to the visible range, getCurrPendingIdentifier names an item of
 * the window still to be decoded and insertCachedBitmap stores its pixels; reset forgets what the
 * window holds (all of it when refresh is true) and clear frees the bitmaps.
 */
package com.arcsoft.scenenavigator;

import android.graphics.Bitmap;

public interface ICache {
    public void setCacheParam(int cacheCount, int viewWidth, int viewHeight, Bitmap.Config bmpConfig);

    public void setIdentifierHelper(ISceneIdentifier helper);

    public void prepareCache(int startIndex, int endIndex);

    public BaseIdentifier getCurrPendingIdentifier();

    /**
     * Null unless the item's pixels are cached; the bitmap stays the cache's own.
     */
    public Bitmap getCachedBitmap(int index);

    public void insertCachedBitmap(int index, Bitmap bmp);

    public void reset(boolean refresh);

    public void clear();
}
