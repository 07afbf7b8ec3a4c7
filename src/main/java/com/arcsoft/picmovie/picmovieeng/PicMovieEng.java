/*
 * Static front end for a native movie-and-GIF plugin kept under one fixed plugin ID. Loading the
 * class loads the native libraries and routes plugin notifications through ATI_Notify. init then
 * loads, enables and initializes the plugin and registers the caller's callback, and uninit takes
 * the same steps down in reverse. Every other method wraps its arguments in a PicMovieSpec and
 * passes that spec, with its nPicMovieRequest code, to ATI_Plugin.setParams under the same ID.
 * Each returns the resulting status code, so they all rely on init having loaded the plugin.
 */
package com.arcsoft.picmovie.picmovieeng;

import android.graphics.Bitmap;

import com.arcsoft.imageframeworkv20.common.ATI_Log;
import com.arcsoft.imageframeworkv20.plugin.ATI_Notify;
import com.arcsoft.imageframeworkv20.plugin.ATI_NotifyCallback;
import com.arcsoft.imageframeworkv20.plugin.ATI_Plugin;
import com.arcsoft.picmovie.jni.PicMovieSpec;

public class PicMovieEng {
	private static final String TAG = "picmovieeng  ";
	/**
	 * ID under which the plugin is loaded, enabled, given parameters and unloaded; every call in
	 * this class uses it.
	 */
	private final static int PlugInID = 9;
	static {
		// Runs once, when the class is first used; if any library cannot be loaded,
		// System.loadLibrary throws UnsatisfiedLinkError and the class cannot be initialized, so
		// no method here becomes usable.
		System.loadLibrary("arcgif");
		System.loadLibrary("mv3_platform");
		System.loadLibrary("mv3_common");
		System.loadLibrary("mv3_mpplat");
		System.loadLibrary("mv3_playerbase");
		System.loadLibrary("mv3_jni");
		System.loadLibrary("mv3_sourceparser");
		System.loadLibrary("mv3_h264dec");
		System.loadLibrary("mv3_mpeg4h263dec");
		System.loadLibrary("ati_framework_v2.0.1");
		ATI_Plugin.setAppCbNotify(ATI_Notify.mNotifyCb);
	}
	
	/**
	 * Returns only the initPlugin status: a load failure is logged, the enable and init steps
	 * still run, and nRet is overwritten. The callback is registered whatever either step
	 * returned.
	 */
	public static int init(int initW, int initH,String strPackagename,
			      boolean bPluginFullPath,ATI_NotifyCallback cb)
			     
	{
		int nRet = 0;
		ATI_Plugin.setAppPackageName(strPackagename);
		// true loads the library from a fixed system path; false passes only the plugin name to
		// loadPlugin.
		if (bPluginFullPath == true)
		{
			nRet = ATI_Plugin.loadPluginByFullPath(
					PicMovieEng.PlugInID,"/system/lib/libPicMoviePlugin.so");
		} 
		else
		{
			nRet = ATI_Plugin.loadPlugin(PicMovieEng.PlugInID, "PicMoviePlugin");
		}
		if((nRet != 0))
		{
			ATI_Log.UtilsLogE(TAG, "plugin load failed " + nRet);
		}
		ATI_Plugin.enablePlugin(PicMovieEng.PlugInID,1);
		// initW and initH are handed to the plugin together with fixed extra arguments.
		nRet = ATI_Plugin.initPlugin(PicMovieEng.PlugInID,initW,initH,2050,null);

		if (nRet != 0) 
		{
			ATI_Log.UtilsLogE(TAG, "plugin init failed " + nRet);
			
		}
		ATI_Notify.registerNotify(cb);
		return nRet;
	}
	
	/**
	 * Runs init's steps in reverse: disable before uninit, uninit before unload, and notifications
	 * are unregistered last.
	 */
	public static void uninit(){
		ATI_Plugin.enablePlugin(PicMovieEng.PlugInID, 0);
		ATI_Plugin.unInitPlugin(PicMovieEng.PlugInID);
		ATI_Plugin.unLoadPlugin(PicMovieEng.PlugInID);
		ATI_Notify.unRegisterNotify(PicMovieEng.PlugInID);
	}
	//设置缓存目录
	public static int SetTempFloderForAlgorithm(String strFloder){
		// -1 marks a null or empty folder; in that case nothing is sent to the plugin.
		int nRet = -1;
		if(strFloder != null && !strFloder.equals(""))
		{
		PicMovieSpec objMovieSpec = new PicMovieSpec(1,strFloder);
		nRet = ATI_Plugin.setParams(PicMovieEng.PlugInID, objMovieSpec.nPicMovieRequest, objMovieSpec);
		}
		return nRet;
	}
	//设置裁边蒙板区域标记
	public static int SendMask(byte[] arrmask){
		int nRet = 0;
		PicMovieSpec objMovieSpec = new PicMovieSpec(2,arrmask);
		nRet = ATI_Plugin.setParams(PlugInID,objMovieSpec.nPicMovieRequest,objMovieSpec);
		return nRet;
	}
	//设置电影制作素材信息 视频文件路径
	public static int SetVideoPath(String videopath,String mv2PluginPath,int VideoStartT,int VideoEndT,int VideoW,int VideoH,int SkipNum,int[] OutResolution){
		int nRet = 0;
		PicMovieSpec objMovieSpec = new PicMovieSpec(5,videopath,
				mv2PluginPath,
				VideoStartT,
				VideoEndT,
				VideoW,
				VideoH,
				SkipNum,
				OutResolution);
		nRet = ATI_Plugin.setParams(PlugInID,objMovieSpec.nPicMovieRequest,objMovieSpec);
		return nRet;
	}
	//自主标记结束，计算所有非边框区域最大公约矩形
	public static int CalculateAutoMask(int StartframeIndex,int EndframeIndex,int[] dwNewResolution){
		int nRet = 0;
		PicMovieSpec objMovieSpec = new PicMovieSpec(6,StartframeIndex,EndframeIndex,dwNewResolution);
		nRet = ATI_Plugin.setParams(PlugInID, objMovieSpec.nPicMovieRequest, objMovieSpec);
		return nRet;
	}
	//生成GIF图文件
	public static int GenerateGifFile(int effectID,int Reverse,int delaytime,String giffile){
		int nRet = 0;
		PicMovieSpec objMovieSpec = new PicMovieSpec(7,effectID,Reverse,delaytime,giffile);
		nRet = ATI_Plugin.setParams(PlugInID, objMovieSpec.nPicMovieRequest, objMovieSpec);	
		return nRet;
	}
	//应用 蒙板，生成预览图
	public static int GetPreviewImgByMask(Bitmap previewBmp,byte[] arrMask,int FrameIndex){
		int nRet = 0;	
		PicMovieSpec objMovieSpec = new PicMovieSpec(11,previewBmp,arrMask,FrameIndex);
		nRet = ATI_Plugin.setParams(PlugInID, objMovieSpec.nPicMovieRequest, objMovieSpec);	
		return nRet;
	}
	//获得开始和结束帧索引
	public static int GetStartFrameIndexAndEndFrameIndex(){
		int nRet = 0;
		PicMovieSpec objMovieSpec = new PicMovieSpec(13);
		nRet = ATI_Plugin.setParams(PlugInID, objMovieSpec.nPicMovieRequest, objMovieSpec);	
		return nRet;
	}
	//设置自标定信息路径 
	public static int SetSensorFilePath(String strSensorpath){
		// Same guard as for the temp folder: a null or empty path returns -1 without any plugin
		// call.
		int nRet = -1;
		if(strSensorpath != null && !strSensorpath.equals(""))
		{
			// The request is set through setSensorPath rather than the constructor, and setParams
			// reads nPicMovieRequest only after that call has run.
			PicMovieSpec objMovieSpec = new PicMovieSpec();		
			objMovieSpec.setSensorPath(strSensorpath);
			nRet = ATI_Plugin.setParams(PlugInID, objMovieSpec.nPicMovieRequest, objMovieSpec);
		}
		return nRet;
	}
	//获得以index为帧的高清图以及缩小灰度图（或者低分辨率图）
	public static int GetVideoFrameByIndex(Bitmap thumbnailFrame,int frameinxex,boolean bColorFrame,int GreyType,int GreyWidth){
		int nRet = 0;
		PicMovieSpec objMovieSpec = new PicMovieSpec(18,thumbnailFrame,frameinxex,bColorFrame,GreyType,GreyWidth); 
		nRet = ATI_Plugin.setParams(PlugInID, objMovieSpec.nPicMovieRequest, objMovieSpec);
		return nRet;
	}
	//设置裁剪开始结束以及参考帧索引位置
	public static int SetStartAndEndFrameIndex(int StartIndex,int EndIndex,int RefIndex){
		int nRet = -1;
		PicMovieSpec objMovieSpec = new PicMovieSpec();		
		objMovieSpec.setFrameInfo(StartIndex,EndIndex,RefIndex);
		nRet = ATI_Plugin.setParams(PlugInID, objMovieSpec.nPicMovieRequest, objMovieSpec);
		return nRet;
	}
	//将bmpmask 转换为arrmask
	public static int BitmapToBytearr(Bitmap bmpbitmap,byte[] maskarr){
		// The conversion into maskarr runs inside PicMovieSpec before the spec is sent; the value
		// returned is only the setParams status.
		int nRet = -1;
		PicMovieSpec objMovieSpec = new PicMovieSpec();	
		objMovieSpec.BitmapToByteAry(maskarr, bmpbitmap);
		nRet = ATI_Plugin.setParams(PlugInID, objMovieSpec.nPicMovieRequest, objMovieSpec);
		return nRet;
	}
}
