/*
 * Maps a data-source index to the identifier a cache keys its bitmaps by, compares two of them,
 * and tells whether an identifier's bitmap has to be decoded at all.
 */
package com.arcsoft.scenenavigator;

public interface ISceneIdentifier {
    public BaseIdentifier getIdentifier(int index);

    /**
     * Must accept null for either argument.
     */
    public boolean isIdentifierEqual(BaseIdentifier firstIdentifier, BaseIdentifier secondIdentifier);

    public boolean isIdentifierNeedsDecoding(BaseIdentifier identifier);
}
