/*
 * Backs the top status bar list. Each TopStatusItem is classified into one of five view types,
 * inflated into a matching holder, and bound by a per-holder method that reads the icon, title and
 * user data. Login and VIP entries read the current user info at bind time, so refreshUserItems
 * and refreshStatusItem rebind them after locating them with indexOfType on the item's type
 * string. The promotion entry loads its image asynchronously, and on failure it removes the entry
 * found by getSpecialIndex. insertItem and removeItem change the shared item list and notify the
 * RecyclerView, and removal calls its listener first.
 */
package com.cyvenor.tv.channel.views.topstatus;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ViewTarget;
import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.TopStatusItem;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvViewHolder;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.LightWaveImageView;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TopStatusAdapter extends TvRecyclerAdapter<TvViewHolder, TopStatusItem> {
    /**
     * Notified each time a login entry binds while user info is present.
     */
    private OnUserInfoListener itemListener;
    /**
     * Given the index of an entry just before that entry is taken out of the list.
     */
    private OnItemRemovedListener removeListener;

    public TopStatusAdapter(List<TopStatusItem> items, Context context) {
        super(context, items);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    @NonNull
    public TvViewHolder createItemHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // View types come from getItemViewType: 1 is time, 3 is login, 2 is promotion and 5 is
        // VIP; anything else, including the default 4, becomes a normal entry.
        if (viewType == 1) {
            // Inflated without attaching to the parent, because the RecyclerView adds item views
            // itself.
            TextView textView = (TextView) inflater.inflate(R.layout.channel_layout_top_item_time,
                    viewGroup,
                    false);
            return new TimeItemHolder(textView);
        } else if (viewType == 3) {
            View view = inflater.inflate(
                    R.layout.channel_layout_top_item_login, viewGroup, false);
            return new LoginItemHolder(view);
        } else if (viewType == 2) {
            // The promotion holder uses a view built in code instead of an inflated layout.
            LightWaveImageView promotionView = new LightWaveImageView(viewGroup.getContext());
            return new PromotionViewHolder(promotionView);
        } else if (viewType == 5) {
            View view = inflater.inflate(
                    R.layout.channel_layout_top_item_vip, viewGroup, false);
            return new VipItemHolder(view);
        } else {
            return new NormalItemHolder(inflater.inflate(
                    R.layout.channel_layout_top_item_normal, viewGroup, false));
        }

    }

    @Override
    protected void onBindItem(TvViewHolder viewHolder, int i) {
        TopStatusItem item = getItem(i);
        // Null means getItem found the position out of range, and the holder is then left as it
        // was.
        if (item != null) {
            if (viewHolder instanceof TimeItemHolder) {
                bindTimeItem((TimeItemHolder) viewHolder, item);
            } else if (viewHolder instanceof LoginItemHolder) {
                bindLoginItem((LoginItemHolder) viewHolder, item);
            } else if (viewHolder instanceof NormalItemHolder) {
                bindNormalItem((NormalItemHolder) viewHolder, item);
            } else if (viewHolder instanceof PromotionViewHolder) {
                loadAdImage((PromotionViewHolder) viewHolder, item, i);
            } else if (viewHolder instanceof VipItemHolder) {
                bindVipItem((VipItemHolder) viewHolder, item);
            }
        }
    }

    private void bindNormalItem(@NonNull NormalItemHolder holder, @NonNull TopStatusItem item) {
        // Gives the item its rounded state background before the content is bound.
        applyItemSize(holder.itemView);

        holder.titleView.setText(item.getTitle1());
        holder.hotNoteView.setVisibility(item.isShowHotNote() ? View.VISIBLE : View.GONE);

        // The resource id is registered as the placeholder first. A URL takes precedence over it,
        // and with neither a URL nor a non-zero id the icon is left untouched.
        holder.setPlaceholderResId(item.getIconId1());
        if (!StringUtils.isStringEmpty(item.getIconUrl1())) {
            holder.loadImage(item.getIconUrl1(), holder.iconView);
        } else {
            if (item.getIconId1() != 0) {
                holder.showPlaceholder(item.getIconId1(), holder.iconView);
            }
        }
    }

    private void bindVipItem(@NonNull VipItemHolder holder, @NonNull TopStatusItem item) {
        // A VIP user (non-null info with isVip) gets the second icon, id and title; everyone else,
        // including the case with no user info, gets the first set.
        UserInfo userInfo = AdapterUserPayManager.getInstance().getUserInfo();

        String iconUrl;
        int iconId;
        String title;
        if (userInfo != null && userInfo.isVip()) {
            iconUrl = item.getIconUrl2();
            iconId = item.getIconId2();
            title = item.getTitle2();
        } else {
            iconUrl = item.getIconUrl1();
            iconId = item.getIconId1();
            title = item.getTitle1();
        }
        String subTitle = item.getSubTitle();

        // Cleared first so a recycled holder does not keep the previous entry's icon while the new
        // one loads.
        holder.iconView.setImageDrawable(null);

        if (context != null) {
            // In gray mode the title and subtitle share the same gray selector; with a null
            // context both colors are left as they were.
            int resIdTextColor = ServerSideConfigs.isGrayMode() ?
                    R.color.channel_top_vip_item_text_color_selector_gray :
                    R.color.channel_top_vip_item_text_color_selector;
            int resIdSubTextColor = ServerSideConfigs.isGrayMode() ?
                    R.color.channel_top_vip_item_text_color_selector_gray :
                    R.color.channel_top_vip_item_sub_text_color_selector;
            holder.titleView.setTextColor(context.getResources()
                    .getColorStateList(resIdTextColor));
            holder.subTitleView.setTextColor(context.getResources()
                    .getColorStateList(resIdSubTextColor));
        }

        holder.titleView.setText(StringUtils.nullToEmpty(title));

        holder.setPlaceholderResId(iconId);
        if (!StringUtils.isStringEmpty(iconUrl)) {
            holder.loadImage(iconUrl, holder.iconView);
        } else {
            if (iconId != 0) {
                holder.showPlaceholder(iconId, holder.iconView);
            }
        }

        // Without a subtitle the background is the plain pill from createBackgroundDrawable.
        if (StringUtils.isStringEmpty(subTitle)) {
            holder.subTitleView.setVisibility(View.GONE);
            ViewHelper.setBackgroundCompat(holder.itemView, holder.createBackgroundDrawable(context));
        } else {
            holder.subTitleView.setVisibility(View.VISIBLE);
            holder.subTitleView.setText(subTitle);
            // Posted so the item and the subtitle have been measured. The start region's width is
            // the item width minus the subtitle width, e.g. 300 − 120 = 180 px, which leaves the
            // end gradient under the subtitle. Show URLs are reported on every bind that has a
            // subtitle.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    ChannelReportController.getInstance().reportUrls(item.getShowReportUrls());
                    ViewHelper.setBackgroundCompat(holder.itemView, holder.createFocusDrawable(
                            context, holder.itemView.getMeasuredWidth() - holder.subTitleView.getMeasuredWidth()));
                }
            });
        }
    }

    private void bindTimeItem(@NonNull final TimeItemHolder holder, @NonNull TopStatusItem item) {
        // Kept unfocusable so the clock cannot take focus.
        holder.timeView.setFocusable(false);
        // A 12-hour clock with an English AM/PM marker, so 15:07 shows as "03:07 PM". The time is
        // read once per bind, so the text changes only when the entry is rebound.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        String time = simpleDateFormat.format(new Date(TimeUtil.now()));
        holder.timeView.setText(time);
    }

    private void bindLoginItem(@NonNull LoginItemHolder holder, @NonNull TopStatusItem item) {
        applyItemSize(holder.loginLayout);
        UserInfo userInfo = AdapterUserPayManager.getInstance().getUserInfo();
        // No user info means the login prompt is shown and the avatar group is hidden.
        if (userInfo == null) {
            holder.loginLayout.setVisibility(View.VISIBLE);
            holder.avatarLayout.setVisibility(View.GONE);

            holder.titleView.setText(StringUtils.nullToEmpty(item.getTitle1()));
            holder.setPlaceholderResId(item.getIconId1());
            if (!StringUtils.isStringEmpty(item.getIconUrl1())) {
                holder.loadImage(item.getIconUrl1(), holder.iconView);
            } else {
                if (item.getIconId1() != 0) {
                    holder.showPlaceholder(item.getIconId1(), holder.iconView);
                }
            }

        } else {
            holder.loginLayout.setVisibility(View.GONE);
            holder.avatarLayout.setVisibility(View.VISIBLE);

            String vipTag = userInfo.getVipTag();
            String avatar = userInfo.getAvatar();

            holder.avatarView
                    .setStrokeWidth(ViewHelper.getDimensionPx(context, R.dimen.channel_home_top_status_avatar_stroke_width));
            holder.avatarView.setStrokeColor(
                    ViewHelper.getColorCompat(context, ViewHelper.getSelectedColorRes()));
            // Half the item height makes the stroke follow a round outline.
            holder.avatarView.setStrokeRadius(ViewHelper
                    .getDimensionPx(context, R.dimen.channel_home_top_status_item_height) / 2);

            // Gray mode desaturates the avatar with a zero-saturation color matrix before it loads
            // as a circle; without an avatar URL the default small avatar is set directly.
            if (!StringUtils.isStringEmpty(avatar)) {
                if (ServerSideConfigs.isGrayMode()) {
                    ColorMatrix grayColorMatrix = new ColorMatrix();
                    grayColorMatrix.setSaturation(0);
                    ColorMatrixColorFilter grayCmcf = new ColorMatrixColorFilter(grayColorMatrix);
                    holder.avatarView.setColorFilter(grayCmcf);
                }
                ImageLoader.getInstance().displayCircleImage(context, avatar,
                        holder.avatarView, R.drawable.channel_icon_avatar_default_small,
                        R.drawable.channel_icon_avatar_default_small);
            } else {
                holder.avatarView.setImageResource(R.drawable.channel_icon_avatar_default_small);
            }

            // The badge appears only for the exact tag "1"; any other value, including null,
            // clears it.
            if ("1".equals(vipTag)) {
                holder.vipIconView
                        .setImageResource(ServerSideConfigs.isGrayMode() ?
                                R.drawable.channel_top_vip_new_gray : R.drawable.sdk_tempview_user_vip_icon);
            } else {
                holder.vipIconView.setImageDrawable(null);
            }

            // Fires on every bind with user info, not only when the login state actually flips.
            if (itemListener != null) {
                itemListener.onLoginStateChanged();
            }
        }
    }

    /**
     * Latest promotion load target. Callbacks from older targets compare themselves against it and
     * do nothing, so a stale load cannot overwrite or remove the current entry.
     */
    private ViewTarget viewTarget;

    private void loadAdImage(@NonNull final PromotionViewHolder holder, @NonNull final TopStatusItem item, int i) {
        String imageUrl = item.getIconUrl1();
        // Without a URL nothing loads and the view keeps whatever it already showed.
        if (StringUtils.isStringEmpty(imageUrl)) {
            return;
        }
        ViewTarget<SimpleView, Drawable> target = new ViewTarget<SimpleView, Drawable>(
                holder.promotionView) {
            @Override
            protected void onResourceReady(@Nullable Drawable resource) {
                // On success the view is made visible before the image is applied, and show URLs
                // are reported once for each successful load.
                if (resource != null && viewTarget == this) {
                    ChannelReportController.getInstance().reportUrls(item.getShowReportUrls());
                    view.setVisibility(View.VISIBLE);
                    view.setBackgroundImage(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (viewTarget != this) {
                    Logger.e("TopStatusAdapter", "onLoadFailed and viewTarget changed!");
                    return;
                }
                Logger.e("TopStatusAdapter", "onLoadFailed ! remove Ad Item!");
                // Removes the entry found by getSpecialIndex; when there is none the index is -1
                // and removeItem ignores it. The failed target is then cleared from the loader.
                removeItem(getSpecialIndex());
                ImageLoader.getInstance().clearTarget(context, this);
            }

        };
        viewTarget = target;
        // Requested at the view's own image size, using the application context rather than the
        // view's context.
        ImageLoader.getInstance().loadIntoTarget(AppContext.getContext(), imageUrl, target,
                holder.promotionView.getImageWidth(), holder.promotionView.getImageHeight());
    }

    private void applyItemSize(View itemView) {
        // The radius is half the scaled item height, which gives a pill-shaped state background;
        // only the background is set.
        int targetRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_top_status_item_height) / 2;
        ViewHelper.setBackgroundCompat(itemView, ViewHelper.createDefaultStateDrawable(context,
                targetRadius));
    }

    @Override
    public int getItemViewType(int position) {
        // 4 is the fallback for null items and for items that match no flag. The checks run in
        // order, so an item with several flags takes the first match.
        int viewType = 4;
        TopStatusItem item = getItem(position);
        if (item != null) {
            if (item.isTimeItem()) {
                viewType = 1;
            } else if (item.isLoginItem()) {
                viewType = 3;
            } else if (item.isAdItem()) {
                viewType = 2;
            } else if (item.isVipItem()) {
                viewType = 5;
            }
        }
        return viewType;
    }

    @Override
    public long getItemId(int position) {
        TopStatusItem item = getItem(position);
        // Ids follow the item's hashCode, so an id stays the same only while that hash does.
        return item == null ? super.getItemId(position) : item.hashCode();
    }

    public TopStatusItem getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public int getTaskIndex() {
        return indexOfType("3");
    }

    public int getSpecialIndex() {
        return indexOfType("8");
    }

    /**
     * Rebinds the entries of type "4" and "1" so they read the current user info again; a type
     * with no entry is skipped.
     */
    public void refreshUserItems() {
        int userIndex = indexOfType("4");
        int messageIndex = indexOfType("1");
        if (userIndex >= 0) {
            notifyItemChanged(userIndex);
        }
        if (messageIndex >= 0) {
            notifyItemChanged(messageIndex);
        }
    }

    public void refreshStatusItem() {
        // Only the first entry of type "7" is rebound, if there is one.
        int statusIndex = indexOfType("7");
        if (statusIndex >= 0) {
            notifyItemChanged(statusIndex);
        }
    }

    /**
     * Only the first entry of type "1" is updated. A non-empty title stores both report URL lists;
     * an empty or null title clears them, so bindVipItem reports nothing for a hidden subtitle.
     * The row is rebound even when the stored item is null.
     */
    public void updateSubTitle(String title, List<String> clickReportUrls, List<String>showReportUrls) {
        int index = indexOfType("1");
        if (index >= 0) {
            TopStatusItem item = items.get(index);
            if (item != null) {
                item.setSubTitle(title);
                if (!StringUtils.isStringEmpty(title)) {
                    item.setClickReportUrls(clickReportUrls);
                    item.setShowReportUrls(showReportUrls);
                } else {
                    item.setClickReportUrls(null);
                    item.setShowReportUrls(null);
                }
            }

            notifyItemChanged(index);
        }
    }

    private int indexOfType(String type) {
        // Returns the first index whose item type equals the given string, or -1 for an empty
        // type, a null list or no match.
        if (StringUtils.isStringEmpty(type) || items == null) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            TopStatusItem item = items.get(i);
            if (item != null && type.equals(item.getType())) {
                return i;
            }
        }
        return -1;
    }

    public void setOnUserInfoListener(OnUserInfoListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setOnItemRemovedListener(OnItemRemovedListener removeListener) {
        this.removeListener = removeListener;
    }

    public void insertItem(TopStatusItem item, int index) {
        if (item != null && items != null) {
            // Clamps the index into 0..size: with 5 items, 9 becomes 5 (an append) and -2 becomes
            // 0.
            index = Math.min(getItemCount(), Math.max(0, index));
            items.add(index, item);
            notifyItemInserted(index);
            // The insert is followed by a change notification with an empty payload at the same
            // position.
            notifyItemChanged(index, "");
        }
    }

    public void removeItem(int index) {
        // Indexes outside 0..size-1, including the -1 from a failed lookup, do nothing.
        if (items != null && index >= 0 && index < getItemCount()) {
            // The listener runs before removal, so the index still points at the departing item.
            if (removeListener != null) {
                removeListener.onItemRemoved(index);
            }

            items.remove(index);
            notifyItemRemoved(index);
            notifyItemChanged(index, "");
        }
    }

    public interface OnUserInfoListener {
        void onLoginStateChanged();
    }

    public interface OnItemRemovedListener {
        void onItemRemoved(int index);
    }
}
