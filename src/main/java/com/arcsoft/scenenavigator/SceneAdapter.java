/*
 * Binds a scrolling gallery of thumbnail cells to a frame source, turning gallery events into
 * cache prefetches, decoding and listener callbacks. Configuration (decoder, cache, async
 * decoding, first position) only takes effect while the gallery has no adapter. The first
 * setDataCount attaches the adapter; later calls reset the cache and decoder and redraw instead.
 * enableAsyncDecoding hands this adapter to a DecodingRunnable as its decoding helper, and the
 * INavigatorHelper methods below supply pending identifiers, decoding, caching and the
 * decoded-cell redraw. release tears these pieces down and detaches the adapter.
 */
package com.arcsoft.scenenavigator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Abstract base whose defaults return null, 0 or false, so a subclass must override getIdentifier,
 * getThumbnailViewId and getAdapterView for cells to appear or redraw.
 */
public abstract class SceneAdapter extends BaseAdapter implements INavigatorHelper,
		ISceneIdentifier {
	protected Context mContext = null;
	/**
	 * Used only by init, and only when positive, to look the gallery up in the context Activity.
	 */
	protected int mGalleryID = 0;
	/**
	 * The width is applied to the gallery only when above zero; the height is used only to size
	 * the default cache.
	 */
	protected int mGalleryCellWidth, mGalleryCellHeight;
	/**
	 * Returned by getCount; it changes only through setDataCount.
	 */
	protected int mGalleryFrameCount = 0;

	protected ArcGallery mGallery;
	protected IDecoderHelper mDecoder = null;
	protected boolean mIsAsyncDecoding = false;
	protected DecodingRunnable mDecodingRunnable = null;

	/**
	 * Once set, setCacheParam no longer creates its own cache.
	 */
	protected boolean mUseExternalCache = false;
	protected ICache mCache = null;
	protected OnNavigatorListener mOnNavigatorListener = null;
	/**
	 * Read only when the DecodingRunnable is constructed, so setRunnableSleepTime must come before
	 * enableAsyncDecoding to have any effect.
	 */
	private int mSleepTime = 100;

	/**
	 * The context must be an Activity when nGalleryID is positive, because init casts it to look
	 * up the gallery.
	 */
	public SceneAdapter(Context context, int nGalleryID, int nGalleryCellWidth,
			int nGalleryCellHeight) {
		super();
		mContext = context;
		mGalleryID = nGalleryID;
		mGalleryCellWidth = nGalleryCellWidth;
		mGalleryCellHeight = nGalleryCellHeight;
		init();
	}

	/**
	 * init skips the id lookup here because the gallery is already set.
	 */
	public SceneAdapter(Context context, ArcGallery gallery,
			int nGalleryCellWidth, int nGalleryCellHeight) {
		super();
		mContext = context;
		mGallery = gallery;
		mGalleryCellWidth = nGalleryCellWidth;
		mGalleryCellHeight = nGalleryCellHeight;
		init();
	}

	public void setRunnableSleepTime(int nSleepTime) {
		mSleepTime = nSleepTime;
	}

	public void setOnNavigatorListener(OnNavigatorListener l) {
		mOnNavigatorListener = l;
	}

	/**
	 * Stops the fling and the decoding worker before releasing the decoder and cache, and detaches
	 * the adapter last. Fields are nulled, so a second call does nothing beyond a guarded
	 * forceEndFling.
	 */
	public void release() {
		this.forceEndFling();
		if (mIsAsyncDecoding && mDecodingRunnable != null) {
			mDecodingRunnable.exit();
			mDecodingRunnable.setDecodingHelper(null);
			mDecodingRunnable = null;
		}
		if (mDecoder != null) {
			mDecoder.releaseDecoder();
			mDecoder = null;
		}
		if (mCache != null) {
			mCache.clear();
			mCache.setIdentifierHelper(null);
			mCache = null;
		}
		if (mGallery != null) {
			mGallery.setAdapter(null);
		}
		mGallery = null;
	}

	/**
	 * Silently ignored once the gallery already has an adapter.
	 */
	public void setDecoder(IDecoderHelper decoder) {
		if (this.mGallery == null || this.mGallery.getAdapter() == null) {
			this.mDecoder = decoder;
		}
	}

	/**
	 * Any earlier cache is cleared and replaced, and the flag blocks setCacheParam from creating a
	 * MemoryCache later.
	 */
	public void useExternalCache(ICache cache) {
		if (mGallery == null || this.mGallery.getAdapter() == null) {
			if (mCache != null) {
				mCache.clear();
			}
			mCache = cache;
			mUseExternalCache = true;
		}
	}

	/**
	 * Only the first successful call creates the cache; while a cache exists, later calls change
	 * nothing.
	 */
	public void setCacheParam(int nMaxCells, int cellWidth, int cellHeight,
			Bitmap.Config cellFormat) {
		if (!mUseExternalCache && (mGallery == null || this.mGallery.getAdapter() == null)) {
			if (this.mCache == null) {
				this.mCache = new MemoryCache();
				this.mCache.setCacheParam(nMaxCells, cellWidth, cellHeight,
						cellFormat);
				this.mCache.setIdentifierHelper(this);
			}
		}
	}

	/**
	 * With no gallery the call does nothing, not even storing the count. The first call prepares
	 * the decoder, creates a default 10-cell ARGB_8888 cache at the cell size, and attaches this
	 * adapter. Later calls reset the cache and restart the decoder before notifying.
	 */
	public void setDataCount(int count, boolean bResetCache) {
		if (mGallery == null) {
			return;
		}

		int beforeCount = mGalleryFrameCount;
		this.mGalleryFrameCount = count;

		if (this.mGallery.getAdapter() == null) {
			if (this.mDecoder != null) {
				this.mDecoder.prepareDecoder();
			}
			if (this.mCache == null) {
				this.mCache = new MemoryCache();
				this.mCache.setCacheParam(10, mGalleryCellWidth, mGalleryCellHeight,
						Bitmap.Config.ARGB_8888);
				this.mCache.setIdentifierHelper(this);
			}
			this.mGallery.setAdapter(this);
		} else {
			if (this.mCache != null) {
				this.mCache.reset(bResetCache);
			}
			if (this.mDecoder != null) {
				this.mDecoder.releaseDecoder();
				this.mDecoder.prepareDecoder();
			}
			// Sets the gallery's remembered selection position and row id to invalid values before
			// the data change is announced.
			clearSelectedStateOfGallery();
			this.notifyDataSetChanged();
			int nStartIndex = mGallery.getFirstVisiblePosition();
			int nEndIndex = mGallery.getLastVisiblePosition();
			// The visible range is prefetched only when the count is unchanged; for example 50 to
			// 50 prepares first..last visible, while 50 to 60 skips it.
			if (this.mCache != null && beforeCount == count) {
				this.mCache.prepareCache(nStartIndex, nEndIndex);
			}
		}
		// The worker starts here, after the adapter is in place, and only if it is not already
		// running.
		if (mIsAsyncDecoding && mDecodingRunnable != null
				&& !mDecodingRunnable.isAlive()) {
			mDecodingRunnable.start();
		}
	}

	/**
	 * Does nothing unless async decoding was enabled.
	 */
	public void enableThreadDecoding(boolean enable) {
		if (mIsAsyncDecoding && this.mDecodingRunnable != null) {
			this.mDecodingRunnable.enableThreadDecoding(enable);
		}
	}

	/**
	 * Only honoured before the adapter is attached; the position is set with offset 0.
	 */
	public void initFirstVisiblePosition(int position) {
		if (mGallery != null && this.mGallery.getAdapter() == null) {
			mGallery.setSelectionInfoOnLayout(position,0);
		}
	}

	public void forceEndFling() {
		if (mGallery != null) {
			mGallery.forceEndFling(true);
		}
	}

	public int getCount() {
		return this.mGalleryFrameCount;
	}

	/**
	 * The position itself serves as both item and id.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return getAdapterView(position, convertView, parent);
	}

	/**
	 * Yields null when there is no cache.
	 */
	public BaseIdentifier queryNextIdentifier() {
		return (mCache != null) ? mCache.getCurrPendingIdentifier() : null;
	}

	public Bitmap fetchDecodedBitmap(BaseIdentifier identifier) {
		return (mDecoder != null) ? mDecoder.decodeFrame(identifier) : null;
	}

	/**
	 * Looks up by the identifier's index, so identifier must be non-null.
	 */
	public Bitmap fetchCachedBitmap(BaseIdentifier identifier) {
		return (mCache != null) ? mCache.getCachedBitmap(identifier.getIndex())
				: null;
	}

	public void cacheDecodedBitmap(BaseIdentifier identifier, Bitmap bitmap) {
		if (mCache != null)
			mCache.insertCachedBitmap(identifier.getIndex(), bitmap);
	}

	/**
	 * Converts the absolute index to a child slot: with first visible 20 and index 23, child 3 is
	 * used. An off-screen index gives no child and nothing is drawn.
	 */
	public void onBitmapDecoded(BaseIdentifier identifier) {
		int nStartIndex = mGallery.getFirstVisiblePosition();
		int nIndex = identifier.getIndex();
		View convertView = mGallery.getChildAt(nIndex - nStartIndex);
		if (convertView == null) {
			return;
		}

		int nRid = getThumbnailViewId();
		ImageView thumbnail = (ImageView) convertView.findViewById(nRid);
		Bitmap cachedbitmap = fetchCachedBitmap(identifier);
		if (thumbnail == null || cachedbitmap == null) {
			return;
		}

		// The thumbnail drawable is assumed to be a BitmapDrawable; the cast throws otherwise.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) thumbnail.getDrawable();
		if (bitmapDrawable == null) {
			return;
		}

		Bitmap bitmap = bitmapDrawable.getBitmap();
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		// The cell's own bitmap is cleared to transparent and overdrawn in place, so no pixels
		// from its previous frame survive where the cached bitmap does not cover.
		bitmap.eraseColor(0);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(cachedbitmap, 0, 0, null);
		thumbnail.invalidate();
	}

	/**
	 * The gallery position is turned into an identifier through getIdentifier, which is null
	 * unless overridden.
	 */
	protected void onNavigatorItemClick(ArcAdapterView<?> parent, View view,
			int position, long id) {
		if (this.mOnNavigatorListener != null) {
			this.mOnNavigatorListener.onNavigatorItemClick(getIdentifier(position));
		}
	}

	protected boolean onNavigatorItemLongClick(ArcAdapterView<?> parent,
			View view, int position, long id) {
		if (this.mOnNavigatorListener != null) {
			this.mOnNavigatorListener.onNavigatorItemLongClick(getIdentifier(position));
		}
		// The long click is never reported as consumed.
		return false;
	}

	protected void onNavigatorChildViewAdded(View parent, View child) {

	}

	/**
	 * Frees the removed cell's thumbnail bitmap so the next use of the cell starts without stale
	 * pixels.
	 */
	protected void onNavigatorChildViewRemoved(View parent, View child) {
		if (child == null) {
			return;
		}
		// Any running animation on the child is stopped before its bitmap is freed.
		child.clearAnimation();
		int nRid = getThumbnailViewId();
		ImageView thumbnail = (ImageView) child.findViewById(nRid);
		if (thumbnail != null) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) thumbnail.getDrawable();
			if (bitmapDrawable != null) {
				Bitmap bitmap = bitmapDrawable.getBitmap();
				if (bitmap != null && !bitmap.isRecycled()) {
					// The bitmap must be separately recycled, after assigned to
					// ImageView.
					bitmap.recycle();
					thumbnail.setImageBitmap(null);
				}
			}
		}
	}

	protected void onNavigatorMoveStart(View view) {
		if (this.mOnNavigatorListener != null) {
			this.mOnNavigatorListener.onNavigatorMoveStart();
		}
	}

	protected void onNavigatorMoveStop(View view) {
		if (this.mOnNavigatorListener != null) {
			this.mOnNavigatorListener.onNavigatorMoveStop();
		}
	}

	/**
	 * The view is cast to ArcGallery because this hook is reached only through the move listener
	 * set on the gallery. On every move step, the cache is asked to prepare the current visible
	 * range.
	 */
	protected void onNavigatorMoving(View view, int nMoveDistance) {
		ArcGallery gallery = (ArcGallery)view;
		int nStartIndex = gallery.getFirstVisiblePosition();
		int nEndIndex = gallery.getLastVisiblePosition();
		if (this.mCache != null) {
			this.mCache.prepareCache(nStartIndex, nEndIndex);
		}
		if (this.mOnNavigatorListener != null) {
			this.mOnNavigatorListener.onNavigatorMoving(nMoveDistance);
		}
	}

	protected void onNavigatorStartPinchZoom(float fStartPos, float fMoveDistance) {
		if (this.mOnNavigatorListener != null) {
			this.mOnNavigatorListener.onNavigatorStartPinchZoom(fStartPos,fMoveDistance);
		}
	}

	protected void onNavigatorZoomChanged(float fStartPos, float fMoveDistance) {
		if (this.mOnNavigatorListener != null) {
			this.mOnNavigatorListener.onNavigatorZoomChanged(fStartPos,fMoveDistance);
		}
	}

	protected void onNavigatorStopPinchZoom() {
		if (this.mOnNavigatorListener != null) {
			this.mOnNavigatorListener.onNavigatorStopPinchZoom();
		}
	}

	protected void onNavigatorChildRelocation(View child, int prevPos,
			int currPos, int direction) {
	}

	/**
	 * Prefetches the visible range whenever the selection changes, like onNavigatorMoving.
	 */
	protected void onNavigatorItemSelected(ArcAdapterView<?> parent, View view,
			int position, long id) {
		ArcGallery gallery = (ArcGallery)parent;
		int nStartIndex = gallery.getFirstVisiblePosition();
		int nEndIndex = gallery.getLastVisiblePosition();
		if (this.mCache != null) {
			this.mCache.prepareCache(nStartIndex, nEndIndex);
		}
	}

	/**
	 * Looks up the gallery by id only when none was given and the id is positive. It then routes
	 * all gallery events to the listener fields below and applies fixed gallery settings.
	 */
	protected void init() {
		Log.e("test", "SceneAdapter init IN this = " + this);
		if (this.mGallery == null) {
			if (this.mContext != null && this.mGalleryID > 0) {
				this.mGallery = (ArcGallery) ((Activity) this.mContext).findViewById(this.mGalleryID);
			}
		}

		if (this.mGallery != null) {
			this.mGallery.setFocusable(true);
			this.mGallery.setLongClickable(false);
			this.mGallery.setOnItemClickListener(this.mOnNavigatorItemClickListener);
			this.mGallery.setOnItemLongClickListener(this.mOnNavigatorItemLongClickListener);
			this.mGallery.setOnHierarchyChangeListener(this.mOnNavigatorHierarchyChangeListener);
			this.mGallery.setOnGalleryMoveListener(this.mOnNavigatorMoveListener);
			this.mGallery.setOnChildRelocationListener(this.mOnNavigatorChildRelocationListener);
			this.mGallery.setOnItemSelectedListener(this.mOnNavigatorItemSelectedListener);
			this.mGallery.setOnPinchZoomGestureListener(this.mOnNavigatorPinchZoomGuesterListener);
			this.mGallery.setOnTouchListener(this.mMessageOnTouchHandler);

			if (this.mGalleryCellWidth > 0) {
				this.mGallery.setChildWidth(this.mGalleryCellWidth);
			}
			this.mGallery.setCenterLocked(false);
			this.mGallery.setAllowedIdlySpaceOnMove(false, 0, 0);
			this.mGallery.interceptTouchEventOnMoving(true);
			this.mGallery.disallowDispatchPress(true);
		}
	}

	
	/************************************************************************/
	/* Internal Implementation */
	/************************************************************************/
	protected boolean onTouchEventMove(View v, MotionEvent event) {
		return false;
	}

	protected boolean onTouchEventDown(View v, MotionEvent event) {
		return false;
	}

	protected boolean onTouchEventUp(View v, MotionEvent event) {
		return false;
	}
	

	/**
	 * Only acts before the adapter is attached. Enabling reuses an existing runnable and points it
	 * at this adapter. Disabling exits and drops it, so a later enable builds a new one with the
	 * current sleep time.
	 */
	protected void enableAsyncDecoding(boolean bAsyncDecoding) {
		if (this.mGallery == null || this.mGallery.getAdapter() == null) {
			if (bAsyncDecoding) {
				if (mIsAsyncDecoding && mDecodingRunnable != null) {
				} else {
					this.mIsAsyncDecoding = bAsyncDecoding;
					if (mDecodingRunnable == null) {
						mDecodingRunnable = new DecodingRunnable(mSleepTime);
					}
					mDecodingRunnable.setDecodingHelper(this);
				}
			} else {
				if (mIsAsyncDecoding || mDecodingRunnable != null) {
					this.mIsAsyncDecoding = bAsyncDecoding;
					if (mDecodingRunnable != null) {
						mDecodingRunnable.exit();
						mDecodingRunnable = null;
					}
				}
			}
		}
	}

	/**
	 * Writes the gallery's selection fields directly.
	 */
	private void clearSelectedStateOfGallery() {
		mGallery.mOldSelectedPosition = AdapterView.INVALID_POSITION;
		mGallery.mOldSelectedRowId = AdapterView.INVALID_ROW_ID;
	}

	/**
	 * Default identifier hooks for ISceneIdentifier; with these values, identifiers are null and
	 * never compare equal or need decoding.
	 */
	public BaseIdentifier getIdentifier(int index) {
		return null;
	}

	public boolean isIdentifierEqual(BaseIdentifier firstIdentifier,
			BaseIdentifier secondIdentifier) {
		return false;
	}

	public boolean isIdentifierNeedsDecoding(BaseIdentifier identifier) {
		return false;
	}

	/**
	 * Default 0, which findViewById looks up as an id in the cell views.
	 */
	public int getThumbnailViewId() {
		return 0;
	}


	/**
	 * getView delegates here; the default null gives the gallery no cell view.
	 */
	public View getAdapterView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	
	/**
	 * Each listener only forwards to a protected hook, so subclasses override the hook rather than
	 * replace the listener.
	 */
	private final ArcAdapterView.OnItemClickListener mOnNavigatorItemClickListener = new ArcAdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(ArcAdapterView<?> parent, View view,
				int position, long id) {
			SceneAdapter.this.onNavigatorItemClick(parent, view, position, id);
		}
	};

	private final ArcAdapterView.OnItemLongClickListener mOnNavigatorItemLongClickListener = new ArcAdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(ArcAdapterView<?> parent, View view,
				int position, long id) {
			return SceneAdapter.this.onNavigatorItemLongClick(parent, view,
					position, id);
		}
	};

	private final ViewGroup.OnHierarchyChangeListener mOnNavigatorHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
		@Override
		public void onChildViewAdded(View parent, View child) {
			SceneAdapter.this.onNavigatorChildViewAdded(parent, child);
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			SceneAdapter.this.onNavigatorChildViewRemoved(parent, child);
		}
	};

	private final ArcGallery.OnGalleryMoveListener mOnNavigatorMoveListener = new ArcGallery.OnGalleryMoveListener() {
		@Override
		public void onMoveStart(View v) {
			SceneAdapter.this.onNavigatorMoveStart(v);
		}

		@Override
		public void onMoveStop(View v) {
			SceneAdapter.this.onNavigatorMoveStop(v);
		}

		@Override
		public void onMoving(View v, int distance) {
			SceneAdapter.this.onNavigatorMoving(v, distance);
		}
	};

	private final ArcGallery.OnPinchZoomGestureListener mOnNavigatorPinchZoomGuesterListener = new ArcGallery.OnPinchZoomGestureListener() {
		@Override
		public void onStartPinchZoom(float fStartPos, float fMoveDistance) {
			SceneAdapter.this
					.onNavigatorStartPinchZoom(fStartPos, fMoveDistance);
		}

		@Override
		public void onZoomChanged(float fStartPos, float fMoveDistance) {
			SceneAdapter.this.onNavigatorZoomChanged(fStartPos, fMoveDistance);
		}

		@Override
		public void onStopPinchZoom() {
			SceneAdapter.this.onNavigatorStopPinchZoom();
		}
	};

	private final ArcGallery.OnChildRelocationListener mOnNavigatorChildRelocationListener = new ArcGallery.OnChildRelocationListener() {
		@Override
		public void onChildRelocation(View child, int prevPos, int currPos,
				int direction) {
			SceneAdapter.this
					.onNavigatorChildRelocation(child, prevPos, currPos, direction);
		}
	};

	/**
	 * Only the selection event prefetches; onNothingSelected is ignored.
	 */
	private final ArcAdapterView.OnItemSelectedListener mOnNavigatorItemSelectedListener = new ArcAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(ArcAdapterView<?> parent, View view,
				int position, long id) {
			SceneAdapter.this.onNavigatorItemSelected(parent, view, position, id);
		}

		@Override
		public void onNothingSelected(ArcAdapterView<?> parent) {
		}
	};

	/**
	 * Dispatches by action value, treating CANCEL like UP. Other values, including multi-touch
	 * pointer actions, return false without a hook.
	 */
	private final View.OnTouchListener mMessageOnTouchHandler = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				return SceneAdapter.this.onTouchEventMove(v, event);
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				return SceneAdapter.this.onTouchEventDown(v, event);
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				return SceneAdapter.this.onTouchEventUp(v, event);
			}
			return false;
		}
	};

	
	/**
	 * Only while there is a gallery (release drops it) and it is not visible, every child's
	 * thumbnail bitmap is recycled and the thumbnail cleared before the object is finalized.
	 */
	protected void finalize() throws Throwable {
		Log.e("test", "SceneAdapter finalize IN this = " + this);
		if (mGallery != null && mGallery.getVisibility() != View.VISIBLE) {
			int nCount = mGallery.getChildCount();
			for (int i = 0; i < nCount; i++) {
				View child = mGallery.getChildAt(i);
				if (child != null) {
					int nRid = getThumbnailViewId();
					ImageView thumbnail = (ImageView) child.findViewById(nRid);
					if (thumbnail != null) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable) thumbnail.getDrawable();
						if (bitmapDrawable != null) {
							Bitmap bitmap = bitmapDrawable.getBitmap();
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
						}
						thumbnail.setImageBitmap(null);
					}
				}
			}
		}
		super.finalize();
	}

	/**
	 * Receives gallery events translated by this adapter; item identifiers come from getIdentifier
	 * and may be null.
	 */
	public interface OnNavigatorListener {
		void onNavigatorItemClick(BaseIdentifier identifier);

		void onNavigatorItemLongClick(BaseIdentifier identifier);

		void onNavigatorMoveStart();

		void onNavigatorMoveStop();

		void onNavigatorMoving(int distance);

		void onNavigatorStartPinchZoom(float fStartPos, float fMoveDistance);

		void onNavigatorZoomChanged(float fStartPos, float fMoveDistance);

		void onNavigatorStopPinchZoom();
	}
}
