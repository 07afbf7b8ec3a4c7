/*
 * File helpers of the editing screen. deleteUndoTempFile removes the undo history that
 * DrawmaskSurfaceView keeps as files in the undo folder.
 */
package com.arcsoft.picmovie.utils;

import com.arcsoft.picmovie.DrawmaskSurfaceView;
import com.arcsoft.picmovie.PicMovieFileFilter;

import java.io.File;

public class JUtils {
	public static void deleteUndoTempFile(String folder)
	{
		if(folder == null)
		{
			return;
		}
		File[] files = new File(folder).listFiles(new PicMovieFileFilter(DrawmaskSurfaceView.UNDO_FILE_TYPE, DrawmaskSurfaceView.UNDO_FILE_PREFIX));
		if(files != null)
		{
			for(File file : files)
			{
				file.delete();
			}
		}
	}
}
