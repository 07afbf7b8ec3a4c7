/*
 * A SurfaceView that holds a Trim reference set through SetPreviewActivity. onTouchEvent reads the
 * touch point on ACTION_UP.
 */
package com.arcsoft.picmovie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

public class TrimSurfaceview extends SurfaceView 
{
    private Trim previewactivity 			 	= null;
	 public TrimSurfaceview(Context context)
	    {
	        super(context);
	    }

	    public TrimSurfaceview(Context context, AttributeSet attrs)
	    {
	        super(context, attrs);
	    }

	    public TrimSurfaceview(Context context, AttributeSet attrs, int defStyle)
	    {
	        super(context, attrs, defStyle);

	    }
		public void SetPreviewActivity(Trim preact)
		{
			previewactivity = preact;
		}		
 
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			switch( event.getAction() )
			{
				case MotionEvent.ACTION_UP :
					int x = (int) event.getX();
					int y = (int) event.getY();
					break;
	 		}
			
			// Returning true for every event makes this view consume the whole gesture.
			return true;				
		}
}
