/*
 * Supplies the default detail colors. Each getter looks its color up in the app resources on every
 * call, so nothing is cached and results follow the current resources. The page type set through
 * setPageType is stored but none of the getters read it.
 */
package com.cyvenor.tv.sdk.desktop.view.detail.colors;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.sdk.desktop.view.detail.DetailDimens.PageType;
import com.cyvenor.tv.sdk.templateview.R;

public class DefaultColorScheme implements ColorScheme {
    private PageType pageType;

    @Override
    public int getDefaultBgColor() {
        return AppContext.getInstance().getResources().getColor(R.color.sdk_templeteview_detail_default_bg);
    }

    @Override
    public int getNameTextColor() {
        return AppContext.getInstance().getResources().getColor(R.color.sdk_templeteview_detail_name_text_color);
    }

    @Override
    public int getStoryTextColor() {
        return AppContext.getInstance().getResources().getColor(R.color.sdk_templateview_detail_story_text_color);
    }

    @Override
    public int getActorTextColor() {
        // The channel detail actor color is returned for every page type.
        int colorId = R.color.sdk_templateview_channel_detail_actor_text_color;
        return AppContext.getInstance().getResources().getColor(colorId);
    }

    @Override
    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    @Override
    public int getSecondaryStoryTextColor() {
        // Reads the same resource as getStoryTextColor, so the primary and secondary story colors
        // are always identical.
        return AppContext.getInstance().getResources().getColor(R.color.sdk_templateview_detail_story_text_color);
    }

    @Override
    public int getTagBgColor() {
        return AppContext.getInstance().getResources().getColor(R.color.sdk_templateview_detail_tag_bg_color);
    }
}
