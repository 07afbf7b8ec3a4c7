/*
 * Pairs an item's index in a data source with an arbitrary key object; DecodingRunnable hands one
 * from queryNextIdentifier on to the fetch, cache and onBitmapDecoded calls.
 */
package com.arcsoft.scenenavigator;

public class BaseIdentifier {
    /**
     * -1 and null remain when the no-argument constructor is used.
     */
    protected int mIndex = -1;
    protected Object mIdentifier = null;
    /**
     * @param index The index in the datasource
     * @param identifier An arbitrary identifier
     */
    public BaseIdentifier(int index, Object identifier) {
        super();
        mIndex = index;
        mIdentifier = identifier;
    }

    public BaseIdentifier() {
        super();
    }

    /**
     * Return the index of the identifier in the datasource.
     */
    public int getIndex() {
        return mIndex;
    }

    /** Return the Object that identify an item in this Navigator. For example, it may be a type of
     *  String or URI.
     * @return an Object that identify an item in this Navigator.
     */
    public Object getIdentifier() {
        return mIdentifier;
    }
    
    

}
