/*
 * Row of up to three banner tiles built by bindBanners. Each tile is placed by a left margin, and
 * the third is also pinned to the right edge. Clicks are passed to the tile itself. When focus
 * first enters the row and its top is above topBorder in the window, the row scrolls the attached
 * ScrollView. Exposure URLs are reported after each bind.
 */
package com.cyvenor.tv.channel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.channel.views.item.ChannelMineActItemView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.ActBannerBean;

import java.util.List;

public class ChannelMineActLayout extends ChannelMineRelativeLayout implements View.OnClickListener {

    private int itemWidth;

    private int itemHeight;

    private int itemMarginLeft;

    private int itemMarginTop;

    private int topBorder;

    /**
     * Upper bound on the number of tiles bindBanners creates.
     */
    private final int maxItems = 3;

    private ScrollView scrollView;

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public ChannelMineActLayout(Context context) {
        super(context);
        initDimens(context);
    }

    public ChannelMineActLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens(context);
    }

    public ChannelMineActLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimens(context);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Only when no child already has focus, that is when focus comes from outside; moving
        // between tiles never scrolls.
        if (getFocusedChild() == null && scrollView != null) {
            int[] location = new int[2];
            getLocationInWindow(location);
            if (location[1] < topBorder) {
                // Scrolls to an absolute position, not by a delta. Example: top at y 50, height
                // 200, topBorder 100 gives smoothScrollTo(0, 250).
                scrollView.smoothScrollTo(0, location[1] + getHeight());
            }
        }
        super.requestChildFocus(child, focused);
    }

    private void initDimens(Context context) {
        // itemMarginLeft is scaled by height and used as the top margin; itemMarginTop is scaled
        // by width and used as the horizontal gap between tiles.
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_act_item_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_act_item_height);
        itemMarginLeft = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_act_item_margin_left);
        itemMarginTop = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_act_item_margin_top);
        topBorder = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_act_item_top_border);
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ChannelMineActItemView) {
            ((ChannelMineActItemView) v).onItemClicked();
        }
    }

    public void bindBanners(List<ActBannerBean> banners, List<String> exposureUrls) {
        int count;
        // A null or empty list returns before anything is reported.
        if (banners == null || ((count = banners.size()) <= 0)) {
            return;
        }
        // Stops at the list size or at maxItems, whichever comes first. Existing children are
        // kept, so each call adds new tiles.
        for (int index = 0; index < count && index != maxItems; index++) {
            ActBannerBean bean = banners.get(index);
            ChannelMineActItemView item = new ChannelMineActItemView(getContext());
            item.setData(bean, index);
            item.setImageWidth(itemWidth);
            item.setImageHeight(itemHeight);
            item.setStrokeAreaSize(itemWidth, itemHeight);
            item.setPlaceDrawable(getContext().getResources().getDrawable(R.drawable.sdk_templateview_defalut_img));
            item.setOnClickListener(this);
            addView(item);

            // addView comes first so the tile has the layout params this layout generates, which
            // are then edited in place.
            LayoutParams lp = (LayoutParams) item.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            lp.topMargin = itemMarginLeft;
            // Example: width 300 and gap 20 give left margins 0, 320 and 640; the third tile also
            // gets ALIGN_PARENT_RIGHT.
            lp.leftMargin = index * (itemWidth + itemMarginTop);
            if (index == maxItems - 1) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                lp.leftMargin = index * (itemWidth + itemMarginTop);
            }

            item.setLayoutParams(lp);
            ChannelDataUtils.bindTemplate(getContext(), item, bean.getImg_url());
        }

        // Reported once per call, even when the list held more banners than were shown.
        ChannelReportController.getInstance().reportUrls(exposureUrls);
    }
}
