/*
 * Vertical episode item in touch style, with the title below the image. It keeps its parent's
 * setup, replaces the sizes with touch values, and lays out its background as a strip under the
 * image.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;

import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.TitleOutVerView;
import com.cyvenor.tv.vod.R;

/**
 * touch样式的竖屏view
 */

public class VodEpgTouchVerView extends TitleOutVerView {

    public VodEpgTouchVerView(Context context) {
        super(context);
    }


    /**
     * The parent dimensions are set first and then replaced with the touch sizes. layoutBackground
     * reads itemWidth, imageHeight and textAreaHeight, so these must be set before layout runs.
     */
    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.vodplayer_touch_ver_img_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vodplayer_touch_ver_origin_height);
        imageHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vodplayer_touch_ver_img_height);
        textAreaHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vodplayer_touch_ver_text_height);
        textSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.vodplayer_touch_ver_text_size);
        textPaddingTop = ViewDrawUtils.scaleWidthRes(context, R.dimen.vodplayer_touch_ver_text_padding_top);

        // The tag sizes use the same touch resources as the horizontal touch view, so both styles
        // draw tags alike.
        topTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vodplayer_touch_tag_text_height);//标签高度
        topTagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.vodplayer_touch_tag_text_size);//标签文字大小
        bottomTagHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vodplayer_touch_bottom_tag_height);//底部标签高度
        bottomTagTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.vodplayer_touch_bottom_tag_text_size);//底部标签文字大小

    }

    //背景位于图片下方，宽为图片宽度，高为文字区域高度
    @Override
    protected void layoutBackground() {
        // This replaces the parent's background layout entirely, because super is not called.
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The top margin makes the strip start where the image ends. With imageHeight 300 and
        // textAreaHeight 80, it spans 300 to 380 down the item, across the full itemWidth.
        builder.setWidth(itemWidth).setHeight(textAreaHeight)
                .setMarginTop(imageHeight).setGravity(2);
        backgroundElement.setLayout(builder.build());
        backgroundElement.setLayerOrder(1);
        addElement(backgroundElement);
    }
}
