/*
 * Holds at most one instance of each of the five popup views, keyed by the ViewTag enum, and
 * builds each lazily from the stored Context. obtainView builds a view on its first request and
 * returns that same instance afterwards. findView only returns what already exists, so a caller
 * can hide a view without creating one. releaseViews drops all five references, so the next
 * obtainView builds fresh instances.
 */
package com.cyvenor.tv.live.ui.popup;

import android.content.Context;

import com.cyvenor.tv.live.ui.ChannelInfoView;
import com.cyvenor.tv.live.ui.ChannelTipView;
import com.cyvenor.tv.live.ui.LiveImageTipView;
import com.cyvenor.tv.live.ui.categorychannellistview.CategoryChannelListView;
import com.cyvenor.tv.live.ui.playbillview.PlayBillView;

/**
 * 直播浮层UI View缓存：ChannelInfoView、CategoryChannelListView、LiveImageTipView、ChannelTipView、PlayBillView
 * 
 */
public class PopupViewCache {

    /**
     * One constant per cached view; obtainView and findView each map a constant to its own field.
     */
    public enum ViewTag {
        TAG_CATEGORY_CHANNEL_LIST_VIEW, TAG_PLAY_BILL_VIEW, TAG_CHANNEL_INFO_VIEW, TAG_CHANNEL_TIP_VIEW, TAG_IMAGE_TIP
    }

    private CategoryChannelListView categoryListView;
    private PlayBillView playBillView;
    private ChannelInfoView channelInfoView;
    private ChannelTipView channelTipView;
    private LiveImageTipView imageTipView;
    private Context context;

    public PopupViewCache(Context context) {
        // With a null context, both lookup methods return null for every tag and nothing is built.
        this.context = context;
    }

    public TipOverlay obtainView(ViewTag tag) {
        // Returns the cached view for the tag, creating and storing it first if its field is still
        // null; each type assigned here is a TipOverlay. The result is null only when context is
        // null.
        TipOverlay view = null;

        if (context != null) {
            switch (tag) {
                case TAG_CATEGORY_CHANNEL_LIST_VIEW:
                    if (categoryListView == null) {
                        categoryListView = new CategoryChannelListView(context);
                    }
                    view = categoryListView;
                    break;
                case TAG_PLAY_BILL_VIEW:
                    if (playBillView == null) {
                        playBillView = new PlayBillView(context);
                    }
                    view = playBillView;
                    break;
                case TAG_CHANNEL_INFO_VIEW:
                    if (channelInfoView == null) {
                        channelInfoView = new ChannelInfoView(context);
                    }
                    view = channelInfoView;
                    break;
                case TAG_CHANNEL_TIP_VIEW:
                    if (channelTipView == null) {
                        channelTipView = new ChannelTipView(context);
                    }
                    view = channelTipView;
                    break;
                case TAG_IMAGE_TIP:
                    if (imageTipView == null) {
                        imageTipView = new LiveImageTipView(context);
                    }
                    view = imageTipView;
                    break;
                default:
                    break;
            }
        }
        return view;
    }

    public TipOverlay findView(ViewTag tag) {
        // Uses the same tag-to-field mapping as obtainView but never creates a view; null means
        // the view was never obtained or was dropped by releaseViews.
        TipOverlay view = null;

        if (context != null) {
            switch (tag) {
                case TAG_CATEGORY_CHANNEL_LIST_VIEW:
                    view = categoryListView;
                    break;
                case TAG_PLAY_BILL_VIEW:
                    view = playBillView;
                    break;
                case TAG_CHANNEL_INFO_VIEW:
                    view = channelInfoView;
                    break;
                case TAG_CHANNEL_TIP_VIEW:
                    view = channelTipView;
                    break;
                case TAG_IMAGE_TIP:
                    view = imageTipView;
                    break;
                default:
                    break;
            }
        }
        return view;
    }

    public void releaseViews() {
        // Only drops the references; the views must already be detached from their parent layout,
        // which PopupViewController.dismissAll does just before calling this.
        categoryListView = null;
        channelInfoView = null;
        channelTipView = null;
        imageTipView = null;
        playBillView = null;
    }

}
