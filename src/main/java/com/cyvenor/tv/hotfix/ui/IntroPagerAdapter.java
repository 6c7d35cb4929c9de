/*
 * Generic PagerAdapter that shows a list of items, building each page through a ViewHolder from
 * the given factory. instantiateItem creates a new view, tags it with its holder, binds the item
 * at that position and adds it to the container. The view itself is returned as the page key,
 * which isViewFromObject matches by identity and destroyItem removes.
 */
package com.cyvenor.tv.hotfix.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.hotfix.R;

import java.util.List;

public class IntroPagerAdapter<T> extends PagerAdapter {
    private List<T> items;
    private ViewHolderFactory viewHolderFactory;

    public IntroPagerAdapter(List<T> items, ViewHolderFactory viewHolderFactory) {
        this.items = items;
        this.viewHolderFactory = viewHolderFactory;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // convertView is passed as null, so a new holder and view are made for each page; the
        // reuse branch in bindView is not reached from this class.
        View view = bindView(position, null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = viewHolderFactory.createViewHolder();
            convertView = viewHolder.createView(parent.getContext());
            // Stores the holder on the view under R.id.intro_image so a passed-in view can give
            // back its holder.
            convertView.setTag(R.id.intro_image, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.intro_image);
        }

        // Guards only against a null or empty list; position must still be within items.
        if (viewHolder != null && items != null && items.size() > 0) {
            viewHolder.bindItem(parent.getContext(), position, items.get(position));
        }
        return convertView;
    }
}
