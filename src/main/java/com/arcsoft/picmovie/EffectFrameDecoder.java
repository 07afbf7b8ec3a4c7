/*
 * Supplies frame bitmaps by decoding image files from a list of paths. InsertItem appends paths in
 * order. decodeFrame takes an identifier's index modulo the list length, so frames cycle through
 * the files, and decodes the chosen file from disk on every call with no caching. It returns null
 * when the list is empty or the file cannot be decoded.
 */
package com.arcsoft.picmovie;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.arcsoft.scenenavigator.BaseIdentifier;
import com.arcsoft.scenenavigator.IDecoderHelper;

public class EffectFrameDecoder implements IDecoderHelper {
	private Activity m_activity = null;
	private int m_draw_width  = 0;
	private int m_draw_height = 0;

	private String[] mfilelist = null;
	private int mdwKeyFrameNum = 0;
	
	public EffectFrameDecoder(Activity activity, int framewidth, int frameheight) 
	{
		this.m_activity = activity;
		this.m_draw_width  = framewidth;
		this.m_draw_height = frameheight;

	}
	/**
	 * Stretches the drawable to fill a new w by h RGB_565 bitmap; that format has no alpha
	 * channel, so transparent areas come out black.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
	    Bitmap bitmap = Bitmap.createBitmap (
	        w,
	        h,
	        Bitmap.Config.RGB_565
	    );
	    
	    Canvas canvas = new Canvas (bitmap);
	    drawable.setBounds(0, 0, w, h);
	    drawable.draw(canvas);
	    return bitmap;
	}
	@Override
	public void prepareDecoder() {
		releaseDecoder();		
	}

	@Override
	public Bitmap decodeFrame(BaseIdentifier identifier) {
		Bitmap descBitmap = null;

		// get source bitmap id
		if(mdwKeyFrameNum >0 && mfilelist!=null)
		{
			// Index must be non-negative; with three paths, index 7 picks 7 % 3 = 1, the second
			// file.
			int id = identifier.getIndex()%mdwKeyFrameNum;
			String filepath =  mfilelist[id];
			if(filepath==null)
			{
				return null;
			}
			else
			{
				descBitmap = BitmapFactory.decodeFile(filepath);
				if(descBitmap == null)
				{
					return null;
				}
			}
		}
		else
		{
			return null;
		}
		return descBitmap;
	}

	@Override
	public void releaseDecoder() {

	}
	
	public boolean InsertItem(String filepathname)
	{
		if(filepathname==null)
		{
			return false;
		}
		// The count is bumped first; the old entries are copied into a new array one slot longer,
		// and the new path goes in the last slot.
		mdwKeyFrameNum = mdwKeyFrameNum+1;
		if(mfilelist!=null)
		{
			String []TempFilepath = new String[mdwKeyFrameNum];
			System.arraycopy( mfilelist,0, TempFilepath,0,mdwKeyFrameNum-1 );
			mfilelist = null;
			mfilelist = new String[mdwKeyFrameNum];
			System.arraycopy(TempFilepath, 0, mfilelist, 0, mdwKeyFrameNum-1);
			mfilelist[mdwKeyFrameNum-1] = filepathname;
		}
		else
		{
			mfilelist = new String[mdwKeyFrameNum];
			mfilelist[mdwKeyFrameNum-1] = filepathname;
		}
		return true;
	}


}
