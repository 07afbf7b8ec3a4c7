/*
 * Horizontal strip of adapter views. Layout puts the view of mFirstPosition at the left padding
 * (or where setSelectionInfoOnLayout says) and the following positions to its right, each
 * setChildWidth wide with getSpacing between them, as far as the right edge. A finger drags the
 * strip; a quick release flings it on. Each step shifts the children, removes those that left the
 * visible area (the hierarchy-change listener hears of each one) and fills the uncovered side
 * from the adapter. The move listener hears onMoveStart, onMoving per step and onMoveStop when the
 * strip comes to rest. Unless idle space is allowed, the strip can't be pulled past its first or
 * last item. A tap on a child reports onItemClick, a long press onItemLongClick (only while the
 * gallery is long-clickable), and two fingers report a pinch instead of moving the strip.
 */
package com.arcsoft.scenenavigator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

public class ArcGallery extends ArcAdapterView<Adapter> {
    private Adapter mAdapter = null;

    private int mSpacing = 0;
    /**
     * Duration of the settle scroll that brings the strip back inside its ends or, when
     * centre-locked, centres the nearest child.
     */
    private int mAnimationDuration = 400;
    private int mGravity = Gravity.CENTER_VERTICAL;
    private float mUnselectedAlpha = 1.0f;

    /**
     * The specs of the last onMeasure; children are measured against them minus mSpinnerPadding.
     */
    protected int mWidthMeasureSpec = 0;
    protected int mHeightMeasureSpec = 0;
    protected final Rect mSpinnerPadding = new Rect();

    /**
     * When false, touch events pass by the gallery as if it were not there.
     */
    protected boolean mEnableTouchEvent = true;
    protected OnChildRelocationListener mOnChildRelocationListener = null;
    private OnGalleryMoveListener mOnGalleryMoveListener = null;
    private OnPinchZoomGestureListener mOnPinchZoomGestureListener = null;

    /**
     * Width forced on every child when above zero.
     */
    private int mChildWidth = 0;
    private boolean mCenterLocked = false;
    private boolean mAllowIdleSpace = false;
    private int mIdleSpaceLeft = 0;
    private int mIdleSpaceRight = 0;
    private boolean mInterceptOnMoving = false;
    private boolean mDisallowDispatchPress = false;
    /**
     * Position and left offset the next layout starts from; -1 keeps the current ones.
     */
    private int mNextFirstPosition = -1;
    private int mNextOffset = 0;

    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker = null;
    private float mDownX, mLastX;
    private boolean mMoving = false;
    private boolean mPinching = false;
    /**
     * Set when a pinch ends while a finger stays down, so that finger does not drag the strip.
     */
    private boolean mGestureDone = false;
    private float mPinchStartSpan = 0;
    private View mDownView = null;
    private boolean mLongPressed = false;
    private final FlingRunnable mFlingRunnable;

    public ArcGallery(Context context) {
        this(context, null);
    }

    public ArcGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ArcGallery, defStyle, 0);
        mGravity = a.getInt(R.styleable.ArcGallery_android_gravity, mGravity);
        mAnimationDuration = a.getInt(R.styleable.ArcGallery_android_animationDuration, mAnimationDuration);
        mSpacing = a.getDimensionPixelOffset(R.styleable.ArcGallery_android_spacing, mSpacing);
        mUnselectedAlpha = a.getFloat(R.styleable.ArcGallery_android_unselectedAlpha, mUnselectedAlpha);
        a.recycle();

        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
        mFlingRunnable = new FlingRunnable();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Drops every child and starts over from the new adapter's count at the next layout, from
     * position 0 unless setSelectionInfoOnLayout named another.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        forceEndFling(false);
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        removeAllViewsInLayout();
        mAdapter = adapter;
        mOldItemCount = mItemCount;
        mItemCount = (adapter != null) ? adapter.getCount() : 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        mFirstPosition = 0;
        mSelectedPosition = AdapterView.INVALID_POSITION;
        mOldSelectedPosition = AdapterView.INVALID_POSITION;
        mOldSelectedRowId = AdapterView.INVALID_ROW_ID;
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    /**
     * Selects the position and makes it the first one shown at the next layout.
     */
    @Override
    public void setSelection(int position) {
        if (position < 0 || position >= mItemCount) {
            return;
        }
        forceEndFling(true);
        mSelectedPosition = position;
        setSelectionInfoOnLayout(position, 0);
        requestLayout();
        invalidate();
    }

    public void setSelectionInfoOnLayout(int position, int offset) {
        mNextFirstPosition = position;
        mNextOffset = offset;
    }

    public int getSpacing() {
        return mSpacing;
    }

    public void setChildWidth(int width) {
        mChildWidth = width;
        requestLayout();
    }

    /**
     * When locked, the strip comes to rest with a child's centre on the gallery's centre, and its
     * first and last children can reach the centre.
     */
    public void setCenterLocked(boolean locked) {
        mCenterLocked = locked;
    }

    /**
     * Lets a move pull the strip up to left (or right) pixels past its first (or last) item; it
     * settles back when the move ends.
     */
    public void setAllowedIdlySpaceOnMove(boolean allowed, int left, int right) {
        mAllowIdleSpace = allowed;
        mIdleSpaceLeft = left;
        mIdleSpaceRight = right;
    }

    /**
     * When true, a drag that starts on a child that takes touches itself still moves the strip.
     */
    public void interceptTouchEventOnMoving(boolean intercept) {
        mInterceptOnMoving = intercept;
    }

    /**
     * When true, the child under the finger is not shown pressed.
     */
    public void disallowDispatchPress(boolean disallow) {
        mDisallowDispatchPress = disallow;
    }

    public void setOnGalleryMoveListener(OnGalleryMoveListener listener) {
        mOnGalleryMoveListener = listener;
    }

    public void setOnChildRelocationListener(OnChildRelocationListener listener) {
        mOnChildRelocationListener = listener;
    }

    public void setOnPinchZoomGestureListener(OnPinchZoomGestureListener listener) {
        mOnPinchZoomGestureListener = listener;
    }

    /**
     * Stops a fling or settle scroll where it is; with notify, onMoveStop reports the stop.
     */
    public void forceEndFling(boolean notify) {
        if (mFlingRunnable.isRunning()) {
            mFlingRunnable.stop();
            if (notify && mOnGalleryMoveListener != null) {
                mOnGalleryMoveListener.onMoveStop(this);
            }
        }
    }

    public void clearChildrenAnimation() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
        }
    }

    /**
     * Index of the child among the gallery's children, -1 when it is not one of them.
     */
    public int getChildPosition(View child) {
        return indexOfChild(child);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(mChildWidth > 0 ? mChildWidth : LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * The width takes what it is given; a height that is not exact follows the first child, or
     * the adapter's view for the first position while there are no children yet.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidthMeasureSpec = widthMeasureSpec;
        mHeightMeasureSpec = heightMeasureSpec;
        mSpinnerPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            View child = getChildAt(0);
            if (child == null && mAdapter != null && mItemCount > 0) {
                child = mAdapter.getView(Math.min(Math.max(mNextFirstPosition >= 0
                        ? mNextFirstPosition : mFirstPosition, 0), mItemCount - 1), null, this);
            }
            int childHeight = 0;
            if (child != null) {
                measureCell(child, toLayoutParams(child));
                childHeight = child.getMeasuredHeight();
            }
            height = resolveSize(Math.max(childHeight + mSpinnerPadding.top + mSpinnerPadding.bottom,
                    getSuggestedMinimumHeight()), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    /**
     * A new adapter, a data change or a pending setSelectionInfoOnLayout makes every child anew;
     * otherwise the children are measured again and lined up from the first one's left edge.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mAdapter == null || mItemCount <= 0) {
            removeAllViewsInLayout();
            mFirstPosition = 0;
            mSelectedPosition = AdapterView.INVALID_POSITION;
            mDataChanged = false;
            checkSelectionChanged();
            invalidate();
            return;
        }
        if (mSelectedPosition >= mItemCount) {
            mSelectedPosition = mItemCount - 1;
        }
        if (mNextFirstPosition >= 0 || mDataChanged || getChildCount() == 0) {
            int left = getPaddingLeft();
            if (mNextFirstPosition >= 0) {
                mFirstPosition = mNextFirstPosition;
                left += mNextOffset;
                mNextFirstPosition = -1;
            } else if (getChildCount() > 0) {
                left = getChildAt(0).getLeft();
            }
            removeAllViewsInLayout();
            mFirstPosition = Math.max(0, Math.min(mFirstPosition, mItemCount - 1));
            if (mSelectedPosition < 0) {
                mSelectedPosition = mFirstPosition;
            }
            makeAndAddView(mFirstPosition, left, true);
        } else {
            int left = getChildAt(0).getLeft();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                placeChild(child, mFirstPosition + i, left, true);
                left = child.getRight() + mSpacing;
            }
        }
        mDataChanged = false;
        fillToGalleryRight();
        fillToGalleryLeft();
        moveChildren(distanceToRest());
        checkSelectionChanged();
        invalidate();
    }

    /**
     * Top of the child for the gravity: TOP, BOTTOM, or centred between the paddings otherwise.
     * duringLayout reads the measured sizes, which are all there is before the child's layout.
     */
    protected int calculateTop(View child, boolean duringLayout) {
        int myHeight = duringLayout ? getMeasuredHeight() : getHeight();
        int childHeight = duringLayout ? child.getMeasuredHeight() : child.getHeight();
        switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                return mSpinnerPadding.top;
            case Gravity.BOTTOM:
                return myHeight - mSpinnerPadding.bottom - childHeight;
            default:
                return mSpinnerPadding.top
                        + (myHeight - mSpinnerPadding.top - mSpinnerPadding.bottom - childHeight) / 2;
        }
    }

    /**
     * Adds the positions after the last child until the right edge is covered or the items run
     * out; with no children it starts from mFirstPosition at the left padding.
     */
    protected void fillToGalleryRight() {
        int galleryRight = getRight() - getLeft() - getPaddingRight();
        int numChildren = getChildCount();
        int curPosition = mFirstPosition + numChildren;
        int curLeftEdge = (numChildren > 0) ? getChildAt(numChildren - 1).getRight() + mSpacing
                : getPaddingLeft();
        while (curLeftEdge < galleryRight && curPosition < mItemCount) {
            View child = makeAndAddView(curPosition, curLeftEdge, true);
            if (child == null) {
                break;
            }
            curLeftEdge = child.getRight() + mSpacing;
            curPosition++;
        }
    }

    /**
     * Adds the positions before the first child until the left edge is covered or position 0 is
     * in, moving mFirstPosition back with each.
     */
    protected void fillToGalleryLeft() {
        if (getChildCount() == 0) {
            return;
        }
        int galleryLeft = getPaddingLeft();
        int curPosition = mFirstPosition - 1;
        int curRightEdge = getChildAt(0).getLeft() - mSpacing;
        while (curRightEdge > galleryLeft && curPosition >= 0) {
            View child = makeAndAddView(curPosition, curRightEdge, false);
            if (child == null) {
                break;
            }
            mFirstPosition = curPosition;
            curRightEdge = child.getLeft() - mSpacing;
            curPosition--;
        }
    }

    /**
     * Removes the children wholly past the left edge (toLeft) or the right edge; removing the
     * left ones moves mFirstPosition on by their number.
     */
    protected void detachOffScreenChildren(boolean toLeft) {
        int numChildren = getChildCount();
        int start = 0;
        int count = 0;
        if (toLeft) {
            int galleryLeft = getPaddingLeft();
            while (count < numChildren && getChildAt(count).getRight() <= galleryLeft) {
                count++;
            }
        } else {
            int galleryRight = getWidth() - getPaddingRight();
            start = numChildren;
            while (start > 0 && getChildAt(start - 1).getLeft() >= galleryRight) {
                start--;
            }
            count = numChildren - start;
        }
        if (count > 0) {
            removeViewsInLayout(start, count);
            if (toLeft) {
                mFirstPosition += count;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mEnableTouchEvent || !mInterceptOnMoving) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startPinch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The child that took the touch handles the tap itself.
                onTouchUp(false);
                break;
            default:
                break;
        }
        return mMoving || mPinching;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mEnableTouchEvent) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startPinch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                stopPinch();
                break;
            case MotionEvent.ACTION_UP:
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(ev);
                }
                onTouchUp(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the strip by deltaX pixels (positive to the right), held inside its ends and to less
     * than its width per call, and reports the step through onMoving. Returns the distance moved.
     */
    protected int trackMotionScroll(int deltaX) {
        int limit = getWidth() - getPaddingLeft() - getPaddingRight() - 1;
        if (getChildCount() == 0 || limit <= 0) {
            return 0;
        }
        deltaX = Math.max(-limit, Math.min(limit, deltaX));
        View first = getChildAt(0);
        View last = getChildAt(getChildCount() - 1);
        if (deltaX > 0 && mFirstPosition == 0) {
            int max = startLimit(first) + (mAllowIdleSpace ? mIdleSpaceLeft : 0) - first.getLeft();
            deltaX = Math.min(deltaX, Math.max(max, 0));
        } else if (deltaX < 0 && getLastVisiblePosition() >= mItemCount - 1) {
            int min = endLimit(last) - (mAllowIdleSpace ? mIdleSpaceRight : 0) - last.getRight();
            deltaX = Math.max(deltaX, Math.min(min, 0));
        }
        if (deltaX == 0) {
            return 0;
        }
        moveChildren(deltaX);
        if (mOnGalleryMoveListener != null) {
            mOnGalleryMoveListener.onMoving(this, deltaX);
        }
        return deltaX;
    }

    private void moveChildren(int deltaX) {
        if (deltaX == 0 || getChildCount() == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(deltaX);
        }
        detachOffScreenChildren(deltaX < 0);
        if (deltaX < 0 || getChildCount() == 0) {
            fillToGalleryRight();
        } else {
            fillToGalleryLeft();
        }
        invalidate();
    }

    private int startLimit(View first) {
        return mCenterLocked ? getCenter() - first.getWidth() / 2 : getPaddingLeft();
    }

    private int endLimit(View last) {
        return mCenterLocked ? getCenter() - last.getWidth() / 2 + last.getWidth()
                : getWidth() - getPaddingRight();
    }

    private int getCenter() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
    }

    /**
     * Distance that brings the strip back inside its ends, or, when centre-locked, puts the child
     * nearest the centre on it; 0 when the strip already rests.
     */
    private int distanceToRest() {
        if (getChildCount() == 0) {
            return 0;
        }
        View first = getChildAt(0);
        View last = getChildAt(getChildCount() - 1);
        int toStart = startLimit(first) - first.getLeft();
        if (mFirstPosition == 0 && toStart < 0) {
            return toStart;
        }
        int toEnd = endLimit(last) - last.getRight();
        if (getLastVisiblePosition() >= mItemCount - 1 && toEnd > 0) {
            return (mFirstPosition == 0) ? Math.min(toEnd, toStart) : toEnd;
        }
        if (mCenterLocked) {
            View nearest = first;
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (Math.abs(child.getLeft() + child.getWidth() / 2 - getCenter())
                        < Math.abs(nearest.getLeft() + nearest.getWidth() / 2 - getCenter())) {
                    nearest = child;
                }
            }
            return startLimit(nearest) - nearest.getLeft();
        }
        return 0;
    }

    /**
     * Settles the strip if it is off its rest, reporting onMoveStop once it rests.
     */
    private void endMove() {
        int distance = distanceToRest();
        if (distance != 0) {
            mFlingRunnable.startScroll(distance);
        } else if (mOnGalleryMoveListener != null) {
            mOnGalleryMoveListener.onMoveStop(this);
        }
    }

    private void onTouchDown(MotionEvent ev) {
        forceEndFling(true);
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
        mVelocityTracker.addMovement(ev);
        mDownX = mLastX = ev.getX();
        mMoving = false;
        mPinching = false;
        mGestureDone = false;
        mLongPressed = false;
        removeCallbacks(mLongPressRunnable);
        mDownView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()
                    && ev.getY() >= child.getTop() && ev.getY() < child.getBottom()) {
                mDownView = child;
                break;
            }
        }
        if (mDownView != null) {
            if (!mDisallowDispatchPress) {
                mDownView.setPressed(true);
            }
            if (isLongClickable()) {
                postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
            }
        }
    }

    private void onTouchMove(MotionEvent ev) {
        if (mVelocityTracker != null) {
            mVelocityTracker.addMovement(ev);
        }
        if (mPinching) {
            if (ev.getPointerCount() >= 2 && mOnPinchZoomGestureListener != null) {
                mOnPinchZoomGestureListener.onZoomChanged(mPinchStartSpan, span(ev) - mPinchStartSpan);
            }
            return;
        }
        if (mGestureDone) {
            return;
        }
        float x = ev.getX();
        if (!mMoving) {
            if (Math.abs(x - mDownX) <= mTouchSlop) {
                return;
            }
            mMoving = true;
            cancelPress();
            if (mOnGalleryMoveListener != null) {
                mOnGalleryMoveListener.onMoveStart(this);
            }
        }
        int delta = (int) (x - mLastX);
        if (delta != 0) {
            mLastX += delta;
            trackMotionScroll(delta);
        }
    }

    /**
     * up is false for a cancel: a drag then settles without a fling and a tap does not click.
     */
    private void onTouchUp(boolean up) {
        View downView = mDownView;
        cancelPress();
        if (mPinching) {
            stopPinch();
        } else if (mMoving) {
            float velocity = 0;
            if (mVelocityTracker != null) {
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                velocity = mVelocityTracker.getXVelocity();
            }
            if (up && Math.abs(velocity) > mMinFlingVelocity) {
                mFlingRunnable.startFling((int) velocity);
            } else {
                endMove();
            }
        } else if (up && !mGestureDone && !mLongPressed && downView != null
                && downView.getParent() == this) {
            int position = mFirstPosition + indexOfChild(downView);
            performItemClick(downView, position, mAdapter.getItemId(position));
        }
        mMoving = false;
        mGestureDone = false;
    }

    private void cancelPress() {
        removeCallbacks(mLongPressRunnable);
        if (mDownView != null) {
            mDownView.setPressed(false);
            mDownView = null;
        }
    }

    /**
     * A second finger ends any drag and starts a pinch: the listener gets the starting distance
     * between the fingers, then that distance and how far it has grown (negative: shrunk).
     */
    private void startPinch(MotionEvent ev) {
        if (ev.getPointerCount() < 2 || mPinching) {
            return;
        }
        cancelPress();
        if (mMoving) {
            mMoving = false;
            endMove();
        }
        mPinching = true;
        mPinchStartSpan = span(ev);
        if (mOnPinchZoomGestureListener != null) {
            mOnPinchZoomGestureListener.onStartPinchZoom(mPinchStartSpan, 0);
        }
    }

    private void stopPinch() {
        if (mPinching) {
            mPinching = false;
            mGestureDone = true;
            if (mOnPinchZoomGestureListener != null) {
                mOnPinchZoomGestureListener.onStopPinchZoom();
            }
        }
    }

    private static float span(MotionEvent ev) {
        return (float) Math.hypot(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
    }

    private final Runnable mLongPressRunnable = new Runnable() {
        public void run() {
            if (mDownView != null && mDownView.getParent() == ArcGallery.this) {
                int position = mFirstPosition + indexOfChild(mDownView);
                mLongPressed = performItemLongClick(mDownView, position, mAdapter.getItemId(position));
            }
        }
    };

    private LayoutParams toLayoutParams(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        LayoutParams lp = (p == null) ? (LayoutParams) generateDefaultLayoutParams()
                : (p instanceof LayoutParams) ? (LayoutParams) p : new LayoutParams(p);
        if (mChildWidth > 0) {
            lp.width = mChildWidth;
        }
        if (p != lp) {
            child.setLayoutParams(lp);
        }
        return lp;
    }

    private void measureCell(View child, LayoutParams lp) {
        child.measure(getChildMeasureSpec(mWidthMeasureSpec, mSpinnerPadding.left + mSpinnerPadding.right, lp.width),
                getChildMeasureSpec(mHeightMeasureSpec, mSpinnerPadding.top + mSpinnerPadding.bottom, lp.height));
    }

    /**
     * Gets the position's view from the adapter and adds it as the last child (fromLeft, its left
     * edge at x) or the first child (its right edge at x). Null when the adapter gives no view.
     */
    private View makeAndAddView(int position, int x, boolean fromLeft) {
        View child = mAdapter.getView(position, null, this);
        if (child == null) {
            return null;
        }
        addViewInLayout(child, fromLeft ? -1 : 0, toLayoutParams(child), true);
        placeChild(child, position, x, fromLeft);
        return child;
    }

    private void placeChild(View child, int position, int x, boolean fromLeft) {
        measureCell(child, toLayoutParams(child));
        int width = child.getMeasuredWidth();
        int left = fromLeft ? x : x - width;
        int top = calculateTop(child, true);
        child.layout(left, top, left + width, top + child.getMeasuredHeight());
        child.setAlpha(position == mSelectedPosition ? 1.0f : mUnselectedAlpha);
    }

    /**
     * Runs a fling or a settle scroll one animation frame at a time; a fling that meets an end
     * stops there. Either way the strip then settles, and onMoveStop reports the rest.
     */
    private class FlingRunnable implements Runnable {
        private final Scroller mScroller = new Scroller(getContext());
        private int mLastFlingX = 0;

        void startFling(int velocity) {
            mLastFlingX = 0;
            mScroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            postOnAnimation(this);
        }

        void startScroll(int distance) {
            mLastFlingX = 0;
            mScroller.startScroll(0, 0, distance, 0, mAnimationDuration);
            postOnAnimation(this);
        }

        boolean isRunning() {
            return !mScroller.isFinished();
        }

        void stop() {
            removeCallbacks(this);
            mScroller.forceFinished(true);
        }

        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int delta = mScroller.getCurrX() - mLastFlingX;
            mLastFlingX = mScroller.getCurrX();
            if (delta != 0 && trackMotionScroll(delta) == 0) {
                more = false;
            }
            if (more) {
                postOnAnimation(this);
            } else {
                mScroller.forceFinished(true);
                endMove();
            }
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public interface OnGalleryMoveListener {
        void onMoveStart(View v);

        /**
         * distance is this step's shift in pixels, positive to the right.
         */
        void onMoving(View v, int distance);

        void onMoveStop(View v);
    }

    /**
     * Reported by HierarchyAlterableGallery when it shifts a child: its old and new left edges and
     * the kind of change (0 delete, 1 move, 2 insert).
     */
    public interface OnChildRelocationListener {
        void onChildRelocation(View child, int prevPos, int currPos, int direction);
    }

    public interface OnPinchZoomGestureListener {
        void onStartPinchZoom(float fStartPos, float fMoveDistance);

        void onZoomChanged(float fStartPos, float fMoveDistance);

        void onStopPinchZoom();
    }
}
