/*
 * Lays out the player's top bar with search, login, avatar, home and promotion entries, and
 * decides in the constructor which entries show based on player and feature flags. The entries
 * share one click handler and one focus handler. Each click first pauses playback through the
 * PlayerControlListener, then jumps to another page or finishes the hosting activity; focus
 * changes recolor an entry's text and select its icon. setUserInfo swaps the login entry for the
 * avatar entry and moves focus along, and updateAdInfo loads the promotion image and reports its
 * show and click URLs.
 */
package com.cyvenor.tv.vod.player.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.ViewTarget;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateManager;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.util.SchemaJumper;
import com.cyvenor.tv.sdk.templateview.FocusStrokeImageView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.LightWaveImageView;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoModel;
import com.cyvenor.tv.vod.player.PlayerManager;
import com.cyvenor.tv.vod.player.callback.PlayerControlListener;
import com.cyvenor.tv.vod.util.ChannelJumpUtils;
import com.cyvenor.tv.vod.util.VodReporter;

public class VodDynamicTopView extends ScaleLinearLayout implements View.OnClickListener,
        View.OnFocusChangeListener {

    private static final String LOG_TAG = "TopStatusView";

    private ScaleLinearLayout searchLayout;
    private ScaleLinearLayout centerLayout;
    private ScaleFrameLayout userAvatarLayout;
    private ScaleLinearLayout homeLayout;

    private ScaleImageView vipIcon;
    private FocusStrokeImageView userAvatar;
    private ScaleTextView centerText;
    private ScaleTextView searchText;
    private ScaleImageView searchIcon;
    private ScaleImageView homeIcon;
    private ScaleTextView homeText;
    private ScaleImageView userHeader;
    private LightWaveImageView adView;

    private final int retryCount = 3;
    private final int refreshIntervalMs = 60000;

    /**
     * setCallback must run before the login entry is clicked, since that branch of onClick calls
     * this listener directly.
     */
    private PlayerControlListener callback;

    /**
     * Last entry passed to updateAdInfo, possibly null; click handling reads its URL and click
     * report URLs.
     */
    private VipDynamicEntryBean adEntry;

    private Context context;
    private int unfocusedColor;
    private int focusedColor;

    public VodDynamicTopView(Context context) {
        this(context, null);
    }

    public VodDynamicTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodDynamicTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Colors for entry text, swapped by onFocusChange.
        unfocusedColor = context.getResources().getColor(R.color.vodplayer_white_60);
        focusedColor = context.getResources().getColor(R.color.vodplayer_tab_indicator_color);
        //初始化布局
        LayoutInflater.from(getContext()).inflate(R.layout.vodplayer_dynamic_top_layout, this, true);
        searchLayout = (ScaleLinearLayout) findViewById(R.id.top_search_layout_id);
        centerLayout = (ScaleLinearLayout) findViewById(R.id.top_center_layout_id);
        homeLayout = (ScaleLinearLayout) findViewById(R.id.top_home_layout_id);
        adView = (LightWaveImageView) findViewById(R.id.vod_top_ad_view);
        userAvatarLayout = (ScaleFrameLayout) findViewById(R.id.vod_top_user_avatar_sfl);

        boolean isSwitched = PlayerManager.getInstance().isSwitched();
        if (FeatureFlags.isAdEnabled() && isSwitched) {
            searchLayout.setVisibility(View.GONE);
        }

        // Runs before the switched-player check below, so a value of 1 or 2 there can still hide
        // the home entry made visible here.
        if (ActivityStateManager.getInstance().isEnabled()) {
            homeLayout.setVisibility(View.VISIBLE);
        }

        if (isSwitched) {
            // A value of 1 hides only the home entry; 2 also hides the avatar and login entries;
            // other values leave the layout as inflated.
            if (FeatureFlags.getRetryCount() == 1) {
                homeLayout.setVisibility(View.GONE);
            } else if (FeatureFlags.getRetryCount() == 2) {
                homeLayout.setVisibility(View.GONE);
                userAvatarLayout.setVisibility(View.GONE);
                centerLayout.setVisibility(View.GONE);
            }
        }
        // Half the item height, so the state backgrounds and the avatar stroke get fully rounded
        // ends.
        int itemRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_mgtv_top_status_item_height) / 2;

        ViewHelper.setBackgroundCompat(searchLayout, ViewHelper.createDefaultStateDrawable(context, itemRadius));
        ViewHelper.setBackgroundCompat(centerLayout, ViewHelper.createDefaultStateDrawable(context, itemRadius));
        ViewHelper.setBackgroundCompat(homeLayout, ViewHelper.createDefaultStateDrawable(context, itemRadius));

        searchIcon = (ScaleImageView) findViewById(R.id.search_img);

        userHeader = (ScaleImageView) findViewById(R.id.user_header);

        homeIcon = (ScaleImageView) findViewById(R.id.home_top_img);

        searchText = (ScaleTextView) findViewById(R.id.search);
        centerText = (ScaleTextView) findViewById(R.id.center_tv);
        homeText = (ScaleTextView) findViewById(R.id.home_top);

        vipIcon = (ScaleImageView) findViewById(R.id.user_avatar_vip_siv);

        userAvatar = (FocusStrokeImageView) findViewById(R.id.user_avatar_siv);

        // The promotion view only gets a click handler; focus coloring applies to the four layouts
        // wired below.
        adView.setOnClickListener(this);

        setAllListener(searchLayout);
        setAllListener(centerLayout);
        setAllListener(userAvatarLayout);
        setAllListener(homeLayout);

        // 描边
        userAvatar.setStrokeWidth(ViewHelper.getDimensionPx(context, R.dimen.vod_dynamic_top_status_avatar_stroke_width));
        userAvatar.setStrokeColor(ViewHelper.getColorCompat(context, R.color.sdk_templeteview_orange));
        userAvatar.setStrokeRadius(itemRadius);
    }

    private void setAllListener(View root) {
        // Null roots are skipped; each wired layout gets the shared click and focus handlers plus
        // hover-to-focus.
        if (root != null) {
            root.setOnClickListener(this);
            root.setOnFocusChangeListener(this);
            ViewHelper.setHoverFocusListener(root);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int adWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_mgtv_promotion_width);
        int adHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.vod_dynamic_mgtv_promotion_height);
        adView.setLightWaveRadius(adHeight / 2);
        adView.setSize(adWidth,adHeight);
        adView.setFocusScale(1.15f);
    }

    public void setCallback(PlayerControlListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(LOG_TAG, "onAttachedToWindow registerReceiver");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d(LOG_TAG, "onDetachedFromWindow unregisterReceiver");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger.d(LOG_TAG, "onWindowVisibilityChanged:" + visibility);
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
    }

    @Override
    public void onClick(View v) {
        // Every branch pauses through notifyCallback before acting, so playback stops before any
        // page jump or activity finish.
        if (v.getId() == searchLayout.getId()) {
            notifyCallback();
            ChannelJumpUtils.jumpSearch(v.getContext());
        } else if (v.getId() == centerLayout.getId()) {
            notifyCallback();
            callback.onJumpToLogin();
        } else if (v.getId() == userAvatarLayout.getId()) {
            notifyCallback();
            // Logged-in users go to settings; otherwise the hosting activity, when the context is
            // one, is finished before the mine page opens.
            if (AdapterUserPayManager.getInstance().isLoggedIn()) {
                ChannelJumpUtils.jumpSettingsPage(context);
            } else {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                ChannelJumpUtils.jumpMinePage(context);
            }
        } else if (v.getId() == adView.getId()) {
            notifyCallback();
            // A null entry still triggers the jump with a null URL, but click report URLs are sent
            // only when an entry exists.
            reportAdClick(adEntry == null ? null : adEntry.getUrl());
            if (adEntry != null) {
                VodReporter.getInstance().reportUrls(adEntry.getClick_report_urls());
            }
        } else if (v.getId() == homeLayout.getId()) {
            notifyCallback();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            // Clearing the ActivityStateManager flag before the login jump means later instances
            // skip the initViews branch that shows the home entry, and setUserInfo's early return
            // no longer applies.
            ActivityStateManager.getInstance().setEnabled(false);
            ChannelJumpUtils.jumpLogin(context);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each branch also requires the child views found in initViews to be non-null; a focused
        // entry takes focusedColor and selects its icon.
        if (v == searchLayout && searchText != null && searchIcon != null) {
            searchText.setTextColor(hasFocus ? focusedColor : unfocusedColor);
            searchIcon.setSelected(hasFocus);
        } else if (v == centerLayout && centerText != null && userHeader != null) {
            centerText.setTextColor(hasFocus ? focusedColor : unfocusedColor);
            userHeader.setSelected(hasFocus);
        } else if (v == homeLayout && homeIcon != null && homeText != null) {
            homeText.setTextColor(hasFocus ? focusedColor : unfocusedColor);
            homeIcon.setSelected(hasFocus);
        } else if (v == userAvatarLayout && userAvatar != null) {
            userAvatar.setSelected(hasFocus);
        }
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // Moving right from the home entry keeps focus on it, so focus does not leave the bar's
        // right edge.
        if (focused != null && focused == homeLayout && direction == View.FOCUS_RIGHT) {
            return focused;
        }
        return super.focusSearch(focused, direction);
    }

    public void setUserInfo(UserInfo user) {
        // With the ActivityStateManager flag on and a value of 2, the bar keeps its current
        // entries and the user data is ignored.
        final boolean isOnlyB = ActivityStateManager.getInstance().isEnabled()
                && FeatureFlags.getRetryCount() == 2;
        if (isOnlyB) {
            return;
        }
        if (user == null) {
            centerLayout.setVisibility(VISIBLE);

            // The target entry is shown before focus moves and the old one is hidden afterwards,
            // so focus is handed over instead of dropped with the hidden view.
            if (userAvatarLayout.hasFocus()) {
                centerLayout.requestFocus();
            }
            userAvatarLayout.setVisibility(GONE);
            centerText.setText(R.string.vod_play_top_center_text);
        } else {
            userAvatarLayout.setVisibility(VISIBLE);
            if (centerLayout.hasFocus()) {
                userAvatarLayout.requestFocus();
            }
            centerLayout.setVisibility(GONE);
            String userName = user.getNickName();
            // Logged-in users get the bind-phone prompt text and others get their nickname when it
            // is non-empty; an empty nickname leaves the previous text.
            if (AdapterUserPayManager.getInstance().isLoggedIn()) {
                centerText.setText(R.string.vod_play_top_center_bind_phone);
            } else if (!StringUtils.isEmpty(userName)) {
                centerText.setText(userName);
            }

            String vipTag = user.getVipTag();
            String avatarUrl = user.getAvatar();
            // Without an avatar URL, the default avatar is set directly.
            if (!StringUtils.isEmpty(avatarUrl)) {
                ImageLoader.getInstance().displayCircleImage(context, avatarUrl, userAvatar,
                        R.drawable.vodplayer_icon_avatar_default_small,
                        R.drawable.vodplayer_icon_avatar_default_small);
            } else {
                userAvatar.setImageResource(R.drawable.vodplayer_icon_avatar_default_small);
            }
            // Only a tag of "1" shows the VIP badge; "2" and any other value clear it.
            if ("1".equals(vipTag)) {
                vipIcon.setImageResource(R.drawable.sdk_tempview_user_vip_icon);
            } else if ("2".equals(vipTag)) {
                vipIcon.setImageDrawable(null);
            } else {
                vipIcon.setImageDrawable(null);
            }
        }
    }

    public void updateAdInfo(final VipDynamicEntryBean entry) {
        Logger.d(LOG_TAG, "updateUserAdInfo ---");
        // Stored before the null check, so a null entry also clears what later clicks report.
        adEntry = entry;
        if (entry == null) {
            Logger.w(LOG_TAG, "updateUserAdInfo vipDynamicEntryBean is null!!!");
            return;
        }
        String imageUrl = entry.getPromotion_img();
        Logger.d(LOG_TAG, "updateUserAdInfo imageUrl = " + imageUrl);
        if (!StringUtils.isEmpty(imageUrl)) {
            // The promotion view becomes visible, and the show URLs are reported, only once a
            // non-null image arrives; a failed load leaves the view as it was.
            ViewTarget<SimpleView, Drawable> target = new ViewTarget<SimpleView, Drawable>(adView) {
                @Override
                protected void onResourceReady(@Nullable Drawable res) {
                    if (res != null) {
                        VodReporter.getInstance().reportUrls(entry.getShow_report_urls());
                        view.setVisibility(VISIBLE);
                        view.setBackgroundImage(res);
                    }
                }
            };
            try {
                ImageLoader.getInstance().loadIntoTarget(context, imageUrl, target, adView.getImageWidth(), adView.getImageHeight());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

    }

    private void reportAdClick(String adUrl) {
        String reportVid = null;
        String reportPlId = null;
        VideoInfoModel videoInfo = PlayerManager.getInstance().getCurrentVideoInfo();
        if (videoInfo != null && videoInfo.getData() != null) {
            reportVid = videoInfo.getData().getVideoId();
            // Prefers the clip id and falls back to the pl id when the clip id is empty; both stay
            // null when there is no current video data.
            reportPlId = StringUtils.isEmpty(videoInfo.getData().getClipId()) ? videoInfo.getData().getPlId() : videoInfo.getData().getClipId();
        }
        SchemaJumper.jumpWithSource(adUrl, "10307", "3", reportVid, reportPlId);
    }

    private void notifyCallback() {
        // Pause is skipped when no callback has been set.
        if (callback != null) {
            callback.onPause();
        }
    }

}
