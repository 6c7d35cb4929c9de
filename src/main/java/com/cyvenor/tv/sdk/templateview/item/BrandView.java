/*
 * Shows a brand label as one bold text element with an optional icon, inside a view of fixed size.
 * setBrandImage loads a URL asynchronously at the brand height. When the drawable arrives, the
 * icon is sized to the text area height and keeps its aspect ratio. The latest URL is remembered,
 * so only the newest request's result is applied, and an empty URL clears the icon.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.ImageTextElement;
import com.cyvenor.tv.lib.baseview.element.UnionElementView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

public class BrandView extends UnionElementView {

    private int brandWidth;
    private int brandHeight;
    private int brandTextSize;
    private int brandTextColor;
    private int brandTextAreaHeight;

    private ImageTextElement brandElement;
    private String brandImageUrl;

    /**
     * Only this constructor scales the dimensions, creates brandElement and lays it out. Every
     * setter below relies on that element existing.
     */
    public BrandView(Context context) {
        super(context);
        initDimens(context);

        brandElement = new ImageTextElement();
        setSize(brandWidth, brandHeight);

        brandElement.setTextColor(brandTextColor);
        brandElement.setTextSize(brandTextSize);
        brandElement.setBold(true);

        layoutBrand();
    }

    public BrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initDimens(Context context) {
        brandWidth = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_brand_width);
        brandHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.sdk_template_brand_height);
        brandTextSize = ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_brand_text_size);
        brandTextAreaHeight = ViewDrawUtils.scaleHeightRes(this.context, R.dimen.sdk_template_brand_text_area_height);

        brandTextColor = context.getResources().getColor(R.color.sdk_template_white);
    }

    /**
     * Skips the element update when the color is unchanged. An icon already shown keeps the solid
     * color it got when it was set.
     */
    public void setBrandTextColor(@ColorInt int textColor) {
        if (brandTextColor != textColor) {
            brandTextColor = textColor;
            brandElement.setTextColor(textColor);
        }
    }

    public void setBrandText(String text) {
        brandElement.setText(text);
    }

    public void setBrandImage(final String imageUrl) {
        // Stored before the load starts so the callback can tell whether a newer URL has replaced
        // this one in the meantime.
        brandImageUrl = imageUrl;
        if (StringUtils.isEmpty(imageUrl)) {
            clearBrandImage();
        } else {
            ViewHelper.loadDrawableWithExpectSize(context, imageUrl, 0, brandHeight, new ValueCallback<Drawable>() {
                @Override
                public void onValue(Drawable drawable) {
                    // A result is dropped if setBrandImage was called again with another URL,
                    // because brandImageUrl no longer equals imageUrl. The call below takes a
                    // Drawable, so it resolves to the private overload and not to this method.
                    if (drawable != null && imageUrl.equals(brandImageUrl)) {
                        if (drawable instanceof Animatable) {
                            ((Animatable) drawable).start();
                        }
                        setBrandImage(drawable);
                    }
                }
            });
        }
    }

    /**
     * Icon size and spacing are zeroed along with the drawable, so no empty icon space is left
     * beside the text.
     */
    private void clearBrandImage() {
        brandElement.setIconWidth(0);
        brandElement.setIconHeight(0);
        brandElement.setIconTextSpacing(0);
        brandElement.setDrawable((Drawable) null);
    }

    private void setBrandImage(@NonNull Drawable drawable) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        brandElement.setCornerRadius(0);
        brandElement.setSolidColor(brandTextColor);
        brandElement.setIconHeight(brandTextAreaHeight);
        // The width keeps the aspect ratio at the text area height: a 200x100 drawable in a 40 px
        // area gets an 80 px wide icon. A non-positive intrinsic height, as drawables without a
        // fixed size report, gives width 0.
        brandElement.setIconWidth(intrinsicHeight > 0 ? brandTextAreaHeight * intrinsicWidth / intrinsicHeight : 0);
        brandElement.setDrawable(drawable);
    }

    private void layoutBrand() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(brandWidth)
                .setHeight(brandTextAreaHeight);
        brandElement.setLayout(builder.build());
        brandElement.setPriority(1);
        addElement(brandElement);
    }
}
