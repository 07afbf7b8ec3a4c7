/*
 * Background decode loop: it asks an INavigatorHelper for the next identifier, fetches and caches
 * that bitmap, recycles it, and posts the identifier to a Handler. onBitmapDecoded therefore runs
 * on the thread that created this object rather than on the decoding thread. The loop holds
 * m_ObjDecodeFrameSync for its whole life, which is what lets exit wait for it to end.
 * enableThreadDecoding pauses or resumes fetching without ending the thread.
 */
package com.arcsoft.scenenavigator;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class DecodingRunnable extends Thread implements Runnable {
    protected static final int MSG_THUMB_DECODETHREAD = 1;
    protected volatile boolean m_IsDecodeThreadRuning = true;
    protected volatile boolean m_bPauseThreadDecoding = false;
    protected Thread m_ThreadThumbDecode = null;
    protected Object m_ObjDecodeFrameSync = new Object();
    protected volatile boolean m_bDecoding = false;
    protected INavigatorHelper mDecodingHelper = null;
    /**
     * Milliseconds slept after each decoded item, set by the constructor.
     */
    private int mSleepTime = 100;
    public DecodingRunnable(int sleepTime) {
        super();
        m_ThreadThumbDecode = new Thread(this);
        mSleepTime = sleepTime;
    }
    public void setDecodingHelper(INavigatorHelper helper) {
        mDecodingHelper = helper;
    }
    
    /**
     * Calling start while the thread is already alive is ignored instead of throwing.
     */
    public void start() {
        if (!isAlive()) {
            super.start();
        }
    }
    public void exit() {
        m_IsDecodeThreadRuning = false;
        // While the thread is running, run keeps this lock for the whole loop, so this block waits
        // until the loop has seen the cleared flag and returned. Only then are pending
        // notifications dropped, so no onBitmapDecoded arrives after exit.
        synchronized (m_ObjDecodeFrameSync) {
            mHandler.removeMessages(MSG_THUMB_DECODETHREAD);
        }
        m_ThreadThumbDecode = null;
        mDecodingHelper = null;
    }
    public void enableThreadDecoding(boolean bEnable) {
        // Disabling sets the flag first, then returns only once any decode already in progress has
        // finished.
        m_bPauseThreadDecoding = !bEnable;
        
        // Wait until the current decoding finishes
        while (m_bDecoding);
        
    }
    
    public void run() {
        synchronized (m_ObjDecodeFrameSync) {
            while (m_IsDecodeThreadRuning) {                
                if (mDecodingHelper == null) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        continue;
                    }
                    continue;
                }
                BaseIdentifier id = mDecodingHelper.queryNextIdentifier();
                // With no identifier, or while paused, it waits about one second in ten 100 ms
                // steps and checks the running flag after each one, so exit is not held up for the
                // full second. The decoding flag is raised before the pause flag is read, so a
                // pause either is seen here or waits for this decode.
                m_bDecoding = true;
                if (!m_bPauseThreadDecoding && id != null) {
                    
                    Bitmap bmp = mDecodingHelper.fetchDecodedBitmap(id);
                    if (bmp != null) {
                        mDecodingHelper.cacheDecodedBitmap(id, bmp);
                        
                        // The bitmap is recycled right after caching, so cacheDecodedBitmap must
                        // keep its own copy rather than bmp itself.
                        if (bmp.isRecycled() == false)
                            bmp.recycle();
                        Message message = new Message();
                        message.what = MSG_THUMB_DECODETHREAD;
                        message.obj = id;
                        mHandler.sendMessage(message);
                    }
                    m_bDecoding = false;
                    try {
                        sleep(mSleepTime);
                    } catch (InterruptedException e) {
                        continue;
                    }
                } else {
                    m_bDecoding = false;
                    for (int i = 0; i < 10; i ++) {
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                        }
                        if (!m_IsDecodeThreadRuning) {
                            break;
                        }
                    }
                    
                }
            }
        }
    }
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object.
     */
    Handler mHandler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_THUMB_DECODETHREAD:
                    // After exit the flag is false and the helper is null, so late messages are
                    // ignored.
                    if (m_IsDecodeThreadRuning && mDecodingHelper != null)
                        mDecodingHelper.onBitmapDecoded((BaseIdentifier)(msg.obj));

                    break;
                default:
                    break;
            }
        }
        
    };    
}
