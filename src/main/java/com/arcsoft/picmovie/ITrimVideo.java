/*
 * Two calls: one asks whether playback is running, one moves a trim bar.
 */
package com.arcsoft.picmovie;

public interface ITrimVideo {
	public boolean CheckPlaying();
	public void setTrimBarPos(int postion);
}
