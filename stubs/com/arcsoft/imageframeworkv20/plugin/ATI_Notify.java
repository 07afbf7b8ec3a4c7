/*
 * Stand-in for the image framework's notify relay (outside code that can't be had). mNotifyCb is
 * handed to the plug-in host; whatever the plug-in reports through it reaches the callback the
 * app registered, on the plug-in's (the caller's) thread, until it is unregistered.
 */
package com.arcsoft.imageframeworkv20.plugin;

public class ATI_Notify {
	private static volatile ATI_NotifyCallback sCallback;

	public static final ATI_NotifyCallback mNotifyCb = new ATI_NotifyCallback() {
		public int onCallback(int iMsgType, int iMsgTime, Object data, int nUserData) {
			ATI_NotifyCallback cb = sCallback;
			return cb == null ? 0 : cb.onCallback(iMsgType, iMsgTime, data, nUserData);
		}
	};

	public static void registerNotify(ATI_NotifyCallback cb) {
		sCallback = cb;
	}

	/** The id is the plug-in's; there is one plug-in, so its listener goes. */
	public static void unRegisterNotify(int id) {
		sCallback = null;
	}
}
