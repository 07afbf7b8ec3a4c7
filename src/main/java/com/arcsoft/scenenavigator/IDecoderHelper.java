/*
 * Source of the bitmaps a SceneAdapter shows: prepareDecoder runs before the adapter is attached
 * and again after releaseDecoder when the data count changes; decodeFrame makes the bitmap of one
 * identifier, or null when there is none.
 */
package com.arcsoft.scenenavigator;

import android.graphics.Bitmap;

public interface IDecoderHelper {
    public void prepareDecoder();

    /**
     * The caller owns the returned bitmap and recycles it once copied.
     */
    public Bitmap decodeFrame(BaseIdentifier identifier);

    public void releaseDecoder();
}
