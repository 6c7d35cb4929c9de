/*
 * Supplies a view type and a possibly recycled view per position.
 */
package com.cyvenor.tv.channel.views;

import android.view.View;

public interface ItemViewProvider {

    int getViewType(int position);

    View getView(int position, View convertView);
}
