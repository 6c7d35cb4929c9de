/*
 * Base class for the items of a paged container. Subclasses must supply getCount and
 * isViewFromObject, and must override instantiateItem and destroyItem, whose defaults throw
 * UnsupportedOperationException. The other hooks are no-ops or fixed defaults, such as every page
 * being one full page wide and every item keeping its position.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemPagerAdapter {

    private DataSetObserver dataSetObserver;

    public void startUpdate(ViewGroup container){
    }

    public abstract int getCount();

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public abstract boolean isViewFromObject(View view, Object object);

    public Parcelable saveState() {
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /**
     * Keeps a single observer; a second registration replaces the first.
     */
    void registerDataSetObserver(DataSetObserver observer) {
        synchronized(this) {
            this.dataSetObserver = observer;
        }
    }

    public static final int POSITION_UNCHANGED = -1;

    public float getPageWidth(int position) {
        return 1.0f;
    }

}
