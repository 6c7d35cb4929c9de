/*
 * An image tip that implements TipOverlay. It starts hidden, show makes it visible, and
 * handleEndEdge hides it again. It hands no keys to its view, counts as dismissable, and init
 * reports whether it is currently visible.
 */
package com.cyvenor.tv.live.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.ui.popup.TipOverlay;

/**
 * 图片提示浮层: 第一次进入直播时提示按确认键打开频道列表, 由弹窗序列显示和隐藏
 */
public class LiveImageTipView extends ScaleImageView implements TipOverlay {

    public LiveImageTipView(Context context) {
        super(context);
        setImageResource(R.drawable.ottlive_image_tip);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public boolean init() {
        // init succeeds only after show, because the constructor leaves the view GONE.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Returning false means keys are not handed to this view for dispatch.
        return false;
    }

    @Override
    public boolean restoreSelection() {
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void handleEndEdge(boolean edge) {
        // The flag is ignored, so any end call hides the view.
        setVisibility(GONE);
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isDismissable() {
        return true;
    }
}
