/*
 * Base for the channel-list adapters. It loads the colors, drawables and status strings once at
 * construction and keeps the id of the channel marked as playing. Each time the item list is
 * replaced, it maps that id back to a row index. Subclasses call bindTagView to show or hide the
 * paid-content corner label, and use the apply*Color helpers to style text. The controller drives
 * the playing mark through setSelectedId.
 */
package com.cyvenor.tv.live.ui.categorychannellistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.model.CategoryChannelListModel;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;

import java.util.List;

public abstract class BaseChannelListAdapter extends TvRecyclerAdapter<TvViewHolder, CategoryChannelListModel.CategoryBean.ChannelsBean> {

    protected final int visibleCount = 3;
    protected String selectedId; // 当前播放中的节目ID;
    protected int normalTextSize;
    protected int playingTextSize;
    protected int normalTextColor;
    protected int selectedTextColor;
    protected int normalSubTextColor;
    protected Drawable circleWhiteDrawable;
    protected Drawable circleOrangeDrawable;

    protected Drawable playWhiteIcon;
    protected Drawable playOrangeIcon;
    protected Drawable vipTagDrawable;
    protected String notStartText;
    protected String endText;

    private final String freeType = "0";
    /**
     * Price codes matched in bindTagView. A price of "0" has no branch there, so such items fall
     * into the hidden case.
     */
    private final String vipType = "1";
    private final String pointType = "2";
    private final String couponType = "3";

    public BaseChannelListAdapter(Context context, List<CategoryChannelListModel.CategoryBean.ChannelsBean> list) {
        super(context, list);
        // The resource values are cached in fields for the adapter's lifetime, so binding code
        // reads no resources per row.
        initResources();
    }

    private void initResources() {
        // An empty id means no channel is marked as playing; findChannelIndex returns -1 for it.
        selectedId = "";
        selectedTextColor = context.getResources().getColor(R.color.ottlive_white);
        normalTextColor = context.getResources().getColor(R.color.ottlive_channel_list_normal_text_color);
        normalSubTextColor = context.getResources().getColor(R.color.ottlive_channel_list_normal_sub_text_color);

        circleWhiteDrawable = context.getResources().getDrawable(R.drawable.ottlive_shape_circle_white);
        circleOrangeDrawable = context.getResources().getDrawable(R.drawable.ottlive_shape_circle_orange);

        playWhiteIcon = context.getResources().getDrawable(R.drawable.ottlive_video_play_white_icon);
        playOrangeIcon = context.getResources().getDrawable(R.drawable.ottlive_video_play_orange_icon);
        vipTagDrawable = context.getResources().getDrawable(R.drawable.ottlive_shape_superscript_vip);
        notStartText = context.getResources().getString(R.string.ottlive_live_not_start);
        endText = context.getResources().getString(R.string.ottlive_live_end);
    }

    public String getSelectedId() {
        return selectedId;
    }

    /**
     * Only stores the id. selectedPosition keeps its old value until the next setItems call
     * recomputes it from this id.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void setItems(List<CategoryChannelListModel.CategoryBean.ChannelsBean> items) {
        super.setItems(items);
        // Runs after the base class stores the new list, so the playing row follows the channel id
        // rather than its old index. For example, if the playing id moves from index 4 to index 1
        // in the new list, selectedPosition becomes 1; if the id is absent, it becomes -1.
        this.selectedPosition = findChannelIndex(items, selectedId);
    }

    /**
     * Linear scan that returns the first index whose bean id equals channelId, skipping null
     * beans. It returns -1 for an empty id, a null or empty list, or no match. With duplicate ids,
     * the earliest index wins.
     */
    private int findChannelIndex(List<CategoryChannelListModel.CategoryBean.ChannelsBean> channelList, String channelId) {
        int resultIndex = -1;
        if (!StringUtils.isEmpty(channelId) && channelList != null) {
            int size = channelList.size();
            if (size > 0) {
                for (int index = 0; index < size; index++) {
                    CategoryChannelListModel.CategoryBean.ChannelsBean channelsBean = channelList.get(index);
                    if (channelsBean != null && channelId.equals(channelsBean.getId())) {
                        resultIndex = index;
                        break;
                    }
                }
            }
        }
        return resultIndex;
    }

    /**
     * Shows the label only when isVipPic is "1" and price is the vip, point or coupon code. All
     * three share the vip background but use different text. Every other combination, including
     * null arguments, hides the label. For example, ("1", "2") shows the single-point text, and
     * ("0", "1") hides it. A null view is ignored.
     */
    protected void bindTagView(TextView tvSuperScript, String isVipPic, String price) {
        if (tvSuperScript != null) {
            if ("1".equals(isVipPic)) {
                tvSuperScript.setVisibility(View.VISIBLE);
                if (vipType.equals(price)) {
                    tvSuperScript.setBackgroundDrawable(vipTagDrawable);
                    tvSuperScript.setText(context.getString(R.string.ottlive_vip));
                } else if (pointType.equals(price)) {
                    tvSuperScript.setBackgroundDrawable(vipTagDrawable);
                    tvSuperScript.setText(context.getString(R.string.ottlive_single_point));
                } else if (couponType.equals(price)) {
                    tvSuperScript.setBackgroundDrawable(vipTagDrawable);
                    tvSuperScript.setText(context.getString(R.string.ottlive_coupons_use));
                } else {
                    tvSuperScript.setVisibility(View.GONE);
                }
            } else {
                tvSuperScript.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike bindTagView, these helpers assume a non-null TextView.
     */
    protected void applySelectedColor(TextView textView){
        textView.setTextColor(selectedTextColor);
    }

    protected void applyNormalColor(TextView textView){
        textView.setTextColor(normalTextColor);

    }
    protected void applySubColor(TextView textView){
        textView.setTextColor(normalSubTextColor);
    }
}
