/*
 * Handles touches on a DrawmaskSurfaceView. Single-finger events go to HandleDrawmaskEvent for
 * mask drawing. Two-finger events pan or pinch-zoom through ImageZoomState and the view's helpers.
 * Two flags track the switch from two fingers back to one, so the finger left behind does not draw
 * a stroke. setZoomState must be called before any two-finger move, because mState is read there.
 * setForbidClickFlag makes the listener consume every event untouched.
 */
package com.arcsoft.picmovie;

import android.view.MotionEvent;
import android.view.View;

public class SimpleImageZoomListener implements View.OnTouchListener {
	private final float m_SENSIBILITY = 0.80f;
	private float m_sX01, m_sY01, m_sDistance;
	private ImageZoomState mState;
	/**
	 * Set while a two-finger gesture is running; the first single-pointer event after it clears
	 * this flag.
	 */
	private boolean m_bTwoFingerTouch = false;
	/**
	 * Marks that the next single-finger event follows a pinch, so HandleDrawmaskEvent receives
	 * true for it.
	 */
	private boolean m_bAfterTwoFinger = false;
	private boolean m_forbidClick = false;

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		final int action = event.getAction();
		final int pointNum = event.getPointerCount();
		boolean bOneFinger = false;
		boolean bTwoFingers = false;

		
		if (m_forbidClick == true)
		{
			return true;
		}
		
		if (pointNum == 1) {
			bOneFinger = true;
			bTwoFingers = false;
		} else if (pointNum == 2) {
			bOneFinger = false;
			bTwoFingers = true;
		}

		if (bOneFinger == true) {
			// The cast means this listener only works when attached to a DrawmaskSurfaceView.
			final DrawmaskSurfaceView imgzoomv = (DrawmaskSurfaceView) v;

			// The first one-pointer event after a pinch only resets the path and is consumed. If
			// that event is the final lift, the title bars and mask are restored.
			if (m_bTwoFingerTouch == true) {
				imgzoomv.DrawpathReset();
				if (action == MotionEvent.ACTION_UP) {
					if (imgzoomv != null) {
						imgzoomv.ShowTitleBottombar();
						imgzoomv.SetShowMaskFlag(true);
						imgzoomv.UpdateToPinkBitmap();
					}
				}
				m_bTwoFingerTouch = false;
				m_bAfterTwoFinger = true;
				return true;
			}
			
			if (m_bAfterTwoFinger == true) {
				imgzoomv.HandleDrawmaskEvent(event, true);
				m_bAfterTwoFinger = false;
			} else {
				imgzoomv.HandleDrawmaskEvent(event, false);
			}

		} else if (bTwoFingers == true) {
			m_bTwoFingerTouch = true;
			final DrawmaskSurfaceView imgzoomv = (DrawmaskSurfaceView) v;
			imgzoomv.DrawpathReset();
			
			final int point0id = event.getPointerId(0);
			final int point1id = event.getPointerId(1);
			// Only pointers with ids 0 and 1 are handled; any other pair is consumed without
			// panning or zooming.
			if (point0id >= 2 || point1id >= 2) {
				return true;
			}
			final float mX0 = event.getX(point0id);
			final float mY0 = event.getY(point0id);
			final float mX1 = event.getX(point1id);
			final float mY1 = event.getY(point1id);
			float distance = getDistance(mX0, mY0, mX1, mY1);

			switch (action) {
			case MotionEvent.ACTION_POINTER_2_DOWN:
			case MotionEvent.ACTION_POINTER_1_DOWN:
				// When the second finger lands, the first finger's position and the finger spread
				// are stored as the baseline. The bars and mask are hidden for the whole gesture.
				m_sX01 = mX0;
				m_sY01 = mY0;
				m_sDistance = distance;
				if (imgzoomv != null) {
					imgzoomv.HideTitleBottombar();
					imgzoomv.SetShowMaskFlag(false);
				}
				break;
			case MotionEvent.ACTION_POINTER_2_UP: { // 262
				imgzoomv.SetShowMaskFlag(true);
			}
				break;
			case MotionEvent.ACTION_POINTER_1_UP: {// 6
				imgzoomv.SetShowMaskFlag(true);
			}

				break;
			case MotionEvent.ACTION_MOVE: {
				// A spread change under 5 px counts as a pan. For example, a 30 px move across a
				// 600 px wide view gives dX 0.05, which lowers panX by 0.04 (0.05 × 0.8).
				if (Math.abs(distance - m_sDistance) < 5.0f) {
					final float dX = (mX0 - m_sX01)
							/ v.getWidth();
					final float dY = (mY0 - m_sY01)
							/ v.getHeight();

					final float temppanx = mState.getPanX()
							- (dX * m_SENSIBILITY);
					final float temppany = mState.getPanY()
							- (dY * m_SENSIBILITY);


					final float tempzoom = mState.getZoom();
					
					// At zoom 1.0 or less there is nothing to pan. The event is returned
					// unconsumed and the anchor stays where it was.
					if (tempzoom <= 1.0f)
					{
						return false;
					}
					
					imgzoomv.AdjustPanForRange(temppanx, temppany, tempzoom);

					m_sX01 = mX0;
					m_sY01 = mY0;
				} else { // scale
					// The zoom scales by the ratio of the spreads, centred on the midpoint between
					// the fingers. For example, zoom 1.5 with the spread going from 200 to 240
					// becomes 1.8.
					final float settedzoomvalue = mState.getZoom()
							* distance / m_sDistance;

					final float midPointX = (mX0 + mX1) / 2;
					final float midPointY = (mY0 + mY1) / 2;

					imgzoomv.CalculateZoomState(midPointX, midPointY,
							settedzoomvalue, false);

					m_sX01 = mX0;
					m_sY01 = mY0;
					// The baseline moves forward, so each move event applies only the change since
					// the previous one.
					m_sDistance = distance;
				}
			}
				break;
			}
		}

		return true;
	}

	/** Determine the space between the first two fingers */
	private float getDistance(final float mX0, final float mY0,
			final float mX1, final float mY1) {
		// Euclidean distance between the two points.
		final double x = Math.pow(mX0 - mX1, 2);
		final double y = Math.pow(mY0 - mY1, 2);
		return (float) Math.pow(x + y, 0.5);
	}

	/**
	 * Set the zoom state which is modified by events in this listener.
	 * 
	 * @param state
	 *            {@link ImageZoomState}
	 */
	public void setZoomState(final ImageZoomState state) {
		mState = state;
	}
	
	public void setForbidClickFlag(boolean bforbidclickflag)
	{
		m_forbidClick = bforbidclickflag;
	}
}
