/*
 * Base holder for image-backed TV list items: selection callbacks do nothing, and subclasses
 * implement recycle() by passing their view to releaseImage, which frees the view's elements and
 * clears its image load.
 */
package com.cyvenor.tv.shortvideo.adapter;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

/**
 * 基于图片的viewHolder，用于资源回收，便于图片的及时释放
 * 子类实现自己的recycle()方法，在其中回调releaseImage(view)
 */
public abstract class BaseImageViewHolder extends TvViewHolder {

    public BaseImageViewHolder(UnionElementView view) {
        super(view);
    }

    @Override
    public void onItemSelected() {
    }

    @Override
    public void onItemUnselected() {
    }

    public abstract void recycle();

    protected void releaseImage(UnionElementView view) {
        if (view != null) {
            view.releaseElements();
            // An IllegalArgumentException from clearing the image load is only printed, so
            // recycling still finishes without throwing.
            try {
                ImageLoader.getInstance().clearView(view.getContext(), view);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
