/*
 * A single-text item that adds a horizontally centred text element to the inherited background and
 * runs one of six actions on click, chosen by the click_target attribute. applyAttributes reads
 * the text, its size, colour and target. setupElement, reached through the base attachContext,
 * builds the text element after the background. attachContext then makes the item its own click
 * listener. Five targets open pages with the same page parameters; the logout target asks for
 * confirmation in a dialog before calling AdapterUserPayManager.release.
 */
package com.cyvenor.tv.channel.views.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.common.ChannelJumpUtils;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.usercenter.pay.PayManager;

public class ChannelMineOneTextView extends ChannelBaseMineItemView implements View.OnClickListener {
    private SingleLineTextElement textElement;
    private String text;
    private int textSize, textColor;
    /**
     * Value of the click_target attribute, -1 when absent. It is matched against the constants
     * below, and any unmatched value makes a click do nothing.
     */
    private int clickTarget;
    /**
     * These values must equal the integers the click_target attribute defines, since onClick
     * compares them directly.
     */
    private final int targetFeedback = 0;
    private final int targetLogout = 1; // 登出
    private final int targetSetting = 2;
    private final int targetBurrowB = 3;
    private final int targetAbout = 4;
    private final int targetBurrowC = 5;

    public ChannelMineOneTextView(Context context) {
        super(context);
    }

    public ChannelMineOneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelMineOneTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 取到自定义属性
     *
     * @param context 上下文
     * @param attrs   应用的属性
     */
    @Override
    public void applyAttributes(Context context, AttributeSet attrs) {
        super.applyAttributes(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChannelMineOneTextView);
            text = typedArray.getString(R.styleable.ChannelMineOneTextView_text);
            textSize = typedArray.getLayoutDimension(R.styleable.ChannelMineOneTextView_text_size, 0);
            // A missing size defaults to 0 and a missing colour to white.
            textSize = ViewDrawUtils.scaleWidth(textSize);
            textColor = typedArray.getColor(R.styleable.ChannelMineOneTextView_text_color, Color.WHITE);
            clickTarget = typedArray.getInt(R.styleable.ChannelMineOneTextView_click_target, -1);
            typedArray.recycle();
        }
    }

    @Override
    protected void attachContext(Context context) {
        super.attachContext(context);
        setOnClickListener(this);
    }

    @Override
    protected void setupElement() {
        // super runs first so bgElement is added before the text; the text element gets priority 1
        // against the background's 0.
        super.setupElement();
        textElement = new SingleLineTextElement();
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.CENTER_HORIZONTAL);
        textElement.setLayout(builder.build());
        // A missing or empty text attribute leaves the element without text rather than setting an
        // empty string.
        if(!StringUtils.isEmpty(text)){
            textElement.setText(text);
        }
        textElement.setTextSize(textSize);
        textElement.setTextColor(textColor);
        textElement.setPriority(1);
        addElement(textElement);
    }

    @Override
    public void onClick(View v) {
        switch (clickTarget) {
            case targetFeedback:
                PageJumper.openFeedbackEntry(ChannelJumpUtils.createPageParams("A", "55"));
                break;
            case targetLogout:
                // The logout dialog opens only when PayManager.checkAuth returns false; otherwise
                // this click does nothing further.
                if (!PayManager.getInstance().checkAuth(context)) {
                    showLogoutDialog();
                }
                break;
            case targetSetting:
                PageJumper.openChannelSetting(ChannelJumpUtils.createPageParams("A", "55"));
                break;
            case targetBurrowB:
                PageJumper.openPurchase(ChannelJumpUtils.createPageParams("A", "55"));
                break;
            case targetAbout:
                PageJumper.openAbout(ChannelJumpUtils.createPageParams("A", "55"));
                break;
            case targetBurrowC:
                PageJumper.openBindPhone(ChannelJumpUtils.createPageParams("A", "55"));
                break;
            default:break;
        }
    }

    private void showLogoutDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, CommonDialog.DialogType.TYPE_PROMPT);
        builder.setContentMessage(context.getString(R.string.channel_login_exit_tip))
                .setCancelOnTouchOutside(false)
                .setListener(new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        AdapterUserPayManager.getInstance().release();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
        // In touch mode the dialog is shown without its title message.
        if (FeatureFlags.isTouchModeEnabled()) {
            builder.hideTitleMessage();
        }
        CommonDialog dialog = builder.build();
        // Touching outside does not close the dialog, but setCancelable(true) still lets back
        // dismiss it. Only the positive button calls release; the negative handler is empty.
        dialog.setCancelable(true);
        dialog.show();
    }

}
