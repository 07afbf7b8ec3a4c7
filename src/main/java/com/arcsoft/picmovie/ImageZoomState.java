/*
 * Holds zoom and pan for an image as an Observable. Zoom is clamped to 1 through 5, and pan is a
 * centre point where 0.5 is the middle. Setters only call setChanged, so callers must call
 * notifyObservers to push updates.
 */
package com.arcsoft.picmovie;

import java.util.Observable;

public class ImageZoomState extends Observable {    
    private float mZoom;
    private float mPanX;
    private float mPanY;
    private float ESPINON = 1e-6f;

    public ImageZoomState() {
        mZoom = 1f;
        mPanX = 0.5f;
        mPanY = 0.5f;
    }
    
    public float getZoom() {
        return mZoom;
    }

    public void setZoom(float zoom) {
       // The skip compares the raw request, so asking for 7 at zoom 5 still clamps to 5 and marks
       // a change.
       if (Math.abs(mZoom - zoom) <= ESPINON)
           return;
            
       if (zoom < 1)
           mZoom = 1;
       else if (zoom > 5)
           mZoom = 5;
       else
           mZoom = zoom;
       
       if (Math.abs(mZoom - 1) <= ESPINON) {       
           mPanX = 0.5f;
           mPanY = 0.5f;          
       }
       setChanged();
    }
    
    public float getPanX() {
        return mPanX;
    }
    
    public void setPanX(float panX) {
        // At zoom 1 the pan is locked at the centre.
        if (Math.abs(mZoom - 1) <= ESPINON)
            return;
        
        if (Math.abs(mPanX - panX) <= ESPINON)
            return;
        
        mPanX = panX;
        setChanged();
    }
    
    public float getPanY() {
        return mPanY;
    }
    
    public void setPanY(float panY) {
        if (Math.abs(mZoom - 1) <= ESPINON)
            return;
        
        if (Math.abs(mPanY - panY) <= ESPINON)
            return;
        
        mPanY = panY;
        setChanged();
    }
     
   /**
    * Example: zoom 2 with aspectQuotient 2 gives zoomX 2 and zoomY 1, so the wider axis keeps the
    * full zoom.
    */
   public float getZoomX(float aspectQuotient) {
       return Math.min(mZoom, mZoom * aspectQuotient);
   }
   
   public float getZoomY(float aspectQuotient) {
       return Math.min(mZoom, mZoom / aspectQuotient);
   }
}
