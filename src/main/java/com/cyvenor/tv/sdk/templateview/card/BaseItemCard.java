/*
 * Base for a single item card that builds its view from ItemData and keeps its image in step with
 * visibility and focus. createView stores the context, reads the image URL and runs initViews, the
 * default image, updateContent and click binding in that order; getView later refreshes the data,
 * the content and the image. dispatchEvent loads the image when the card is shown and clears it
 * back to the placeholder when it is hidden or deactivated. Subclasses provide the views, the name
 * and the content update.
 */
package com.cyvenor.tv.sdk.templateview.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.templateview.R;
import com.cyvenor.tv.sdk.templateview.data.DataSource;
import com.cyvenor.tv.sdk.templateview.data.ItemData;
import com.cyvenor.tv.sdk.templateview.data.OnItemClick;

public abstract class BaseItemCard extends TemplateNode {
    protected ItemData itemData;
    protected View itemView;
    protected ScaleImageView imageView;
    protected String imageUrl = "";
    protected String cardName;
    protected final int cardType;
    private final boolean flagged;
    protected OnItemClick clickListener;
    protected Context context;
    private int offsetX;
    private int offsetY;
    protected int iconRes = -1;
    private final int largePadding = ScaleManager.getInstance().scaleHeight(20);
    private final int smallPadding = ScaleManager.getInstance().scaleHeight(10);

    public BaseItemCard(int cardType, OnItemClick clickListener) {
        this.cardType = cardType;
        // getCardName runs during construction, before subclass field initializers, so overrides
        // must not depend on subclass fields.
        this.cardName = getCardName();
        this.clickListener = clickListener;
        flagged = cardType == 268435459;
    }

    @Override
    public DataSource getDataSource() {
        return getItemData();
    }

    protected abstract void updateContent();

    protected abstract String getCardName();

    protected abstract void initViews();

    @Override
    public Object createView(Context context) {
        // Without a context nothing is built, and the current itemView, possibly null, is
        // returned.
        if (context == null) {
            return itemView;
        }

        this.context = context;

        DataSource data = getItemData();
        // A null data source also ends here, returning itemView unchanged.
        if (!(data instanceof ItemData)) {
            return itemView;
        }

        itemData = (ItemData) data;
        // imageUrl is set here and refreshed again in getView.
        imageUrl = itemData.getImage();

        // initViews must assign itemView and imageView, since showDefaultImage skips a null
        // imageView and bindClickListener skips a null itemView.
        initViews();
        showDefaultImage();
        updateContent();
        bindClickListener();

        return itemView;
    }

    protected void bindClickListener() {
        if (itemView == null || itemData == null) {
            return;
        }

        // The listener reads clickListener and itemData at click time, so later changes to those
        // fields take effect without binding again.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(context, itemData);
                }
            }
        });
    }

    @Override
    public Object getView() {
        // Needs the context stored by an earlier createView call; before that it only returns
        // itemView.
        if (context == null) {
            return itemView;
        }

        DataSource data = getItemData();
        if (!(data instanceof ItemData)) {
            return itemView;
        }

        itemData = (ItemData) data;
        iconRes = itemData.getIconRes();
        imageUrl = itemData.getImage();

        // itemData is non-null here after the instanceof check, so updateContent runs only when
        // itemView already exists.
        if (itemView != null || itemData == null) {
            updateContent();
        }

        updateImage();
        return itemView;
    }

    protected void updateImage() {
        // Unlike loadImage, an empty URL here shows the default image rather than the iconRes
        // drawable.
        if (isShown() && !TextUtils.isEmpty(imageUrl)) {
            loadImage(imageUrl);
        } else {
            showDefaultImage();
        }
    }

    @Override
    public int getExtraHeight() {
        return cardType;
    }

    public int getItemWidth() {
        return getItemData() != null ? getItemData().getWidth() : 0;
    }

    public void setOffset(int xOffset, int yOffset) {
        this.offsetX = xOffset;
        this.offsetY = yOffset;
    }

    public int getItemHeight() {
        return getItemData() != null ? getItemData().getHeight() : 0;
    }

    /**
     * Same value as getSmallPadding, scaleHeight(10).
     */
    public int getSpacing() {
        return smallPadding;
    }

    public int getSmallPadding() {
        return smallPadding;
    }

    public int getLargePadding() {
        return largePadding;
    }

    @Override
    public void dispatchEvent(int event, Object data) {
        // The base class handles each event first; the cases below then update the active state
        // and the image.
        super.dispatchEvent(event, data);
        switch(event) {
            // Events 773 and 517 unbox data directly, so they need a non-null Boolean; 261 ignores
            // data that is not a Boolean.
            case 773:
                setActive((Boolean) data);
                if (isShown()) {
                    loadImage(imageUrl);
                } else {
                    resetImage();
                }

                break;
            case 774:
                loadImage(imageUrl);
                break;
            // True loads only while the card is shown and leaves the image as it is when hidden;
            // false always clears it.
            case 517:
                if ((Boolean) data && isShown()) {
                    loadImage(imageUrl);
                } else if (!(Boolean) data) {
                    resetImage();
                }
                break;
            case 261:
                if (data instanceof Boolean) {
                    if ((Boolean)data) {
                        if (isShown()) {
                            loadImage(imageUrl);
                        }
                    } else {
                        resetImage();
                    }
                }
                break;
        }
    }

    private void resetImage() {
        // Asks the image loader to clear imageView, then puts the placeholder back.
        ImageLoader.getInstance().clearView(context, imageView);
        showDefaultImage();
    }

    protected void loadImage(String url) {
        // An empty URL falls back to the iconRes drawable; both paths use the default image as
        // placeholder.
        if (StringUtils.isStringEmpty(url)) {
            ImageLoader.getInstance().displayResImageWithPlaceholder(context, iconRes, imageView, R.drawable.sdk_templateview_defalut_img);
        } else {
            ImageLoader.getInstance().displayImageWithPlaceholder(context, url, imageView, R.drawable.sdk_templateview_defalut_img);
        }
    }

    protected void showDefaultImage() {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(R.drawable.sdk_templateview_defalut_img);
    }

    public ItemData getItemData() {
        // Casts the inherited data source; getItemWidth and getItemHeight return 0 when it is
        // null.
        return (ItemData)super.getDataSource();
    }

    public boolean isLocked() {
        return false;
    }
}
