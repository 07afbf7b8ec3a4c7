/*
 * Contract for a panel that Init binds to an IDecoderHelper and UnInit tears down; the other
 * methods handle visible positions, appending children and refreshing a position.
 */
package com.arcsoft.picmovie;

import com.arcsoft.scenenavigator.IDecoderHelper;

public interface IPicMovPanel 
{

	public boolean Init(IDecoderHelper decoder);
	public void UnInit();
	
	public int OnBackPressed();

	public int GetFirstVisiblePos();
	public int GetLastVisiblePos();
	public int SetFirstVisiblePos(int pos);
	public void InsertChildViewToEnd(String filename);
	public void RefreshUI(int pos);
	public boolean RefreshDecoder(int pos,String filename);
	public boolean RefreshHalfFrameDecoder(int pos,String filename);
}
