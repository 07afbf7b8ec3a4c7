/*
 * Declares integer codes and three static native entry points for a second image-effect library.
 * It is laid out like ArcsoftImageEffect but has its own effect numbering and an extra mEffectMode
 * argument on IEWInit. Pixel-format codes go to IEWInit and effect codes go to IEWProcess, which
 * takes an input and an output Bitmap. All processing happens in native code.
 */
package com.arcsoft.picmovie.jni;

import android.graphics.Bitmap;

public class SecImageEffect
{
	/**
	 * These five pixel-format values are identical to the AIP_PIXEL values in ArcsoftImageEffect,
	 * so the same code means the same format in both classes.
	 */
	public static final int IEW_PIXEL_ARGB_4444					=	889192448;
	public static final int IEW_PIXEL_ARGB_8888					=	922746880;
	public static final int IEW_PIXEL_RGB_565						=	352321536;
	public static final int IEW_PIXEL_RGB_888						=	369098752;
	public static final int IEW_PIXEL_A_8							=	1677721600;
	
	//effect
	public static final int IEW_EFFECT_NONE							=	-1;
	/**
	 * START and END bracket the real effects: every effect code lies strictly between them, from 1
	 * to 75, so a loop from START + 1 to END - 1 visits all 75.
	 */
	public static final int IEW_EFFECT_START						=	0;
	public static final int IEW_EFFECT_VIGNETTE					=	1; 	 //晕影
	/**
	 * Effect numbers do not match the other library: grayscale is 2 here but 1 there, and negative
	 * is 64 here but 2 there, so codes must not be passed across classes.
	 */
	public static final int IEW_EFFECT_GRAYSCALE					=	2;
	public static final int IEW_EFFECT_SEPIA						=	3;
	public static final int IEW_EFFECT_VINTAGE						=	4;
	public static final int IEW_EFFECT_TURQUOISE					=	5;
	public static final int IEW_EFFECT_RAINBOW						=	6;
	public static final int IEW_EFFECT_COMIC						=	7;
	public static final int IEW_EFFECT_GOTHICNOIR					=	8;
	public static final int IEW_EFFECT_FISHEYE						=	9;	//鱼眼
	public static final int IEW_EFFECT_PASTEL_SKETCH					=	10;
	public static final int IEW_EFFECT_SANDSTONE					=	11;
	public static final int IEW_EFFECT_STUCCHEVOLE					=	12;
	public static final int IEW_EFFECT_NOIRNOTE						=	13; 
	public static final int IEW_EFFECT_IMPRESSIONIST				=	14; 
	public static final int IEW_EFFECT_FADED_COLOR					=	15; 
	public static final int IEW_EFFECT_RETRO						=	16; 
	public static final int IEW_EFFECT_CARTOON						=	17; 
	public static final int IEW_EFFECT_PASTEL						=	18; 
	public static final int IEW_EFFECT_LOMO							=	19; 
	public static final int IEW_EFFECT_CROSS						=	20; 
	public static final int IEW_EFFECT_POSTERIZE					=	21; 
	public static final int IEW_EFFECT_DOCUMENTARY					=	22;	//纪录片
	public static final int IEW_EFFECT_SHARPEN						=	23;	//锐化
	public static final int IEW_EFFECT_BRIGHTNESS					=	24;	//亮度
	public static final int IEW_EFFECT_FILLLIGHT					=	25; 
	public static final int IEW_EFFECT_CONTRAST						=	26;	//对比度
	public static final int IEW_EFFECT_TOGRAY						=	27;	//灰度
	public static final int IEW_EFFECT_CROP							=	28;
	public static final int IEW_EFFECT_AUTOFIX						=	29;
	public static final int IEW_EFFECT_COLORTEMPERATURE				=	30;    //色温调节
	public static final int IEW_EFFECT_SATURATE						=	31; //饱和度调节
	public static final int IEW_EFFECT_BLACKANDWIGHT				=	32;
	public static final int IEW_EFFECT_DUOTONE						=	33;	//双色调
	public static final int IEW_EFFECT_TINT							=	34;	//着色
	public static final int IEW_EFFECT_CHALK_DRAWING				=	35; 
	public static final int IEW_EFFECT_PENCIL_DRAWING				=	36; 
	public static final int IEW_EFFECT_ENGRAVING					=	37; 
	public static final int IEW_EFFECT_CRAYON_DRAWING				=	38; 
	public static final int IEW_EFFECT_INFRARED						=	39; //红外line
	public static final int IEW_EFFECT_SWIM							=	40; 
	public static final int IEW_EFFECT_BUMP							=	41;
	public static final int IEW_EFFECT_OIL							=	42; 
	public static final int IEW_EFFECT_PUZZLE_IMAGE					=	43; 
	public static final int IEW_EFFECT_MOSAIC_DRAWING				=	44; 
	public static final int IEW_EFFECT_WALL_CRACK					=	45; 	//裂墙
	public static final int IEW_EFFECT_SNOW							=	46; //下雪
	public static final int IEW_EFFECT_RAIN							=	47; //下雨
	public static final int IEW_EFFECT_WATER_REFLECTION				=	48;
	public static final int IEW_EFFECT_WATER_WAVE					=	49;
	public static final int IEW_EFFECT_MIRROR						=	50; //镜面
	public static final int IEW_EFFECT_SCALE						=	51;
	public static final int IEW_EFFECT_LIGHT						=	52; //光照
	public static final int IEW_EFFECT_NIGHT_VISION					=	53; //夜视
	public static final int IEW_EFFECT_SKETCHUP						=	54; //速写
	public static final int IEW_EFFECT_GRANNYPAPER					=	55;
	public static final int IEW_EFFECT_GOTHAMNOIR					=	56;  
	public static final int IEW_EFFECT_PASTELPERFECT				=	57;
	public static final int IEW_EFFECT_BLEACHING					=	58;  //漂白
	
	
	/**
	 * The values run on unbroken past the blank lines: 58 then 59 here, and 71 then 72 below.
	 */
	public static final int IEW_EFFECT_OLDPRINTER					=	59;  //曝光过度
	public static final int IEW_EFFECT_NEONCOLA						=	60;	//可乐瓶里的颜色
	public static final int IEW_EFFECT_HALFTONE						=	61;    //半调 
	public static final int IEW_EFFECT_MESSY_PAINTER				=	62;  
	public static final int IEW_EFFECT_WRINKLES						=	63; 
	public static final int IEW_EFFECT_NEGATIVE						=	64;   //反向
	public static final int IEW_EFFECT_POP_ART						=	65;  
	public static final int IEW_EFFECT_THERMAL						=	66;  //热量图 
	public static final int IEW_EFFECT_GLASS_CRACK					=	67;		//裂纹
	public static final int IEW_EFFECT_BLUEPRINT					=	68; 
	public static final int IEW_EFFECT_TEXTURE						=	69;   //纹理
	public static final int IEW_EFFECT_FOG							=	70;	 //薄雾
	public static final int IEW_EFFECT_MULTIPLE_EFFECT				=	71; 
	
	
	public static final int IEW_EFFECT_ENCRYPTION					=	72;   //加密
	public static final int IEW_EFFECT_DECRYPTION					=	73;
	public static final int IEW_EFFECT_NEON							=	74; //霓虹
	public static final int IEW_EFFECT_CONTOUR						=	75; //轮廓
	/**
	 * One past the last effect: a new effect must take 76 and END must move to 77, or a loop
	 * bounded by END would skip it.
	 */
	public static final int IEW_EFFECT_END							=	76; 
	
	
	//lib
	public native static int IEWInit(int pixelFormat, int width, int height, int enabledBadPixel, int enabledBad, int mEffectMode);
	/**
	 * The effect argument is one of the IEW_EFFECT codes; NONE (-1), START (0) and END (76) lie
	 * outside the 1 to 75 range of real effects.
	 */
	public native static int IEWProcess(Bitmap inBmp, Bitmap outBmp, int effect);
	public native static int IEWUnit();
}
