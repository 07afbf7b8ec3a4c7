/*
 * Copies the device-appropriate variants of a set of native player libraries from a source
 * directory into a load directory under fixed names, then loads them with System.load. LoadLibsDir
 * picks variants from the SDK level, the requested decoding mode and the CPU type that
 * getArmInType detects once at class initialization. Every copy goes through copyFile, which
 * replaces a destination that already exists. The caller gets back the mode that was actually
 * chosen.
 */
package com.arcsoft.MediaPlayer;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;

public class VersionManager
{
	private static String TAG = "VersionManager";
	/**
	 * Parsed once from the string form of the SDK level; all the version branches in LoadLibsDir
	 * compare against this value.
	 */
	private static int SDK_VERSION = Integer.valueOf(Build.VERSION.SDK);
	/**
	 * Set during static initialization, so /proc/cpuinfo is read once per process, before any call
	 * to LoadLibsDir.
	 */
	private static E_ARM_INTYPE _eARMInType = getArmInType();
	
	public static enum E_FMX_MODETYPE
	{
		FMX_MODE_CHOOSE_UNKNOWN,
		FMX_MODE_CHOOSE_HW,
		FMX_MODE_CHOOSE_AUTO,
		FMX_MODE_CHOOSE_SW
	};
	
	private enum E_ARM_INTYPE
	{
		arm9e,
		arm11,
		neon;
	}
	
	private static String _strNeonSuffix = "_neon";
	private static String _strArm11Suffix = "_arm11";
	private static String _strArm9eSuffix = "_arm9e";
	private static String _strICSQcomSuffix = "_4.0qcom";
	private static String _strJBMediaCodecSuffix = "_4.1mediacodec";
	private static String _strSWSuffix = "_sw";
	private static String _strEclairSuffix = "_2.0sw";
	private static String _strFroyoSuffix = "_2.2sw";
	private static String _strGinBSuffix = "_2.3sw";
	private static String _strICSSuffix = "_4.0";
	
	
	private static String _strJNILib = "jni";
	private static String _strMpplatLib = "mpplat";
	private static String _strPlayerLib = "playerbase";
	private static String _strLibPrefix = "libmv3_";
	private static String _strLibSuffix = ".so";
	
	/**
	 * These decoders exist in one build per CPU type; the suffix of that type is added to the base
	 * name when copying.
	 */
	private static String _strDecLibs[] = {
		"aachev2dec",
		"divx3dec",
		"h264dec",
		"mjpegdec",
		"mpeg2dec",
		"mpeg4h263dec",
		"rv1020dec",
		"rvdec" ,
		"vp8dec",
		"wmdec"};
	
	private static String _strNeonDecLibs[] = {
	};
	
	/**
	 * Copied for both arm11 and neon CPUs, always from their _arm11 builds.
	 */
	private static String _strArm11DecLibs[] = {
		"vp6dec" , 
	};
	
	private static String _strArm9eDecLibs[] = {
		};
	
	/**
	 * Copied by their plain names, with no CPU suffix.
	 */
	private static String _strCommonDecLibs[] = {
		"ac3dec",
		"adpcmdec",
		"amrnbcodec",
		"amrwbcodec",
		"flacdec",
		"mp3dec",
		"oggdec",
		"qcelp_dec",
		"ra8lbrdec",
		"raacdec" ,
		"s263dec"
	};
	
	private static String _strCommonLibs[] = {
		"common",
		"platform",
		"sourceparser",
		"asmespliter" , 
		"swvideoreader" ,  
		"videorenderer_4.0" ,
		"videorenderer_4.2" , 
		"androidreader" , 
		"hwvideoreader_qcom8k_4.0"
	};
	
	/**
	 * Declared after _eARMInType, so this is still false while getArmInType runs during static
	 * initialization, and that method's log calls print nothing.
	 */
	private static boolean _bOuputLog = true;
	
	private static void outputLog(String strTAG , String strInfo)
	{
		if(_bOuputLog)
		{
			Log.i(strTAG , strInfo);
		}
	}
	
	/**
	 * Examines only the first 1024 characters of /proc/cpuinfo, lowercased. Any "neon" in them
	 * gives neon; otherwise the first digit after "cpu architecture:" is the architecture, for
	 * example "CPU architecture: 7" gives 7 and so arm11. Values up to 5, or any exception, give
	 * arm9e.
	 */
	private static E_ARM_INTYPE getArmInType()
	{
		FileReader fr = null;
		BufferedReader br = null;
		try{
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr, 8192);
			char [] tmpChar = new char[1024];
			br.read(tmpChar);
			br.close();
			
			String strFullContext = new String(tmpChar);
			strFullContext = strFullContext.toLowerCase();
			if(strFullContext.contains("neon"))
			{
				return E_ARM_INTYPE.neon;
			}
			else
			{
				outputLog(TAG, strFullContext);
				//arm architecture
				int iArmArch = 5;
				String strSearchArch = "cpu architecture:";
				int iIndex = strFullContext.indexOf(strSearchArch);
				iIndex = iIndex < 0 ? strFullContext.length() : iIndex + strSearchArch.length();
				char tmpCh;
				for(int index = iIndex; index < strFullContext.length(); ++index)
				{
					tmpCh = strFullContext.charAt(index);
					if((tmpCh <= '9') && (tmpCh >= '0'))
					{
						iArmArch = tmpCh - '0';
						break;
					}
				}
				
				outputLog(TAG, "architecture " + iArmArch);
				
				if(iArmArch <= 5)
				{
					return E_ARM_INTYPE.arm9e;
				}
				else
				{
					return E_ARM_INTYPE.arm11;
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return E_ARM_INTYPE.arm9e;
		}
	}
	
	/**
	 * Both directory arguments are joined to file names with no separator, so each must end with
	 * one. Returns UNKNOWN when strLibsDir is missing or not a directory; otherwise returns HW or
	 * SW.
	 */
	public static E_FMX_MODETYPE LoadLibsDir(String strLibsDir , String strLoadDir, E_FMX_MODETYPE eFMXMode)
	{
		E_FMX_MODETYPE eLoadMode = E_FMX_MODETYPE.FMX_MODE_CHOOSE_UNKNOWN;
		String strMpplatLibName = null;
		String strPlayLibName = null;
		File fLibsDir = new File( strLibsDir );
		
		if ( !fLibsDir.exists( ) )
		{
			outputLog(TAG, strLibsDir + "is lost");
			return eLoadMode;
		}
		
		if ( !fLibsDir.isDirectory() )
		{
			outputLog(TAG, strLibsDir + "is not directory");
			return eLoadMode;
		}
		
		
		//copy jni lib
		String strJNILibName = _strLibPrefix + _strJNILib + _strICSSuffix + _strLibSuffix;
		// The jni build is chosen by SDK level: below 14 the plain build, otherwise the _4.0
		// build. Either way it is stored as libmv3_jni.so.
		if(SDK_VERSION < 14)
		{
			strJNILibName = _strLibPrefix + _strJNILib + _strLibSuffix;
		}
		else
		{
			strJNILibName = _strLibPrefix + _strJNILib + _strICSSuffix + _strLibSuffix;
		}
		copyFile( strLibsDir + strJNILibName, strLoadDir, _strLibPrefix + _strJNILib + _strLibSuffix );
		
		//copy mpplat lib
		strMpplatLibName = _strLibPrefix + _strMpplatLib + _strGinBSuffix + _strLibSuffix;
		strPlayLibName = _strLibPrefix + _strPlayerLib + _strSWSuffix + _strLibSuffix;
		boolean bChooseHardMode = false;
		
		// For HW or AUTO, only SDK 14 and above can pick a hardware pair. Levels 14 and 15 use the
		// _4.0qcom builds and 16 and above the _4.1mediacodec builds.
		if(eFMXMode == E_FMX_MODETYPE.FMX_MODE_CHOOSE_HW || eFMXMode == E_FMX_MODETYPE.FMX_MODE_CHOOSE_AUTO )
		{
			if(SDK_VERSION < 14)
			{
				//copy sw lib
				if(SDK_VERSION < 8)
				{
					strMpplatLibName = _strLibPrefix + _strMpplatLib + _strEclairSuffix + _strLibSuffix;
				}
				else if(SDK_VERSION == 8)
				{
					strMpplatLibName = _strLibPrefix + _strMpplatLib + _strFroyoSuffix + _strLibSuffix;
				}
				else
				{
					strMpplatLibName = _strLibPrefix + _strMpplatLib + _strGinBSuffix+ _strLibSuffix;
				}
				strPlayLibName = _strLibPrefix + _strPlayerLib + _strSWSuffix + _strLibSuffix;
				
				eLoadMode = E_FMX_MODETYPE.FMX_MODE_CHOOSE_SW;
			}
			else if(SDK_VERSION < 16)
			{
				//copy hw lib
				strMpplatLibName = _strLibPrefix + _strMpplatLib + _strICSQcomSuffix + _strLibSuffix;
				strPlayLibName = _strLibPrefix + _strPlayerLib + _strICSQcomSuffix + _strLibSuffix;
				bChooseHardMode = true;
				
				eLoadMode = E_FMX_MODETYPE.FMX_MODE_CHOOSE_HW;
			}
			else 
			{
				strMpplatLibName = _strLibPrefix + _strMpplatLib + _strJBMediaCodecSuffix + _strLibSuffix;
				strPlayLibName = _strLibPrefix + _strPlayerLib + _strJBMediaCodecSuffix + _strLibSuffix;
				bChooseHardMode = true;
				
				eLoadMode = E_FMX_MODETYPE.FMX_MODE_CHOOSE_HW;
			}
		}
		
		boolean bHardModeLoadFailed = false;
		// A hardware pair is kept only if both copies succeed. Otherwise the software branch below
		// copies over the fixed names.
		if(bChooseHardMode)
		{
			if(!copyFile( strLibsDir + strMpplatLibName, strLoadDir, _strLibPrefix + _strMpplatLib + _strLibSuffix ) 
					|| !copyFile( strLibsDir + strPlayLibName, strLoadDir, _strLibPrefix + _strPlayerLib + _strLibSuffix ) )
			{
				//sw way
				eLoadMode = E_FMX_MODETYPE.FMX_MODE_CHOOSE_SW;
				bHardModeLoadFailed = true;
			}
		}
		
		// Software builds of mpplat: below 8 uses _2.0sw, exactly 8 uses _2.2sw, above 8 uses
		// _2.3sw. Playerbase always uses _sw.
		if(eFMXMode == E_FMX_MODETYPE.FMX_MODE_CHOOSE_SW
				|| eFMXMode == E_FMX_MODETYPE.FMX_MODE_CHOOSE_UNKNOWN
				|| bHardModeLoadFailed)
		{
			if(SDK_VERSION < 8)
			{
				strMpplatLibName = _strLibPrefix + _strMpplatLib + _strEclairSuffix + _strLibSuffix;
			}
			else if(SDK_VERSION == 8)
			{
				strMpplatLibName = _strLibPrefix + _strMpplatLib + _strFroyoSuffix + _strLibSuffix;
			}
			else
			{
				strMpplatLibName = _strLibPrefix + _strMpplatLib + _strGinBSuffix+ _strLibSuffix;
			}
			
			strPlayLibName = _strLibPrefix + _strPlayerLib + _strSWSuffix + _strLibSuffix;
			copyFile( strLibsDir + strMpplatLibName, strLoadDir, _strLibPrefix + _strMpplatLib + _strLibSuffix );
			copyFile( strLibsDir + strPlayLibName, strLoadDir, _strLibPrefix + _strPlayerLib + _strLibSuffix );
			
			eLoadMode = E_FMX_MODETYPE.FMX_MODE_CHOOSE_SW;
		}
		
		String strArmInType = null;
		for(int index = 0; index < _strArm9eDecLibs.length; ++index)
		{
			copyFile( strLibsDir + _strLibPrefix + _strArm9eDecLibs[index] + _strArm9eSuffix + _strLibSuffix, strLoadDir, 
					_strLibPrefix + _strArm9eDecLibs[index] + _strLibSuffix);
		}
		// strArmInType is never left null here, since getArmInType returns only the three enum
		// values.
		if( _eARMInType == E_ARM_INTYPE.neon)
		{
			strArmInType = _strNeonSuffix;
			for(int index = 0; index < _strArm11DecLibs.length; ++index)
			{
				copyFile( strLibsDir + _strLibPrefix + _strArm11DecLibs[index] + _strArm11Suffix + _strLibSuffix, strLoadDir, 
						_strLibPrefix + _strArm11DecLibs[index] + _strLibSuffix);
			}
			
			for(int index = 0; index < _strNeonDecLibs.length; ++index)
			{
				copyFile( strLibsDir + _strLibPrefix + _strNeonDecLibs[index] + _strNeonSuffix + _strLibSuffix, strLoadDir, 
						_strLibPrefix + _strNeonDecLibs[index] + _strLibSuffix);
			}
		}
		else if(_eARMInType == E_ARM_INTYPE.arm11)
		{
			strArmInType = _strArm11Suffix;
			for(int index = 0; index < _strArm11DecLibs.length; ++index)
			{
				copyFile( strLibsDir + _strLibPrefix + _strArm11DecLibs[index] + _strArm11Suffix + _strLibSuffix, strLoadDir, 
						_strLibPrefix + _strArm11DecLibs[index] + _strLibSuffix);
			}
		}
		else if(_eARMInType == E_ARM_INTYPE.arm9e)
		{
			strArmInType = _strArm9eSuffix;
			
		}
		
		
		for(int index = 0; index < _strDecLibs.length; ++index)
		{
			// For example, on a neon CPU libmv3_h264dec_neon.so is stored as libmv3_h264dec.so.
			copyFile( strLibsDir + _strLibPrefix + _strDecLibs[index] + strArmInType + _strLibSuffix, strLoadDir, 
					_strLibPrefix + _strDecLibs[index] + _strLibSuffix);
		}
		
		for(int index = 0; index < _strCommonDecLibs.length; ++index)
		{
			copyFile( strLibsDir + _strLibPrefix + _strCommonDecLibs[index] + _strLibSuffix, strLoadDir, 
					_strLibPrefix + _strCommonDecLibs[index] + _strLibSuffix);
		}
		
		for(int index = 0; index < _strCommonLibs.length; ++index)
		{
			copyFile( strLibsDir + _strLibPrefix + _strCommonLibs[index] + _strLibSuffix, strLoadDir, 
					_strLibPrefix + _strCommonLibs[index] + _strLibSuffix);
		}
		
		// Platform and common load first and are not caught, so if either fails the
		// UnsatisfiedLinkError leaves this method. A failure in any of the three loads that follow
		// is only logged.
		System.load( strLoadDir + "libmv3_platform.so" );
		System.load( strLoadDir + "libmv3_common.so" );
		try{
			System.load( strLoadDir + "libmv3_mpplat.so" );
		}
		catch(UnsatisfiedLinkError e)
		{
			Log.d(TAG, "load libmv3_mpplat.so failed");
		}
		
		try{
			System.load( strLoadDir + "libmv3_playerbase.so" );
		}
		catch(UnsatisfiedLinkError e)
		{
			Log.d(TAG, "load libmv3_playerbase.so failed");
		}
		try{
			System.load( strLoadDir + "libmv3_jni.so" );
		}
		catch(UnsatisfiedLinkError e)
		{
			Log.d(TAG, "load libmv3_jni.so failed");
		}
		
		return eLoadMode;
	}

	/**
	 * Returns false when the source is missing, the destination directory cannot be created or
	 * the copy throws. An existing destination file is deleted and copied again; only one that
	 * can't be deleted is left unchanged and counts as success.
	 */
	private static boolean copyFile(String filePath, String desDirPath, String desFileName)
	{
		outputLog(TAG, "copy File " + filePath + " to " + desDirPath + ", file:" + desFileName);
		
		try 
		{
			File sourceFile = new File(filePath);
			if (!sourceFile.exists())  
			{
				outputLog(TAG, String.format("Copy file: %s does not exist!", filePath ));
				return false;
			}
	
			File desDir = new File(desDirPath);
			if (!desDir.exists()) 
			{
				if (!desDir.mkdirs())
				{
					outputLog(TAG, String.format("Copy file: MakeDirs %s failed!", desDirPath ));
					return false;				
				}	
			}
			// The destination path is built by concatenation, so desDirPath must end with a
			// separator.
			File desFile = new File(desDirPath + desFileName);
			if (!desFile.exists() || desFile.delete())
			{
				InputStream  inputStream = new FileInputStream(sourceFile);
				OutputStream outputStream= new FileOutputStream(desFile);
					
				byte data[] = new byte[1024];
				int s=0;
				try
				{
					// Copies in 1024-byte chunks until read returns -1 at end of file.
					while((s=inputStream.read(data))>0)
					{
						outputStream.write(data, 0, s);
					}
				}
				finally
				{
					inputStream.close();
					outputStream.close();
				}
	
				outputLog(TAG, String.format("Copy file: copy %s success!", filePath ));
			}
			else 
			{
				outputLog(TAG, String.format("Copy file: %s is exist already!", desFile.getAbsolutePath()) );
			}
			
			return true;
		}		
		catch (Exception ex) 
		{
			outputLog(TAG, "Copy file: unknown error: " + ex.getMessage() );
			ex.printStackTrace();
			return false;
		}	
	}
	
}
