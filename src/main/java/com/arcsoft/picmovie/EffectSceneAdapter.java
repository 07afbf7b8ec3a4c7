/*
 * Builds the cells of the effect gallery on top of SceneAdapter. Each position becomes an
 * identifier wrapping its own index. Each cell shows a thumbnail, taken from the cache or freshly
 * decoded, plus a caption from the listener. A tap on a thumbnail passes its position to the
 * listener as the new focus. The listener must implement OnEffectNavigatorListener for captions
 * and focus to work; otherwise captions are empty and focus reads 0.
 */
package com.arcsoft.picmovie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arcsoft.scenenavigator.BaseIdentifier;
import com.arcsoft.scenenavigator.SceneAdapter;

public class EffectSceneAdapter extends SceneAdapter {
	/**
	 * Opaque ARGB color painted behind every caption.
	 */
	public static final int EFFECT_TEXT_BACKGROUND_COLOR = 0xff2e3338;
	
	private BitmapDrawable mDrawableMainFrame = null;
	
	private int m_cellwidth = 0;
	private int m_cellheight = 0;
	private final Paint mPaint = new Paint();
	
	/**
	 * Extends the base listener with the three calls this adapter makes: caption lookup by
	 * position, focus notification and focus query.
	 */
	public interface OnEffectNavigatorListener extends OnNavigatorListener
	{
		public abstract String fetchContentInfo(int iIndex);
		public abstract void onThumbnailClicked(int iFocusIndex);
		public abstract int getFocusIndex();
	}
	
	public EffectSceneAdapter(Context context, int galleryId, int cellWidth, int cellHeight)
	{
		super(context, galleryId, cellWidth, cellHeight);
		m_cellwidth = cellWidth;
		m_cellheight = cellHeight;
		context.getResources();
		
		enableAsyncDecoding(false);
	}
	
	@Override
	public View getAdapterView(int position, View convertview,ViewGroup parent) 
    {		
	 		// A new view is inflated on every call, and convertview is never reused.
	 		View view  = View.inflate(mContext, R.layout.effect_item, null);
	 		ImageView ivThumbnail = (ImageView)view.findViewById(R.id.ImageView_Content_Thumbnail);
	 		ivThumbnail.setOnClickListener(m_ClickListener);
	 		// The position is stored as the tag so the shared click listener can tell which cell
	 		// was tapped.
	 		ivThumbnail.setTag(Integer.valueOf(position));
	 		TextView tvEffectName =(TextView)view.findViewById(R.id.ImageView_Content_textview);
	 		ImageView background = (ImageView)view.findViewById(R.id.ImageView_Content_background);

	 		int thumb_w = m_cellwidth;
	 		int thumb_h = m_cellheight;
	 		
	 		BaseIdentifier bi = getIdentifier(position);
	 		
			Bitmap bmpContent = fetchCachedBitmap(bi);
			if (bmpContent != null) {
				// The cached bitmap is copied unscaled to the top-left of a new transparent bitmap
				// the size of the cell; larger sources are cropped and smaller ones leave
				// transparent margins.
				Bitmap bmpDecoding = Bitmap.createBitmap(thumb_w, thumb_h, Bitmap.Config.ARGB_8888);
				bmpDecoding.eraseColor(0x00000000);
				Canvas cv = new Canvas(bmpDecoding);
				cv.drawBitmap(bmpContent, 0, 0, null);
				ivThumbnail.setImageBitmap(bmpDecoding);
			}
			else {
				Bitmap bmpCalcul = null;
				bmpContent = fetchDecodedBitmap(bi);
				if (bmpContent != null) {
					Bitmap bmpDecoding = Bitmap.createBitmap(thumb_w, thumb_h, Bitmap.Config.ARGB_8888);
					
					Canvas cv = new Canvas(bmpDecoding);
					cv.save();
					cv.drawBitmap(bmpContent, 0, 0, null);
					// The decoded bitmap is recycled once copied, so only the cell-sized copy is
					// cached and shown; nothing may touch bmpContent after this.
					bmpContent.recycle();
					
					cv.restore();
					cv.save(Canvas.ALL_SAVE_FLAG);

					cacheDecodedBitmap(bi, bmpDecoding);
					
					ivThumbnail.setImageBitmap(bmpDecoding);
				}
				else if (bmpCalcul != null) {
					cacheDecodedBitmap(bi, bmpCalcul);
					ivThumbnail.setImageBitmap(bmpCalcul);
				}
			}
			
			String strContentName = "";
			if(mOnNavigatorListener!=null && mOnNavigatorListener instanceof OnEffectNavigatorListener)
			{
				strContentName = ((OnEffectNavigatorListener)mOnNavigatorListener).fetchContentInfo(position);
			}
			
			// Null captions become empty text, so setText and the content description never
			// receive null.
			if (strContentName == null) {
				strContentName = "";
			}
			tvEffectName.setBackgroundColor(EFFECT_TEXT_BACKGROUND_COLOR);
			tvEffectName.setText(strContentName);
	 		tvEffectName.setSingleLine();
	 		ivThumbnail.setContentDescription(strContentName);
	 		
	 		int iFocusIndex = 0;
	 		if(mOnNavigatorListener!=null && mOnNavigatorListener instanceof OnEffectNavigatorListener)
	 		{
	 			iFocusIndex = ((OnEffectNavigatorListener)mOnNavigatorListener).getFocusIndex();
	 		}	
	 		
	 		
			return view;
    }
	
	@Override
	public int getThumbnailViewId() {
		return R.id.ImageView_Content_Thumbnail;
	}
	
	@Override
	public BaseIdentifier getIdentifier(int index) {
		// The position serves as both index and identity, so two identifiers are equal exactly
		// when their positions match.
		return new BaseIdentifier(index, Integer.valueOf(index));
	}

	@Override
	public boolean isIdentifierEqual(BaseIdentifier firstIdentifier, BaseIdentifier secondIdentifier) {
		if (firstIdentifier == null || secondIdentifier == null) {
			// Two nulls count as equal; one null never equals a real identifier.
			return (firstIdentifier == secondIdentifier);
		}
		return ((Integer) firstIdentifier.getIdentifier()).equals(secondIdentifier.getIdentifier());
	}

	@Override
	public boolean isIdentifierNeedsDecoding(BaseIdentifier identifier) {
		return true;
	}
	
	private final View.OnClickListener m_ClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (mContext != null) {
				// The tag is the Integer set in getAdapterView; it is unboxed when passed to
				// onFocusChanged.
				Integer dwContentIndex  = (Integer) view.getTag();
				switch (view.getId()) {
					case R.id.ImageView_Content_Thumbnail:
						onFocusChanged(dwContentIndex);
						break;
				}
			}
		}
	};
		

	private void onFocusChanged(int iNewFocusIndex) {
		int iOldFocusIndex = 0;
		if(mOnNavigatorListener!=null && mOnNavigatorListener instanceof OnEffectNavigatorListener)
		{
			iOldFocusIndex = ((OnEffectNavigatorListener)mOnNavigatorListener).getFocusIndex();
		}
		// Tapping the current focus does nothing. When the listener is not an
		// OnEffectNavigatorListener, the old focus reads 0, so taps on position 0 are ignored.
		if (iOldFocusIndex == iNewFocusIndex) return;
		
		mContext.getResources();
		int iFirstVisibleIndex=mGallery.getFirstVisiblePosition();
		int iLastVisibleIndex=mGallery.getLastVisiblePosition();
			
		if(iOldFocusIndex>=iFirstVisibleIndex&&iOldFocusIndex<=iLastVisibleIndex)
		{
			View cellview = mGallery.getChildAt(iOldFocusIndex-iFirstVisibleIndex);
			if (cellview != null) {
				ImageView ivFocus = (ImageView) cellview.findViewById(R.id.ImageView_Content_background);
			}
		}
	
		View cellview=mGallery.getChildAt(iNewFocusIndex - iFirstVisibleIndex);
		if (cellview != null) {
			ImageView ivFocus = (ImageView) cellview.findViewById(R.id.ImageView_Content_background);
		}
		
		// Example: with focus 2, a tap on 5 sends 5 to onThumbnailClicked, which EffectPanel
		// stores as its new focus.
		if(mOnNavigatorListener!=null && mOnNavigatorListener instanceof OnEffectNavigatorListener)
		{
			((OnEffectNavigatorListener)mOnNavigatorListener).onThumbnailClicked(iNewFocusIndex);
		}		
	}
	
}
