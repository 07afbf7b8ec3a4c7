/*
 * Draws the text as an outline with a fill on top. Each onDraw paints the text twice: once with a
 * 1-pixel stroke in one color, then as a fill in another color over it. The colors come from
 * color-state-list resources, picked by the shared static flag PicMovieMode.m_bselect_text; a list
 * given to setColor replaces the fill's. Before
 * each super.onDraw call, the chosen colors are written into the base TextView's private color
 * fields by reflection, because the base class paints with whatever those fields hold.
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

public class SelectOutlineTextView extends TextView
{
	/**
	 * Kept so onDraw can reach the Resources that hold the four color lists.
	 */
	private Context mContext = null; 
	
	private ColorStateList mTextColor = null;

	public SelectOutlineTextView(Context context) 
	{
		super(context);	
		mContext = context;
	}
	
	public SelectOutlineTextView(Context context, AttributeSet attrs) 
	{
		super(context,attrs);	
		mContext = context;
	}
	
	public SelectOutlineTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context,attrs,defStyle);
		mContext = context;	
	}

	public void setColor(ColorStateList col)
	{
		mTextColor = col;
		invalidate();
	}
	
	// Sets the private text color fields of TextView via reflection
	private void changeTextColor(ColorStateList colorStateList)
	{
        try
        {
        	// The fields are looked up on the direct superclass, which is TextView only while this
        	// class is not subclassed itself. Any reflection failure is caught below, so that pass
        	// draws with whatever color was set before.
        	Field textColor = getClass().getSuperclass().getDeclaredField("mTextColor");
        	if (textColor != null)
        	{
        		textColor.setAccessible(true);
        		textColor.set(this, colorStateList);	
            }
        	
        	int[] drawableState = getDrawableState();
    		// Resolves the list against the view's current drawable state, such as pressed or
    		// focused. If no state matches, the result is 0, which is fully transparent.
    		int color = colorStateList.getColorForState(drawableState, 0);
    		
    		// Both fields are written because mTextColor holds the whole list while mCurTextColor
    		// holds the single resolved color that the paint uses.
    		Field curTextColor = getClass().getSuperclass().getDeclaredField("mCurTextColor");
    		if (curTextColor != null)
    		{
    			curTextColor.setAccessible(true);
    			curTextColor.set(this, color);	
            }

        } 
        catch (Exception e)
        {
        	e.printStackTrace();
        }
 
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
    	Resources resource = mContext.getResources();   
    	
        if (PicMovieMode.m_bselect_text)
        {
        	// Stroke pass first, so the fill pass afterwards covers the inner half of each
        	// outline.
        	getPaint().setStyle(Paint.Style.STROKE);
        	changeTextColor(resource.getColorStateList(R.color.color_erase_stroke_pressed));
        	getPaint().setStrokeWidth(1);
        	super.onDraw(canvas);	
        	// The paint is set back to FILL before the second pass, which also leaves it in FILL
        	// after drawing ends.
        	getPaint().setStyle(Paint.Style.FILL);
        	changeTextColor(mTextColor != null ? mTextColor : resource.getColorStateList(R.color.color_erase_fill_pressed));
        	super.onDraw(canvas);
        }
        else
        {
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
