/*
 * One process-wide static int, starting at 0, that any class can read or write.
 */
package com.arcsoft.picmovie;

public class PicmovieGlobalValue {
	public static int  progressvalue = 0;//the value of progressbar when save picmovie
}
