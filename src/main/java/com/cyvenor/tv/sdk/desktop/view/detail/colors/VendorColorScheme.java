/*
 * Supplies the vendor variant of the detail colors. Each getter reads the app resources on every
 * call, with no caching. Actor, story and secondary story colors all come from one resource, so
 * those three always match.
 */
package com.cyvenor.tv.sdk.desktop.view.detail.colors;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.sdk.desktop.view.detail.DetailDimens.PageType;
import com.cyvenor.tv.sdk.templateview.R;

public class VendorColorScheme implements ColorScheme {
    @Override
    public int getDefaultBgColor() {
        return AppContext.getInstance().getResources().getColor(R.color.sdk_templeteview_detail_default_bg_jmgo);
    }

    @Override
    public int getNameTextColor() {
        return AppContext.getInstance().getResources().getColor(R.color.sdk_templeteview_detail_name_text_color_jmgo);
    }

    @Override
    public int getStoryTextColor() {
        return AppContext.getInstance().getResources().getColor(R.color.sdk_templateview_detail_story_text_color_jmgo);
    }

    @Override
    public int getActorTextColor() {
        return AppContext.getInstance().getResources().getColor(R.color.sdk_templateview_detail_story_text_color_jmgo);
    }

    /**
     * Left empty, so the vendor colors are the same on every page type.
     */
    @Override
    public void setPageType(PageType pageType) {

    }

    @Override
    public int getSecondaryStoryTextColor() {
        return AppContext.getInstance().getResources().getColor(R.color.sdk_templateview_detail_story_text_color_jmgo);
    }

    @Override
    public int getTagBgColor() {
        return AppContext.getInstance().getResources().getColor(R.color.sdk_templateview_detail_tag_bg_color_jmgo);
    }
}
