/*
 * Draws a membership card from four elements. Users without full membership see an icon and a
 * title. Logged-in full members see a renew text and an end-date line instead. loadDrawables
 * scales and loads sizes and colors, setupElement builds and places the elements, and
 * updateVipState, run from attachContext and callable again later, picks which pair is visible.
 * Focus changes swap the icon resource and the text colors, and a click opens the payment page
 * through PageJumper.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.ViewTarget;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;

public class ChannelOpenVipView extends ChannelBaseMineItemView implements View.OnClickListener {

    /**
     * Icon element shown only while the user is not a logged-in full member; its drawable arrives
     * asynchronously through loadVipIcon, so it can be empty for a moment after setupElement.
     */
    private ImageElement vipIconElement;

    /**
     * Title shown together with the icon; focus turns its text white and unfocus restores
     * vipItemColor.
     */
    private SingleLineTextElement vipTitleElement;

    /**
     * Renew text, shown only with dateElement for a logged-in full member; its size and focus
     * colors follow the title's.
     */
    private SingleLineTextElement renewElement;

    /**
     * End-date line, filled by updateVipState; it keeps whiteColor in both focus states.
     */
    private SingleLineTextElement dateElement;

    /**
     * These sizes are filled in loadDrawables, each scaled from a dimension resource through
     * ViewDrawUtils, and stay zero until it has run.
     */
    private int vipIconWidth;

    private int vipIconHeight;

    private int vipIconMarginLeft;

    private int vipIconMarginTop;

    private int vipTextHeight;

    private int vipTextMarginLeft;

    private int vipTextMarginTop;

    private int vipDescMarginTop;

    private int vipDescMarginLeft;

    private int vipDateHeight;

    private int vipDateMarginTop;

    private int vipItemColor;

    private int ticketTextSize;

    private int countTextSize;

    private int whiteColor;

    /**
     * updateVipState swaps each separator in the end date for dot, so an end date of a_b_c is
     * shown as a.b.c.
     */
    private final String separator = "_";

    private final String dot = ".";

    public ChannelOpenVipView(Context context) {
        super(context);
    }

    public ChannelOpenVipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelOpenVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void attachContext(Context context) {
        super.attachContext(context);
        // The whole card is the click target, and onClick opens the payment page.
        setOnClickListener(this);
        // updateVipState reads all four elements without null checks, so setupElement must have
        // created them before this call.
        updateVipState();
    }

    @Override
    protected void loadDrawables(Context context) {
        super.loadDrawables(context);
        // itemWidth, itemHeight and radius belong to the base class and are set after
        // super.loadDrawables, so these card sizes are the values that remain.
        itemWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_view_width);
        itemHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_info_view_height);
        radius = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_view_radius);
        vipIconWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_vip_icon_width);
        vipIconHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_vip_icon_height);
        vipIconMarginLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_vip_icon_marigin_left);
        vipIconMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_vip_icon_marigin_top);
        vipTextHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_vip_text_height);
        vipTextMarginLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_vip_text_marigin_left);
        vipTextMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_vip_text_marigin_top);
        vipDescMarginLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_vip_desc_marigin_left);
        vipDescMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_vip_desc_marigin_top);
        vipDateHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_vip_date_height);
        vipDateMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.channel_fragment_mine_vip_date_marigin_top);
        whiteColor = context.getResources().getColor(R.color.normal_white);
        vipItemColor = context.getResources().getColor(R.color.channel_mine_open_vip_item_color);
        ticketTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_ticket_text_size);
        countTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_fragment_mine_count_tv_text_size);
    }

    @Override
    protected void setupElement() {
        super.setupElement();
        vipIconElement = new ImageElement();
        vipTitleElement = new SingleLineTextElement();
        renewElement = new SingleLineTextElement();
        dateElement = new SingleLineTextElement();
        // Each layout helper reads sizes from loadDrawables and adds its element with a rising
        // priority from 1 to 4 in this order.
        layoutVipIcon();
        layoutVipTitle();
        layoutRenewText();
        layoutVipDate();
    }

    private void layoutVipIcon() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(vipIconWidth)
                .setHeight(vipIconHeight)
                .setMarginTop(vipIconMarginTop)
                .setGravity(7);
        vipIconElement.setLayout(builder.build());
        vipIconElement.setPriority(1);
        addElement(vipIconElement);
        // Starts with the normal icon; updateFocusState switches to the white variant on focus and
        // back on blur.
        loadVipIcon(R.drawable.sdk_tempview_vip_icon);
    }

    private void layoutVipTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(vipTextHeight)
                .setMarginTop(vipTextMarginTop)
                .setGravity(7);
        vipTitleElement.setLayout(builder.build());
        vipTitleElement.setTextColor(vipItemColor);
        vipTitleElement.setTextSize(ticketTextSize);
        // The title text is fixed; only its color and visibility change later.
        vipTitleElement.setText(context.getResources().getString(R.string.channel_mine_open_vip));
        vipTitleElement.setPriority(2);
        addElement(vipTitleElement);
    }

    private void layoutRenewText() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(vipTextHeight)
                .setMarginTop(vipDescMarginTop)
                .setGravity(7);
        renewElement.setLayout(builder.build());
        renewElement.setTextColor(vipItemColor);
        renewElement.setTextSize(ticketTextSize);
        renewElement.setText(context.getResources().getString(R.string.channel_top_renew_text));
        renewElement.setPriority(3);
        addElement(renewElement);
    }

    private void layoutVipDate() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(vipDateHeight)
                .setMarginTop(vipDateMarginTop)
                .setGravity(7);
        // No text is set here; updateVipState sets it when the member branch runs.
        dateElement.setLayout(builder.build());
        dateElement.setTextColor(whiteColor);
        dateElement.setTextSize(countTextSize);
        dateElement.setPriority(4);
        addElement(dateElement);
    }

    /**
     * Each call starts a new load of the resource at the icon's scaled size, so every focus change
     * reloads one of the two icon drawables.
     */
    private void loadVipIcon(int resId) {
        ViewTarget<ChannelOpenVipView, Drawable> openVipIconUpdateTarget = new ViewTarget<ChannelOpenVipView
                , Drawable>(this) {
            @Override
            protected void onResourceReady(@Nullable Drawable drawable) {
                // A null drawable leaves the current one in place.
                if (drawable != null && vipIconElement != null) {
                    vipIconElement.setDrawable(drawable);
                }
            }
        };
        ImageLoader.getInstance().loadResIntoTarget(context, resId, openVipIconUpdateTarget,
                vipIconWidth, vipIconHeight);
    }

    @Override
    protected void updateFocusState(boolean isFocus) {
        super.updateFocusState(isFocus);
        // Only the icon and the title and renew colors react to focus; dateElement keeps
        // whiteColor.
        if (isFocus) {
            loadVipIcon(R.drawable.sdk_tempview_vip_icon_white);
            vipTitleElement.setTextColor(Color.WHITE);
            renewElement.setTextColor(Color.WHITE);
        } else {
            loadVipIcon(R.drawable.sdk_tempview_vip_icon);
            vipTitleElement.setTextColor(vipItemColor);
            renewElement.setTextColor(vipItemColor);
        }
    }

    @Override
    public void onClick(View view) {
        // The view itself is the listener, set in attachContext.
        openVipPage();
    }

    /**
     * Builds the jump parameters from fixed literal values plus this app's package name as the
     * origin, then lets PageJumper open the payment page.
     */
    private void openVipPage() {
        PayJumperParams.PayJumperParamsBuilder builder = new
                PayJumperParams.PayJumperParamsBuilder();
        builder.productType(String.valueOf(1))
                .ftype(String.valueOf(1))
                .clocation("10101");
        PayJumperParams payJumperParams = builder.build();
        payJumperParams.setFrom(AppUtils.getPackageName(context));
        payJumperParams.setFpid("55");
        payJumperParams.setFpn("A");
        PageJumper.openPay(payJumperParams);
    }

    /**
     * Also run from attachContext. The member branch needs both isLoggedIn and isAllVip, and every
     * other case, including a logged-out user, gets the icon and title.
     */
    public void updateVipState() {
        if (AdapterUserPayManager.getInstance().isLoggedIn() && AdapterUserPayManager
                .getInstance().isAllVip()) {
            renewElement.setVisible(true);
            dateElement.setVisible(true);
            vipTitleElement.setVisible(false);
            vipIconElement.setVisible(false);
            // Stays empty when getEndDate is empty, so the date line then shows no text.
            String content = "";
            if (!StringUtils.isEmpty(AdapterUserPayManager.getInstance().getEndDate())) {
                String temp = AdapterUserPayManager.getInstance().getEndDate().replace(separator, dot);
                // The end date is fetched again, its separators become dots, and the result fills
                // the channel_mine_vip_date format string.
                content = String.format(context.getResources().getString(R.string.channel_mine_vip_date), temp);
            }
            dateElement.setText(content);
        } else {
            renewElement.setVisible(false);
            dateElement.setVisible(false);
            vipTitleElement.setVisible(true);
            vipIconElement.setVisible(true);
        }
        // Redraws so the changed visibility and text take effect.
        invalidate();
    }
}
