/*
 * Draws text as a 1-pixel outline pass and then a fill pass, swapping TextView's private color
 * fields by reflection between the passes. The outline color always comes from a resource. The
 * fill color is whatever setColor last stored, or a resource default until setColor is called.
 */
package com.arcsoft.picmovie;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

public class OutlineTextView extends TextView {
	
	private Context mContext = null;
	/**
	 * This is separate from TextView's own private mTextColor, which changeTextColor reaches by
	 * looking the name up on the superclass.
	 */
	private ColorStateList mTextColor = null;

	public OutlineTextView(Context context) {
		super(context);
		mContext = context;
	}

	public OutlineTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}
	
	public OutlineTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void setColor(ColorStateList  color) {
		mTextColor = color;
		// Only stores the list; the next onDraw applies it, and invalidate schedules that draw.
		invalidate();
	}
	
    private void changeTextColor(ColorStateList color) {
        try {
        	//modify android private member mTextColor value.
            Field f = this.getClass().getSuperclass().getDeclaredField("mTextColor"); 
            if (f != null) {  
                f.setAccessible(true);  
                f.set(this, color);  
            }
            
            //modify current text color value; 
            int[] arr = this.getDrawableState();
            // The color resolved for the current state, with 0, transparent, as the fallback; it
            // goes into mCurTextColor so this pass uses it at once.
            int textColorActual = color.getColorForState(arr, 0);
            Field lastTextColor = this.getClass().getSuperclass().getDeclaredField("mCurTextColor");
            if (lastTextColor != null) {
            	lastTextColor.setAccessible(true);
            	lastTextColor.set(this, textColorActual);
            }
        } catch (Exception e) {
                e.printStackTrace();
        }
    }
	
	@Override
	protected void onDraw(Canvas canvas) {	
		Resources resource = mContext.getResources();
		
		ColorStateList outlineColor = resource.getColorStateList(R.drawable.save_text_outline_color);

		// Paint style, not the text, decides outline versus fill; both passes draw the same text
		// with the same paint.
		getPaint().setStyle(Paint.Style.STROKE);
		getPaint().setStrokeWidth(1);
		changeTextColor(outlineColor);
		super.onDraw(canvas);
		
		ColorStateList fillColor = mTextColor;
		if (fillColor == null) {
			fillColor = resource.getColorStateList(R.drawable.timestopper_text_style);
		}

		getPaint().setStyle(Paint.Style.FILL);
		changeTextColor(fillColor);
		super.onDraw(canvas);		
	}
	
}
