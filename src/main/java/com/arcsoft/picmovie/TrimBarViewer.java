/*
 * Lays out a trim bar made of a left slider, a centre region, a right slider, dimming masks
 * outside the selection and a thin playback marker. It observes a TrimBarState, which supplies the
 * current state code and a move distance and receives the rectangles of each part.
 * calculatePosition applies that distance to mLeftPos/mRightPos under the minimum and maximum
 * width limits. It then moves the three ImageViews found in setContext and reports an edge to the
 * Trim object. setContext and setTrimBarState must both run before calculatePosition, the
 * visibility setter or the key handlers, because those use the views and the state without null
 * checks. D-pad presses imitate drags by setting a fixed step as the move distance.
 */
package com.arcsoft.picmovie;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Observable;
import java.util.Observer;

public class TrimBarViewer extends RelativeLayout implements Observer {
	/**
	 * Shared by every instance; a negative value means not yet read. dpToPixel fills it once from
	 * the first Activity it receives and reuses it after that.
	 */
	private static  float sPixelDensity = -1f;
    private Drawable mDrawableDragSliderLeft = null;
    private Drawable mDrawableDragSliderRight = null;
    private Drawable mDrawableDragCenter = null;

    private Drawable mTrimslidebar = null;
    private ImageView mLeftBar = null;
    private ImageView mSlideBar = null;
    private ImageView mRightBar = null;
    
    private Drawable mDrawableMaskLeft = null;
    private Drawable mDrawableMaskRight = null;
    
    /**
     * Playback marker position as a percentage of the free span between mCenterPos and mRightPos;
     * calculatePosition clamps it to 0..100.
     */
    private int mTrimslidebarPos = 0;
    
    private int mslidemidbarWidth = 3;
    private int mSlidebarWidth = 0;
    private int mSlidebarHeight = 0;
    
    private int mTrimbarleftedge = 0;
    private int mTrimbarrightedge = 0;
    private int mTrimbartopedge = 0;
    private int mTrimbarbottomedge = 0;
    
    /**
     * Pixel offsets added by getStartPos and getEndPos to the slider positions; setContext sets
     * them to 3dp and to slider width minus 3dp.
     */
    private int mLeftPosDelta = 0;
    private int mRightPosDelta = 0;
    
    private Trim mtrimV = null;
    
    private Context mcontext = null;
    
    private float m_MovedetalinDp = 5.0f;
    private float m_MovedetalinPixel = 5.0f;
    
    /**
     * Track width in pixels. It feeds the right-hand clamps and the percent-to-pixel conversions,
     * so set it before setMaxTrimBarPercent and setMinTrimBarPercent.
     */
    private int mTrimBarWidth  = 480;
    private int mTrimBarHeight = 60;
    
    /**
     * Pixel forms of the percent limits. Both stay 0 until their setters run, and with a 0 minimum
     * the sliders can meet.
     */
    private int mMaxTrimBarW = 0;
    private int mMinTrimBarW = 0;
    /**
     * setInitialTrimBarPos only acts while bfirstdraw is true, and calculatePosition clears it.
     * bNeedAdjustTrimbar makes the next non-playing calculatePosition run all three adjustment
     * passes.
     */
    private boolean bfirstdraw = true;
    private boolean bNeedAdjustTrimbar = false;
    
    private float mInitLeftPos  = 0f;
    private float mInitRightPos = 0f;
    
    /**
     * In view pixels: left edge of the left slider, left edge of the centre region (always
     * mLeftPos plus slider width after a recalculation), and left edge of the right slider.
     */
    private int mLeftPos    = 0;
    private int mCenterPos  = 0;
    private int mRightPos   = 0;
    
    /**
     * Offsets subtracted from positions before they are returned or sent to the Trim object.
     */
    private int mLeftExtend  = 0;
    private int mRightExtend = 0;
    
    /**
     * A value of 100 switches off the maximum-width clamps in calculatePosition.
     */
    private int mMaxTrimBarWidth = 100;//100%
    private float mMinTrimBarWidth = 30.0f;//30.0%
    
    private boolean mShowSlidebar = false;
    /**
     * Bounds and ImageView positions are only updated after setMaxTrimBarPercent has set this to
     * true.
     */
    private boolean mshowTrimbar = false;
    
    private TrimBarState mTrimBarState = null;

    public TrimBarViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Slider, slide bar and mask drawables
        mDrawableDragSliderLeft = context.getResources().getDrawable(R.drawable.video_editor_edit_mode_trim_a);
        mDrawableDragSliderRight = context.getResources().getDrawable(R.drawable.video_editor_edit_mode_trim_b);
        mTrimslidebar = context.getResources().getDrawable(R.drawable.trim_slidebar);
        
        mDrawableMaskLeft = context.getResources().getDrawable(R.drawable.trim_normal_mask);
        mDrawableMaskRight = context.getResources().getDrawable(R.drawable.trim_normal_mask);
        mLeftPos   = 0;
        // Placeholder positions; setMaxTrimBarPercent and setInitialTrimBarPos replace them.
        mCenterPos = mLeftPos + 69;
        mRightPos  = mCenterPos + 160;
        setContentDescription("");
    }

    /**
     * Any notification from the observed state only requests a redraw; positions are not
     * recomputed here.
     */
    public void update(Observable observable, Object data) {
        invalidate();
    }

	
	@Override
	protected void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	}
	
	/**
     * Assigns a TrimBarState to this view and observes it.
     *
     * @param state a TrimBarState that helps in changing display based on left part progress change or right progress change
     */
	public void setTrimBarState(TrimBarState state) {
        // Detaches from the previous state so it stops invalidating this view. A null argument
        // fails at the addObserver call below.
        if (mTrimBarState != null) {
        	mTrimBarState.deleteObserver(this);
		}
        mTrimBarState = state;
        mTrimBarState.addObserver(this);
        invalidate();
    }

	/**
	 * For example, mLeftPos 40, delta 3 and extend 10 give 33.
	 */
	public int getStartPos(){
		return mLeftPos+mLeftPosDelta-mLeftExtend;
	}
	
	public void setTrimVideo(Trim trimv)
	{
		mtrimV = trimv;
	}
	
	public void setContext(Context ctx)
	{
		mcontext = ctx;
		
		mSlidebarWidth = (int)dpToPixel(mcontext, 17.0f);
	    mSlidebarHeight = (int)dpToPixel(mcontext, 77.0f);
	    mslidemidbarWidth = (int)dpToPixel(mcontext, 13.0f);
	        
	    mTrimbarleftedge = (int)dpToPixel(mcontext, 0.0f);
	    mTrimbarrightedge = (int)dpToPixel(mcontext, 0.0f);
	    mTrimbartopedge = (int)dpToPixel(mcontext, 10.0f);
	    mTrimbarbottomedge = (int)dpToPixel(mcontext, 10.0f);
	        
	    mLeftPosDelta = (int)dpToPixel(mcontext, 3.0f);
	    // At density 2 the slider is 34 px wide, so this gives 34 - 6 = 28. getEndPos therefore
	    // lands 3dp inside the right slider's right edge.
	    mRightPosDelta = mSlidebarWidth - (int)dpToPixel(mcontext, 3.0f);
	    
	    m_MovedetalinPixel = dpToPixel(mcontext, m_MovedetalinDp);
	    
	    // The cast assumes the context is an Activity; the three bars are looked up in its whole
	    // window, not only among this layout's children.
	    mLeftBar = (ImageView)((Activity)mcontext).findViewById(R.id.image_left_bar);
	    mSlideBar = (ImageView)((Activity)mcontext).findViewById(R.id.image_slide_bar);
	    mRightBar = (ImageView)((Activity)mcontext).findViewById(R.id.image_right_bar);
	}
	
	/**
	 * Synchronized so the lazy density read happens once; later calls just multiply, for example
	 * 17dp at density 2 gives 34.
	 */
	public static synchronized float dpToPixel( Context context,  float dp)
    {
        if (sPixelDensity < 0) 
        {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            sPixelDensity = metrics.density;
        }
        return sPixelDensity * dp;
    }
    
	public int getEndPos(){
		return mRightPos+mRightPosDelta-mLeftExtend;
	}
	
	/**
	 * Runs the full calculatePosition. If a slider state is still active, that state's move
	 * distance is applied again as well.
	 */
	public void setSlidebarPos(int pos)
	{
		mTrimslidebarPos = pos;
		calculatePosition();
	}
	
	public void setShowSlidebar(boolean bshow)
	{
		mShowSlidebar = bshow;
		if(bshow)
			mSlideBar.setVisibility(View.VISIBLE);
		else
			mSlideBar.setVisibility(View.INVISIBLE);
	}
	/**
	 * Resets the bar to its widest span. For example, 50 percent of 480 gives mMaxTrimBarW 240,
	 * and with a 34 px slider mRightPos becomes 206. It also re-arms setInitialTrimBarPos and
	 * forces a full adjustment.
	 */
	public void setMaxTrimBarPercent(int maxWidth)
	{
		if(maxWidth > 0f)
		{
			mMaxTrimBarWidth = maxWidth;
			mMaxTrimBarW = mMaxTrimBarWidth*mTrimBarWidth/100;
			bfirstdraw = true;
			bNeedAdjustTrimbar = true;
			mshowTrimbar = true;
			mLeftPos = 0;
			mCenterPos = mLeftPos + mSlidebarWidth;
			mRightPos = mLeftPos + mMaxTrimBarW - mSlidebarWidth;
		}
	}
	
	public void setMinTrimBarPercent(float minwidth)
	{
		if(minwidth > 0f)
		{
			mMinTrimBarWidth = minwidth;
			// For example, 30 percent of 480 gives a minimum of 144 px between the left and right
			// slider positions.
			mMinTrimBarW = (int)(mMinTrimBarWidth*mTrimBarWidth/100.0f);
		}	
	}
	
	public void setTrimBarExtend(int left, int right)
	{
		mLeftExtend = left;
		mRightExtend = right;
	}
	
	public void setInitialTrimBarPos(int left, int right)
	{	
		if(bfirstdraw)
		{
			// An invalid pair leaves the positions alone, but calculatePosition still runs below.
			if((right > 0) && (left >= 0) && (left < right)){
				mLeftPos = left;
				mCenterPos = mLeftPos + mSlidebarWidth;
				
				// With a 34 px slider, a 26 px marker and mMaxTrimBarW 240: the maximum is 206 and
				// the minimum is left + 60. A right value of 300 falls back to 206.
				int RightMaxPos = mMaxTrimBarW - mSlidebarWidth;
				int RightMinPos = mCenterPos + mslidemidbarWidth;
				if((right < RightMaxPos) && (right >= RightMinPos)){
					mRightPos = right;
				}else
					mRightPos = RightMaxPos;
			}
			calculatePosition();
		}
		
	}
	public void setTrimBarWidth(int width)
	{
		mTrimBarWidth = width;
		// getHeight is 0 before the first layout, so the bars have zero height until a later
		// recalculation.
		mTrimBarHeight = getHeight();
	}

	public int getLeftPositionDelta()
	{
		return mLeftPosDelta;
	}
	
	public int getLeftExtend(){
		return mLeftExtend;
	}
	
	public int getRightExtend(){
		return mRightExtend;
	}
	
	public int getRightPositionDelta()
	{
		return mRightPosDelta;
	}
	
	/**
	 * Runs in four stages: choose images and masks for the state, move and clamp the positions
	 * unless playing, report an edge to Trim, then push rectangles to the state and the
	 * ImageViews.
	 */
	public void calculatePosition() {

		// The codes are grouped in pairs per part, as the case comments mark.
		int state = mTrimBarState.getState();
		boolean bplaying = false;
		switch(state)
		{
			// left slider
			case TrimBarState.TRIMBAR_STATE_LEFT_SELECTED:
			case TrimBarState.TRIMBAR_STATE_LEFT_MOVE:
				mLeftBar.setImageDrawable(getResources().getDrawable(R.drawable.video_editor_edit_mode_trim_a_pressed));
				mRightBar.setImageDrawable(getResources().getDrawable(R.drawable.video_editor_edit_mode_trim_b));
				// The masks are fresh drawables on every call, so their bounds are always reset
				// below.
				mDrawableMaskLeft = getResources().getDrawable(R.drawable.trim_push_mask);
				mDrawableMaskRight = getResources().getDrawable(R.drawable.trim_push_mask);
				break;
			// center part
			case TrimBarState.TRIMBAR_STATE_CENTER_SELECTED:
			case TrimBarState.TRIMBAR_STATE_CENTER_MOVE:
				mLeftBar.setImageDrawable(getResources().getDrawable(R.drawable.video_editor_edit_mode_trim_a_focus));
				mRightBar.setImageDrawable(getResources().getDrawable(R.drawable.video_editor_edit_mode_trim_b_focus));
				mDrawableMaskLeft = getResources().getDrawable(R.drawable.trim_push_mask);
				mDrawableMaskRight = getResources().getDrawable(R.drawable.trim_push_mask);
				break;
			// right slider
			case TrimBarState.TRIMBAR_STATE_RIGHT_SELECTED:
			case TrimBarState.TRIMBAR_STATE_RIGHT_MOVE:
				mLeftBar.setImageDrawable(getResources().getDrawable(R.drawable.video_editor_edit_mode_trim_a));
				mRightBar.setImageDrawable(getResources().getDrawable(R.drawable.video_editor_edit_mode_trim_b_pressed));
				mDrawableMaskLeft = getResources().getDrawable(R.drawable.trim_push_mask);
				mDrawableMaskRight = getResources().getDrawable(R.drawable.trim_push_mask);
				break;
			default:
				mLeftBar.setImageDrawable(getResources().getDrawable(R.drawable.video_editor_edit_mode_trim_a));
				mRightBar.setImageDrawable(getResources().getDrawable(R.drawable.video_editor_edit_mode_trim_b));
				mDrawableMaskLeft = getResources().getDrawable(R.drawable.trim_normal_mask);
				mDrawableMaskRight = getResources().getDrawable(R.drawable.trim_normal_mask);
				break;
		}
		
		mTrimBarHeight = getHeight();
		
		// Keeps the marker at least 2 px wide.
		if(mslidemidbarWidth < 2){
			mslidemidbarWidth = 2;
		}
		
		if(bfirstdraw)
		{
			bfirstdraw = false;
		}
		
		if(mtrimV != null)
		{
			bplaying = mtrimV.CheckPlaying();
		}	
		
		// While Trim reports playback, positions are frozen; only the images, the report and the
		// bounds refresh.
		if(!bplaying){
			if( (state == TrimBarState.TRIMBAR_STATE_LEFT_SELECTED) ||
					(state == TrimBarState.TRIMBAR_STATE_LEFT_MOVE) ||
					bNeedAdjustTrimbar)
			{
				// For example, mLeftPos 100 with a move of -120 gives -20, which is clamped to 0.
				// The upper clamp keeps at least mMinTrimBarW before the right slider.
				mLeftPos += (int)mTrimBarState.getMoveDistance();
				if(mLeftPos < 0)
		        {
					mLeftPos = 0;
		        }else if(mLeftPos > mRightPos - mMinTrimBarW)
		        {
		        	mLeftPos = mRightPos - mMinTrimBarW;
		        }
		        
		        mCenterPos = mLeftPos + mSlidebarWidth;
		        // If the span from mLeftPos to the right slider's outer edge exceeds the maximum,
		        // the right slider is pulled along, though never past the track end.
		        if((mRightPos+mSlidebarWidth-mLeftPos) > mMaxTrimBarW && (mMaxTrimBarWidth != 100))
		        {
		        	mRightPos = mLeftPos + mMaxTrimBarW - mSlidebarWidth;
		        	if(mRightPos > mTrimBarWidth - mSlidebarWidth)
		        		mRightPos = mTrimBarWidth - mSlidebarWidth;
		        }
		        
			}
			
			if( (state == TrimBarState.TRIMBAR_STATE_CENTER_SELECTED) ||
					(state == TrimBarState.TRIMBAR_STATE_CENTER_MOVE) ||
					bNeedAdjustTrimbar)
			{
				// Moves both sliders together and keeps their distance. With track 480, slider 34
				// and width 200, mLeftPos is capped at 246.
				int width = mRightPos - mLeftPos;
				mLeftPos += (int)mTrimBarState.getMoveDistance();
				if(mLeftPos < 0)
		        {
					mLeftPos = 0;
		        }else if(mLeftPos > mTrimBarWidth - mSlidebarWidth - width)
		        {
		        	mLeftPos = mTrimBarWidth - mSlidebarWidth - width;
		        }
		        mCenterPos = mLeftPos + mSlidebarWidth;
		        mRightPos = mLeftPos + width;
			}
			
			if( ( state == TrimBarState.TRIMBAR_STATE_RIGHT_SELECTED) ||
					(state == TrimBarState.TRIMBAR_STATE_RIGHT_MOVE) ||
					bNeedAdjustTrimbar)
			{
				// Right slider counterpart. It keeps the minimum gap after mLeftPos and stops the
				// slider's outer edge at the track end.
				mRightPos += (int)mTrimBarState.getMoveDistance();
		        if(mRightPos < mLeftPos + mMinTrimBarW)
		        {
		        	mRightPos = mLeftPos + mMinTrimBarW;
		        }else if(mRightPos > mTrimBarWidth - mSlidebarWidth){
		        	mRightPos = mTrimBarWidth - mSlidebarWidth;
		        }
		        
		        if((mRightPos+mSlidebarWidth-mLeftPos) > mMaxTrimBarW && (mMaxTrimBarWidth != 100))
		        {
		        	// Pulls the left slider along when the span exceeds the maximum, with 0 as the
		        	// floor.
		        	mLeftPos = mRightPos - mMaxTrimBarW + mSlidebarWidth;
		        	if(mLeftPos < 0)
		        		mLeftPos = 0;
		        	mCenterPos = mLeftPos + mSlidebarWidth;
		        }
		        
		        // Only this pass clears the flag. When the flag is set, each of the three passes
		        // adds the same getMoveDistance value.
		        bNeedAdjustTrimbar = false;
			}
		}
		
		if(mTrimBarState.getState() != TrimBarState.TRIMBAR_STATE_UNSELECTED && mtrimV != null)
        {
			// State 1088 reports the right slider's outer edge. For example, mRightPos 200, slider
			// 34 and extend 10 give 224, capped at mMaxTrimBarW. Every other nonzero state reports
			// the left edge.
			if(mTrimBarState.getState() == TrimBarState.TRIMBAR_STATE_RIGHT_MOVE)
			{
				int pos = mRightPos+ mSlidebarWidth;
				if(pos < mLeftExtend)
					pos = 0;
				else
					pos = pos-mLeftExtend;
				if(pos > mMaxTrimBarW)
					pos = mMaxTrimBarW;
				mtrimV.setTrimBarPos(pos);
			}
			else
			{
				int leftpos = mLeftPos;
				if(leftpos < mLeftExtend)
					leftpos = 0;
				else
					leftpos = mLeftPos-mLeftExtend;
				mtrimV.setTrimBarPos(leftpos);
			}
        }
		
		if(mTrimslidebarPos < 0)
			mTrimslidebarPos = 0;
		if(mTrimslidebarPos > 100)
			mTrimslidebarPos = 100;
		// For example, centre 34, right 206, marker 26 and 50 percent give 34 + (206 - 34 - 26) *
		// 50 / 100 = 107.
		int slidebarpos = mCenterPos + (mRightPos-mCenterPos-mslidemidbarWidth)*mTrimslidebarPos/100;
		if(mshowTrimbar)
		{
			mDrawableDragSliderLeft.setBounds(mLeftPos, 0, mLeftPos + mSlidebarWidth, mTrimBarHeight);
			// Gives the state the same rectangles used for the drawables.
			mTrimBarState.setLeftSliderBounds(mLeftPos, 0, mLeftPos + mSlidebarWidth, mTrimBarHeight);
			
			mTrimBarState.setCenterBounds(mCenterPos, 0, mRightPos, mTrimBarHeight);

			mDrawableDragSliderRight.setBounds(mRightPos, 0, mRightPos + mSlidebarWidth, mTrimBarHeight);
			mTrimBarState.setRightSliderBounds(mRightPos, 0, mRightPos + mSlidebarWidth, mTrimBarHeight);
						
			// When the left slider sits before the left edge, the left mask collapses to zero
			// width.
			if(mLeftPos < mTrimbarleftedge)
				mDrawableMaskLeft.setBounds(mTrimbarleftedge, mTrimbartopedge, mTrimbarleftedge,mTrimBarHeight-mTrimbarbottomedge);
			else
				mDrawableMaskLeft.setBounds(mTrimbarleftedge, mTrimbartopedge, mLeftPos,mTrimBarHeight-mTrimbarbottomedge);
			// The right mask likewise collapses when the right slider's outer edge passes the
			// right margin.
			if(mRightPos + mSlidebarWidth > mTrimBarWidth-mTrimbarrightedge)
				mDrawableMaskRight.setBounds(mTrimBarWidth-mTrimbarrightedge, mTrimbartopedge, mTrimBarWidth-mTrimbarrightedge,mTrimBarHeight-mTrimbarbottomedge);
			else
				mDrawableMaskRight.setBounds( mRightPos + mSlidebarWidth,mTrimbartopedge, mTrimBarWidth-mTrimbarrightedge,mTrimBarHeight-mTrimbarbottomedge);
			mTrimslidebar.setBounds(slidebarpos,0 , slidebarpos + mslidemidbarWidth, mTrimBarHeight); 
			
			// Places the ImageViews directly from the drawable bounds, not through layout
			// parameters.
			mLeftBar.setLeft(mDrawableDragSliderLeft.getBounds().left);
			mLeftBar.setRight(mDrawableDragSliderLeft.getBounds().right);
			mLeftBar.setTop(mDrawableDragSliderLeft.getBounds().top);
			mLeftBar.setBottom(mDrawableDragSliderLeft.getBounds().bottom);
			
			mRightBar.setLeft(mDrawableDragSliderRight.getBounds().left);
			mRightBar.setRight(mDrawableDragSliderRight.getBounds().right);
			mRightBar.setTop(mDrawableDragSliderRight.getBounds().top);
			mRightBar.setBottom(mDrawableDragSliderRight.getBounds().bottom);
			
			mSlideBar.setLeft(mTrimslidebar.getBounds().left);
			mSlideBar.setRight(mTrimslidebar.getBounds().right);
			mSlideBar.setTop(mTrimslidebar.getBounds().top);
			mSlideBar.setBottom(mTrimslidebar.getBounds().bottom);
		}
	}
	
	public void setBarsContentDescription(String leftBarDescription, String rightBarDescription){
		mLeftBar.setContentDescription(leftBarDescription);

		mRightBar.setContentDescription(rightBarDescription);
	}
	
	/**
	 * Moves whichever slider has focus by 5dp per key press, through the same path as a drag.
	 * Returns true when a focused slider consumed the key.
	 */
	public boolean HandleKeyEventDownForTrimbar(int keycode)
	{
		boolean balreadyhandle = false;
		if(keycode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			if((mLeftBar != null) && mLeftBar.isFocused())
			{
				// The distance and state must be set before calculatePosition, which reads both.
				mTrimBarState.setMoveDistance(-m_MovedetalinPixel);
				mTrimBarState.setState(TrimBarState.TRIMBAR_STATE_LEFT_MOVE,false);
				calculatePosition();
				balreadyhandle =  true;
			}
			
			if((mRightBar != null) && mRightBar.isFocused()){
				
				mTrimBarState.setMoveDistance(-m_MovedetalinPixel);
				mTrimBarState.setState(TrimBarState.TRIMBAR_STATE_RIGHT_MOVE,false);
				calculatePosition();
				balreadyhandle =  true;
			}
		}else if(keycode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			if((mLeftBar != null) && mLeftBar.isFocused()){
				
				mTrimBarState.setMoveDistance(m_MovedetalinPixel);
				mTrimBarState.setState(TrimBarState.TRIMBAR_STATE_LEFT_MOVE,false);
				calculatePosition();
				balreadyhandle =  true;
			}			
			
			if((mRightBar != null) && mRightBar.isFocused()){
				
				mTrimBarState.setMoveDistance(m_MovedetalinPixel);
				mTrimBarState.setState(TrimBarState.TRIMBAR_STATE_RIGHT_MOVE,false);
				calculatePosition();
				balreadyhandle =  true;
			}
		}
		return balreadyhandle;
	}
	/**
	 * On key release, any focused slider returns the state to 0. Positions are not recomputed
	 * here.
	 */
	public boolean HandleKeyEventUpForTrimbar(int keycode)
	{
		boolean balreadyhandle = false;
		if((keycode == KeyEvent.KEYCODE_DPAD_LEFT) || (keycode == KeyEvent.KEYCODE_DPAD_RIGHT))
		{
			if((mLeftBar != null) && mLeftBar.isFocused()){
				mTrimBarState.setState(TrimBarState.TRIMBAR_STATE_UNSELECTED,false);
				balreadyhandle =  true;
			}
			
			if((mRightBar != null) && mRightBar.isFocused()){
				mTrimBarState.setState(TrimBarState.TRIMBAR_STATE_UNSELECTED,false);
				balreadyhandle =  true;
			}
		}
		
		return balreadyhandle;
	}
}
