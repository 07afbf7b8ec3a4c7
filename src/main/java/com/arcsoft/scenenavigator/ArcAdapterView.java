/*
 * ViewGroup whose children are made by an Adapter, one per position from mFirstPosition on. It
 * keeps the item count, the selected position and the selection last reported, and holds the
 * click, long-click and selection listeners. The adapter's data set observer re-reads the count
 * and asks for a new layout; a subclass attaches it in setAdapter and lays the children out.
 */
package com.arcsoft.scenenavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

public abstract class ArcAdapterView<T extends Adapter> extends ViewGroup {
    /**
     * Position of the first child; the children stand for consecutive positions from here.
     */
    protected int mFirstPosition = 0;
    protected int mItemCount = 0;
    protected int mOldItemCount = 0;
    protected int mSelectedPosition = AdapterView.INVALID_POSITION;
    /**
     * The selection last reported to the OnItemSelectedListener. Setting these to invalid values
     * makes the next layout report the selection again.
     */
    protected int mOldSelectedPosition = AdapterView.INVALID_POSITION;
    protected long mOldSelectedRowId = AdapterView.INVALID_ROW_ID;
    /**
     * Set when the adapter or its data changed; the next layout makes every child anew.
     */
    protected boolean mDataChanged = false;

    protected OnItemClickListener mOnItemClickListener = null;
    protected OnItemLongClickListener mOnItemLongClickListener = null;
    protected OnItemSelectedListener mOnItemSelectedListener = null;

    protected final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            mOldItemCount = mItemCount;
            mItemCount = (getAdapter() != null) ? getAdapter().getCount() : 0;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public ArcAdapterView(Context context) {
        super(context);
    }

    public ArcAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract void setSelection(int position);

    public int getCount() {
        return mItemCount;
    }

    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    /**
     * With no children this is mFirstPosition - 1.
     */
    public int getLastVisiblePosition() {
        return mFirstPosition + getChildCount() - 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    protected boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            mOnItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }

    protected boolean performItemLongClick(View view, int position, long id) {
        return mOnItemLongClickListener != null
                && mOnItemLongClickListener.onItemLongClick(this, view, position, id);
    }

    /**
     * Reports the selection when its position or row id differs from the one last reported:
     * onItemSelected for a valid position, otherwise onNothingSelected.
     */
    protected void checkSelectionChanged() {
        boolean valid = getAdapter() != null && mSelectedPosition >= 0 && mSelectedPosition < mItemCount;
        long rowId = valid ? getAdapter().getItemId(mSelectedPosition) : AdapterView.INVALID_ROW_ID;
        if (mSelectedPosition == mOldSelectedPosition && rowId == mOldSelectedRowId) {
            return;
        }
        mOldSelectedPosition = mSelectedPosition;
        mOldSelectedRowId = rowId;
        if (mOnItemSelectedListener != null) {
            if (valid) {
                mOnItemSelectedListener.onItemSelected(this,
                        getChildAt(mSelectedPosition - mFirstPosition), mSelectedPosition, rowId);
            } else {
                mOnItemSelectedListener.onNothingSelected(this);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ArcAdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ArcAdapterView<?> parent, View view, int position, long id);
    }

    /**
     * view is the selected position's child, or null while it is not on screen.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(ArcAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(ArcAdapterView<?> parent);
    }
}
