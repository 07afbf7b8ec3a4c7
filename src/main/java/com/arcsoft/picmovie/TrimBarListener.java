/*
 * Turns single-finger touches on a trim bar into updates of a shared TrimBarState. On press,
 * checkBounds picks the left handle, the centre or the right handle. Each move stores the
 * horizontal delta and switches to the matching MOVE state with notification. Lift or cancel
 * returns to unselected and raises the thumbnail-update flag. setTrimState must be called before
 * the first touch.
 */
package com.arcsoft.picmovie;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class TrimBarListener implements View.OnTouchListener 
{
	

	private RelativeLayout mTrimBar;

	// Holds the current touch state.
	private TrimBarState mState;

	// The last recorded location of the first touch point.
	private float mX;


	/**
	 * Alternates between 0 and 1, so the thumbnail-update flag is raised on every other move
	 * event, starting with the first move after a press on a part.
	 */
	private int mMoveMessageIndex = 0;


	public void setTrimBar(RelativeLayout TrimBar) 
	{
		mTrimBar = TrimBar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		final int action = event.getAction();
		final int pointNum = event.getPointerCount();

		int state = 0;
		float fX, fY;

		if (1 == pointNum)
		{ // Single touch point only.
			fX = event.getX();
			fY = event.getY();

			switch (action) 
			{
			case MotionEvent.ACTION_DOWN:
				
				state = mState.checkBounds(fX, fY);

				mState.setState(state, false);
				// Reference x that move deltas are measured from.
				mX = fX;

				// Indicates that the message is the first message
				if (state != TrimBarState.TRIMBAR_STATE_UNSELECTED) {
					mMoveMessageIndex = 0;
				}
				
				break;
			case MotionEvent.ACTION_UP:
				mState.setState(TrimBarState.TRIMBAR_STATE_UNSELECTED, false);
				
				// Indicates that the message is the first message
				mMoveMessageIndex = 0;
				
				mState.setupdatethumbnailflag(true);
				break;
			case MotionEvent.ACTION_CANCEL: 
				mState.setState(TrimBarState.TRIMBAR_STATE_UNSELECTED, false);
				 
				// Indicates that the message is the first message
				mMoveMessageIndex = 0;
				
				mState.setupdatethumbnailflag(true);
				break;
			case MotionEvent.ACTION_MOVE: 
			{ // Action move action
				float fMove = fX - mX;

				// If the moving distance is less than 1 pixel, the movement is omitted.
				if (Math.abs(fMove) < 1.0f) {
					fMove = 0.0f;
				} else {
					// Worked example: mX 100 and fX 103.4 give fMove 3.4, difvalue 0.4, and a new
					// mX of 103, so the 0.4 left over counts in the next move.
					float difvalue = fMove - (int)fMove;
					mX = fX - difvalue;
				}

				state = mState.getState();

				// Only one of these three branches can match, since state holds a single value.
				// The first move turns a SELECTED state into its MOVE state, and passing true
				// makes the viewer recalculate the position.
				if (state == TrimBarState.TRIMBAR_STATE_LEFT_SELECTED || state == TrimBarState.TRIMBAR_STATE_LEFT_MOVE) {
					mState.setMoveDistance(fMove);
					mState.setState(TrimBarState.TRIMBAR_STATE_LEFT_MOVE, true);
					if (mMoveMessageIndex == 0) {
						mState.setupdatethumbnailflag(true);
					}
					mMoveMessageIndex++;
					mMoveMessageIndex %= 2;
				}

				if (state == TrimBarState.TRIMBAR_STATE_CENTER_SELECTED || state == TrimBarState.TRIMBAR_STATE_CENTER_MOVE) {
					mState.setMoveDistance(fMove);
					mState.setState(TrimBarState.TRIMBAR_STATE_CENTER_MOVE, true);
					if (mMoveMessageIndex == 0) {
						mState.setupdatethumbnailflag(true);
					}
					mMoveMessageIndex++;
					mMoveMessageIndex %= 2;
				}

				if (state == TrimBarState.TRIMBAR_STATE_RIGHT_SELECTED || state == TrimBarState.TRIMBAR_STATE_RIGHT_MOVE) {
					mState.setMoveDistance(fMove);
					mState.setState(TrimBarState.TRIMBAR_STATE_RIGHT_MOVE, true);
					if (mMoveMessageIndex == 0) {
						mState.setupdatethumbnailflag(true);
					}
					mMoveMessageIndex++;
					mMoveMessageIndex %= 2;
				}
			}
			break;
			}
		}
		// Every event is consumed; events with more than one pointer change nothing.
		return true;
	}

	public void setTrimState(TrimBarState trimstate) {
		mState = trimstate;
	}
}
