/*
 * Draws a channel category tile with a main title, a subtitle and a four-image strip, and switches
 * between three layouts by mode. Modes 1 and 2 use the short height: mode 1 keeps the subtitle,
 * and mode 2 shows only the title with a special top margin. Any other mode shows the title,
 * subtitle and images at full height. setModel records the mode and margin, then refresh clears,
 * resizes and lays out again. The nested grid element loads four bitmaps and shows a placeholder
 * until every slot is filled.
 */
package com.cyvenor.tv.sdk.templateview.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.lib.baseview.element.ElementLayout;
import com.cyvenor.tv.lib.baseview.element.SingleLineTextElement;
import com.cyvenor.tv.lib.baseview.element.ViewElement;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.List;

public class ChannelClassifyView extends SimpleView {

    private int classifyWidth;
    private int classifyHeight;
    private int classifyHeightSmall;

    private int mainTextSize;
    private int mainTextHeight;
    /**
     * Top margin of the main title currently in use: mainTextMarginSpecial in mode 2 and
     * mainTextMarginNormal otherwise.
     */
    private int mainTextMargin;
    private int mainTextMarginNormal;
    private int mainTextMarginSpecial;

    private int white60Color;
    private int white80Color;
    private int whiteColor;

    private int subTextHeight;
    private int subTextSize;
    private int subTextMarginTop;

    private int innerImageWidth;
    private int innerImageHeight;
    private int innerImageMarginLeft;

    private int backgroundColor;
    private Drawable backgroundDrawable;

    private SingleLineTextElement mainTitleElement;
    private SingleLineTextElement subTitleElement;
    private ImageGridElement imageElement;

    /**
     * Read by updateSize and layoutModeElements. Only 1 and 2 have their own cases; every other
     * value gets the full layout.
     */
    private int mode = 0;

    public ChannelClassifyView(Context context) {
        super(context);
    }

    @Override
    protected void initDimens(Context context) {
        super.initDimens(context);
        classifyWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_width);
        classifyHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_channel_classify_height);
        classifyHeightSmall = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_channel_classify_height_small);

        mainTextHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_channel_classify_main_text_height);
        mainTextMarginNormal = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_channel_classify_main_text_margin_t_normal);
        mainTextMarginSpecial = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_channel_classify_main_text_margin_t_special);
        mainTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_main_text_size);

        whiteColor = context.getResources().getColor(R.color.sdk_template_white);
        white60Color = context.getResources().getColor(R.color.sdk_template_white_60);
        white80Color = context.getResources().getColor(R.color.sdk_template_white_80);

        subTextHeight = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_channel_classify_sub_text_height);
        subTextSize = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_sub_text_size);
        subTextMarginTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_channel_classify_sub_text_margin_t);

        innerImageWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_inner_image_width);
        innerImageHeight = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_inner_image_height);
        innerImageMarginLeft = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_inner_image_margin_l);

        backgroundColor = ViewHelper.getColorCompat(this.context, R.color.sdk_templeteview_bg_normal);
        backgroundDrawable = ViewHelper.createGradientRoundRectDrawable(this.context,
                ViewDrawUtils.scaleWidthRes(this.context, R.dimen.sdk_template_channel_classify_radius));
    }

    @Override
    protected void createElements() {
        super.createElements();
        // Set before updateSize and the first layout, so the initial full layout uses the normal
        // margin.
        mainTextMargin = mainTextMarginNormal;
        // The grid gets its layout height, innerImageHeight, which sets the bitmap heights it requests.
        imageElement = new ImageGridElement(context, innerImageHeight);
        mainTitleElement = new SingleLineTextElement();
        subTitleElement = new SingleLineTextElement();

        mainTitleElement.setAlignment(1);
        subTitleElement.setAlignment(1);

        mainTitleElement.setTextSize(mainTextSize);
        mainTitleElement.setTextColor(whiteColor);

        subTitleElement.setTextSize(subTextSize);
        subTitleElement.setTextColor(white60Color);

        imageElement.setPlaceholder(context.getResources().getDrawable(R.drawable.sdk_templateview_classify_img));

        updateSize();
        setBackgroundColor(backgroundColor);
        setRadius(ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_radius));
        setStrokeWidth(0);
    }

    @Override
    protected void layoutElements() {
        super.layoutElements();
        layoutModeElements();
    }

    private void updateSize() {
        switch (mode) {
            case 1:
            case 2:
                setSize(classifyWidth, classifyHeightSmall);
                break;
            default:
                setSize(classifyWidth, classifyHeight);
                break;
        }
    }

    /**
     * The title is always added first. The image grid is laid out only outside modes 1 and 2, so
     * the short layouts never show it.
     */
    private void layoutModeElements() {
        layoutMainTitle();
        switch (mode) {
            case 1:
                layoutSubTitle();
                break;
            case 2:
                break;
            default:
                layoutSubTitle();
                layoutImage();
                break;
        }
    }

    public void setMainTitle(String title) {
        mainTitleElement.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleElement.setText(subTitle);
        invalidate();
    }

    private void layoutMainTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(-1/* match parent */)
                .setHeight(mainTextHeight)
                .setMarginTop(mainTextMargin);
        mainTitleElement.setLayout(builder.build());
        mainTitleElement.setPriority(1);
        addElement(mainTitleElement);
    }

    private void layoutSubTitle() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(-1/* match parent */)
                .setHeight(subTextHeight)
                .setMarginTop(subTextMarginTop);
        subTitleElement.setLayout(builder.build());
        subTitleElement.setPriority(2);
        addElement(subTitleElement);
    }

    /**
     * The grid gets innerImageHeight, the same height its bitmaps are requested against, and sits
     * innerImageMarginLeft in from the left.
     */
    private void layoutImage() {
        ElementLayout.Builder builder = new ElementLayout.Builder();
        builder.setWidth(innerImageWidth)
                .setHeight(innerImageHeight)
                .setGravity(4)
                .setMarginLeft(innerImageMarginLeft);

        imageElement.setLayout(builder.build());
        imageElement.setPriority(3);
        addElement(imageElement);
    }

    public void setImage(List<String> images) {
        imageElement.loadImages(images);
    }

    /**
     * Passing the current mode does nothing. Example: from mode 0, setModel(2) picks
     * mainTextMarginSpecial, shrinks to classifyHeightSmall and rebuilds with only the main title.
     * A later setModel(1) restores the normal margin and adds the subtitle back.
     */
    public void setModel(int mode) {
        if (ChannelClassifyView.this.mode != mode) {
            switch (mode) {
                case 2:
                    mainTextMargin = mainTextMarginSpecial;
                    break;
                default:
                    mainTextMargin = mainTextMarginNormal;
                    break;
            }
            ChannelClassifyView.this.mode = mode;
            refresh();
        }
    }

    /**
     * clearElements runs before layoutElements, so the element list is rebuilt for the new mode
     * and not added on top of the old one. invalidate then redraws at the new size.
     */
    protected void refresh() {
        clearElements();
        updateSize();
        layoutElements();
        invalidate();
    }

    @Override
    protected void applyFocusState(boolean isFocused) {
        super.applyFocusState(isFocused);
        if (isFocused) {
            setBackgroundColor(Color.TRANSPARENT);
            setBackgroundImage(backgroundDrawable);
            subTitleElement.setTextColor(white80Color);
        } else {
            setBackgroundColor(backgroundColor);
            subTitleElement.setTextColor(white60Color);
        }
    }

    @Override
    public void releaseElements() {
        // Grid bitmaps are dropped after the base release, so the placeholder shows until a new
        // loadImages fills all four slots.
        super.releaseElements();
        imageElement.reset();
    }

    /**
     * A strip of four image slots drawn by one element. Slot i is clipped to x from leftBounds[i]
     * to rightBounds[i] and y from topBounds[i] to the bottom. Its bitmap is stretched over x from
     * innerLeftBounds[i] to innerRightBounds[i] in the same rows. Bitmaps arrive asynchronously
     * into the sparse array, keyed by slot index.
     */
    static class ImageGridElement extends ViewElement {

        private Context context;
        private SparseArray<Bitmap> bitmaps;
        private int gridHeight;

        private Paint paint;

        private int smallOneWidth;
        private int bigOneWidth;
        private int positionHorOne;
        private int positionHorTwo;
        private int positionHorThree;
        private int positionHorFour;
        private int positionTop;

        private int placeOffsetHor;
        private int placeOffsetTop;

        private final int imageCount = 4; // number of images in the grid
        private int leftBounds[];
        private int rightBounds[];
        private int topBounds[];
        private int innerLeftBounds[];
        private int innerRightBounds[];

        private Drawable placeholder;
        private RectF bounds = new RectF();

        ImageGridElement(Context context, int gridHeight) {
            paint = ViewDrawUtils.createPaint();
            bitmaps = new SparseArray<>();
            this.context = context;
            this.gridHeight = gridHeight;
            smallOneWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_inner_image_small_one_width);
            bigOneWidth = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_inner_image_big_one_width);
            positionHorOne = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_inner_image_position_hor_one);
            positionHorTwo = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_inner_image_position_hor_two);
            positionHorThree = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_inner_image_position_hor_three);
            positionHorFour = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_inner_image_position_hor_four);
            positionTop = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_inner_image_position_top);
            placeOffsetHor = ViewDrawUtils.scaleWidthRes(context, R.dimen.sdk_template_channel_classify_place_image_offset_hor);
            placeOffsetTop = ViewDrawUtils.scaleHeightRes(context, R.dimen.sdk_template_channel_classify_place_image_offset_top);
            // Slot 0 spans 0 to positionHorOne, and each next slot starts where the previous one
            // ends. Slots 0 and 3 start positionTop down, and slots 1 and 2 start at the top.
            leftBounds = new int[]{0, positionHorOne, positionHorTwo, positionHorThree};
            rightBounds = new int[]{positionHorOne, positionHorTwo, positionHorThree, positionHorFour};
            topBounds = new int[]{positionTop, 0, 0, positionTop};
            // Slot 0 is drawn smallOneWidth wide from its left edge. Slots 1 and 2 are bigOneWidth
            // wide and slot 3 is smallOneWidth wide, each aligned to the right edge of its column.
            // Say positionHorOne is 40, positionHorTwo is 120 and bigOneWidth is 100: slot 1 is
            // drawn from 20 to 120 but clipped to 40 to 120, so its leftmost 20 px never show.
            innerLeftBounds = new int[]{0, positionHorTwo - bigOneWidth, positionHorThree - bigOneWidth, positionHorFour - smallOneWidth};
            innerRightBounds = new int[]{smallOneWidth, positionHorTwo, positionHorThree, positionHorFour};
        }

        void setPlaceholder(Drawable placeholder) {
            if (this.placeholder != placeholder) {
                this.placeholder = placeholder;
                invalidate();
            }
        }

        public void loadImages(List<String> urls) {
            // Null, or fewer than four URLs, loads nothing and keeps the current bitmaps. URLs
            // after the fourth are ignored. Old bitmaps are not cleared here; reset does that.
            if (urls == null || imageCount > urls.size()) {
                return;
            }
            for (int i = 0; i < imageCount; i++) {
                try {
                    // Each bitmap is requested at the size of its draw rectangle: width
                    // innerRightBounds[i] - innerLeftBounds[i] and height gridHeight -
                    // topBounds[i], so slots 0 and 3 are positionTop shorter.
                    ImageLoader.getInstance().loadBitmapCallbackResized(context, urls.get(i), innerRightBounds[i] - innerLeftBounds[i], gridHeight - topBounds[i], new IndexedBitmapCallback(i) {
                        @Override
                        public void onIndexedBitmap(int position, Bitmap bitmap) {
                            bitmaps.put(position, bitmap);
                            if (hasAllImages()) {
                                invalidate();
                            }
                        }
                    });
                } catch (IllegalArgumentException exception) {
                    exception.printStackTrace();
                }
            }
        }

        @Override
        public void draw(Canvas canvas) {
            if (layout == null) {
                return;
            }
            bounds.set(0, 0, getWidth(), getHeight());
            if (!hasAllImages()) {
                if (null != placeholder) {
                    // The placeholder reaches placeOffsetHor past both sides and placeOffsetTop
                    // above the element, with its bottom on the element's bottom edge.
                    placeholder.setBounds(-placeOffsetHor, -placeOffsetTop, getWidth() + placeOffsetHor, getHeight());
                    placeholder.draw(canvas);
                }
            } else {
                int bottom = getHeight();
                for (int i = 0; i < imageCount; i++) {
                    // A slot whose stored bitmap is null is skipped, which leaves its column
                    // empty.
                    if (null != bitmaps.get(i)) {
                        // save and restore stop each slot's clip from narrowing the next slot's
                        // drawing.
                        canvas.save();
                        bounds.set(leftBounds[i], topBounds[i], rightBounds[i], bottom);
                        canvas.clipRect(bounds);
                        bounds.set(innerLeftBounds[i], topBounds[i], innerRightBounds[i], bottom);
                        canvas.drawBitmap(bitmaps.get(i), null, bounds, paint);
                        canvas.restore();
                    }
                }
            }
        }

        private boolean hasAllImages() {
            return null != bitmaps && bitmaps.size() == imageCount;
        }

        @Override
        public void reset() {
            bitmaps.clear();
        }
    }

    /**
     * Binds a fixed slot index to a single-value bitmap callback, so onIndexedBitmap knows which
     * slot a result belongs to.
     */
    abstract static class IndexedBitmapCallback implements ValueCallback<Bitmap> {
        private int index;

        public IndexedBitmapCallback(int index) {
            this.index = index;
        }

        @Override
        public void onValue(Bitmap value) {
            onIndexedBitmap(index, value);
        }

        abstract public void onIndexedBitmap(int index, Bitmap bitmap);
    }
}
