/*
 * Drives the sports channel's top status bar, which has a clock, a login or avatar entry, and a
 * pay item entry. The caller constructs it with a stats key and then binds views. bindView wires
 * the pay item, initLoginView wires the login and avatar area and registers a user-info observer,
 * and bindTimeView followed by startClock runs the clock. The clock reschedules itself through
 * Handler messages every 30 seconds. Each user-info update from AdapterUserPayManager reaches
 * onUserInfoChanged, which refreshes the bar when the info differs. release() removes pending
 * messages and unregisters the observer, which stops both loops.
 */
package com.cyvenor.tv.channel.sports;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.sports.appoint.GameClickHandler;
import com.cyvenor.tv.channel.sports.appoint.SportsGameUtils;
import com.cyvenor.tv.channel.sports.appoint.SportsReporter;
import com.cyvenor.tv.channel.sports.appoint.TopItemDrawables;
import com.cyvenor.tv.channel.views.topstatus.TopStatusAdapter;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.templateview.FocusStrokeImageView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;

public class TopStatusUserView {
    private String jumpUrl;
    private Context context;
    private TextView timeView;

    private LinearLayout loginLayout;
    private ImageView loginIcon;
    private TextView loginTitle;

    private FrameLayout avatarLayout;
    private FocusStrokeImageView avatarView;
    private ImageView vipIcon;

    private ViewGroup container;
    private View itemIcon;
    private TextView itemTitle;

    /**
     * Twelve-hour time with an AM/PM marker, for example "03:05 PM" under the English locale used
     * in updateTime.
     */
    private final String timeFormat = "hh:mm a";
    /**
     * The message code for a clock tick. It is the only message the handler acts on.
     */
    private final int updateTimeWhat = 3;
    /**
     * 30 × 1000 = 30,000 ms between clock refreshes.
     */
    private final int updateIntervalMs = 30 * 1000;

    private int marginRight;
    private int marginTop;
    private int marginLeft;
    private int marginBottom;
    private String statsKey;
    private TopStatusAdapter.OnUserInfoListener statusCallback;
    /**
     * The last info delivered by the observer. It is compared in onUserInfoChanged to skip
     * redundant refreshes.
     */
    private UserInfo userInfo;

    /**
     * Casts the update argument to UserInfo, so an argument of any other type would throw a
     * ClassCastException.
     */
    private BaseObserver userInfoObserver = new BaseObserver() {
        @Override
        public void onUpdate(Observable o, Object arg) {
            onUserInfoUpdate(o, (UserInfo) arg);
        }

        public void onUserInfoUpdate(Observable o, UserInfo info) {
            onUserInfoChanged(info);
        }
    };

    /**
     * Created without a Looper argument, the Handler binds to the constructing thread's looper.
     * This object must therefore be constructed on a thread that has one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case updateTimeWhat:
                    updateTime();
                    break;

            }
        }
    };

    /**
     * Horizontal margins are scaled by width and vertical margins by height, so the padding
     * applied in initLoginView follows the screen resolution.
     */
    public TopStatusUserView(String statsKey) {
        context = AppContext.getContext();
        marginRight = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_sports_top_login_marginRight);
        marginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_sports_top_login_marginTop);
        marginLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_sports_top_login_marginLeft);
        marginBottom = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_sports_top_login_marginBottom);
        this.statsKey = statsKey;
    }

    public void bindView(View view) {
        container = (ViewGroup) view;
        itemIcon = view.findViewById(R.id.channel_top_vip_item_icon_iv);
        itemTitle = (TextView) view.findViewById(R.id.channel_top_vip_item_title_tv);
        ViewHelper.setBackgroundCompat(container,
                TopItemDrawables.createStateDrawable(context));
        // The container's focus drives the selected state of the icon and title, so their
        // selectors follow focus.
        container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    unhighlight();
                } else {
                    highlight();
                }
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses whatever jumpUrl was last given to setJumpUrl, then sends the report.
                GameClickHandler.jumpToPayScene(jumpUrl);
                SportsReporter.reportFlagTwoEvent(statsKey);
            }
        });
    }

    public void initLoginView(final View rootView) {
        loginLayout = (LinearLayout) rootView.findViewById(R.id.channel_top_login_ll);
        loginIcon = (ImageView) rootView.findViewById(R.id.channel_top_login_icon_iv);
        loginTitle = (TextView) rootView.findViewById(R.id.channel_top_login_title_tv);

        avatarLayout = (FrameLayout) rootView.findViewById(R.id.channel_user_avatar_sfl);
        avatarView = (FocusStrokeImageView) rootView.findViewById(R.id.channel_user_avatar_siv);
        // Applies the scaled margins as padding on the root view.
        rootView.setPadding(marginLeft, marginTop, marginRight, marginBottom);
        vipIcon = (ImageView) rootView.findViewById(R.id.channel_user_avatar_vip_siv);
        // The hardware layer is set only on API levels 16 to 18, from Jelly Bean up to but not
        // including KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            avatarLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                rootView.setSelected(hasFocus);
            }
        });
        // There are three outcomes. If both the pay manager and the user center report a login,
        // the collection page opens. If only the pay manager reports one, the default channel
        // opens. Otherwise the login page opens. The report is sent in every case, after the jump.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AdapterUserPayManager.getInstance().isLoggedIn()) {

                    if (UserCenter.getInstance().isLogin()) {
                        ChannelJumpUtils.jumpCollection(context);
                    } else {
                        PageJumper.openDefaultChannel();
                    }
                } else {
                    ChannelJumpUtils.jumpLogin(context);
                }
                SportsReporter.reportFlagFourEvent(statsKey);
            }
        });
        // Each call adds the observer, and release() is what removes it.
        AdapterUserPayManager.getInstance().addUserInfoObserver(userInfoObserver);
    }


    public void bindTimeView(View view) {
        timeView = (TextView) view;
    }

    /**
     * Call this only after bindTimeView. Each call starts another self-rescheduling chain, so call
     * it once.
     */
    public void startClock() {
        timeView.setFocusable(false);
        updateTime();
    }

    public void refreshLoginState() {
        // The rounded background is reapplied on every refresh, whichever state is shown.
        applyRoundCorners(loginLayout);
        UserInfo info = AdapterUserPayManager.getInstance().getUserInfo();
        // Null info shows the login prompt and hides the avatar. The status callback fires only in
        // the other branch.
        if (info == null) {
            loginLayout.setVisibility(View.VISIBLE);
            avatarLayout.setVisibility(View.GONE);
            loginTitle.setText(R.string.channel_top_center_text);
            loginIcon.setImageResource(R.drawable.channel_top_login_selector);
        } else {
            loginLayout.setVisibility(View.GONE);
            avatarLayout.setVisibility(View.VISIBLE);
            String vipTag = info.getVipTag();
            String avatar = info.getAvatar();
            avatarView.setStrokeWidth(ViewHelper.getDimensionPx(context, R.dimen.channel_home_top_status_avatar_stroke_width));
            avatarView.setStrokeColor(ViewHelper.getColorCompat(context, R.color.sdk_templeteview_orange));
            // Half the item height makes the stroke follow a circle; for example, a 60 px height
            // gives a radius of 30.
            avatarView.setStrokeRadius(ViewHelper.getDimensionPx(context, R.dimen.channel_home_top_status_item_height) / 2);
            if (!StringUtils.isEmpty(avatar)) {
                ImageLoader.getInstance().displayCircleImage(
                        context, avatar, avatarView, R.drawable.channel_icon_avatar_default_small, R.drawable.channel_icon_avatar_default_small);
            } else {
                avatarView.setImageResource(R.drawable.channel_icon_avatar_default_small);
            }

            // Only the tag "1" shows the VIP badge. Any other value, including null, clears it.
            if ("1".equals(vipTag)) {
                vipIcon.setImageResource(R.drawable.sdk_tempview_user_vip_icon);
            } else {
                vipIcon.setImageDrawable(null);
            }
            if (statusCallback != null) {
                statusCallback.onLoginStateChanged();
            }
        }
    }

    /**
     * Call bindView first, because container is used here. A null or empty URL hides the pay
     * entry.
     */
    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
        if (StringUtils.isEmpty(jumpUrl)) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
    }


    public void release() {
        // A null token removes all pending clock ticks, which ends the self-rescheduling loop.
        handler.removeCallbacksAndMessages(null);
        AdapterUserPayManager.getInstance().removeUserInfoObserver(userInfoObserver);
    }

    private void applyRoundCorners(View view) {
        // Half the scaled item height gives fully rounded ends; for example, a 60 px height gives
        // a radius of 30.
        int radius = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_top_status_item_height) / 2;
        ViewHelper.setBackgroundCompat(view, ViewHelper.createDefaultStateDrawable(context, radius));
    }

    private void highlight() {
        itemIcon.setSelected(true);
        itemTitle.setSelected(true);
    }

    private void unhighlight() {
        itemIcon.setSelected(false);
        itemTitle.setSelected(false);
    }

    private void updateTime() {
        // A new formatter is created on every tick, reading the time from TimeUtil.now() in
        // milliseconds.
        String dateTime = new SimpleDateFormat(timeFormat, Locale.ENGLISH).format(new Date(TimeUtil.now()));
        SportsGameUtils.setTextOrEmpty(timeView, dateTime);
        // Queues the next tick, so each tick schedules the one after it until release() removes
        // them.
        handler.sendEmptyMessageDelayed(updateTimeWhat, updateIntervalMs);
    }

    private void onUserInfoChanged(UserInfo info) {
        // Equal hash codes count as unchanged: the new object is stored but no refresh runs. If
        // either value is null, the refresh always runs. This includes the first update, when
        // userInfo is still null, and two nulls in a row.
        if (userInfo != null && info != null && userInfo.hashCode() == info.hashCode()) {
            userInfo = info;
        } else {
            userInfo = info;
            refreshLoginState();
        }
    }

}
