/*
 * Stand-in for the image framework's notify callback interface (outside code that can't be had):
 * a plug-in reports a message type, the time it was sent, a payload and an int argument.
 */
package com.arcsoft.imageframeworkv20.plugin;

public interface ATI_NotifyCallback {
	int onCallback(int iMsgType, int iMsgTime, Object data, int nUserData);
}
