/*
 * The Trim screen, started by Launch.TurnToTrimActivity for request 1006. It writes the key frames
 * of VideoStartIndex..VideoEndIndex into KeyFramePath and shows them in a strip through TrimPanel1,
 * under a TrimBarViewer whose pixel span maps linearly onto that frame range. Dragging a handle or
 * the centre shows the frame at the dragged edge; otherwise the chosen range plays in the preview
 * with the slide bar following. Done returns the range (RESULT_OK), Cancel or Back return without
 * it (RESULT_CANCELED), Home sends Launch the save broadcast, and storage that goes away while
 * the screen is open returns 105. The engine (PicMovieEng) must already hold the decoded frames.
 */
package com.arcsoft.picmovie;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;

import com.arcsoft.picmovie.picmovieeng.PicMovieEng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

public class Trim extends Activity implements ITrimVideo
{
	private static final String TAG = "Trim";
	private static final String ACTIVITY_TAG = "com.arcsoft.picmovie.Trim";
	/** Launch closes when Trim returns this code: the output storage went away. */
	private static final int RESULT_STORAGE_GONE = 105;
	private static final float MIN_TRIM_PERCENT = 10.0f;

	private TrimSurfaceview mSurfaceView = null;
	private TrimBarViewer mTrimBar = null;
	private TrimBarState mTrimBarState = null;
	private TrimPanel1 mTrimPanel = null;

	private String mKeyFramePath = null;
	private String mOutputPath = null;
	private int mVideoStartIndex = 1;
	private int mVideoEndIndex = 1;
	private int mStartIndex = 1;
	private int mEndIndex = 1;
	private int mVideoWidth = 800;
	private int mVideoHeight = 450;
	private int mFps = 15;
	/** 0 forward, 1 backward, 2 forward and back, as the editing screen plays. */
	private int mDirection = 0;
	private int mDeltaStartPos = 0;
	private int mDeltaEndPos = 0;
	private boolean mLastExitFromLandscape = true;

	/** Width of the trim bar in pixels; 0 until the first layout has set the bar up. */
	private int mTrackWidth = 0;
	private Bitmap mPreviewBitmap = null;
	private int mPreviewIndex = -1;
	private boolean mbPlaying = false;
	private int mPlayStep = 1;
	private Handler mHandler = new Handler();
	private BroadcastReceiver mStorageReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mKeyFramePath = intent.getStringExtra("KeyFramePath");
		mVideoStartIndex = intent.getIntExtra("VideoStartIndex", 1);
		mVideoEndIndex = intent.getIntExtra("VideoEndIndex", mVideoStartIndex);
		mStartIndex = intent.getIntExtra("StartIndex", mVideoStartIndex);
		mEndIndex = intent.getIntExtra("EndIndex", mVideoEndIndex);
		mVideoWidth = intent.getIntExtra("VideoWidth", 800);
		mVideoHeight = intent.getIntExtra("VideoHeight", 450);
		mFps = intent.getIntExtra("VideoFPS", 15);
		mDirection = intent.getIntExtra("Direction", 0);
		mDeltaStartPos = intent.getIntExtra("deltaStartPos", 0);
		mDeltaEndPos = intent.getIntExtra("deltaEndPos", 0);
		mLastExitFromLandscape = intent.getBooleanExtra("lastExitFromLandscapeMode", true);
		mOutputPath = intent.getStringExtra("needfinish");

		setContentView(R.layout.trim_landscape);
		mPreviewBitmap = Bitmap.createBitmap(mVideoWidth, mVideoHeight, Bitmap.Config.ARGB_8888);
		mPreviewIndex = mStartIndex;

		mSurfaceView = (TrimSurfaceview)findViewById(R.id.gif_surfaceview);
		mSurfaceView.SetPreviewActivity(this);
		mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
			}
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				drawPreview();
			}
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});

		mTrimBarState = new TrimBarState();
		mTrimBar = (TrimBarViewer)findViewById(R.id.trimBar);
		mTrimBarState.setTrimBarViewer(mTrimBar);
		mTrimBar.setTrimBarState(mTrimBarState);
		mTrimBar.setContext(this);
		mTrimBar.setTrimVideo(this);
		String description = getResources().getString(R.string.SS_TAP_AND_DRAG_TO_TRIM_T_TTS);
		mTrimBar.setBarsContentDescription(description, description);
		TrimBarListener listener = new TrimBarListener();
		listener.setTrimBar(mTrimBar);
		listener.setTrimState(mTrimBarState);
		mTrimBar.setOnTouchListener(listener);
		// A touched part stops playback; letting go plays the chosen range again.
		mTrimBarState.addObserver(new Observer() {
			public void update(Observable observable, Object data) {
				if (mTrimBarState.getState() == TrimBarState.TRIMBAR_STATE_UNSELECTED)
					startPlayback();
				else
					stopPlayback();
			}
		});

		findViewById(R.id.btn_done_trimvideo_landscape).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishWithResult(true);
			}
		});
		findViewById(R.id.btn_cancel_trimvideo_landscape).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishWithResult(false);
			}
		});

		mTrimBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				if (mTrackWidth == 0 && mTrimBar.getWidth() > 0) {
					mTrackWidth = mTrimBar.getWidth();
					setupTrimBar();
					setupKeyFrameStrip();
					startPlayback();
				} else if (mTrackWidth > 0 && mTrimBarState.getState() == TrimBarState.TRIMBAR_STATE_UNSELECTED) {
					// A layout pass puts the bars back where the layout has them; place them again.
					mTrimBar.calculatePosition();
				}
			}
		});

		// Launch ignores storage changes while Trim is open, so Trim judges them itself.
		mStorageReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (isOutputGone(mOutputPath)) {
					stopPlayback();
					Trim.this.setResult(RESULT_STORAGE_GONE);
					finish();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addDataScheme("file");
		registerReceiver(mStorageReceiver, filter);
	}

	private void setupTrimBar()
	{
		mTrimBar.setTrimBarWidth(mTrackWidth);
		mTrimBar.setMaxTrimBarPercent(100);
		mTrimBar.setMinTrimBarPercent(MIN_TRIM_PERCENT);
		if (mLastExitFromLandscape == isLandscape()) {
			mTrimBar.setInitialTrimBarPos(mDeltaStartPos, mDeltaEndPos);
		} else {
			// The handle positions were measured on the other orientation's bar: place them by
			// the range instead.
			mTrimBar.setInitialTrimBarPos(posAt(mStartIndex) - mTrimBar.getLeftPositionDelta(),
					posAt(mEndIndex) - mTrimBar.getRightPositionDelta());
		}
	}

	/**
	 * As many key frames as cells of the frame's shape fit across the bar (at most one per frame),
	 * spread evenly from the first frame to the last; the cells share the bar's width.
	 */
	private void setupKeyFrameStrip()
	{
		int cellHeight = Math.max(1, findViewById(R.id.gridview2nd).getHeight());
		int count = mTrackWidth * mVideoHeight / Math.max(1, cellHeight * mVideoWidth);
		count = Math.max(1, Math.min(mVideoEndIndex - mVideoStartIndex + 1, count));
		int cellWidth = mTrackWidth / count;

		File folder = mKeyFramePath != null ? new File(mKeyFramePath) : getCacheDir();
		folder.mkdirs();
		String[] paths = new String[count];
		Bitmap keyFrame = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < count; i++) {
			int index = count > 1 ? mVideoStartIndex + i * (mVideoEndIndex - mVideoStartIndex) / (count - 1) : mVideoStartIndex;
			PicMovieEng.GetVideoFrameByIndex(keyFrame, index, false, -1, 0);
			File file = new File(folder, String.valueOf(i) + ".png");
			try {
				FileOutputStream out = new FileOutputStream(file);
				keyFrame.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				Log.e(TAG, "key frame not written: " + file);
			}
			paths[i] = file.getPath();
		}
		keyFrame.recycle();

		mTrimPanel = new TrimPanel1(this, this, count, count, cellWidth, cellHeight);
		mTrimPanel.Init(new TrimFrameDecoder(paths, cellWidth, cellHeight));
	}

	/** The frame at a bar position: the span from the left delta to the width minus it maps onto the range. */
	private int frameAt(int pos)
	{
		int delta = mTrimBar.getLeftPositionDelta();
		int index = mVideoStartIndex + Math.round((float)(pos - delta) * (mVideoEndIndex - mVideoStartIndex) / (mTrackWidth - 2 * delta));
		return Math.max(mVideoStartIndex, Math.min(mVideoEndIndex, index));
	}

	private int posAt(int index)
	{
		int delta = mTrimBar.getLeftPositionDelta();
		if (mVideoEndIndex == mVideoStartIndex)
			return delta;
		return delta + (index - mVideoStartIndex) * (mTrackWidth - 2 * delta) / (mVideoEndIndex - mVideoStartIndex);
	}

	private boolean isLandscape()
	{
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	public boolean CheckPlaying()
	{
		return mbPlaying;
	}

	/** The preview shows the frame at the dragged edge. */
	@Override
	public void setTrimBarPos(int postion)
	{
		if (mTrackWidth > 0) {
			// The bar reports a held handle's outer edge; the range maps from its start and end positions.
			int state = mTrimBarState.getState();
			if (state == TrimBarState.TRIMBAR_STATE_RIGHT_SELECTED || state == TrimBarState.TRIMBAR_STATE_RIGHT_MOVE)
				postion = mTrimBar.getEndPos();
			else if (state != TrimBarState.TRIMBAR_STATE_UNSELECTED)
				postion = mTrimBar.getStartPos();
			mPreviewIndex = frameAt(postion);
			drawPreview();
		}
	}

	public TrimBarViewer getTrimBarView()
	{
		return mTrimBar;
	}

	private void drawPreview()
	{
		if (mPreviewIndex < 0 || PicMovieEng.GetVideoFrameByIndex(mPreviewBitmap, mPreviewIndex, false, -1, 0) != 0)
			return;
		SurfaceHolder holder = mSurfaceView.getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas == null)
			return;
		// The frame keeps its shape, centred on black.
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		float scale = Math.min((float)w / mVideoWidth, (float)h / mVideoHeight);
		int dw = (int)(mVideoWidth * scale);
		int dh = (int)(mVideoHeight * scale);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(mPreviewBitmap, null, new Rect((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2), null);
		holder.unlockCanvasAndPost(canvas);
	}

	private Runnable mPlayRunnable = new Runnable() {
		public void run() {
			if (!mbPlaying)
				return;
			int start = frameAt(mTrimBar.getStartPos());
			int end = frameAt(mTrimBar.getEndPos());
			mPreviewIndex = nextPlayIndex(mPreviewIndex, start, end);
			drawPreview();
			mTrimBar.setSlidebarPos(end > start ? (mPreviewIndex - start) * 100 / (end - start) : 0);
			mHandler.postDelayed(this, 1000 / Math.max(1, mFps));
		}
	};

	private int nextPlayIndex(int index, int start, int end)
	{
		if (index < start || index > end)
			return mDirection == 1 ? end : start;
		if (mDirection == 1)
			return index > start ? index - 1 : end;
		if (mDirection == 2) {
			if (index + mPlayStep < start || index + mPlayStep > end)
				mPlayStep = -mPlayStep;
			return Math.max(start, Math.min(end, index + mPlayStep));
		}
		return index < end ? index + 1 : start;
	}

	private void startPlayback()
	{
		if (mbPlaying || mTrackWidth == 0)
			return;
		mbPlaying = true;
		mPreviewIndex = -1;
		mPlayStep = 1;
		mTrimBar.setShowSlidebar(true);
		mHandler.post(mPlayRunnable);
	}

	private void stopPlayback()
	{
		if (!mbPlaying)
			return;
		mbPlaying = false;
		mHandler.removeCallbacks(mPlayRunnable);
		mTrimBar.setShowSlidebar(false);
	}

	/**
	 * The extras Launch reads back. Without the range (or before the bar is laid out), the handle
	 * positions and their orientation stay the ones Trim was given.
	 */
	private Intent resultIntent(boolean withRange, boolean pressDone)
	{
		Intent intent = new Intent();
		if (withRange) {
			int start = mTrackWidth > 0 ? frameAt(mTrimBar.getStartPos()) : mStartIndex;
			int end = mTrackWidth > 0 ? frameAt(mTrimBar.getEndPos()) : mEndIndex;
			intent.putExtra("StartIndex", start);
			intent.putExtra("EndIndex", end);
			// The engine takes the range first and answers with its automatic mask, which the
			// editing screen applies when the range comes back.
			PicMovieEng.SetStartAndEndFrameIndex(start, end, start);
		}
		if (withRange && mTrackWidth > 0) {
			intent.putExtra("deltaStartPos", mTrimBar.getStartPos() - mTrimBar.getLeftPositionDelta() + mTrimBar.getLeftExtend());
			intent.putExtra("deltaEndPos", mTrimBar.getEndPos() - mTrimBar.getRightPositionDelta() + mTrimBar.getLeftExtend());
			intent.putExtra("lastExitFromLandscapeMode", isLandscape());
		} else {
			intent.putExtra("deltaStartPos", mDeltaStartPos);
			intent.putExtra("deltaEndPos", mDeltaEndPos);
			intent.putExtra("lastExitFromLandscapeMode", mLastExitFromLandscape);
		}
		intent.putExtra("NewVideoWidth", mVideoWidth);
		intent.putExtra("NewVideoHeight", mVideoHeight);
		intent.putExtra("Press_done_btn", pressDone);
		return intent;
	}

	private void finishWithResult(boolean done)
	{
		stopPlayback();
		setResult(done ? RESULT_OK : RESULT_CANCELED, resultIntent(done, done));
		finish();
	}

	@Override
	public void onBackPressed()
	{
		finishWithResult(false);
	}

	/** Home: the editing screen takes the range and saves. */
	@Override
	protected void onUserLeaveHint()
	{
		Intent intent = resultIntent(true, false);
		intent.setAction(ACTIVITY_TAG);
		intent.putExtra("OnReceiveSave", true);
		intent.putExtra("HomeCallBack", true);
		sendBroadcast(intent);
		stopPlayback();
		finish();
		super.onUserLeaveHint();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (mTrackWidth > 0 && mTrimBar.HandleKeyEventDownForTrimbar(keyCode))
			return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (mTrackWidth > 0 && mTrimBar.HandleKeyEventUpForTrimbar(keyCode))
			return true;
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * As Launch judges it: the output can no longer be written when no folder can be made in the
	 * output folder.
	 */
	private boolean isOutputGone(String path)
	{
		if (path == null)
			return true;
		File folder = path.endsWith("/") ? new File(path) : new File(path).getParentFile();
		File temp = new File(folder, "testtemp");
		if (!temp.mkdirs())
			return true;
		temp.delete();
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		startPlayback();
	}

	@Override
	protected void onPause()
	{
		stopPlayback();
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		stopPlayback();
		unregisterReceiver(mStorageReceiver);
		if (mTrimPanel != null) {
			mTrimPanel.UnInit();
			mTrimPanel = null;
		}
		mPreviewBitmap.recycle();
		super.onDestroy();
	}
}
