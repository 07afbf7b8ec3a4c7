/*
 * What DecodingRunnable asks of its helper: the next identifier to decode, the decoded bitmap,
 * where to cache it, and, back on the helper's thread, that it is ready to be shown.
 */
package com.arcsoft.scenenavigator;

import android.graphics.Bitmap;

public interface INavigatorHelper {
    /**
     * Null when nothing is waiting to be decoded.
     */
    public BaseIdentifier queryNextIdentifier();

    public Bitmap fetchDecodedBitmap(BaseIdentifier identifier);

    /**
     * The bitmap is recycled after this call, so the cache must keep a copy of its pixels.
     */
    public void cacheDecodedBitmap(BaseIdentifier identifier, Bitmap bitmap);

    public void onBitmapDecoded(BaseIdentifier identifier);
}
