/*
 * Shows one VipDynamicEntryBean as a text banner or an image banner, or hides the view. Material
 * type 1 with content shows that content as a single-line title over backgrounds that swap with
 * focus. Type 0 with content starts an image load and switches to the image style only if that
 * load succeeds and is still the latest request. Anything else makes the view invisible, and the
 * OnShowListener fires each time text or an image is put on screen.
 */
package com.cyvenor.tv.vod.dynamic.recycle.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.ViewTarget;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.StrokeBorderElement;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.item.SimpleView;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.vod.R;

/**
 * <p>
 * 动态头部推荐ItemView
 * 根据素材类型显示文字或图片样式
 */
public class RecommendBannerView extends SimpleView {
    /**
     * Single-line text element placed by layoutTitle; it holds the text banner's content.
     */
    private SingleLineTextElement titleElement;
    private int tipWidth;
    private int tipHeight;
    private int tipTextWidth;
    private int tipTextHeight;
    private int tipTextMarginLeft;
    private int tipTextMarginTop;
    private int tipTextSize;
    private int tipTextBgRadius;
    private int tipImageStrokeWidth;
    /**
     * Non-null only in text mode; onFocusChanged checks textBgFocus to decide whether to swap
     * backgrounds.
     */
    private Drawable textBgNormal;
    private Drawable textBgFocus;
    /**
     * Material type values compared in bindEntry: typeFocus (1) selects the text banner and
     * typeNormal (0) the image banner.
     */
    private final int typeNormal = 0;
    private final int typeFocus = 1;
    private OnShowListener listener;
    /**
     * Latest image request. A load result is applied only if its target is still this one, so a
     * later bindEntry call discards earlier loads.
     */
    private ViewTarget<SimpleView, Drawable> pendingImageTarget;

    public RecommendBannerView(Context context) {
        super(context);
    }

    public RecommendBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        tipWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_tip_width);
        tipHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_tip_height);
        tipTextWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_tip_text_width);
        tipTextHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_tip_text_height);
        tipTextMarginLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_tip_text_margin_left);
        tipTextMarginTop = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_tip_text_margin_top);
        tipTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_tip_text_size);
        tipTextBgRadius = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_tip_text_bg_radius);
        tipImageStrokeWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.vod_dynamic_tip_image_bg_stroke);
    }

    @Override
    protected void createElements() {
        super.createElements();
        titleElement = new SingleLineTextElement();
        titleElement.setEllipsizeMode(1);
        titleElement.setTextColor(context.getResources().getColor(R.color.vod_detail_title_white));
        titleElement.setTextSize(tipTextSize);
        // Sets the stroke area to the tip size after the parent has created its elements.
        setStrokeAreaSize(tipWidth, tipHeight);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        layoutTitle();
    }

    private void layoutTitle() {
        ElementLayout.Builder def = new ElementLayout.Builder();
        def.setWidth(tipTextWidth).setHeight(tipTextHeight).setMarginLeft(tipTextMarginLeft).setMarginTop(tipTextMarginTop);
        titleElement.setLayout(def.build());
        titleElement.setPriority(1);
        addElement(titleElement);
    }

    /**
     * 显示或不显示View
     *
     * @param model 素材数据，为空或内容为空时隐藏
     */
    public void bindEntry(VipDynamicEntryBean model) {
        // Cleared first so an image still loading from an earlier bind cannot replace what this
        // bind shows.
        pendingImageTarget = null;
        if (null == model) {
            setVisibility(View.INVISIBLE);
        } else if (typeFocus == model.getMaterial_type() && !StringUtils.isStringEmpty(model.getMaterial_content())) {
            showTextBanner(model.getMaterial_content());
        } else if (model.getMaterial_type() == typeNormal && !StringUtils.isStringEmpty(model.getMaterial_content())) {
            showImageBanner(model.getMaterial_content());
        } else {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示文字样式
     *
     * @param url 要显示的文字内容
     */
    private void showTextBanner(@NonNull String url) {
        // Text style uses no stroke, rounded corners and a 1.07 focus scale. The background is
        // picked from the current focus, so an already focused view shows the focus look at once.
        setVisibility(VISIBLE);
        releaseElements();
        textBgNormal = context.getResources().getDrawable(R.drawable.vod_dynamic_banner_text_bg_normal);
        textBgFocus = context.getResources().getDrawable(R.drawable.vod_dynamic_banner_text_bg_focus);
        strokeElement.setCornerRadius(tipTextBgRadius);
        strokeElement.setStrokeWidth(0);
        setFocusScale(1.07F);
        setPlaceDrawable(hasFocus() ? textBgFocus : textBgNormal);
        titleElement.setText(url);
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * 根据URL加载图片样式
     *
     * @param url 图片地址
     */
    private void showImageBanner(@NonNull String url) {
        // Switches style only for a non-null drawable on the current target. It drops the text
        // backgrounds so focus no longer swaps them, resets radius and focus scale, draws an
        // outside stroke and sets the image as background.
        ViewTarget<SimpleView, Drawable> provider = new ViewTarget<SimpleView, Drawable>(this) {
            @Override
            protected void onResourceReady(@Nullable Drawable resource) {
                if (resource != null && pendingImageTarget == this) {
                    textBgNormal = null;
                    textBgFocus = null;
                    setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onShow();
                    }
                    releaseElements();
                    setRadius(0);
                    setFocusScale(1.0F);
                    strokeElement.setStrokeWidth(tipImageStrokeWidth);
                    strokeElement.setBorderMode(StrokeBorderElement.BorderMode.STROKE_OUT_RECT);
                    setPlaceDrawable(null);
                    setBackgroundImage(resource);
                }
            }
        };
        pendingImageTarget = provider;
        try {
            // Requests the image at the view's image size. An IllegalArgumentException from the
            // loader is printed and the view stays as it was, with pendingImageTarget still set.
            ImageLoader.getInstance().loadIntoTarget(context, url, provider, this.getImageWidth(), this.getImageHeight());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only text mode has these backgrounds set, so image banners skip the swap.
        if (textBgFocus != null) {
            //设置背景和焦点图
            setPlaceDrawable(gainFocus ? textBgFocus : textBgNormal);
        }
    }

    /**
     * Called after text is set or a loaded image is applied; not called when the view is hidden.
     */
    public interface OnShowListener {
        void onShow();
    }

    /**
     * 显示的监听器
     *
     * @param listener 显示时回调
     */
    public void setOnShowListener(OnShowListener listener) {
        this.listener = listener;
    }

}
