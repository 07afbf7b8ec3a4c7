/*
 * Observable model of a trim bar. It holds which part is being touched, the last drag delta, the
 * hit rectangles of the left handle, right handle and centre, and a thumbnail-update flag.
 * TrimBarListener writes to it. When asked, setState lets the attached TrimBarViewer correct the
 * position, then notifies observers. checkBounds returns only UNSELECTED until all three bounds
 * setters have been called.
 */
package com.arcsoft.picmovie;

import android.graphics.Rect;

import java.util.Observable;

public class TrimBarState extends Observable {

	public static final int TRIMBAR_STATE_UNSELECTED = 0x0;
	public static final int TRIMBAR_STATE_LEFT_SELECTED = 0x10;
	public static final int TRIMBAR_STATE_CENTER_SELECTED = 0x20;
	public static final int TRIMBAR_STATE_RIGHT_SELECTED = 0x40;

	public static final int TRIMBAR_STATE_LEFT_MOVE = 0x120;
	public static final int TRIMBAR_STATE_CENTER_MOVE = 0x220;
	public static final int TRIMBAR_STATE_RIGHT_MOVE = 0x440;

	public static final int TRIMBAR_STATE_LEFT_FOCUS = 0x01;
	public static final int TRIMBAR_STATE_RIGHT_FOCUS = 0x02;
	public static final int TRIMBAR_STATE_CENTER_FOCUS = 0x04;

	// The amount the trim bar was moved during the most recent drag event.
	private float mMoveDistance = 0.0f;

	// When dragging the TrimbarBar, hold the "start" x- value of the drag
	private float mStartX = 0.0f;

	/**
	 * Hit rectangles; each stays null until its setter is first called.
	 */
	private Rect mRectLeft =  null;
	private Rect mRectRight =  null;
	private Rect mRectCenter =  null;
    private boolean mupdatethumbnailflag = false;
	// Viewer responsible for correcting bounds of trim bar
	private TrimBarViewer mTrimBarViewer = null;

	// State flag of the trim bar
	private int mState = TRIMBAR_STATE_UNSELECTED;

	public int getState() {
		return mState;
	}

	public void setTrimBarViewer(TrimBarViewer trimBarViewer) {
		mTrimBarViewer = trimBarViewer;
	}

	public void setState(int state, boolean bAlwaysNotify) {
		// Notifies on any change of state. It also notifies on every MOVE or UNSELECTED call, even
		// when the state is unchanged, so each drag step reaches observers. A repeated SELECTED
		// state is dropped.
		if (mState != state || state == TRIMBAR_STATE_LEFT_MOVE || state == TRIMBAR_STATE_RIGHT_MOVE || state == TRIMBAR_STATE_CENTER_MOVE
				|| state == TRIMBAR_STATE_UNSELECTED) {
			mState = state;
			
			if (bAlwaysNotify
					&& mTrimBarViewer != null) {
				
				// Runs before the observers are notified, so they see the corrected position.
				mTrimBarViewer.calculatePosition();
			}
			// setChanged is required; without it notifyObservers does nothing.
			setChanged();
			notifyObservers();
		}
	}

	public float getMoveDistance() {
		return mMoveDistance;
	}

	public void setMoveDistance(float fMove) {
		mMoveDistance = fMove;
	}

	public float getStartX() {
		return mStartX;
	}

	public void setStart(float startX, float startY) {
		mStartX = startX;
	}

	public int checkBounds(float fTouchX, float fTouchY) {
		int state = TRIMBAR_STATE_UNSELECTED;
		
		// Touch coordinates are truncated to int. Rect.contains excludes the right and bottom
		// edges. Where rectangles overlap, the left handle wins over the centre, and the centre
		// over the right handle.
		if (mRectLeft != null && mRectCenter != null && mRectRight != null) {
			if (mRectLeft.contains((int)fTouchX, (int)fTouchY)) {
				state = TRIMBAR_STATE_LEFT_SELECTED;
			} else if (mRectCenter.contains((int)fTouchX, (int)fTouchY)) {
				state = TRIMBAR_STATE_CENTER_SELECTED;
			} else if (mRectRight.contains((int)fTouchX, (int)fTouchY)) {
				state = TRIMBAR_STATE_RIGHT_SELECTED;
			}
		}

		
		return state;
	}
	
	public void setLeftSliderBounds(int left, int top, int right, int bottom) {
		
		// The Rect is created on the first call and reused after that, so later calls do not
		// allocate.
		if (mRectLeft == null) {
			mRectLeft = new Rect(left, top, right, bottom);
		} else {
			mRectLeft.set(left, top, right, bottom);
		}
		
	}
	
	public void setRightSliderBounds(int left, int top, int right, int bottom) {
		
		if (mRectRight == null) {
			mRectRight = new Rect(left, top, right, bottom);
		} else {
			mRectRight.set(left, top, right, bottom);
		}
		
	}
	
	public void setCenterBounds(int left, int top, int right, int bottom) {
		
		if (mRectCenter == null) {
			mRectCenter = new Rect(left, top, right, bottom);
		} else {
			mRectCenter.set(left, top, right, bottom);
		}
		
	}
	
	/**
	 * Set by the listener after a press, lift or some moves, and read through the getter.
	 */
	public void setupdatethumbnailflag(boolean bupdateflag)
	{
		mupdatethumbnailflag = bupdateflag;
	}
	
	public boolean getupdatethumbnailflag()
	{
		return mupdatethumbnailflag;
	}


}
