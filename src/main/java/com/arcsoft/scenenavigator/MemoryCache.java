/*
 * Caches decoded thumbnails for a sliding window of item indices, from mStartIndex to mEndIndex.
 * The window is mapped onto a fixed ring of preallocated bitmaps, running from mStartThumbLink to
 * mEndThumbLink. setCacheParam must run first because it builds the ring; until then isReady is
 * false and every public method does nothing or returns null. prepareCache and insertCachedBitmap
 * move the window through setCurIndexBound, which gives nodes new identifiers and copies in pixels
 * that are already decoded anywhere in the ring. getCurrPendingIdentifier reports an undecoded
 * node so a decoder can fill it via insertCachedBitmap, while insertItem and deleteItem shift
 * cached images when the underlying list changes.
 */
package com.arcsoft.scenenavigator;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class MemoryCache implements ICache, IItemOperation {

	/**
	 * One ring node: its bitmap is allocated once and reused for whatever identifier the node
	 * holds, and mbDecoded says whether the pixels currently belong to mIdentifier.
	 */
	protected class ThumbLinkList {
		Bitmap mThumbBmp;
		BaseIdentifier mIdentifier;
		boolean mbDecoded;

		ThumbLinkList mPrevious;
		ThumbLinkList mNext;

		/**
		 * Links are left null here; setCacheParam and insert link the node into the ring.
		 */
		ThumbLinkList() {
			mThumbBmp = null;
			mIdentifier = null;
			mbDecoded = false;
		}

		ThumbLinkList(ThumbLinkList previous, ThumbLinkList next, Bitmap bmp, BaseIdentifier identifier) {
			mPrevious = previous;
			mNext = next;
			mThumbBmp = bmp;
			mIdentifier = identifier;
			mbDecoded = false;
		}
	};

	private int mCacheCount;  // desired cache item count
	private int mBmpWidth, mBmpHeight;
	private Bitmap.Config mBitmapConfig;

	private ISceneIdentifier mIdentifierHelper = null;

	private int mStartIndex, mEndIndex; ///< Cache range
	private int mSize; ///< Actual cache item count
	/**
	 * Anchor node created first; full-ring walks start here and stop on returning to it.
	 */
	private ThumbLinkList mThumbLink; //< Ring-linked image link list
	/**
	 * Nodes holding the items at mStartIndex and mEndIndex; the window is empty while mEndIndex <
	 * mStartIndex, as with 0 and -1.
	 */
	private ThumbLinkList mStartThumbLink, mEndThumbLink;

	/**
	 * Set by reset and cleared by the next setCurIndexBound, which then rebuilds the window
	 * unconditionally.
	 */
	private boolean mResetting;

	public MemoryCache() {
		super();
	}


	@Override
	public void setCacheParam(int cacheCount, int viewWidth,
								int viewHeight, Bitmap.Config bmpConfig) {
		// A negative count or a size under 1 is ignored silently; a cacheCount of 0 still produces
		// a one-node ring.
		if (cacheCount < 0 || viewWidth <= 0 || viewHeight <= 0) {
			// invalid param
			return;
		}

		// Unchanged parameters keep the existing ring, its bitmaps and its contents, unless clear
		// has recycled the bitmaps.
		if (mCacheCount == cacheCount &&
				mBmpWidth == viewWidth &&
				mBmpHeight == viewHeight &&
				mBitmapConfig == bmpConfig &&
				!mThumbLink.mThumbBmp.isRecycled()) {
			// no need to change the cache structure
			return;
		}

		mBmpWidth = viewWidth;
		mBmpHeight = viewHeight;
		mBitmapConfig = bmpConfig;

		mStartIndex = 0;
		mEndIndex = -1;
		mResetting = false;

		// Recycles the old ring's bitmaps; on the first call mSize is 0, so nothing happens.
		clear();
		mThumbLink = new ThumbLinkList();
		mThumbLink.mNext = mThumbLink;
		mThumbLink.mPrevious = mThumbLink;
		mSize = 1;
		mStartThumbLink = mThumbLink;
		mEndThumbLink = mThumbLink;

		mThumbLink.mThumbBmp = Bitmap.createBitmap(mBmpWidth,
				mBmpHeight,
				mBitmapConfig);

		mCacheCount = cacheCount;

		// Appends nodes until the ring holds cacheCount, e.g. 5 gives four inserts and mSize 5.
		while (mSize < mCacheCount) {
			insert();
		}
	}


	@Override
	public void setIdentifierHelper(ISceneIdentifier helper) {
		mIdentifierHelper = helper;
	}

	@Override
	public void prepareCache(int startIndex, int endIndex) {
		// startIndex becomes the first and endIndex the last index of the window.
		if (isReady()) {
			setCurIndexBound(startIndex, endIndex);
		}
	}

	@Override
	public BaseIdentifier getCurrPendingIdentifier() {
		BaseIdentifier bidentifier = null;

		if (isReady()) {
			// Scans one lap starting at the window start, so earlier window positions are reported
			// first.
			ThumbLinkList thumbLink = mStartThumbLink;
			while (thumbLink != null) {
				if (!thumbLink.mbDecoded && isIdentifierNeedsDecoding(thumbLink.mIdentifier)) {
					bidentifier = thumbLink.mIdentifier;
					break;
				}
				thumbLink = thumbLink.mNext;
				if (thumbLink == mStartThumbLink) {
					break;
				}
			}
		}

		return bidentifier;
	}

	@Override
	public Bitmap getCachedBitmap(int index) {
		Bitmap bmp;

		if (!isReady()) {
			bmp = null;
		} else {
			// Returns the ring's own bitmap, so a later window move can overwrite its pixels.
			BaseIdentifier identifier = getIdentifier(index);
			bmp = getCachedBitmap(identifier);
		}

		return bmp;
	}

	@Override
	public void insertCachedBitmap(int index, Bitmap bmp) {
		if (isReady()) {
			// An index outside the window slides it to include the index, keeping at most mSize
			// items. With window 10..14 and mSize 5, index 17 gives 13..17 and index 8 gives
			// 8..12.
			if (index < mStartIndex) {
				setCurIndexBound(index, Math.min(mEndIndex, mSize + index - 1));
			} else if (index > mEndIndex) {
				setCurIndexBound(Math.max(mStartIndex, index - mSize + 1), index);
			}
			
			BaseIdentifier identifier = getIdentifier(index);

			ThumbLinkList thumbLink = mStartThumbLink;
			while (thumbLink != null) {
				// Only an undecoded matching node is written. Its bitmap is cleared and bmp is
				// drawn at the origin, so any larger image is cropped to the cell.
				if (isIdentifierEqual(thumbLink.mIdentifier, identifier) && !thumbLink.mbDecoded && !thumbLink.mThumbBmp.isRecycled()) {
					thumbLink.mThumbBmp.eraseColor(0);
					Canvas cv = new Canvas(thumbLink.mThumbBmp);
					cv.drawBitmap(bmp, 0, 0, null);
					cv.save(Canvas.ALL_SAVE_FLAG);
					thumbLink.mbDecoded = true;
					break;
				}
				thumbLink = thumbLink.mNext;
				if (thumbLink == mStartThumbLink) {
					break;
				}
			}
		}
	}
	
	@Override
	public void reset(boolean refresh) {
		if (isReady()) {
			mResetting = true;

			if (!refresh) {
				ThumbLinkList thumbLink = mThumbLink;
				while (thumbLink != null) {
					if (!thumbLink.mbDecoded && thumbLink.mIdentifier != null) {
						int Index = thumbLink.mIdentifier.getIndex();
						thumbLink.mIdentifier = getIdentifier(Index);
					}
					thumbLink = thumbLink.mNext;
					if (thumbLink == mThumbLink) break;
				}
			} else {
				mStartIndex = 0;
				mEndIndex = -1;
				mStartThumbLink = mThumbLink;
				mEndThumbLink = mThumbLink;

				ThumbLinkList thumbLink = mThumbLink;
				while (thumbLink != null) {
					thumbLink.mbDecoded = false;
					thumbLink.mThumbBmp.eraseColor(0);
					thumbLink.mIdentifier = null;
					thumbLink = thumbLink.mNext;
					if (thumbLink == mThumbLink) break;
				}
			}
		}
	}
	
	@Override
	public void clear() {
		if (isReady()) {
			// Only recycles bitmaps; the nodes and mSize stay, so isReady remains true.
			ThumbLinkList thumbLink = mThumbLink;
			while (thumbLink != null) {
				if (thumbLink.mThumbBmp != null && !thumbLink.mThumbBmp.isRecycled()) {
					thumbLink.mThumbBmp.recycle();
				}
				thumbLink = thumbLink.mNext;
				if (thumbLink == mThumbLink) {
					break;
				}
			}
		}
	}
	

	@Override
	public void deleteItem(int index) {
		if (isReady()) {
			BaseIdentifier identifier = getIdentifier(index);
			// Only an item already in the ring is shifted; otherwise nothing changes.
			ThumbLinkList deleteCacheItem = find(identifier);

			if (deleteCacheItem != null) {
				// Read before shifting because the copy loop stops at this node.
				BaseIdentifier lastIdentifier = mEndThumbLink.mIdentifier;
				if (!isIdentifierEqual(identifier, lastIdentifier)) {
					// shift the following images back by one item
					ThumbLinkList cur = deleteCacheItem.mNext;
					ThumbLinkList lastOne = deleteCacheItem;
					while (cur != null) {
						lastOne.mbDecoded = cur.mbDecoded;
						Canvas cv = new Canvas(lastOne.mThumbBmp);
						cv.drawBitmap(cur.mThumbBmp, 0, 0, null);
						cv.save(Canvas.ALL_SAVE_FLAG);
						if (isIdentifierEqual(cur.mIdentifier, lastIdentifier)) {
							cur.mbDecoded = false;
							cur.mIdentifier = null;
							cur.mThumbBmp.eraseColor(0);
							break;
						}
						lastOne = cur;
						cur = cur.mNext;
						if (cur == deleteCacheItem) break;
					}

					--mEndIndex;
					mEndThumbLink = mEndThumbLink.mPrevious;
				} else {
					--mEndIndex;
					mEndThumbLink = mEndThumbLink.mPrevious;

					deleteCacheItem.mbDecoded = false;
					deleteCacheItem.mIdentifier = null;
					deleteCacheItem.mThumbBmp.eraseColor(0);
					// Deleting the only item restores the empty window.
					if (mEndIndex < mStartIndex) {
						mStartIndex = 0;
						mEndIndex = -1;

						mStartThumbLink = mThumbLink;
						mEndThumbLink = mThumbLink;
					}
				}
			}
		}
	}
	

	@Override
	public void insertItem(int index) {
		if (isReady()) {
			int oriStartIndex = mStartIndex;
			int oriEndIndex = mEndIndex;
			int startIdx = mStartIndex;
			int endIdx = mEndIndex;
			// Computes the new window first: below it starts at index, above it ends at index, and
			// inside it grows by one at the end, capped at mSize items.
			if (index < mStartIndex) {
				startIdx = index;
				endIdx = Math.min(mEndIndex, mSize + index - 1);
			} else if (index > mEndIndex) {
				startIdx = Math.max(mStartIndex, index - mSize + 1);
				endIdx = index;
			} else {
				startIdx = mStartIndex;
				endIdx = Math.min(mEndIndex + 1, mStartIndex + mSize - 1);
			}

			int startOffset = startIdx - mStartIndex;
			int endOffset = endIdx - mEndIndex;

			// For an empty window both links sit on one node: the start link stays there and the end
			// link moves on as many nodes as the new window spans.
			if (mEndIndex < mStartIndex) {
				startOffset = 0;
				endOffset = endIdx - startIdx;
			}

			// update start and end thumb links
			ThumbLinkList cur = mStartThumbLink;
			while (startOffset < 0 && cur != null) {
				cur = cur.mPrevious;
				startOffset++;
			}
			while (startOffset > 0 && cur != null) {
				cur = cur.mNext;
				startOffset--;
			}
			cur = mStartThumbLink = cur;

			cur = mEndThumbLink;
			while (endOffset < 0 && cur != null) {
				cur = cur.mPrevious;
				endOffset++;
			}
			while (endOffset > 0 && cur != null) {
				cur = cur.mNext;
				endOffset--;
			}
			cur = mEndThumbLink = cur;

			// forward search and insert
			int startQueryIndex = startIdx;
			ThumbLinkList insertItem = mStartThumbLink;
			BaseIdentifier identifier = getIdentifier(startQueryIndex);
			while (startQueryIndex < index && insertItem != null) {
				if (!isIdentifierEqual(insertItem.mIdentifier, identifier)) {
					insertItem.mbDecoded = false;

					// try to get image in cache
					ThumbLinkList foundCacheItem = findInRange(identifier, insertItem.mNext, mStartThumbLink.mPrevious, false);
					if (foundCacheItem != null) {
						Canvas cv = new Canvas(insertItem.mThumbBmp);
						cv.drawBitmap(foundCacheItem.mThumbBmp, 0, 0, null);
						cv.save(Canvas.ALL_SAVE_FLAG);
						insertItem.mbDecoded = true;
					} 

					insertItem.mIdentifier = identifier;
				}

				insertItem = insertItem.mNext;
				startQueryIndex++;

				identifier = getIdentifier(startQueryIndex);
			}

			// backward search and insert
			ThumbLinkList backward_insert = insertItem;
			int endQueryIndex = endIdx;
			insertItem = mEndThumbLink;
			// Each position p above index must show the item previously at p - 1, so it searches
			// for that identifier and then labels the node with p's identifier. With window 10..14
			// and index 12, node 14 receives 13's image and node 13 receives 12's image.
			identifier = getIdentifier(endQueryIndex - 1);
			while (endQueryIndex > index && insertItem != null) {
				if (!isIdentifierEqual(insertItem.mIdentifier, identifier)) {
					insertItem.mbDecoded = false;

					// try to get image in cache
					ThumbLinkList foundCacheItem = findInRange(identifier, backward_insert, insertItem.mPrevious, true);
					if (foundCacheItem == null) {
						foundCacheItem = findInRange(identifier, mEndThumbLink.mNext, mStartThumbLink.mPrevious, false);
					}

					if (foundCacheItem != null) {
						Canvas cv = new Canvas(insertItem.mThumbBmp);
						cv.drawBitmap(foundCacheItem.mThumbBmp, 0, 0, null);
						cv.save(Canvas.ALL_SAVE_FLAG);
						insertItem.mbDecoded = true;
					}

					insertItem.mIdentifier = getIdentifier(endQueryIndex);
				}

				insertItem = insertItem.mPrevious;
				endQueryIndex--;

				identifier = getIdentifier(endQueryIndex - 1);
			}

			// The new item has no image yet, so it stays undecoded until a decoder supplies it.
			backward_insert.mbDecoded = false;
			backward_insert.mIdentifier = getIdentifier(index);

			// Nodes outside the window lose their identifiers so stale entries never match; their
			// pixels are not erased.
			insertItem = mEndThumbLink.mNext;
			while (insertItem != null && insertItem != mStartThumbLink) {
				insertItem.mbDecoded = false;
				insertItem.mIdentifier = null;
				insertItem = insertItem.mNext;
			}

			mStartIndex = startIdx;
			mEndIndex = endIdx;
		}
	}


	/**
	 * Becomes true once setCacheParam has built the ring.
	 */
	protected boolean isReady() {
		return mSize > 0;
	}
	
	/**
	 * Without a helper, the identifier simply wraps the index as an Integer.
	 */
	protected BaseIdentifier getIdentifier(int index) {
		return (mIdentifierHelper != null
				? mIdentifierHelper.getIdentifier(index)
				: new BaseIdentifier(index, Integer.valueOf(index)));
	}
	
	/**
	 * The default comparison treats two nulls as equal and one null as unequal, and otherwise
	 * compares the Integer payloads.
	 */
	protected boolean isIdentifierEqual(BaseIdentifier a, BaseIdentifier b) {
		return (mIdentifierHelper != null
				? mIdentifierHelper.isIdentifierEqual(a, b)
				: (a != null && b != null
					? ((Integer)(a.getIdentifier())).equals(b.getIdentifier())
					: (a == b)));
	}

	/**
	 * Without a helper, every identifier needs decoding.
	 */
	protected boolean isIdentifierNeedsDecoding(BaseIdentifier identifier) {
		return (mIdentifierHelper != null
				? mIdentifierHelper.isIdentifierNeedsDecoding(identifier)
				: true);
	}

	/**
	 * Walks to the tail, meaning the node before mThumbLink, and links a new node between it and
	 * mThumbLink, with a bitmap of the current size and config.
	 */
	protected void insert() {
		ThumbLinkList last = mThumbLink;
		while (last.mNext != mThumbLink) {
			last = last.mNext;
		}
		ThumbLinkList newItem = new ThumbLinkList();
		newItem.mIdentifier = null;
		newItem.mNext = last.mNext;
		mThumbLink.mPrevious = newItem;
		last.mNext = newItem;
		newItem.mPrevious = last;

		newItem.mThumbBmp = Bitmap.createBitmap(mBmpWidth,
				mBmpHeight,
				mBitmapConfig);

		++mSize;
	}

	/**
	 * Returns the first match in ring order from the anchor, whether decoded or not.
	 */
	protected ThumbLinkList find(BaseIdentifier identifier) {
		ThumbLinkList cur = mThumbLink;
		while (cur != null) {
			if (isIdentifierEqual(cur.mIdentifier, identifier)) {
				return cur;
			}

			cur = cur.mNext;
			if (cur == mThumbLink) break;
		}

		return null;
	}

	/**
	 * Both ends are inclusive: forward runs from start to end via mNext, and inverse runs from end
	 * to start via mPrevious.
	 */
	protected ThumbLinkList findInRange(BaseIdentifier identifier, ThumbLinkList start, ThumbLinkList end, boolean bInverseDirection) {
		if (!bInverseDirection) {
			ThumbLinkList curForward = start;
			while (curForward != null) {
				if (isIdentifierEqual(curForward.mIdentifier, identifier)) {
					return curForward;
				} else {
					if (curForward == end) break;
				}
				curForward = curForward.mNext;
			}
		} else {
			ThumbLinkList curBackward = end;
			while (curBackward != null) {
				if (isIdentifierEqual(curBackward.mIdentifier, identifier)) {
					return curBackward;
				} else {
					if (curBackward == start) break;
				}
				curBackward = curBackward.mPrevious;
			}
		}

		return null;
	}

	/**
	 * Only a decoded, unrecycled node counts as a hit.
	 */
	protected Bitmap getCachedBitmap(BaseIdentifier identifier) {
		Bitmap cachedBmp = null;

		ThumbLinkList cur = mThumbLink;
		while (cur != null) {
			if (isIdentifierEqual(cur.mIdentifier, identifier) && cur.mbDecoded && !cur.mThumbBmp.isRecycled()) {
				cachedBmp = cur.mThumbBmp;
				break;
			}

			cur = cur.mNext;
			if (cur == mThumbLink) break;
		}

		return cachedBmp;
	}

	protected void setCurIndexBound(int startIndex, int endIndex) {
		// Filling runs right to left only when the new start lies before the old start and the new
		// end stays within the old end.
		boolean bMoveLeftToRight = true;
		if (endIndex > mEndIndex || mResetting) bMoveLeftToRight = true;
		else if (startIndex >= mStartIndex) bMoveLeftToRight = true;
		else bMoveLeftToRight = false;

		// A range already inside the window, outside a reset, changes nothing, so the window never
		// shrinks here.
		if (mResetting || mStartIndex > startIndex || mEndIndex < endIndex) {
			mStartIndex = startIndex;
			mEndIndex = endIndex;

			if (bMoveLeftToRight) {
				ThumbLinkList startUpdate = null;
				// Finds the node already holding startIndex. If a full lap finds none and the start
				// node was in use, filling begins right after the old end, so nodes outside the
				// window are reused first.
				if (!mResetting) {
					startUpdate = mStartThumbLink;
					while (startUpdate != null) {
						if (isIdentifierEqual(startUpdate.mIdentifier, getIdentifier(startIndex))) {
						    mStartThumbLink = startUpdate;
							break;
						}
						startUpdate = startUpdate.mNext;
						if (startUpdate == mStartThumbLink) {
							if (startUpdate.mIdentifier != null) {
								startUpdate = mEndThumbLink.mNext;
								mStartThumbLink = startUpdate;
							}
							break;
						}
					}
				} else {
					startUpdate = mEndThumbLink.mNext;
					mStartThumbLink = startUpdate;
				}

				int startQueryIndex = startIndex;
				BaseIdentifier lastIdentifier = getIdentifier(endIndex);
				BaseIdentifier identifier = getIdentifier(startQueryIndex);
				ThumbLinkList insertItem = startUpdate;
				// Fills at most one lap. Matching nodes keep their pixels, and others copy any
				// decoded image of that identifier from the ring. With window 0..4 in five nodes,
				// (2,6) keeps 2..4 and places 5 and 6 in the old nodes 0 and 1.
				while (insertItem != null && startQueryIndex <= endIndex) {
					if (!isIdentifierEqual(insertItem.mIdentifier, identifier)) {
						insertItem.mbDecoded = false;

						Bitmap bmpOld = getCachedBitmap(startQueryIndex);
						if (bmpOld != null) {
							Canvas cv = new Canvas(insertItem.mThumbBmp);
							cv.drawBitmap(bmpOld, 0, 0, null);
							cv.save(Canvas.ALL_SAVE_FLAG);
							insertItem.mbDecoded = true;
						}
						insertItem.mIdentifier = identifier;

						if (isIdentifierEqual(identifier, lastIdentifier)) {
							mEndThumbLink = insertItem;
						}
					}

					startQueryIndex++;
					identifier = getIdentifier(startQueryIndex);

					insertItem = insertItem.mNext;
					if (insertItem == startUpdate) break;
				}
			}

			if (!bMoveLeftToRight) {
				// Mirror image: find the node holding endIndex, or the node before the window
				// start, and fill backward toward startIndex.
				ThumbLinkList endUpdate = mEndThumbLink;
				while (endUpdate != null) {
					if (isIdentifierEqual(endUpdate.mIdentifier, getIdentifier(endIndex))) {
						mEndThumbLink = endUpdate;
						break;
					}
					endUpdate = endUpdate.mPrevious;
					if (endUpdate == mEndThumbLink) {
						if (endUpdate.mIdentifier != null) {
							endUpdate = mStartThumbLink.mPrevious;
							mEndThumbLink = endUpdate;
						}
						break;
					}
				}

				int endQueryIndex = endIndex;
				BaseIdentifier firstIdentifier = getIdentifier(startIndex);
				BaseIdentifier identifier = getIdentifier(endQueryIndex);
				ThumbLinkList insertItem = endUpdate;
				while (insertItem != null && endQueryIndex >= startIndex) {
					if (!isIdentifierEqual(insertItem.mIdentifier, identifier)) {
						insertItem.mbDecoded = false;

						Bitmap bmpOld = getCachedBitmap(endQueryIndex);
						if (bmpOld != null) {
							Canvas cv = new Canvas(insertItem.mThumbBmp);
							cv.drawBitmap(bmpOld, 0, 0, null);
							cv.save(Canvas.ALL_SAVE_FLAG);
							insertItem.mbDecoded = true;
						}
						insertItem.mIdentifier = identifier;

						if (isIdentifierEqual(identifier, firstIdentifier)) {
							mStartThumbLink = insertItem;
						}
					}

					endQueryIndex--;
					identifier = getIdentifier(endQueryIndex);

					insertItem = insertItem.mPrevious;
					if (insertItem == endUpdate) break;
				}
			}

			// Later calls go back to the containment check.
			mResetting = false;
		}
	}

}
