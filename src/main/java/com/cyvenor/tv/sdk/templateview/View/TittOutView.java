/*
 * A focusable tile with an image area, a title drawn below it by TitleStaticLayout, a corner tag
 * and a description label pinned to the image's top-right and bottom-right corners, and a
 * playing-tips overlay inflated on demand. Only the constructor taking width and height stores the
 * context and runs setup, which creates the children in a fixed order; the other constructors
 * create no children and leave context null. The setters push the image URL, title and description
 * into those children, and the tile listens to its own focus to switch the image frame and let the
 * title use two lines.
 */
package com.cyvenor.tv.sdk.templateview.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.item2.FocusHolder;
import com.cyvenor.tv.sdk.templateview.item2.ItemType;
import com.cyvenor.tv.sdk.templateview.style.TextStyle;

/**
 * 带标题框的ImageView
 */
public class TittOutView extends ScaleFrameLayout implements View.OnFocusChangeListener {

    private static final int paddingSmall = ScaleManager.getInstance().scaleWidth(3);
    private static final int paddingTiny = ScaleManager.getInstance().scaleWidth(5);
    // 主页左右padding
    private static final int paddingHorizontal = ScaleManager.getInstance().scaleWidth(10);
    // 标题下边margin
    private static final int bottomMargin = ScaleManager.getInstance().scaleHeight(10);

    private static final int textSize = ScaleManager.getInstance().scaleHeight(18);
    private static final int tagPadding = ScaleManager.getInstance().scaleHeight(10);
    private static final int titleHeight = ScaleManager.getInstance().scaleHeight(70);
    private static final int imageTitleGap = ScaleManager.getInstance().scaleHeight(8);

    // 页面图片标题
    private TitleStaticLayout titleLayout;
    private ScaleRelativeLayout imageContainer;
    private ScaleImageView imageView;
    private String imageUrl;
    private String tittle;
    private String description;
    private int titleTextSize;

    /**
     * Applied only when setItemPaddings runs; until then the tile gets no padding from these.
     */
    private int paddingH = paddingHorizontal;
    private int paddingV = bottomMargin;
    // 播放提示
    private View playingTips;
    // 角标
    private ShapeTextView cornerTag;
    // 描述
    private ScaleTextView descriptionView;
    private Context context;
    private ItemType itemStyle;

    private int width;
    private int height;

    public TittOutView(Context context) {
        super(context);
    }

    public TittOutView(Context context, int width, int height) {
        super(context);
        this.context = context;
        this.setSize(width, height);
        // setupBackground, run from setup, replaces these params with FrameLayout params of the
        // same size centered horizontally.
        LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(width, height);
        this.setLayoutParams(ps);
        this.width = width;
        this.height = height;
        setup();
    }

    public TittOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TittOutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("deprecation")
    private void setup() {
        titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.sdk_templateview_tab_name_txt_size_2);
        setClipChildren(false);
        setFocusable(true);

        // With touch mode enabled, the view cannot take focus in touch mode.
        if (FeatureFlags.isTouchModeEnabled()) {
            this.setFocusableInTouchMode(false);
        } else {
            this.setFocusableInTouchMode(true);
        }

        this.setOnFocusChangeListener(this);
        // The tile takes focus itself before any child is offered it, so focus changes reach this
        // listener.
        this.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        // Order matters: the corner tag and description are added to imageContainer and aligned by
        // imageView's id, so createImage must run before them.
        setupBackground();
        createImage();
        createTitle();
        createCornerTag();
        createDescription();
    }

    /**
     * Only stores the values; children built by setup keep the sizes computed from the values at
     * that time.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @SuppressLint("NewApi")
    private void setupBackground() {
        // setBackground needs API 16; older releases take the same transparent color as a
        // resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(context.getResources().getDrawable(R.color.sdk_templateview_transparent));
        } else {
            this.setBackgroundResource(R.color.sdk_templateview_transparent);
        }
        this.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER_HORIZONTAL));
    }

    private void createImage() {
        imageContainer = new ScaleRelativeLayout(context);
        imageView = new ScaleImageView(context);
        imageView.setImageResource(R.drawable.sdk_templateview_defalut_img);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setId(R.id.item_image_view);
        // The image fills a RelativeLayout container so the tag and description can align to the
        // image's edges through its id.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageContainer.setClipChildren(true);
        imageContainer.addView(imageView, params);
        // The image area leaves room for the title and a gap; with 1:1 scaling a height of 300
        // gives 300 - 70 - 8 = 222.
        this.addView(imageContainer, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScaleManager.getInstance()
                .scaleHeight(height) - titleHeight - imageTitleGap));
    }

    // 图标标题
    private void createTitle() {
        titleLayout = new TitleStaticLayout(context);
        Resources res = getContext().getResources();
        titleLayout.setWillNotCacheDrawing(false);
        titleLayout.setTextSize(ScaleManager.getInstance().scaleFloat(titleTextSize));
        titleLayout.setTextColor(res.getColor(R.color.sdk_templeteview_item_title_color));
        // Bottom gravity plus bottomMargin pins the title under the image area; its width is the
        // scaled tile width.
        LayoutParams params = new LayoutParams(ScaleManager.getInstance().scaleWidth(width), titleHeight);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = bottomMargin;
        this.addView(titleLayout, params);
    }

    // 角标
    private void createCornerTag() {
        cornerTag = new ShapeTextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
        params.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
        cornerTag.setPadding(getResources().getDimensionPixelSize(R.dimen.sdk_templateview_item_padding), 0, getResources().getDimensionPixelSize(R.dimen.sdk_templateview_item_padding), 0);
        cornerTag.setTextSize(getResources().getDimensionPixelSize(R.dimen.sdk_templateview_corner_text_size));
        cornerTag.setTextColor(getResources().getColor(R.color.sdk_templeteview_white));
        // Hidden until applyCornerTag receives style 1 with non-empty text.
        cornerTag.setVisibility(View.GONE);
        if (imageContainer != null) {
            imageContainer.addView(cornerTag, params);
        }
    }

    // 底部描述文字
    private void createDescription() {
        descriptionView = new ScaleTextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_bottom_tag_height));
        params.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setPadding(getResources().getDimensionPixelSize(R.dimen.sdk_templateview_item_padding), 0, getResources().getDimensionPixelSize(R.dimen.sdk_templateview_item_padding), 0);
        descriptionView.setTextSize(getResources().getDimensionPixelSize(R.dimen.sdk_templateview_page_description_text_size));
        descriptionView.setTextColor(getResources().getColor(R.color.sdk_templeteview_white));
        descriptionView.setBackgroundColor(getResources().getColor(R.color.sdk_templeteview_transparent_9));
        if (imageContainer != null) {
            imageContainer.addView(descriptionView, params);
        }
    }

    public void applyCornerTag(TextStyle cornerStyle) {
        if (cornerStyle != null) {
            // Only style id 1 is handled; other ids change nothing. The color is applied even for
            // empty text, but the tag then keeps its previous text and visibility, so a tag once
            // shown stays shown.
            switch (cornerStyle.getId()) {
                case 1:
                    cornerTag.setSolidColor(cornerStyle.getColor());
                    if (!StringUtils.isEmpty(cornerStyle.getText())) {
                        cornerTag.setText(cornerStyle.getText());
                        cornerTag.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        if (imageView != null) {
            ImageLoader.getInstance().displayImageWithPlaceholder(context, imageUrl, imageView, R.drawable.sdk_templateview_defalut_img);
        }
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(final String tittle) {
        if (!StringUtils.isEmpty(tittle)) {
            // Null or empty titles are ignored entirely, keeping the earlier title and id. A
            // non-empty title also gives the tile its hash code as view id.
            this.setId(this.hashCode());
            this.tittle = tittle;
            if (titleLayout != null) {
                // TitleStaticLayout ignores unchanged text; new text clears its lines and triggers
                // a rebuild on the next layout.
                titleLayout.setText(this.tittle);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public void showPlayingTips() {
        if (context != null) {
            // Each call replaces any earlier tips view with a newly inflated one. Inflating with a
            // null root returns a view that has no parent yet.
            if (playingTips != null) {
                this.removeView(playingTips);
            }
            playingTips = LayoutInflater.from(context).inflate(R.layout.sdk_templateview_playing_tips, null);
            ViewGroup pViewGroup = (ViewGroup) (playingTips.getParent());
            if (pViewGroup != null) {
                pViewGroup.removeView(playingTips);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The overlay fills the tile except for this bottom margin; with 1:1 scaling it is 70
            // - 10 = 60.
            params.bottomMargin = titleHeight - bottomMargin;
            // Inserted right after the image container, which setup added first, then moved to the
            // end of the child list so it draws above the title as well.
            this.addView(playingTips, 1, params);
            playingTips.bringToFront();

            FocusHolder.getInstance().setFocusView(this);
        }
    }

    public ScaleImageView getImageView() {
        return imageView;
    }


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        if (descriptionView != null) {
            // Empty text hides the description. Non-empty text sets it and shows it.
            if (StringUtils.isEmpty(description)) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setText(this.description);
                descriptionView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setItemPaddings(ItemType style) {
        this.itemStyle = style;
        // style must not be null, since switching on a null enum throws NullPointerException.
        // Every ItemType takes the default paddings.
        switch (itemStyle) {
            default:
                this.paddingH = paddingHorizontal;
                this.paddingV = bottomMargin;
                break;
        }
        applyPadding();
    }

    private void applyPadding() {
        setPadding(paddingH, paddingV, paddingH, paddingV);
    }


    @Override
    public void onFocusChange(View view, boolean isFocus) {
        // On gain, the image gets the focus frame and the title may show two lines; setMaxLine
        // rebuilds from the existing layout and redraws.
        if (isFocus) {
            imageContainer.setBackgroundResource(R.drawable.sdk_templateview_image_focus);
            titleLayout.setMaxLine(2);
        } else {
            imageContainer.setBackgroundResource(R.color.sdk_templateview_transparent);
            // Scale is reset only on focus loss; view is this tile, since the listener is
            // registered on itself.
            view.setScaleX(1.0f);
            view.setScaleY(1.0f);
            titleLayout.setMaxLine(1);
        }
    }
}
