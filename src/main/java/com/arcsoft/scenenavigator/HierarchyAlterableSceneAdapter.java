/*
 * Adapter base that keeps its item cache and the gallery's on-screen views in step when one item
 * is deleted or inserted. The cache is changed first through IItemOperation, and then
 * HierarchyAlterableGallery shifts its children. Both methods do nothing and return false unless
 * mCache implements IItemOperation and mGallery is a HierarchyAlterableGallery.
 */
package com.arcsoft.scenenavigator;

import android.content.Context;
import android.util.Log;
import android.view.View;

public abstract class HierarchyAlterableSceneAdapter extends SceneAdapter
        implements INavigatorHelper, ISceneIdentifier {

    public HierarchyAlterableSceneAdapter(Context context, int navigatorId,
            int cellWidth, int cellHeight) {
        super(context, navigatorId, cellWidth, cellHeight);
    }
    /**
     * This will delete a Child and adjust the others.
     * @param position the position of the deleted Child.
     * @return whether it is operated successfully.
     */
    public boolean deleteChildView(int position) {
        if (mCache != null && mCache instanceof IItemOperation && mGallery instanceof HierarchyAlterableGallery) {
            int firstVisiblePos = mGallery.getFirstVisiblePosition();
            int lastVisiblePos = mGallery.getLastVisiblePosition();
            int count = mGallery.getCount();
            // Following views are pulled left when items remain past the last visible one or the
            // gallery shows position 0. Otherwise the end is showing and earlier views shift
            // right: count 10, first 3 and last 9 give false.
            boolean toLeft = (lastVisiblePos < count - 1 || firstVisiblePos == 0);

            ((IItemOperation)mCache).deleteItem(position);
            ((HierarchyAlterableGallery)mGallery).deleteChildViews(position, 1, toLeft);
            // Returns true once both calls are made; the gallery's own result is not checked.
            return true;
        }
        return false;
    }

    /**
     * This will insert a Child view in the Gallery.
     * @param position the position of the Child view.
     * @param leftForOne leftoffset where the Child view shows.
     * @return whether it is operated successfully.
     */
    public boolean insertChildView(int position, int leftForOne) {
        if (mCache != null && mCache instanceof IItemOperation && mGallery instanceof HierarchyAlterableGallery) {
            // position may equal getCount, which appends. The cache gets the new item before
            // getAdapterView builds the view for that position, and loses it again if no view
            // comes.
            if (position >=0 && position <= mGallery.getCount()) {
                ((IItemOperation)mCache).insertItem(position);
                View v;

                v = getAdapterView(position, null, mGallery);
                if (v == null) {
                    Log.e("test", "error 3");
                    ((IItemOperation)mCache).deleteItem(position);
                    return false;
                }

                ((HierarchyAlterableGallery)mGallery).insertChildView(v, position, leftForOne);
                return true;
            } else {
                Log.e("test", "error 2");
            }

        } else {
            Log.e("test", "error 1");
        }
        return false;
    }

}
