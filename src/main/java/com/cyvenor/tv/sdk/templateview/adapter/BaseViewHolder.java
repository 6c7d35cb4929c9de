/*
 * Base class for the template views' RecyclerView holders. Each subclass supplies refresh().
 * loadImage() gives them one way to reset a UnionElementView before reuse: it releases the view's
 * elements, then has the ImageLoader singleton clear the view's image.
 */
package com.cyvenor.tv.sdk.templateview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;

/**
 * Base ViewHolder
 * 
 * */

public abstract class BaseViewHolder extends RecyclerView.ViewHolder{

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
    
    public abstract void refresh();
    
    /** release the elements and clear the image of the view */
    protected void loadImage(UnionElementView elementView){
        // A null view does nothing. An IllegalArgumentException from clearView is only printed, so
        // the elements have already been released and the caller goes on.
        if (elementView != null) {
            elementView.releaseElements();
            try {
                //clear original view image
                ImageLoader.getInstance().clearView(elementView.getContext(), elementView);  
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

}
