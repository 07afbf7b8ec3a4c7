/*
 * The editing screen's picture: shows the current frame fitted into the view, zoomed and panned by
 * an ImageZoomState, with the motion mask tinted over it. One finger paints the mask with the pen
 * (0xFF, the area moves) or wipes it with the rubber (0, the area stays still); the mask is one
 * byte per pixel of the working size and is changed directly, so getMaskAreas hands out exactly
 * what was painted. Every finished stroke is written to the undo history, which lives as files in
 * the undo folder: entry 0 is the automatic mask, undo and redo step through the entries.
 */
package com.arcsoft.picmovie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.arcsoft.picmovie.mode.PicMovieMode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

public class DrawmaskSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Observer
{
	private static final String TAG = "DrawmaskSurfaceView  ";
	public static final String UNDO_FILE_PREFIX = "undo_";
	public static final String UNDO_FILE_TYPE = ".mask";
	private static final int MASK_TINT = 0x80FF4080;

	private PicMovieMode mPicMovieMode = null;
	private ImageZoomState mZoomState = null;
	private String mUndoFolder = null;

	private int mImageWidth = 0;
	private int mImageHeight = 0;
	private int mDisplayWidth = 0;
	private int mDisplayHeight = 0;

	/** One byte per pixel of the working size, guarded by itself: playback reads it off the UI thread. */
	private byte[] mMask = null;
	private Bitmap mDrawingBitmap = null;
	private int[] mPixels = null;

	private boolean mPenValid = true;
	private int mPenWeight = 1;
	private boolean mShowMask = true;

	private boolean mStroking = false;
	private boolean mStrokeChanged = false;
	private float mLastX = 0;
	private float mLastY = 0;

	private int mUndoIndex = -1;
	private int mUndoCount = 0;

	public DrawmaskSurfaceView(Context context)
	{
		super(context);
		getHolder().addCallback(this);
	}

	public DrawmaskSurfaceView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void InitialDMSurfaceView(int imgW, int imgH, int dispW, int dispH, String undoFolder, PicMovieMode mode)
	{
		mDisplayWidth = dispW;
		mDisplayHeight = dispH;
		mUndoFolder = undoFolder;
		mPicMovieMode = mode;
		resetResolution(imgW, imgH);
	}

	public void setImageZoomState(ImageZoomState state)
	{
		if(mZoomState != null)
		{
			mZoomState.deleteObserver(this);
		}
		mZoomState = state;
		mZoomState.addObserver(this);
	}

	public void setPenValid()
	{
		mPenValid = true;
	}

	public void setRubberValid()
	{
		mPenValid = false;
	}

	public void setPenWeight(int weight)
	{
		mPenWeight = Math.max(1, weight);
	}

	/** A new working size: the mask starts empty and the undo history of the old size goes. */
	public void resetResolution(int w, int h)
	{
		synchronized (this)
		{
			mImageWidth = w;
			mImageHeight = h;
			mMask = new byte[w * h];
		}
		mUndoIndex = -1;
		clearRedoFile();
	}

	public void InitMaskBitmap(byte[] mask)
	{
		synchronized (this)
		{
			if(mask != null && mMask != null)
			{
				System.arraycopy(mask, 0, mMask, 0, Math.min(mask.length, mMask.length));
			}
		}
		doDraw();
	}

	public void getMaskAreas(byte[] mask)
	{
		synchronized (this)
		{
			if(mask != null && mMask != null)
			{
				System.arraycopy(mMask, 0, mask, 0, Math.min(mask.length, mMask.length));
			}
		}
	}

	/** The pixels are copied: callers recycle or refill their bitmap afterwards. */
	public void UpdateDrawingBitmap(Bitmap bitmap)
	{
		if(bitmap == null || bitmap.isRecycled())
		{
			return;
		}
		synchronized (this)
		{
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			if(mDrawingBitmap == null || mDrawingBitmap.getWidth() != w || mDrawingBitmap.getHeight() != h)
			{
				mDrawingBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				mPixels = new int[w * h];
			}
			bitmap.getPixels(mPixels, 0, w, 0, 0, w, h);
			mDrawingBitmap.setPixels(mPixels, 0, w, 0, 0, w, h);
		}
		doDraw();
	}

	public void RecycleMemory()
	{
		synchronized (this)
		{
			if(mDrawingBitmap != null)
			{
				mDrawingBitmap.recycle();
				mDrawingBitmap = null;
			}
			mPixels = null;
		}
		if(mZoomState != null)
		{
			mZoomState.deleteObserver(this);
		}
	}

	//---------------------------------------------------------------- painting
	/**
	 * One finger paints along its path; nothing is painted before the clip is parsed. A stroke
	 * that follows a two-finger gesture starts where the finger is now.
	 */
	public void HandleDrawmaskEvent(MotionEvent event, boolean afterTwoFingers)
	{
		if(mPicMovieMode == null || !mPicMovieMode.getParseCompleteState())
		{
			return;
		}
		float x = toImageX(event.getX());
		float y = toImageY(event.getY());
		int action = event.getActionMasked();
		if(action == MotionEvent.ACTION_DOWN || afterTwoFingers || !mStroking)
		{
			if(action == MotionEvent.ACTION_CANCEL)
			{
				return;
			}
			mStroking = true;
			mStrokeChanged = false;
			mPicMovieMode.HideTipTextView();
			HideTitleBottombar();
			mLastX = x;
			mLastY = y;
			if(action == MotionEvent.ACTION_DOWN)
			{
				// Painting waits for the finger to move or lift: a second finger landing now
				// makes this a zoom, which paints nothing.
				return;
			}
		}
		paintLine(mLastX, mLastY, x, y);
		mLastX = x;
		mLastY = y;
		doDraw();
		if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			mStroking = false;
			ShowTitleBottombar();
			if(mStrokeChanged)
			{
				mPicMovieMode.UpdateManualDrawValue(true);
				mPicMovieMode.writeToUndoFile();
				mPicMovieMode.enalbeUndoUI(canUndo());
				mPicMovieMode.enalbeRedoUI(canRedo());
			}
		}
	}

	/** Ends the stroke in progress without recording it; the next finger starts a new one. */
	public void DrawpathReset()
	{
		mStroking = false;
	}

	private void paintLine(float x0, float y0, float x1, float y1)
	{
		float radius = mPenWeight / 2f / getScale();
		float length = (float) Math.hypot(x1 - x0, y1 - y0);
		int steps = Math.max(1, (int) Math.ceil(length / Math.max(0.5f, radius / 2)));
		synchronized (this)
		{
			for(int i = 0; i <= steps; i++)
			{
				paintDisc(x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, radius);
			}
		}
	}

	private void paintDisc(float cx, float cy, float radius)
	{
		if(mMask == null)
		{
			return;
		}
		byte value = mPenValid ? (byte) 0xFF : 0;
		int left = Math.max(0, (int) Math.floor(cx - radius));
		int right = Math.min(mImageWidth - 1, (int) Math.ceil(cx + radius));
		int top = Math.max(0, (int) Math.floor(cy - radius));
		int bottom = Math.min(mImageHeight - 1, (int) Math.ceil(cy + radius));
		float r2 = radius * radius;
		for(int py = top; py <= bottom; py++)
		{
			for(int px = left; px <= right; px++)
			{
				float dx = px + 0.5f - cx;
				float dy = py + 0.5f - cy;
				int index = py * mImageWidth + px;
				if(dx * dx + dy * dy <= r2 && mMask[index] != value)
				{
					mMask[index] = value;
					mStrokeChanged = true;
				}
			}
		}
	}

	//---------------------------------------------------------------- bars and mask display
	public void HideTitleBottombar()
	{
		if(mPicMovieMode != null)
		{
			mPicMovieMode.HideTitlebarAndBottombar();
		}
	}

	public void ShowTitleBottombar()
	{
		if(mPicMovieMode != null)
		{
			mPicMovieMode.ShowTitlebarAndBottombar();
		}
	}

	public void SetShowMaskFlag(boolean show)
	{
		mShowMask = show;
	}

	/** Draws the picture again with the mask tinted over it. */
	public void UpdateToPinkBitmap()
	{
		doDraw();
	}

	//---------------------------------------------------------------- zoom and pan
	/** Keeps the picture in view: at zoom z the visible part is 1/z of it, so the centre stays within half of that from the edges. */
	public void AdjustPanForRange(float panX, float panY, float zoom)
	{
		if(mZoomState == null)
		{
			return;
		}
		mZoomState.setZoom(zoom);
		float half = 0.5f / mZoomState.getZoom();
		mZoomState.setPanX(Math.max(half, Math.min(1 - half, panX)));
		mZoomState.setPanY(Math.max(half, Math.min(1 - half, panY)));
		mZoomState.notifyObservers();
	}

	/** Zooms about (midX, midY): the picture point under the fingers' midpoint stays under it. */
	public void CalculateZoomState(float midX, float midY, float zoom, boolean notify)
	{
		if(mZoomState == null)
		{
			return;
		}
		float u = toImageX(midX) / mImageWidth;
		float v = toImageY(midY) / mImageHeight;
		float newZoom = Math.max(1f, Math.min(5f, zoom));
		float fit = getFitScale();
		float panX = u - (midX - getViewWidth() / 2f) / (mImageWidth * fit * newZoom);
		float panY = v - (midY - getViewHeight() / 2f) / (mImageHeight * fit * newZoom);
		AdjustPanForRange(panX, panY, newZoom);
	}

	@Override
	public void update(Observable observable, Object data)
	{
		doDraw();
	}

	private int getViewWidth()
	{
		return getWidth() > 0 ? getWidth() : mDisplayWidth;
	}

	private int getViewHeight()
	{
		return getHeight() > 0 ? getHeight() : mDisplayHeight;
	}

	private float getFitScale()
	{
		if(mImageWidth <= 0 || mImageHeight <= 0)
		{
			return 1f;
		}
		return Math.min((float) getViewWidth() / mImageWidth, (float) getViewHeight() / mImageHeight);
	}

	/** View pixels per picture pixel. */
	private float getScale()
	{
		return getFitScale() * (mZoomState != null ? mZoomState.getZoom() : 1f);
	}

	private float getPanX()
	{
		return mZoomState != null ? mZoomState.getPanX() : 0.5f;
	}

	private float getPanY()
	{
		return mZoomState != null ? mZoomState.getPanY() : 0.5f;
	}

	private float toImageX(float viewX)
	{
		return getPanX() * mImageWidth + (viewX - getViewWidth() / 2f) / getScale();
	}

	private float toImageY(float viewY)
	{
		return getPanY() * mImageHeight + (viewY - getViewHeight() / 2f) / getScale();
	}

	//---------------------------------------------------------------- drawing
	private void doDraw()
	{
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		if(canvas == null)
		{
			return;
		}
		try
		{
			canvas.drawColor(Color.BLACK);
			synchronized (this)
			{
				if(mDrawingBitmap == null)
				{
					return;
				}
				float scale = getScale();
				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale);
				matrix.postTranslate(getViewWidth() / 2f - getPanX() * mImageWidth * scale,
						getViewHeight() / 2f - getPanY() * mImageHeight * scale);
				canvas.drawBitmap(mDrawingBitmap, matrix, null);
				if(mShowMask && mMask != null)
				{
					Bitmap tint = makeMaskTint();
					canvas.drawBitmap(tint, matrix, new Paint());
					tint.recycle();
				}
			}
		}
		finally
		{
			holder.unlockCanvasAndPost(canvas);
		}
	}

	private Bitmap makeMaskTint()
	{
		int[] tint = new int[mMask.length];
		for(int i = 0; i < tint.length; i++)
		{
			tint[i] = mMask[i] == (byte) 0xFF ? MASK_TINT : 0;
		}
		return Bitmap.createBitmap(tint, mImageWidth, mImageHeight, Bitmap.Config.ARGB_8888);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		if(mPicMovieMode != null)
		{
			mPicMovieMode.onStartPicMovieProcess();
		}
		doDraw();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		doDraw();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}

	//---------------------------------------------------------------- undo history
	private File getUndoFile(int index)
	{
		return new File(mUndoFolder, UNDO_FILE_PREFIX + index + UNDO_FILE_TYPE);
	}

	/** Records the mask (and params) after the current entry; the entries that redo would reach are dropped. */
	public void writeToUndoFile(int[] params)
	{
		clearRedoFile();
		int index = mUndoIndex + 1;
		try
		{
			DataOutputStream out = new DataOutputStream(new FileOutputStream(getUndoFile(index)));
			try
			{
				int count = params == null ? 0 : params.length;
				out.writeInt(count);
				for(int i = 0; i < count; i++)
				{
					out.writeInt(params[i]);
				}
				synchronized (this)
				{
					out.writeInt(mMask.length);
					out.write(mMask);
				}
			}
			finally
			{
				out.close();
			}
			mUndoIndex = index;
			mUndoCount = index + 1;
		}
		catch (IOException e)
		{
			Log.e(TAG, "undo write failed " + e);
		}
	}

	public void undoOperation2(int[] params)
	{
		if(canUndo() && readUndoFile(mUndoIndex - 1, params))
		{
			mUndoIndex--;
		}
	}

	public void redoOperation2(int[] params)
	{
		if(canRedo() && readUndoFile(mUndoIndex + 1, params))
		{
			mUndoIndex++;
		}
	}

	private boolean readUndoFile(int index, int[] params)
	{
		try
		{
			DataInputStream in = new DataInputStream(new FileInputStream(getUndoFile(index)));
			try
			{
				int count = in.readInt();
				for(int i = 0; i < count; i++)
				{
					int value = in.readInt();
					if(params != null && i < params.length)
					{
						params[i] = value;
					}
				}
				byte[] mask = new byte[in.readInt()];
				in.readFully(mask);
				InitMaskBitmap(mask);
			}
			finally
			{
				in.close();
			}
			return true;
		}
		catch (IOException e)
		{
			Log.e(TAG, "undo read failed " + e);
			return false;
		}
	}

	public void clearRedoFile()
	{
		for(int i = mUndoIndex + 1; i < mUndoCount; i++)
		{
			getUndoFile(i).delete();
		}
		mUndoCount = mUndoIndex + 1;
	}

	public boolean canUndo()
	{
		return mUndoIndex > 0;
	}

	public boolean canRedo()
	{
		return mUndoIndex < mUndoCount - 1;
	}
}
