/*
 * Draws the user-info card as one element view: a background and a login prompt, plus an avatar
 * ring, avatar, nickname and masked phone number when logged in. attachContext loads scaled
 * dimensions, creates every element, lays each out and applies the current login state from
 * AdapterUserPayManager. updateLoginState switches which elements show and can be called again
 * later. The login button is a separate view passed to setLoginView; this card becomes its focus
 * and click listener, scales its text on focus or hover and opens the login page on click. The
 * avatar bitmap is loaded on a background executor and applied back through post.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.views.element.ChannelBlockView;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.UserLoginJumpParams;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

/**
 * 描述 个人中心用户信息的view
 *
 */
public class ChannelMineInfoView extends UnionElementView implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Number of trailing characters maskPhone leaves visible; the first three characters are kept
     * as well.
     */
    private final int visibleEdge = 2;
    private final String maskChar = "*";
    private ImageElement bgElement, avatarElement;
    private SingleLineTextElement descView, usernameView, phoneView;
    private ChannelBlockView headRingView;
    private int largeTextSize, ticketTextSize, loginDescMarginLeft, loginDescMarginTop, loginDescHeight, // desc
            headRingWidth, headRingRadius, headRingMarginLeft, headRingMarginTop, headRingStrokeWidth,
            loginNormalColor, normalTextColor, infoViewWidth, infoViewHeight, headWidth, headMarginLeft, headMarginTop;
    private int usernameWidth, usernameHeight, usernameMarginLeft, usernameMarginTop;
    private int userphoneWidth, userphoneHeight, phoneMarginLeft, userphoneMarginTop;
    private TextView loginTextView;
    private View loginView;

    public ChannelMineInfoView(Context context) {
        super(context);
    }

    public ChannelMineInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelMineInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The login button's focus and clicks are routed to this card, which is not focusable itself.
     * loginTextView is looked up inside that view for the focus scaling and its background. A null
     * view is stored but gets no listeners.
     */
    public void setLoginView(View view) {
        this.loginView = view;
        if (loginView != null) {
            loginView.setOnFocusChangeListener(this);
            loginView.setOnClickListener(this);
            loginTextView = (TextView) view.findViewById(R.id.channel_fragment_mine_login_tv);
            ViewHelper.setBackgroundCompat(loginTextView, ViewHelper.createDefaultStateDrawable(getContext(), ViewDrawUtils.scaleHeightRes(getContext(), R.dimen.channel_fragment_mine_info_stroke_height) / 2));
        }
    }

    @Override
    protected void attachContext(Context context) {
        super.attachContext(context);
        // loadDimens must run first because every create*Element method reads those dimensions.
        // createElements must come before them since they configure the instances it makes.
        loadDimens(context);
        createElements();
        createBgElement();
        createDescElement();
        createRingElement();
        createAvatarElement();
        createUsernameElement();
        createPhoneElement();
        // Focus goes to the separate login view, not the card.
        this.setFocusable(false);
        // All elements exist by now, so updateLoginState can toggle them; loginView may still be
        // null here, which updateLoginState tolerates.
        updateLoginState(AdapterUserPayManager.getInstance().isLoggedIn());
    }

    private void loadDimens(Context context) {
        // Widths and horizontal margins are scaled by the width scale, heights and vertical
        // margins by the height scale.
        infoViewWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_info_view_width);
        infoViewHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_info_view_height);
        loginDescHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_login_desc_height);
        loginDescMarginLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_login_desc_marigin_left);
        loginDescMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_login_desc_marigin_top);
        headRingWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_info_head_ring_width);
        headRingRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_info_head_ring_radius);
        headRingMarginLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_info_head_ring_margin_left);
        headRingMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_info_head_ring_margin_top);
        headRingStrokeWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_info_head_ring_stroke_width);
        headWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_info_head_width);
        headMarginLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_info_head_margin_left);
        headMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_info_head_margin_top);

        usernameWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_info_username_width);
        usernameMarginLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_info_username_marigin_left);
        usernameMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_info_username_marigin_top);
        usernameHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_info_username_height);
        userphoneWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_info_userphone_width);
        userphoneHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_info_userphone_height);

        // The phone line reuses the username left-margin resource, so both texts start at the same
        // x.
        phoneMarginLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_info_username_marigin_left);
        userphoneMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_info_userphone_marigin_top);
        loginNormalColor = context.getResources().getColor(R.color.channel_mine_login_normal_color);
        normalTextColor = context.getResources().getColor(R.color.normal_shallow_white);
        largeTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_info_large_text_size);
        ticketTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_ticket_text_size);
    }

    /**
     * Only instantiates; layout, text and priority are set by the create*Element methods that
     * follow in attachContext.
     */
    private void createElements() {
        // 背景
        bgElement = new ImageElement();
        // 登录描述
        descView = new SingleLineTextElement();
        // 头像环
        headRingView = new ChannelBlockView();
        // 头像
        avatarElement = new ImageElement();
        // 用户名
        usernameView = new SingleLineTextElement();
        // 手机号
        phoneView = new SingleLineTextElement();
    }

    private void createBgElement() {
        // 背景参数
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(infoViewWidth).setHeight(infoViewHeight);
        bgElement.setLayout(builder.build());
        bgElement.setPriority(0);
        this.addElement(bgElement);
        bgElement.setDrawable(context.getResources().getDrawable(R.drawable.channel_mine_info_bg));
    }

    private void createDescElement() {
        // 参数
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // WRAP_CONTENT width lets the prompt take the width of its text.
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setHeight(loginDescHeight).setMarginLeft(loginDescMarginLeft).setMarginTop(loginDescMarginTop);
        descView.setLayout(builder.build());
        descView.setText(context.getResources().getString(R.string.channel_mine_login_desc));
        descView.setTextColor(Color.WHITE);
        descView.setTextSize(largeTextSize);
        descView.setPriority(3);
        addElement(descView);
    }

    private void createAvatarElement() {
        // 参数
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setHeight(headWidth).setWidth(headWidth).setMarginLeft(headMarginLeft).setMarginTop(headMarginTop);
        avatarElement.setLayout(builder.build());
        avatarElement.setPriority(4);
        this.addElement(avatarElement);
    }

    private void createUsernameElement() {
        // 参数
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(usernameWidth).setHeight(usernameHeight).setMarginLeft(this.usernameMarginLeft).setMarginTop(this.usernameMarginTop);
        usernameView.setLayout(builder.build());
        usernameView.setPriority(5);
        usernameView.setTextSize(largeTextSize);
        usernameView.setTextColor(Color.WHITE);
        usernameView.setEllipsizeMode(1);
        addElement(usernameView);
    }

    private void createPhoneElement() {
        // 参数
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(this.userphoneWidth).setHeight(this.userphoneHeight).setMarginLeft(this.phoneMarginLeft).setMarginTop(this.userphoneMarginTop);
        phoneView.setPriority(6);
        phoneView.setLayout(builder.build());
        phoneView.setTextSize(ticketTextSize);
        phoneView.setTextColor(normalTextColor);
        this.addElement(phoneView);
    }

    private void createRingElement() {
        // 参数
        ElementLayout.Builder builder = new ElementLayout.Builder();
        // The width is used for both sides, making the ring square. Its stroke is drawn inside
        // that square in loginNormalColor, with corners rounded by headRingRadius.
        builder.setWidth(headRingWidth).setHeight(headRingWidth).setMarginTop(headRingMarginTop).setMarginLeft(headRingMarginLeft);
        headRingView.setLayout(builder.build());
        headRingView.setPriority(7);
        headRingView.setCornerRadius(headRingRadius);
        headRingView.setInnerStroke(true);
        headRingView.setStrokeWidth(headRingStrokeWidth);
        headRingView.setStrokeColor(loginNormalColor);
        addElement(headRingView);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Fires for the login view's focus, because setLoginView registered this card; it scales
        // the text inside that view, not the card.
        ViewAnimUtil.scaleFocus(loginTextView, hasFocus);
    }

    @Override
    public void onHoverChanged(boolean hover) {
        super.onHoverChanged(hover);
        // Hover over the card scales the same login text that focus does.
        ViewAnimUtil.scaleFocus(loginTextView, hover);
    }

    @Override
    public void onClick(View v) {
        // The fpn and fpid values match the ones ChannelMineOneTextView passes to
        // ChannelJumpUtils.createPageParams.
        UserLoginJumpParams params = new UserLoginJumpParams();
        params.setFrom(AppUtils.getPackageName(context));
        params.setFpn("A");
        params.setFpid("55");

        PageJumper.openUserLogin(params);
    }

    public void updateLoginState(boolean isLogin) {
        // The logged-in elements and the login prompt are always shown opposite to each other.
        usernameView.setVisible(isLogin); // 用户名
        phoneView.setVisible(isLogin); // 手机号
        headRingView.setVisible(isLogin); // 头像环
        avatarElement.setVisible(isLogin); // 头像
        descView.setVisible(!isLogin); // 登录描述
        if (isLogin) {
            // The external login button is hidden while logged in; a null loginView is skipped in
            // both branches.
            if (loginView != null) {
                loginView.setVisibility(View.GONE);
            }
            loadUserInfo();
        } else {
            // Logging out shows the login button again and replaces any loaded avatar with the
            // default drawable.
            if (loginView != null) {
                loginView.setVisibility(View.VISIBLE);
            }
            // 默认头像
            avatarElement.setDrawable(context.getResources().getDrawable(R.drawable.channel_icon_avatar_default));
        }
        invalidate();
    }

    private void loadUserInfo() {
        // Name and phone are read from AdapterUserPayManager each time, so calling
        // updateLoginState(true) again refreshes them.
        usernameView.setText(AdapterUserPayManager.getInstance().getNickName());
        phoneView.setText(maskPhone(AdapterUserPayManager.getInstance().getRelateMobile()));
        avatarElement.setPlaceholder(context.getResources().getDrawable(R.drawable.channel_icon_avatar_default));
        if (!StringUtils.isEmpty(AdapterUserPayManager.getInstance().getAvatar())) {
            // The bitmap is loaded synchronously at headWidth by headWidth on ThreadUtil's serial
            // executor. It is used only when non-null and the avatar is still visible at load
            // time, which skips the result after a logout has hidden the element. setBitmap is
            // posted to the view's thread, and reset clears the element first.
            ThreadUtil.runOnSerialExecutor(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ImageLoader.getInstance().loadBitmapSync(context, AdapterUserPayManager.getInstance().getAvatar(), headWidth, headWidth);
                    if (bitmap != null && avatarElement != null && avatarElement.isVisible()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                avatarElement.reset();
                                avatarElement.setBitmap(bitmap);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 隐藏手机号
     */
    private String maskPhone(String source) {
        // Keeps indices 0 to 2 and the last visibleEdge characters, replacing the rest with
        // maskChar. Example: 13812345678 (11 chars) masks indices 3 to 8 and gives 138******78
        // before formatting into channel_mine_user_phone. Inputs of five characters or fewer come
        // out unmasked, and an empty source returns an empty string without formatting.
        String destination = "";
        if (!StringUtils.isEmpty(source)) {
            StringBuffer phoneBuffer = new StringBuffer();
            for (int i = 0; i < source.length(); i++) {
                if (i > 2 && i < source.length() - visibleEdge) {
                    phoneBuffer.append(maskChar);
                } else {
                    phoneBuffer.append(source.charAt(i));
                }
            }
            destination = String.format(getContext().getResources().getString(R.string.channel_mine_user_phone), phoneBuffer.toString());
        }
        return destination;
    }
}
