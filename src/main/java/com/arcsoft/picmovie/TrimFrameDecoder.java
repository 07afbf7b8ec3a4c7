/*
 * Supplies scaled bitmaps through IDecoderHelper for a list of image file paths. decodeFrame
 * chooses a path by the identifier's index, decodes the file and scales it to a fixed size. The
 * constructor copies the path list, and InsertItem, UpdateItem and UpdateForcedItem change it
 * later. releaseDecoder empties it, so later decodes return null.
 */
package com.arcsoft.picmovie;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.arcsoft.scenenavigator.BaseIdentifier;
import com.arcsoft.scenenavigator.IDecoderHelper;

public class TrimFrameDecoder implements IDecoderHelper {

	private String[] mfilelist = null;
	private int mdwKeyFrameNum = 0;
	private Bitmap mSendBitmap = null;
	private int mbitWidth =0;
	private int mbitHeight = 0;
	
	/**
	 * Non-positive sizes fall back to 56 by 72. An empty array gives an empty list with a count of
	 * 0.
	 */
	public TrimFrameDecoder(String[] filepath,int w, int h)
	{
		if(w <= 0)
			mbitWidth = 56;
		else
			mbitWidth = w;
		if(h <= 0)
			mbitHeight = 72;
		else
			mbitHeight = h;
		if(null != filepath){
			int dwKeyFrameNum = filepath.length; 
			if(dwKeyFrameNum > 0)
			{
				mdwKeyFrameNum = dwKeyFrameNum;
			}
			mfilelist = new String[mdwKeyFrameNum];
			System.arraycopy(filepath, 0, mfilelist, 0, mdwKeyFrameNum);
		}
	}
	@Override
	public Bitmap decodeFrame(BaseIdentifier identifier) {

		Bitmap srcbitmap = null;	
		
		if((mdwKeyFrameNum > 0) && (null != mfilelist)) {
			// The index wraps modulo the count, so with 5 paths index 7 reads entry 2.
			int fileindex = identifier.getIndex()%mdwKeyFrameNum;
			String filepath = mfilelist[fileindex];
			if(filepath == null)
				return null;
			
			mSendBitmap = null;
			Bitmap mbTempBitmap = null;
			int srcbitmapWidth,srcbitmapHeight;
			
			srcbitmap = BitmapFactory.decodeFile(filepath);

			if(srcbitmap == null)
				return null;
			srcbitmapWidth = srcbitmap.getWidth();
			srcbitmapHeight = srcbitmap.getHeight();

			// The scaled result is built from a mutable ARGB_8888 copy, and both the decoded
			// source and the copy are recycled afterwards.
			mbTempBitmap = srcbitmap.copy(Bitmap.Config.ARGB_8888, true);
			
			float fscaleWidth, fscaleHeight;

			// The width and height scale separately, so aspect ratio is not kept. A 1120 by 1440
			// source at the default size scales by 0.05 on both axes.
			fscaleWidth = (float) mbitWidth / srcbitmapWidth;
			fscaleHeight = (float) mbitHeight / srcbitmapHeight;

			Matrix mMatrix = null;

			mMatrix = new Matrix();

			if (null != mMatrix) {
				mMatrix.setScale(fscaleWidth, fscaleHeight);
				mSendBitmap = Bitmap.createBitmap(mbTempBitmap, 0, 0, srcbitmapWidth, srcbitmapHeight, mMatrix, false);
			}

			if (null != srcbitmap) {
				srcbitmap.recycle();
			}
			if (null != mbTempBitmap) {
				mbTempBitmap.recycle();
			}

			return mSendBitmap;
		}
		return null;
		

	}

	@Override
	public void prepareDecoder() {
	}

	@Override
	public void releaseDecoder() {
		mfilelist = null;
		mdwKeyFrameNum = 0;
	}
	
	/**
	 * Appends to the end of the list, growing it by one slot. A null path is rejected and returns
	 * false.
	 */
	public boolean InsertItem(String filepathname) {

		boolean result = false;
		
		if(null != filepathname){	
			int dwKeyFrameNum = mdwKeyFrameNum;
			mdwKeyFrameNum = ++dwKeyFrameNum;
		
			if(null != mfilelist){
				String[] TempFilepath = new String[mdwKeyFrameNum];
				System.arraycopy(mfilelist, 0, TempFilepath, 0, mdwKeyFrameNum-1);
				mfilelist = null;
				mfilelist = new String[mdwKeyFrameNum];
				System.arraycopy(TempFilepath, 0, mfilelist, 0, mdwKeyFrameNum-1);
				mfilelist[mdwKeyFrameNum-1]=filepathname;
			}else{
				mfilelist = new String[mdwKeyFrameNum];
				mfilelist[mdwKeyFrameNum-1]=filepathname;
			}
			result = true;
		}	
		return result;
	}
	
	public boolean UpdateItem(String filepathname, int index) {

		boolean result = false;
		
		if(null != filepathname){	
			// The != test compares references, so only the identical String object is skipped. An
			// equal text held in another object still counts as a change and is stored as a new
			// copy.
			if((null != mfilelist) && (index < mfilelist.length)  && (index >= 0) && (mfilelist[index] != filepathname)){			
				String tempString = new String(filepathname);
				mfilelist[index] = null;
				mfilelist[index] = tempString;
				result = true;
			}
		}	
		return result;
	}
	
	public boolean UpdateForcedItem(String filepathname, int index) {

		boolean result = false;
		
		if(null != filepathname){	
			// Same as UpdateItem but without the identity check, so any in-range index is
			// overwritten.
			if((null != mfilelist) && (index < mfilelist.length) && (index >= 0)){			
				String tempString = new String(filepathname);
				mfilelist[index] = null;
				mfilelist[index] = tempString;
				result = true;
			}
		}	
		return result;
	}
}
