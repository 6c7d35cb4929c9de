/*
 * Horizontal, right-aligned top bar that inflates task, search, login, avatar, VIP and promotion
 * entries from one layout in its constructor. Focus changes and hover events on the entries both
 * go through updateFocusState, which recolours labels and marks icons selected. Clicks are
 * dispatched by view id to the matching jump or controller call. A main-thread handler drives a
 * clock refreshed every minute and the delayed dismissal of a welcome popup; detaching or hiding
 * the window clears every pending message. Attaching applies the current user info, and
 * setUserInfo swaps the login entry and the avatar, moving focus between them.
 */
package com.cyvenor.tv.channel.views;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.tv.signin.SignInType;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.channel.controller.DailyTaskController;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.util.SchemaJumper;
import com.cyvenor.tv.sdk.templateview.FocusStrokeImageView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.item.LightWaveImageView;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.sdk.usercenter.system.util.LoginHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the click, focus and hover listener for its own entries; setAllListener registers it on
 * each one.
 */
public class TopStatusView extends ScaleLinearLayout implements View.OnClickListener, View.OnFocusChangeListener, View.OnHoverListener {
    private Context context;

    private ScaleLinearLayout tasksLayout;
    private ScaleLinearLayout searchLayout;
    private ScaleLinearLayout centerLayout;
    private LightWaveImageView adView;
    private ScaleLinearLayout vipLayout;
    private ScaleImageView searchImage;
    private ScaleImageView taskImage;
    private ScaleImageView vipImage;
    private ScaleImageView userHeaderImage;
    private ScaleTextView searchText;
    private ScaleTextView taskText;

    private ScaleFrameLayout avatarLayout;
    private ScaleImageView avatarVipImage;
    private FocusStrokeImageView avatarImage;

    private ScaleTextView centerText;
    private ScaleTextView timeText;
    private ScaleTextView vipText;

    private View taskFlagIcon;

    private UserWelcomePopup welcomePopup;

    private int unselectedColor;
    private int selectedColor;
    /**
     * Message codes for the shared handler; removeCallbacksAndMessages(null) clears both kinds at
     * once.
     */
    private final int MSG_UPDATE_TIME = 3;
    /**
     * Clock refresh period of one minute, matching the minute resolution of the displayed time.
     */
    private final int UPDATE_INTERVAL = 60 * 1000;
    private final int MSG_DISMISS_POPUP = 4;
    /**
     * The welcome popup closes 5.5 s after the latest setUserInfo call that showed it.
     */
    private final int POPUP_DISMISS_DELAY = 5500;
    private VipDynamicEntryBean vipEntry;
    /**
     * Id of the view that down navigation from every entry, and left navigation from the leftmost
     * entry, lead to; -1 until setFromFocusId is called.
     */
    private int focusId = -1;

    /**
     * True between attach and detach; setUserInfo shows the popup only while it is set.
     */
    private boolean attached;

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that constructs the
     * view, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    updateTime();
                    break;
                case MSG_DISMISS_POPUP:
                    if(welcomePopup != null){
                        welcomePopup.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public TopStatusView(Context context) {
        this(context, null);
    }

    public TopStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // All child views are found here, so setters such as setFromFocusId and setUserInfo can be
        // used as soon as the constructor returns.
        initViews();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.RIGHT);
        // Label colours for an unfocused and a focused entry, applied by updateFocusState.
        unselectedColor = context.getResources().getColor(R.color.channel_white_60);
        selectedColor = context.getResources().getColor(R.color.channel_home_tab_indicator_color);
        // Children are attached directly to this layout, so they follow the horizontal,
        // right-aligned settings made above.
        LayoutInflater.from(getContext()).inflate(R.layout.channel_layout_top_status, this, true);
        tasksLayout = (ScaleLinearLayout) findViewById(R.id.top_tasks_layout_id);
        searchLayout = (ScaleLinearLayout) findViewById(R.id.top_search_layout_id);
        centerLayout = (ScaleLinearLayout) findViewById(R.id.top_center_layout_id);
        adView = (LightWaveImageView) findViewById(R.id.channel_top_ad_view);
        vipLayout = (ScaleLinearLayout) findViewById(R.id.top_vip_layout_id);

        searchImage = (ScaleImageView) findViewById(R.id.search_img);
        vipImage = (ScaleImageView) findViewById(R.id.vip_img);
        userHeaderImage = (ScaleImageView) findViewById(R.id.user_header);

        searchText = (ScaleTextView) findViewById(R.id.search);

        centerText = (ScaleTextView) findViewById(R.id.center_tv);
        timeText = (ScaleTextView) findViewById(R.id.time);
        vipText = (ScaleTextView) findViewById(R.id.vip);
        taskText = (ScaleTextView) findViewById(R.id.task);
        taskImage = (ScaleImageView) findViewById(R.id.task_img);
        taskFlagIcon = findViewById(R.id.task_flag_icon);

        avatarLayout = (ScaleFrameLayout) findViewById(R.id.channel_user_avatar_sfl);
        avatarVipImage = (ScaleImageView) findViewById(R.id.channel_user_avatar_vip_siv);
        avatarImage = (FocusStrokeImageView) findViewById(R.id.channel_user_avatar_siv);


        //圆角半径为条目高度的一半
        int radius = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_top_status_item_height)/2;
        // Every entry gets the same rounded state background built with the half-height radius,
        // giving a pill shape.
        ViewHelper.setBackgroundCompat(tasksLayout, ViewHelper.createDefaultStateDrawable(context, radius));
        ViewHelper.setBackgroundCompat(searchLayout, ViewHelper.createDefaultStateDrawable(context, radius));
        ViewHelper.setBackgroundCompat(centerLayout, ViewHelper.createDefaultStateDrawable(context, radius));
        ViewHelper.setBackgroundCompat(vipLayout, ViewHelper.createDefaultStateDrawable(context, radius));

        // adView only gets a click listener, and updateFocusState has no branch for it, so its
        // labels are never recoloured here.
        adView.setOnClickListener(this);
        setAllListener(tasksLayout);
        setAllListener(searchLayout);
        setAllListener(centerLayout);
        setAllListener(avatarLayout);
        setAllListener(vipLayout);
        // API 16~18 上为头像容器和自身启用硬件层
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            avatarLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // The avatar stroke radius is also half the item height, matching the pill shape of the
        // other entries.
        avatarImage.setStrokeWidth(ViewHelper.getDimensionPx(context, R.dimen.channel_home_top_status_avatar_stroke_width));
        avatarImage.setStrokeColor(ViewHelper.getColorCompat(context, R.color.sdk_templeteview_orange));
        avatarImage.setStrokeRadius(ViewHelper.getDimensionPx(context, R.dimen.channel_home_top_status_item_height) / 2);
    }

    /**
     * Null-tolerant, so a layout without one of the entries does not fail initialisation.
     */
    private void setAllListener(View view){
        if(view!=null) {
            view.setOnClickListener(this);
            view.setOnFocusChangeListener(this);
            view.setOnHoverListener(this);
        }
    }

    /**
     * Runs only when this view is itself inflated from XML; adView already exists then because the
     * constructor inflated it. A light-wave radius of half the height rounds the ad's ends.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (null != adView) {
            int width = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_top_promotion_width);
            int height = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_home_top_promotion_height);
            adView.setLightWaveRadius(height / 2);
            adView.setSize(width, height);
            adView.setFocusScale(1.15f);
        }
    }

    /**
     * Formats the current time as a 12-hour clock with an English AM/PM marker, e.g. 14:05 shows
     * as 02:05 PM, then schedules itself again a minute later, so it keeps running until the
     * handler messages are cleared.
     */
    private void updateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        String time = dateFormat.format(new Date(TimeUtil.now()));
        if (timeText != null) {
            timeText.setText(time);
        }
        handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, UPDATE_INTERVAL);
    }

    /**
     * Points down navigation of every entry, the ad included, at the given id; the ad, task and
     * search entries then lose any left target, and only the leftmost visible one, found by
     * getLeftView, is pointed back at the id.
     */
    public void setFromFocusId(int id) {
        Logger.d("TopStatusView", "setFromFocusId id = " + id);
        focusId = id;
        tasksLayout.setNextFocusDownId(focusId);
        searchLayout.setNextFocusDownId(focusId);
        centerLayout.setNextFocusDownId(focusId);
        avatarLayout.setNextFocusDownId(focusId);
        vipLayout.setNextFocusDownId(focusId);
        adView.setNextFocusDownId(focusId);

        //设置首个导航焦点不能向左跳转
        tasksLayout.setNextFocusLeftId(View.NO_ID);
        adView.setNextFocusLeftId(View.NO_ID);
        searchLayout.setNextFocusLeftId(View.NO_ID);
        //最左侧可见的导航项向左跳转到 focusId
        View leftView = getLeftView();
        if(leftView != null){
            leftView.setNextFocusLeftId(focusId);
        }
    }

    /**
     * attached is set before setUserInfo runs, so the welcome popup may be shown for a user who is
     * already logged in on attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.d("TopStatusView", "onAttachedToWindow registerReceiver");
        attached = true;
        updateTime();
        setUserInfo(AdapterUserPayManager.getInstance().getUserInfo());
    }

    /**
     * Clearing all messages stops the clock and any pending popup dismissal, and attached false
     * keeps later setUserInfo calls from showing the popup.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d("TopStatusView", "onDetachedFromWindow unregisterReceiver");
        attached = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hiding the window dismisses the popup at once and stops the clock; becoming visible again
     * restarts the clock through updateTime.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger.d("TopStatusView", "onWindowVisibilityChanged:" + visibility);
        if(visibility == View.VISIBLE){
            updateTime();
        } else {
            if(welcomePopup != null && welcomePopup.isShowing()){
                welcomePopup.dismiss();
            }
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
    }

    /**
     * Compares the clicked view's id against each entry in turn; the first match decides the
     * action.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == searchLayout.getId()) {
            ChannelJumpUtils.jumpSearch(view.getContext());
        }else if(view.getId() == centerLayout.getId()) {
            ChannelJumpUtils.jumpLogin(view.getContext());
        }else if(view.getId() == avatarLayout.getId()) {
            if(LoginHelper.needBindPhone()) {
                // This branch passes the view's stored context, while the other jumps use the
                // clicked view's context.
                ChannelJumpUtils.jumpCollection(context);
            }
            else {
                ChannelJumpUtils.refreshChannel();
            }
        }else if(view.getId() == vipLayout.getId()) {
            ChannelJumpUtils.jumpDefaultPayPage(view.getContext());
        }else if(view.getId() == adView.getId()){
            // When vipEntry is null the jump receives a null URL and no click report is sent.
            SchemaJumper.jump(vipEntry == null ? null : vipEntry.getUrl(),"11402","14");
            if(vipEntry != null) {
                ChannelReportController.getInstance().reportUrls(vipEntry.getClick_report_urls());
            }
        }else if(view.getId() == tasksLayout.getId()) {
            DailyTaskController.INSTANCE.showTaskOfType(SignInType.AppSignIn);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateFocusState(v, hasFocus);
    }

    /**
     * Hover enter highlights an entry as focus does; hover exit clears the highlight only if the
     * entry is not focused, so a focused entry keeps it. Returning false leaves the event
     * unconsumed.
     */
    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            updateFocusState(v, true);
        } else if(event != null && event.getAction() == MotionEvent.ACTION_HOVER_EXIT && !v.isFocused()){
            updateFocusState(v, false);
        }
        return false;
    }

    /**
     * 更新焦点状态
     */
    private void updateFocusState(View v, boolean hasFocus) {
        // Each branch runs only when its child views exist; the avatar only toggles selection
        // because it has no label, and any other view is ignored.
        if (v == searchLayout && searchText != null && searchImage != null) {
                searchText.setTextColor(hasFocus ? selectedColor: unselectedColor);
                searchImage.setSelected(hasFocus);
        } else if (v == vipLayout && vipText != null && vipImage != null) {
                vipText.setTextColor(hasFocus ? selectedColor: unselectedColor);
                vipImage.setSelected(hasFocus);
        } else if (v == centerLayout && centerText != null && userHeaderImage != null) {
                centerText.setTextColor(hasFocus ? selectedColor: unselectedColor);
                userHeaderImage.setSelected(hasFocus);

        } else if (v == avatarLayout && avatarImage != null) {
                avatarImage.setSelected(hasFocus);
        } else if (v == tasksLayout && taskText != null && taskImage != null) {
                taskText.setTextColor(hasFocus ? selectedColor: unselectedColor);
                taskImage.setSelected(hasFocus);
        }
    }

    /**
     * Null info means logged out, so the login entry replaces the avatar; otherwise the avatar
     * replaces the login entry and the welcome popup is shown.
     */
    public void setUserInfo(UserInfo info) {
        if (null == info) {
            vipImage.setImageResource(R.drawable.channel_top_buy_vip_selector);
            vipText.setText(R.string.channel_top_vip_text);
            centerLayout.setVisibility(View.VISIBLE);
            // Focus moves to the entry being shown before the other one goes GONE, so focus does
            // not drop out of the bar.
            if(avatarLayout.hasFocus()){
                centerLayout.requestFocus();
            }
            avatarLayout.setVisibility(View.GONE);
            centerText.setText(R.string.channel_top_center_text);
        } else {
            avatarLayout.setVisibility(View.VISIBLE);
            if(centerLayout.hasFocus()){
                avatarLayout.requestFocus();
            }
            centerLayout.setVisibility(View.GONE);
            String nickName = info.getNickName();
            // centerText is still updated while centerLayout is hidden; when no phone binding is
            // needed and the nickname is empty, it keeps its previous text.
            if(LoginHelper.needBindPhone()) {
                centerText.setText(R.string.channel_top_center_bind_phone);//未绑定手机号显示框
            }
            else if(!StringUtils.isStringEmpty(nickName)) {
                centerText.setText(nickName);//显示nickName
            }
            String vipTag = info.getVipTag();//可能为空
            String avatar = info.getAvatar();
            if(!StringUtils.isStringEmpty(avatar)) {
                // The default avatar serves as placeholder and error image, and is also used
                // directly when no avatar URL is set.
                ImageLoader.getInstance().displayCircleImage(context, avatar, avatarImage, R.drawable.channel_icon_avatar_default_small, R.drawable.channel_icon_avatar_default_small);
            }else{
                avatarImage.setImageResource(R.drawable.channel_icon_avatar_default_small);
            }
            //1 显示普通会员角标，其他不显示
            if("1".equals(vipTag)) {
                avatarVipImage.setImageResource(R.drawable.sdk_tempview_user_vip_icon);
            }
            else if("2".equals(vipTag)) {
                // Clearing the drawable matters, since otherwise a badge set by an earlier call
                // would stay visible.
                avatarVipImage.setImageDrawable(null);
            }
            else {
                avatarVipImage.setImageDrawable(null);
            }

            // The VIP entry shows renew text and icon for VIP users, and buy text and icon for
            // everyone else, including logged-out users.
            if (info.isVip()) {
                vipImage.setImageResource(R.drawable.channel_top_renew_selector);
                vipText.setText(R.string.channel_top_renew_text);
            } else {
                vipImage.setImageResource(R.drawable.channel_top_buy_vip_selector);
                vipText.setText(R.string.channel_top_vip_text);
            }

            // Shows the popup only while attached. For an Activity context it must also not be
            // finishing and, on API 17 and up where isDestroyed exists, not destroyed; any other
            // context needs only attached.
            if(attached && (!(context instanceof Activity) || (!((Activity) context).isFinishing()
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !((Activity) context).isDestroyed())))) {
                // One popup is reused across calls, and each call resets its avatar and name,
                // though a null nickname leaves the earlier name in place.
                if (welcomePopup == null) {
                    welcomePopup = new UserWelcomePopup(context);
                }
                welcomePopup.setAvatar(avatar);
                welcomePopup.setUserName(nickName);
                // Anchored to the top end of the window, lowered by the scaled top margin of the
                // status area.
                welcomePopup.showAt(this, 0, ViewHelper.getScaledDimensionPx(context,R.dimen.channel_home_top_status_area_margin_top));
                // Removing the earlier dismissal first means repeated calls keep the popup up for
                // 5.5 s after the latest one.
                handler.removeMessages(MSG_DISMISS_POPUP);
                handler.sendEmptyMessageDelayed(MSG_DISMISS_POPUP,POPUP_DISMISS_DELAY);
            }
        }
    }

    /**
     * Returns the leftmost visible entry, checking ad, then tasks, then search; returns null when
     * none of them is visible, and then nothing leads left to focusId.
     */
    private View getLeftView() {
        if(adView != null && adView.getVisibility() == View.VISIBLE ) {
            return adView;
        }
        if(tasksLayout != null && tasksLayout.getVisibility() == View.VISIBLE ) {
            return tasksLayout;
        }
        if(searchLayout != null && searchLayout.getVisibility() == View.VISIBLE ) {
            return searchLayout;
        }
        return null;
    }
}
