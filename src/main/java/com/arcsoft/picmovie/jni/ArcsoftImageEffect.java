/*
 * Declares integer codes and three static native entry points for an image-effect library. The
 * pixel-format codes match AIPInit's pixelFormat parameter, and the effect codes match
 * AIPProcess's effect parameter. All the real work is done in native code.
 */
package com.arcsoft.picmovie.jni;

import android.graphics.Bitmap;

public class ArcsoftImageEffect
{
	public static final int AIP_PIXEL_ARGB_4444					=	889192448;
	public static final int AIP_PIXEL_ARGB_8888					=	922746880;
	public static final int AIP_PIXEL_RGB_565						=	352321536;
	public static final int AIP_PIXEL_RGB_888						=	369098752;
	public static final int AIP_PIXEL_A_8							=	1677721600;

	//effect
	public static final int EFFECT_NONE							=	-1;
	public static final int EFFECT_GRAY							=	1;
	public static final int EFFECT_NEGATIVE						=	2;
	public static final int EFFECT_EMBOSS							=	3;
	/**
	 * Values are not in declaration order: COLOR_BOOST is 5 and OLD_PHOTO is 4, so callers must
	 * use the constants rather than assume positions.
	 */
	public static final int EFFECT_COLOR_BOOST					=	5;
	public static final int EFFECT_OLD_PHOTO						=	4;
	public static final int EFFECT_MOON_LIGHT						=	6;
	public static final int EFFECT_FIRE_LIGHT						=	7;
	public static final int EFFECT_WARM_COLOR						=	8;
	public static final int EFFECT_COLD_COLOR						=	9;


	//lib
	public native static int AIPInit(int pixelFormat, int width, int height, int enabledBadPixel, int enabledSharp);
	public native static int AIPProcess(Bitmap inBmp, Bitmap outBmp, int effect);
	public native static int AIPUnit();
}
