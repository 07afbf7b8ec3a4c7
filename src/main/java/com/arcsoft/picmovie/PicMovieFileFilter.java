/*
 * Accepts names that contain the type string anywhere and, when a prefix is given, also start with
 * that prefix; the directory argument is ignored.
 */
package com.arcsoft.picmovie;

import java.io.File;
import java.io.FilenameFilter;

public class PicMovieFileFilter implements FilenameFilter {
    private String mtype ;
    private String mStartStr = null;
    public PicMovieFileFilter(String tp) {
        mtype = tp;
    }
    public PicMovieFileFilter(String tp,String StartStr) {
        mtype = tp;
        mStartStr = StartStr;
    }
    public boolean accept(File dir, String filename) {
    	boolean insteret = false;
    	// Only the last path element is tested, so a filename that includes directories is judged
    	// by its final name alone.
    	File file = new File(filename);
    	filename = file.getName();
    	
    	if(mStartStr==null)
    	{
    	   // Example: type ".jpg" accepts both "a.jpg" and "a.jpg.bak", since any occurrence
    	   // counts.
    	   if(filename.indexOf(mtype) == -1) // Not contain the Filter string
               insteret = false;
          else
               insteret = true;
    	}
    	else
    	{
            if(filename.startsWith(mStartStr))
            {
                if(filename.indexOf(mtype) == -1) // Not contain the Filter string
            		insteret = false;
            	else
            		insteret = true;
             }
            else
            	insteret = false;
    	}
        return insteret;
    
    }
}
