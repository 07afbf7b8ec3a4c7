/*
 * Draws its text twice per frame, first as a 1-pixel stroke outline and then filled on top. It
 * picks the pressed or default color lists by the static flag PicMovieMode.m_berase_text; a list
 * given to setColor replaces the fill's. Colors
 * are swapped between the two passes by writing TextView's private color fields through
 * reflection, so any text color a caller set is overwritten on every draw.
 */
package com.arcsoft.picmovie;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.arcsoft.picmovie.mode.PicMovieMode;

import java.lang.reflect.Field;

public class EraseOutlineTextView extends TextView {
	
	private Context mContext = null;
	private ColorStateList mTextColor = null;

	public EraseOutlineTextView(Context context) {
		super(context);
		mContext = context;
	}

	public EraseOutlineTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}
	
	public EraseOutlineTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void setColor(ColorStateList  color) {
		mTextColor = color;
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
            // Resolves the list against the current drawable state, falling back to 0, fully
            // transparent, when no state matches. The result is also written into mCurTextColor,
            // because changing mTextColor alone leaves the already resolved color in place.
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
		
		if (PicMovieMode.m_berase_text) {
			getPaint().setStyle(Paint.Style.STROKE);
			changeTextColor(resource.getColorStateList(R.color.color_erase_stroke_pressed));
			getPaint().setStrokeWidth(1);	
			super.onDraw(canvas);
			
			getPaint().setStyle(Paint.Style.FILL);
			changeTextColor(mTextColor != null ? mTextColor : resource.getColorStateList(R.color.color_erase_fill_pressed));
			
			super.onDraw(canvas);				
		} else {
			getPaint().setStyle(Paint.Style.STROKE);
			changeTextColor(resource.getColorStateList(R.color.color_erase_stroke_default));
			getPaint().setStrokeWidth(1);			
			super.onDraw(canvas);
			
			getPaint().setStyle(Paint.Style.FILL);
			changeTextColor(mTextColor != null ? mTextColor : resource.getColorStateList(R.color.color_erase_fill_default));

			super.onDraw(canvas);					
		}
	}
	
}
