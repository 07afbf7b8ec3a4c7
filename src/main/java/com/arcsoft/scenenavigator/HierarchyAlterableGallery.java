/*
 * Gallery subclass that edits its on-screen children in place: it deletes a range, inserts one
 * view, or moves a block of views. It does this by detaching or attaching children and shifting
 * neighbours with offsetLeftAndRight instead of running a full layout. mItemCount, mOldItemCount
 * and mFirstPosition are adjusted alongside, even when the change lies wholly off screen and no
 * view moves. Each shift is reported to mOnChildRelocationListener with old and new left edges and
 * a kind: 0 for delete, 2 for insert, 1 for move. An optional touch listener sees events before
 * normal gallery handling.
 */
package com.arcsoft.scenenavigator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class HierarchyAlterableGallery extends ArcGallery {
    private static final String TAG = "HierarchyAlterableGallery";
    private OnGalleryTouchEventListener mOnGalleryTouchEventListener = null;
    
    public HierarchyAlterableGallery(Context context) {
        super(context);
    }

    public HierarchyAlterableGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HierarchyAlterableGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void setOnGalleryTouchEventListener(OnGalleryTouchEventListener listener) {
        mOnGalleryTouchEventListener = listener;
    }

    /**
     * Declared public here, while ViewGroup's version is protected, so callers outside the view
     * can detach children.
     */
    @Override
    public void detachViewsFromParent(int start, int count) {
        super.detachViewsFromParent(start, count);
    }

    /**
     * Attaches a view to this view group. Attaching a view assumes that it is
     * never called before the first layout and after a view was detached with
     * {@link #detachViewFromParent(View)}.
     * <p>
     * <p>
     * <em>Note:</em> This is a lightweight operation that will not cause
     * <code>requestLayout()</code> or <code>invalidate()</code> to be called.
     * </p>
     *
     * @param child    the child view to attach
     * @param index    the index at which the child view should be attached
     * @param position relative horizontal position for new item
     */
    public void attachViewToParent(View child, int index, int position) {
        // Measures the child from the gallery's stored measure specs minus the spinner padding,
        // takes its top from calculateTop and puts its left edge at position; callers then offset
        // it to its real x.
        ArcGallery.LayoutParams lp = (ArcGallery.LayoutParams) child.getLayoutParams();
        // A child without layout params gets the gallery defaults, so lp.width and lp.height below
        // are available.
        if (lp == null) {
            lp = (ArcGallery.LayoutParams) generateDefaultLayoutParams();
        }
        addViewInLayout(child, index, lp);
        child.setSelected(false);

        int childHeightSpec = ViewGroup.getChildMeasureSpec(mHeightMeasureSpec,
                                                            mSpinnerPadding.top + mSpinnerPadding.bottom,
                                                            lp.height);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(mWidthMeasureSpec,
                                                           mSpinnerPadding.left + mSpinnerPadding.right,
                                                           lp.width);
        child.measure(childWidthSpec, childHeightSpec);
        int childTop = calculateTop(child, true);
        int childBottom = childTop + child.getMeasuredHeight();
        int width = child.getMeasuredWidth();
        int childLeft = position;
        int childRight = childLeft + width;
        child.layout(childLeft, childTop, childRight, childBottom);
    }

    /**
     * 根据给定的Index Range删除该Index之间的Child view
     *
     * @param start   需要删除的View的起始索引
     * @param count   需要删除的View数
     * @param toLeft  为true时将被删除View之后的Views向左移动，否则将之前的Views向右移动
     * @return 该操作是否成功完成
     */
    public boolean deleteChildViews(int start, int count, boolean toLeft) {
        // Returns false only for an invalid range; for any valid range the item count shrinks and
        // true is returned, whether or not any view moved.
        boolean result = false;
        // 参数出错  
        if (start < 0 || count <= 0 ||
            start >= getCount() || start + count > getCount()) {
            return result;
        }

        // end is inclusive: start 5 and count 3 give end 7.
        int end = start + count - 1;
        int delta = count;
        // 范围不在可显示的Views中
        if (end < mFirstPosition || start > getLastVisiblePosition()) {
            // The whole range is off screen, so only counts change. If it lies before the first
            // visible item, mFirstPosition drops by count so the visible children keep matching
            // their positions: with first 10, deleting positions 2 to 4 makes first 7.
            mOldItemCount = mItemCount;
            mItemCount -= count;
            if (end < mFirstPosition) {
                mFirstPosition -= count;
            }
            return true;
        }

        // 范围至少有部分在可显示的Views中
        int startOnScreen = start - mFirstPosition;
        // Trims the part of the range that lies before the screen: mFirstPosition 10, start 8 and
        // count 4 give startOnScreen -2, then delta 2 and startOnScreen 0.
        if (startOnScreen < 0) {
            delta -= (0 - startOnScreen);
            startOnScreen = 0;
        }
        // 防止超出区间

        if (startOnScreen + delta > getChildCount()) {
            // Also trims the part past the last child, so delta counts only the views actually
            // removed.
            delta = getChildCount() - startOnScreen;
        }


        // 计算要删除的View的总距离
        View startView = getChildAt(startOnScreen);
        View endView = getChildAt(startOnScreen + delta - 1);
        // Pixel gap the removed views leave, including one spacing: left 100, right 300 and
        // spacing 10 give 210, the amount the neighbours shift.
        int distance = endView.getRight() - startView.getLeft() + getSpacing();

        detachViewsFromParent(startOnScreen, delta);
        mOldItemCount = mItemCount;
        mItemCount -= count;
        // When removal begins at the first child, the first position is recomputed. Continuing the
        // example, 10 + 2 - 4 = 8, which is where old position 12 lands once four items are gone;
        // the result is clamped at 0.
        if (startOnScreen == 0) {
            // 该情况下可能有Views存在
            mFirstPosition += delta;
            mFirstPosition -= count;
            if (mFirstPosition < 0) {
                mFirstPosition = 0;
            }
        }

        // No children remain on screen, so there is nothing to shift.
        if (getChildCount() <= 0) {
            invalidate();
            return true;
        }
        View child;
        // Not toLeft: children before the gap move right by distance to close it, and then the
        // left side is refilled.
        if (!toLeft) {
            // 将在被删除View之前的Views向右偏移  
            for (int i = startOnScreen - 1; i >= 0; i--) {
                child = getChildAt(i);
                if (child != null) {
                    int oldLeft = child.getLeft();
                    child.offsetLeftAndRight(distance);
                    int newLeft = child.getLeft();
                    if (mOnChildRelocationListener != null) {
                        mOnChildRelocationListener.onChildRelocation(child, oldLeft, newLeft, 0);
                    }
                }
            }

            // Remembered before filling, so its index afterwards shows how many views
            // fillToGalleryLeft added in front of it. Those views are reported as if they had
            // moved right by distance, with an old left of left minus distance.
            child = getChildAt(0);
            // 对新增的Views重新设置位置 
            fillToGalleryLeft();

            if (child != null) {
                int childPos = getChildPosition(child);
                for (int i = childPos - 1; i >= 0; i--) {
                    child = getChildAt(i);
                    if (child != null) {
                        int oldLeft = child.getLeft() - distance;
                        int newLeft = child.getLeft();
                        if (mOnChildRelocationListener != null) {
                            mOnChildRelocationListener.onChildRelocation(child, oldLeft, newLeft, 0);
                        }
                    }
                }
            }
        } else {
            // 将在被删除的View之后的Views进行向左偏移  
            for (int i = startOnScreen; i < getChildCount(); i++) {
                // toLeft: children from the gap onward move left by distance.
                child = getChildAt(i);
                if (child != null) {
                    int oldLeft = child.getLeft();
                    child.offsetLeftAndRight(-distance);
                    int newLeft = child.getLeft();
                    if (mOnChildRelocationListener != null) {
                        mOnChildRelocationListener.onChildRelocation(child, oldLeft, newLeft, 0);
                    }
                }
            }

            // Last index before fillToGalleryRight, so only the views it appends are reported,
            // each with an old left of left plus distance.
            int childLastPos = getChildCount() - 1;
            // 对新增的Views重新设置位置 
            fillToGalleryRight();
            for (int i = childLastPos + 1; i < getChildCount(); i++) {
                child = getChildAt(i);
                if (child != null) {
                    int oldLeft = child.getLeft() + distance;
                    int newLeft = child.getLeft();
                    if (mOnChildRelocationListener != null) {
                        mOnChildRelocationListener.onChildRelocation(child, oldLeft, newLeft, 0);
                    }
                }
            }
        }
        invalidate();
        result = true;
        return result;
    }

    /**
     * 在指定的位置插入子View
     *
     * @param child      插入的View
     * @param position   插入的位置
     * @param leftForOne 如果只插入了一个View，偏移量
     * @return 该操作是否成功完成
     */
    public boolean insertChildView(View child, int position, int leftForOne) {
        // Returns false for a null child or a position outside 0 to getCount; a position equal to
        // getCount appends.
        boolean result = false;
        // 参数出错  
        if (child == null || position < 0 || position > getCount()) {
            return result;
        }
        // Both sides are passed to detachOffScreenChildren before any on-screen index below is
        // computed from mFirstPosition.
        detachOffScreenChildren(true);
        detachOffScreenChildren(false);
        if (mSelectedPosition < 0) {
            mSelectedPosition = 0;
        }
        // 当插入的位置在不可见区域  
        if (position < mFirstPosition || position > getLastVisiblePosition() + 1) {
            // An insert outside the visible range only changes counts; last visible plus one still
            // counts as visible. An insert before the first visible item moves mFirstPosition up
            // by one.
            mOldItemCount = mItemCount;
            mItemCount += 1;
            if (position < mFirstPosition) {
                mFirstPosition += 1;
            }
            return true;
        }

        int startOnScreen = position - mFirstPosition;
        int nowChildCount = getChildCount();
        int offset = this.getPaddingLeft();
        // The new view's left edge is the left padding plus leftForOne: padding 20 and leftForOne
        // 100 give 120.
        int nowPos = offset + leftForOne;
        // 插入的View的左边位置
        int insertLeft = nowPos;
        // Attached with its left at 0, then offset so that its left equals nowPos.
        attachViewToParent(child, startOnScreen, 0);
        int oldLeft = child.getLeft();
        child.offsetLeftAndRight(nowPos - oldLeft);
        // nowPos becomes where the next child must start: 120 + width 80 + spacing 10 = 210.
        nowPos = nowPos + child.getWidth() + getSpacing();
        mOldItemCount = mItemCount;
        mItemCount += 1;

        // One shift, taken from the nearest left neighbour, moves every earlier child so that this
        // neighbour's right edge plus spacing meets insertLeft: right 100 and spacing 10 give 10.
        // A zero shift stops the loop, so children that did not move are not reported.
        int mvDis = 0;
        for (int i = startOnScreen - 1; i >= 0; i--) {
            child = getChildAt(i);
            if (child != null) {
                if (i == startOnScreen - 1) {
                    mvDis = insertLeft - (child.getRight() + getSpacing());
                }
                if (mvDis != 0) {
                    int thisOldLeft = child.getLeft();
                    child.offsetLeftAndRight(mvDis);
                    int thisNewLeft = child.getLeft();
                    if (mOnChildRelocationListener != null) {
                        mOnChildRelocationListener.onChildRelocation(child, thisOldLeft,
                                                                     thisNewLeft, 2);
                    }
                } else {
                    break; //防止调用layout
                }
            }
        }
        mvDis = 0;
        nowChildCount = getChildCount();
        // Same for the right side: the first following child is moved to nowPos, and all later
        // ones move by the same amount.
        for (int i = startOnScreen + 1; i < nowChildCount; i++) {

            child = getChildAt(i);
            if (child != null) {
                if (i == startOnScreen + 1) {

                    mvDis = nowPos - child.getLeft();

                }
                if (mvDis != 0) {
                    int thisOldLeft = child.getLeft();
                    child.offsetLeftAndRight(mvDis);
                    int thisNewLeft = child.getLeft();
                    if (mOnChildRelocationListener != null) {
                        mOnChildRelocationListener.onChildRelocation(child, thisOldLeft,
                                                                     thisNewLeft, 2);
                    }
                } else {
                    break; //防止调用layout
                }
            }
        }
        invalidate();
        result = true;
        return result;
    }

    /**
     * 移动用户指定的进行位置交换
     *
     * @param child     要移动的View集合
     * @param start     移动的目标位置索引
     * @param oldIndex  移动前的位置索引
     * @return 成功完成交换？
     */
    public boolean moveViewToIndex(View[] child, int start, int oldIndex) {
        // Assumes child is non-empty and its views sit next to each other on screen in order;
        // child[0] and the last entry give the block's current indices.
        int numViews = child.length;
        int oldStart = getChildPosition(child[0]);
        int old_end = getChildPosition(child[numViews - 1]);
        int startOnScreen = start - mFirstPosition;
        if (start == oldIndex) {
            return false;
        }
        // Rejects a target strictly inside the block's span. With oldStart 3 and two views, target
        // 4 fails and 5 passes; on the left, target 2 fails because 1 < 2 < 3.
        if ((startOnScreen > oldStart && oldStart + numViews > startOnScreen)
            || (startOnScreen < oldStart && oldStart - numViews < startOnScreen)) {
            return false;    // 目标位置不能落在被移动的Views之间
        }

        int nowPos = 0;
        int nowStart = startOnScreen;
        int deteView = 0; //被删除的View与要放置的位置偏移过的宽度 
        // The view now at the target index gives the x where the first moved view will start.
        View checkV = getChildAt(nowStart);
        if (checkV != null) {
            nowPos = checkV.getLeft();
        }
        // Attached views are detached one by one. A view not among the children raises nowStart by
        // one and lowers mFirstPosition by one when moving toward a larger index. oldStart keeps
        // the last view's value for the branch below.
        for (int i = 0; i < numViews; i++) {
            oldStart = getChildPosition(child[i]);
            if (oldStart >= 0) {
                detachViewsFromParent(oldStart, 1);
            } else {
                if (oldIndex < start) { //防止被删除的View在插入后整体往前移动一位 
                    nowStart++;
                    mFirstPosition -= 1;
                }
            }
        }
        // Detaching shortened the child list, so the target index is clamped to its new end.
        if (nowStart > getChildCount()) {
            nowStart = getChildCount();
        }

        // Reattaches the views in order at consecutive indices, starting from nowPos; deteView
        // sums their widths plus spacing, so two 80 px views with spacing 10 give 180.
        for (int i = 0; i < numViews; i++) {

            if (child[i] == null) {
                continue;
            }

            attachViewToParent(child[i], nowStart + i, 0);
            int oldLeft = child[i].getLeft();
            child[i].offsetLeftAndRight(nowPos - oldLeft);

            nowPos = nowPos + child[i].getWidth() + getSpacing();
            deteView = deteView + child[i].getWidth() + getSpacing();
        }

        // The block came from the left of the target, or was off screen and moved forward, so the
        // children between its old place and its new one shift left by deteView.
        if ((oldStart >= 0 && oldStart < start - mFirstPosition)
            || (oldStart < 0 && oldIndex < start)) {
            for (int i = nowStart - 1; i >= oldStart; i--) {
                View v = getChildAt(i);
                if (v != null) {
                    int thisOldLeft = v.getLeft();
                    v.offsetLeftAndRight(-deteView);
                    int thisNewLeft = v.getLeft();
                    if (mOnChildRelocationListener != null) {
                        mOnChildRelocationListener.onChildRelocation(v, thisOldLeft, thisNewLeft, 1);
                    }
                }
            }
            // Then the whole block is shifted so that its first view starts one spacing after the
            // preceding child's right edge.
            View v = getChildAt(nowStart - 1);
            if (v != null) {
                int newLeft = v.getRight() + getSpacing();
                if (newLeft != child[0].getLeft()) {
                    int shift = newLeft - child[0].getLeft();
                    for (int i = 0; i < numViews; i++) {
                        if (child[i] != null) {
                            child[i].offsetLeftAndRight(shift);
                        }
                    }
                }
            }

        } else {
            // Otherwise the children after the reinserted block shift right by deteView, up to the
            // block's old end, or up to the last child when the views were off screen.
            nowStart = nowStart + numViews;
            if (oldStart >= 0) {
                old_end = oldStart + numViews;
            } else {
                old_end = getChildCount();
            }
            for (int i = nowStart; i < old_end; i++) {
                View v = getChildAt(i);
                if (v != null) {
                    int thisOldLeft = v.getLeft();
                    v.offsetLeftAndRight(deteView);
                    int thisNewLeft = v.getLeft();
                    if (mOnChildRelocationListener != null) {
                        mOnChildRelocationListener.onChildRelocation(v, thisOldLeft, thisNewLeft, 1);
                    }
                }
            }
        }
        invalidate();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A listener that returns true consumes the event and the gallery never sees it;
        // otherwise, or when touch is disabled, normal dispatch runs.
        boolean bHandled = false;
        if (mEnableTouchEvent && mOnGalleryTouchEventListener != null) {
            bHandled = mOnGalleryTouchEventListener.dispatchTouchEvent(ev);
        }
        if (!bHandled) {
            bHandled = super.dispatchTouchEvent(ev);
        }
        return bHandled;
    }
    public interface OnGalleryTouchEventListener {
        public boolean dispatchTouchEvent(MotionEvent ev);
    }
}
