/*
 * Supplies a new ViewHolder each time the adapter builds a page.
 */
package com.cyvenor.tv.hotfix.ui;

public interface ViewHolderFactory<VH extends ViewHolder> {
    VH createViewHolder();
}
