/*
 * Carries one request to native picture-movie code in a single mutable object. nPicMovieRequest
 * holds the request code, and each constructor or setter fills only the public fields that request
 * uses, leaving the rest at their defaults. The setter-style methods overwrite the request code,
 * so on a reused object the last call decides the kind, while fields set by earlier calls stay in
 * place. Arrays and bitmaps are stored by reference, so the caller's own buffers are the ones read
 * or filled.
 */
package com.arcsoft.picmovie.jni;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class PicMovieSpec
{	
    //Init Information
    public int nPicMovieRequest = 0;	
    public String 	mFilePath 								= null;
    public String 	mOutPutPath 							= null;
    public String 	mVideoPath 								= null;
    public String 	mConfigPath 							= null;
    public int 		mVideoStart 							= 0;
    public int 		mVideoEnd 								= 0;
    public int 		mEffectID 								= 0;
    /**
     * Stays at 50 unless the five-argument constructor sets it.
     */
    public int 		mDelayTime 								= 50;
    public int 		mReverse 								= 0;
    public int[] 	mCropWH;
    
    //Request Data
    public int 		mCameraID					= 0;
    public Bitmap 	mBitmap						= null;
    public Bitmap 	mMaskBitmap;
    public byte[] 	Mask;
    public byte[] 	CheckMask;
    public int 		mptX						= 0;
    public int 		mptY						= 0;
    public int 		nStart;
    public int 		nEnd;
    public int 		mIndex						= 0;
    public int 		mMaxRectNum 				= 0;
    public byte[] 	CheckEdgeMask;
    public byte[] 	EdgeMask;
    public Rect[] 	minEncloseRects;
    public byte[] 	mRegionNum;
    public int[] 	mDotMask;
    public int[] 	mDotMaskNum;
    public String 	mSensorPath = null;
    public int 		mMaxVideoWidth;
    public int 		mMaxVideoHeight;
    public int 		mSkipNum;
    public int 		mColor0;
    public int 		mColor1;
    public int 		mRef;
    public int 		mGreyType = 0;
    public int 		mGreyWidth = 0;
    public boolean 	mGrey;
   
	public PicMovieSpec()       
	{
	}
	public PicMovieSpec(int nIndex)       
	{
		nPicMovieRequest = nIndex ;	
	}
	public PicMovieSpec(int nIndex, int cameraID)       
	{
		nPicMovieRequest = nIndex ;	
		mCameraID = cameraID;
	}
    public PicMovieSpec(int nIndex,int effectID, int bReverse, int delayTime, String path)       
	{
		nPicMovieRequest = nIndex ;	
		mEffectID = effectID;
		mReverse = bReverse;
		mOutPutPath = path; 
		mDelayTime =delayTime;
	}
    public PicMovieSpec(int nIndex, String path)       
	{
		nPicMovieRequest = nIndex ;	
		mFilePath = path;
	}
    public PicMovieSpec(int nIndex,byte[] bImage)
	{
		nPicMovieRequest = nIndex ;	
		Mask   = bImage;
	}
    public PicMovieSpec(int nIndex,String cameraPath, String configPath,
    					  int StartTime, int EndTime, int maxWidth, int maxHeight, int SkipNum, int[] cropWH)            
	{
		nPicMovieRequest 	= nIndex ;	
		mVideoPath 			= cameraPath;
		mConfigPath 		= configPath;
		mVideoStart			= StartTime;
		mVideoEnd			= EndTime;
		mMaxVideoWidth 		= maxWidth;
		mMaxVideoHeight 	= maxHeight;
		mSkipNum 			= SkipNum;
		mCropWH 			= cropWH;
	}
    public PicMovieSpec(int nIndex, int Start, int End, int[] cropWH)
	{
		nPicMovieRequest 	= nIndex ;	
		nStart				= Start;
		nEnd				= End;
		mCropWH 			= cropWH;
	}
    /**
     * Differs from the next constructor only in the type of its third argument, so passing a bare
     * null there will not compile without a cast.
     */
    public PicMovieSpec(int nIndex,Bitmap bCameraBitmap, Bitmap bMaskBitmap,int index)
	{
		nPicMovieRequest = nIndex ;	
		mBitmap = bCameraBitmap;
		mIndex  = index;
		mMaskBitmap = bMaskBitmap;
	}
    public PicMovieSpec(int nIndex,Bitmap bCameraBitmap, byte[] mask,int index)
	{
		nPicMovieRequest = nIndex ;	
		mBitmap = bCameraBitmap;
		mIndex  = index;
		Mask = mask;
	}
    public PicMovieSpec(int nIndex,Bitmap bCameraBitmap,int index, boolean grey,int type,int width)
	{
		nPicMovieRequest = nIndex ;	
		mBitmap = bCameraBitmap;
		mIndex  = index;
		mGrey = grey;
		mGreyType = type;
		mGreyWidth = width;
	}
    /**
     * Always sets request code 12, and puts mask0 in CheckEdgeMask and mask1 in CheckMask.
     */
    public void  checkPoint(int x,int y,byte[] mask0,byte[] mask1)            
	{
		nPicMovieRequest = 12;	
		mptX = x;
		mptY = y;
		CheckEdgeMask = mask0;
		CheckMask = mask1;
	}
    /**
     * Unlike the other setters, takes its request code from the caller instead of using a fixed
     * value.
     */
    public void  getMaskRegion(
			int index,byte[] mask, int[] maskdot, int[] mpdotnum, byte[] edgemask,
			Rect[] mpRect, int MaxRectNum, byte[] mprectnum)    
	{
		nPicMovieRequest = index ;	
	    Mask = mask;
	    EdgeMask = edgemask;
	    minEncloseRects = mpRect;
	    mMaxRectNum = MaxRectNum;
	    mRegionNum = mprectnum;
	    mDotMask = maskdot;
	    mDotMaskNum = mpdotnum;
	}
    public void  setSensorPath(String sensorpath)            //setSensorPath
	{
		nPicMovieRequest = 17;	
		mSensorPath = sensorpath;
	}
    
    /**
     * Request 20 here and request 21 in BitmapToByteAry share the same two fields, mMaskBitmap and
     * Mask, so only the request code tells the direction of the conversion.
     */
    public void ByteAryToBitmap(Bitmap bitmap, byte[] mask, int color0, int color1)            //ByteAryToBitmap
	{
		nPicMovieRequest = 20;	
		mMaskBitmap = bitmap;
		Mask = mask;
		mColor0 = color0;
		mColor1 = color1;
	}
    public void BitmapToByteAry(byte[] mask, Bitmap bitmap)            //BitmapToByteAry
	{
		nPicMovieRequest = 21;	
		mMaskBitmap = bitmap;
		Mask = mask;
	}
    
    /**
     * Stores the start, end and reference frame indices in nStart, nEnd and mRef under request
     * code 19.
     */
    public void setFrameInfo(int StartIndex, int EndIndex, int RefIndex)
	{
		nPicMovieRequest = 19;
		nStart = StartIndex;
		nEnd = EndIndex;
		mRef = RefIndex;
	}
	/**
	 * Builds a throwaway instance only to read its class name, and returns that name with dots
	 * turned to slashes, the JVM internal form, for example com/arcsoft/picmovie/jni/PicMovieSpec.
	 */
	public static String getPackageName()           
	{
		PicMovieSpec ps = new PicMovieSpec();
		String classname = ps.getClass().getName();
		return classname.replace('.', '/');//包名也允许拥有”.”字符
	}
}
