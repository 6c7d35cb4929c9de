/*
 * Colors a detail view uses for its background, name, story, actor and tag backgrounds, plus a
 * hook that receives the page type.
 */
package com.cyvenor.tv.sdk.desktop.view.detail.colors;

import com.cyvenor.tv.sdk.desktop.view.detail.DetailDimens.PageType;

public interface ColorScheme {
    int getDefaultBgColor();

    int getNameTextColor();

    int getStoryTextColor();

    int getActorTextColor();

    void setPageType(PageType type);

    int getSecondaryStoryTextColor();

    int getTagBgColor();
}
