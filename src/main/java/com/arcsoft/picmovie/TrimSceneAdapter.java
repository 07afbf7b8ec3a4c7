/*
 * Feeds a gallery with one fixed-size thumbnail per item index. Each identifier is just the boxed
 * item index, every item is reported as needing decoding, and async decoding is turned off. As a
 * result, getAdapterView fills a new cell-sized bitmap from the cache or the decoder on the
 * calling thread. The class also exposes mGallery's visible range and selection, animates children
 * that move, inserts a child after the last visible one with a slide-in animation, and redraws a
 * single child through refresh.
 */
package com.arcsoft.picmovie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.arcsoft.scenenavigator.BaseIdentifier;
import com.arcsoft.scenenavigator.HierarchyAlterableGallery;
import com.arcsoft.scenenavigator.HierarchyAlterableSceneAdapter;
import com.arcsoft.scenenavigator.SceneAdapter;

public class TrimSceneAdapter extends HierarchyAlterableSceneAdapter
{
    private int mCellWidth = 0;
    private int mCellHeight = 0;

    public interface OnTrim1stNavigatorListener extends SceneAdapter.OnNavigatorListener
    {
    	public String fetchContentInfo( int itemindex );
    	public int  getFocusIndex();
    	public void onThumbnailClicked( int itemidx );
    }

    public TrimSceneAdapter( Context context, int viewIdWithinXml, int nCellWidth, int nCellHeight )
    {
        super( context, viewIdWithinXml, nCellWidth, nCellHeight );   
        // Non-positive sizes fall back to 56x72 for the bitmaps built here, though super still
        // receives the original arguments.
        mCellWidth = (nCellWidth > 0) ? nCellWidth : 56;
        mCellHeight = (nCellHeight > 0) ? nCellHeight : 72;
        enableAsyncDecoding( false );
    }

    @Override
    public int getThumbnailViewId()
    {
        return R.id.ImageView_Content_Thumbnail;
    }

    @Override
    public BaseIdentifier getIdentifier( int itemIndex )
    {
        // Item 3 becomes an identifier wrapping Integer 3.
        return new BaseIdentifier( itemIndex, Integer.valueOf( itemIndex ) );
    }

    @Override
    public boolean isIdentifierEqual( BaseIdentifier first, BaseIdentifier second )
    {
        if( first != null && second != null )
        {
            // Identifiers are compared by Integer value, so two separately built identifiers for
            // the same index are equal. If either one is null, they are equal only when both are
            // null.
            return ((Integer)first.getIdentifier()).equals( second.getIdentifier()  );
        }
        else
        {
            return first == second;
        }
    }

    @Override
    public boolean isIdentifierNeedsDecoding( BaseIdentifier identifier )
    {
        return true;
    }

    @Override
    public View getAdapterView( int itemIndex, View convertView, ViewGroup parent )
    {      
    	// A new view is inflated on every call; convertView is not reused.
    	View    view =  View.inflate( mContext, R.layout.case1_item, null);
        ImageView ivThumbnail = ( ImageView ) view.findViewById( R.id.ImageView_Content_Thumbnail );
        ivThumbnail.setTag( Integer.valueOf( itemIndex ) );
        BaseIdentifier identifier = getIdentifier(itemIndex);
        Bitmap bp = fetchCachedBitmap(identifier);
        // The source bitmap is drawn unscaled at the top-left of a cell-sized bitmap. A larger
        // source is cropped, and a smaller one leaves a transparent margin.
        Bitmap bitmap = Bitmap.createBitmap(mCellWidth, mCellHeight, Bitmap.Config.ARGB_8888);
        // A cached bitmap is drawn but not recycled, whereas a freshly decoded one is recycled
        // once it has been copied.
        if(bp != null) {
            bitmap.eraseColor(0);
        	Canvas cv = new Canvas(bitmap);
        	cv.drawBitmap(bp, 0, 0, null);
        }
        else{
        	bp = fetchDecodedBitmap(identifier);
        	if(bp != null){
	            bitmap.eraseColor(0);
	        	Canvas cv = new Canvas(bitmap);
	        	cv.drawBitmap(bp, 0, 0, null);
	        	bp.recycle(); 
        	}
        	else{
        		// When no source is available, the cell stays fully transparent (colour 0).
        		bitmap.eraseColor(0);        		       		
        	}
        }    	          
    	ivThumbnail.setImageBitmap(bitmap);
    	return view;
    }

    public int getFirstVisiblePos()
    {
    	return mGallery.getFirstVisiblePosition();
    }
    
    public int setFirstVisiblePos(int pos)
    {
    	// Moves the selection to pos and always returns 0.
    	mGallery.setSelection( pos );
        return 0;

    }

    
    public int getLastVisiblePos()
    {
    	return mGallery.getLastVisiblePosition();
    }  

    @Override
    protected void onNavigatorChildRelocation( View child, int fromX, int toX, int duration )
    {
        // The child starts at its old offset and slides to its new place. For example, fromX 100
        // and toX 40 start it 60 px to the right; the slide runs for a fixed 500 ms.
        float fromXDelta = fromX - toX;
        float toXDelta = 0;
        float fromYDelta = 0;
        float toYDelta = 0;
        // Nothing is animated when the child did not move.
        if( 0 != fromXDelta )
        {
            TranslateAnimation transAni = new TranslateAnimation( fromXDelta, toXDelta, fromYDelta, toYDelta );
            transAni.setDuration(500);
            child.startAnimation( transAni );
        }
    }
    
    public boolean insertChildViewToEnd()
    {
        // Stops flinging and child animations first, so the positions read below are settled.
        mGallery.forceEndFling( false );
        mGallery.clearChildrenAnimation();

        int lastvisiblepos = mGallery.getLastVisiblePosition();
        int insertIndex = lastvisiblepos + 1;
        int firstvisiblepos = mGallery.getFirstVisiblePosition();
        int offsetPosition = mGallery.getPaddingLeft();
        // This counts the visible children before the insert point. With first 4 and last 9,
        // insertIndex is 10 and insertChildIndex is 6, so the new child goes after child 5, the
        // last visible one.
        int insertChildIndex = insertIndex - firstvisiblepos;
        // When no children are visible, the new child starts at the left padding.
        if( insertChildIndex > 0 )
        {
            View child = mGallery.getChildAt( insertChildIndex - 1 );
            offsetPosition = child.getRight() + mGallery.getSpacing();

            // If the next slot would start at or past the inner right edge, the last child's left
            // is reused. For example, width 480, no padding, right 470 and spacing 10 give 480, so
            // getLeft() is used.
            if ( offsetPosition >= mGallery.getWidth() - mGallery.getPaddingRight() )
            {
                offsetPosition = child.getLeft();
            }
        }
        
        if( super.insertChildView( insertIndex, offsetPosition ) )
        {
            View child = mGallery.getChildAt( insertIndex - mGallery.getFirstVisiblePosition() );
            if ( null != child )
            {
                // Slides the new child up into place from one cell height below.
                TranslateAnimation transAni = new TranslateAnimation(0, 0, child.getHeight(), 0);
                transAni.setDuration(500);
                child.startAnimation(transAni);
            }

            int firstIndex = mGallery.getFirstVisiblePosition();
            int lastIndex = mGallery.getLastVisiblePosition();
            
            // Re-attach each visible child while keeping its horizontal position
            for ( int i = firstIndex; i <= lastIndex; ++i )
            {
                int curIndex =  i - firstIndex;
                child = mGallery.getChildAt(curIndex);
                if ( null != child )
                {  
                    // Left is saved before the re-attach and the child is shifted by the
                    // difference; for example, left 120 and newLeft 100 give +20.
                    int left = child.getLeft();
                    ((HierarchyAlterableGallery)mGallery).detachViewsFromParent(curIndex, 1);
                    ((HierarchyAlterableGallery)mGallery).attachViewToParent(child, curIndex, 0);
                    int newLeft = child.getLeft();
                    child.offsetLeftAndRight( left - newLeft );
                }
            }
            
            return true;
        }
        else
        {
            return false;
        }
    }
    
    
    
    /**
     * index is the item index; its child within mGallery is found from the first visible position.
     */
    public void refresh( int index )
    {
    	mGallery.getFirstVisiblePosition();
    	mGallery.getLastVisiblePosition();

        View v = mGallery.getChildAt(index - mGallery.getFirstVisiblePosition());
        if(v != null) {
            ImageView ivThumbnail = (ImageView) v.findViewById(R.id.ImageView_Content_Thumbnail);
            ivThumbnail.setTag(Integer.valueOf(index));
            BaseIdentifier identifier = getIdentifier(index);
            // Always decodes afresh, skipping the cache, and recycles the decoded bitmap after it
            // is copied.
            Bitmap bp = fetchDecodedBitmap(identifier);
            Bitmap bitmap = Bitmap.createBitmap(mCellWidth, mCellHeight, Bitmap.Config.ARGB_8888);
            if (bp != null) {
                bitmap.eraseColor(0);
                Canvas cv = new Canvas(bitmap);
                cv.drawBitmap(bp, 0, 0, null);
                bp.recycle();
            } else {
                bitmap.eraseColor(0);
            }

            ivThumbnail.setImageBitmap(bitmap);
        }
    }
    
    public void SetGalleryUnfocus()
    {
    	// The gallery is made non-focusable only when it already exists.
    	if(mGallery != null)
    		mGallery.setFocusable(false);
    }  
}
