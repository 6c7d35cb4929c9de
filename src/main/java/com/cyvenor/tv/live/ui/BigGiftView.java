/*
 * Shows one large gift notice as a horizontal row that starts hidden. A caller passes a
 * BigGiftBarrageModel to setDate, which only stores its values, and then calls show. show checks
 * those values, fills the avatar, gift image, names and count, makes the row visible and starts
 * three animations. The ready flag is cleared when the animations start and set again when the
 * whole-row animation ends, so callers can poll isReady before showing the next gift.
 */
package com.cyvenor.tv.live.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.model.barragemodel.BigGiftBarrageModel;

public class BigGiftView extends ScaleLinearLayout implements Animation.AnimationListener {

    private ScaleFrameLayout contentFrame;
    private ScaleImageView avatarImage;
    private ScaleImageView giftImage;
    private ScaleTextView fromNameText;
    private ScaleTextView toNameText;
    private ScaleTextView countText;
    private ScaleLinearLayout contentLayout;
    private ScaleLinearLayout countLayout;
    private AnimationSet sendGiftAnimation;
    private TranslateAnimation giftTranslateAnimation;
    private AnimationSet countAnimation;
    private String avatarUrl;
    private String giftUrl;
    private String fromName;
    private String toName;
    private int count;
    private Context mContext;

    /**
     * Starts true so the first gift can be shown at once; only startAnimations clears it and only
     * onAnimationEnd sets it.
     */
    private boolean ready = true;

    public BigGiftView(Context context) {
        super(context);
        initViews();
    }

    public BigGiftView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BigGiftView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        mContext = getContext();
        // Stays hidden until show succeeds, so a row that was never filled does not appear.
        setVisibility(View.GONE);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Children are not clipped, so they may draw beyond this view's bounds.
        setClipChildren(false);
        LayoutInflater.from(mContext).inflate(R.layout.ottlive_view_big_gift, this, true);
        contentFrame = (ScaleFrameLayout) findViewById(R.id.ottlive_danmu_content_sfl);
        avatarImage = (ScaleImageView) findViewById(R.id.ottlive_danmu_avatar_siv);
        giftImage = (ScaleImageView) findViewById(R.id.ottlive_danmu_gift_siv);
        fromNameText = (ScaleTextView) findViewById(R.id.ottlive_danmu_from_name_stv);
        toNameText = (ScaleTextView) findViewById(R.id.ottlive_danmu_to_name_stv);
        countText = (ScaleTextView) findViewById(R.id.ottlive_danmu_count_stv);
        countLayout = (ScaleLinearLayout) findViewById(R.id.ottlive_danmu_count_sll);
        contentLayout = (ScaleLinearLayout) findViewById(R.id.ottlive_danmu_content_sll);
        // The three animations are loaded once here and reused for every gift this view shows.
        sendGiftAnimation =
                (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.ottlive_danmu_sendgift_l2r_trans);

        giftTranslateAnimation =
                (TranslateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.ottlive_danmu_gift_l2r_trans);
        countAnimation =
                (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.ottlive_danmu_gift_count_scale);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(mContext.getResources().getColor(R.color.ottlive_orange));
        int corner = ViewDrawUtils.scaleWidthRes(mContext, R.dimen.ottlive_danmu_big_gift_radius);
        // GradientDrawable takes radii as four x/y pairs in top-left, top-right, bottom-right,
        // bottom-left order, so the left corners stay square and only the right corners get the
        // scaled radius.
        drawable.setCornerRadii(new float[] { 0F, 0F, corner, corner, corner, corner, 0F, 0F });
        contentFrame.setBackgroundDrawable(drawable);
    }

    /**
     * Copies getA, getPa, getN, getTp and getCo into avatarUrl, giftUrl, fromName, toName and
     * count; a null model leaves the values from the previous gift in place.
     */
    public void setDate(BigGiftBarrageModel bigGiftBarrageModel) {
        if (bigGiftBarrageModel != null) {
            avatarUrl = bigGiftBarrageModel.getA();
            giftUrl = bigGiftBarrageModel.getPa();
            fromName = bigGiftBarrageModel.getN();
            toName = bigGiftBarrageModel.getTp();
            count = bigGiftBarrageModel.getCo();
        }

    }

    public void show() {
        // All four strings must be non-empty and count must be above zero. A count of 0, for
        // example, only logs the values and leaves the view as it was.
        if (!StringUtils.isStringEmpty(avatarUrl) && !StringUtils.isStringEmpty(fromName)
                && !StringUtils.isStringEmpty(toName) && !StringUtils.isStringEmpty(giftUrl) && count > 0) {
            setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayCircleCropImage(mContext, avatarUrl, avatarImage);
            ImageLoader.getInstance().displayImage(mContext, giftUrl, giftImage);
            fromNameText.setText(fromName);
            toNameText.setText(toName);
            countText.setText(String.valueOf(count));
            startAnimations();
        } else {
            Logger.e("LiveModule",
                    "can't show big gift view !" + "mAvatarUrl:" + avatarUrl + ",mFromName:" + fromName + ",mToName:"
                            + toName + ",mGiftUrl:" + giftUrl + ",mCount:" + count);
        }
    }

    private void startAnimations() {
        setDrawingCacheEnabled(true);
        // Only the whole-row animation reports to this listener, so ready follows its end and not
        // the end of the content or count animations.
        sendGiftAnimation.setAnimationListener(this);
        startAnimation(sendGiftAnimation);
        // Clearing first stops any animation still running on the children, so a quick second gift
        // restarts them from the beginning.
        contentLayout.clearAnimation();
        countLayout.clearAnimation();
        contentLayout.startAnimation(giftTranslateAnimation);
        countLayout.startAnimation(countAnimation);
        ready = false;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Frees the view for the next show once the whole-row animation finishes.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        ready = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Returns false from the start of a gift's animations until the whole-row animation ends.
     */
    public boolean isReady() {
        return ready;
    }
}
