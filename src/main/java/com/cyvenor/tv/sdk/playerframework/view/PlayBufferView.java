/*
 * Buffering hint view that inflates its layout into itself and hands the buffer container to
 * BasePlayScaleView for scaling. It shows a download speed through a SpeedTextUpdater bound to the
 * speed TextView. The constructor without factors takes them from ScaleManager's width and height
 * scales, and a custom layout id can replace the default one.
 */
package com.cyvenor.tv.sdk.playerframework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.sdk.playerframework.R;
import com.cyvenor.tv.sdk.playerframework.ui.SpeedTextUpdater;

/**
 * 播放器缓冲提示视图, 显示缓冲速度
 */
public class PlayBufferView extends BasePlayScaleView {

    private ViewGroup bufferLayout;
    private TextView speedText;
    private SpeedTextUpdater speedRefresher;

    public PlayBufferView(Context context) {
        this(context, new float[]{ScaleManager.getInstance().getWidthScale(), ScaleManager.getInstance().getHeightScale()});
    }

    public PlayBufferView(Context context, float[] scales) {
        this(context, scales, R.layout.sdkplayer_buffer_layout);
    }

    /**
     * initView must run before bindScale, because the container passed for scaling is found during
     * inflation. A layout without that id leaves it null, and scaling is then skipped.
     */
    public PlayBufferView(Context context, float[] scales, int layoutId) {
        super(context);
        initView(layoutId);
        bindScale(bufferLayout, scales);
    }

    private void initView(int layoutId) {
        // Attaching to this view makes the layout's views its children, so findViewById below can
        // find them.
        LayoutInflater.from(getContext()).inflate(layoutId, this,
                true);
        bufferLayout = (ViewGroup) findViewById(R.id.sdkplayer_buffer_layout);
        speedText = (TextView) findViewById(R.id.sdkplayer_buffer_speed_tv);
        speedRefresher = new SpeedTextUpdater(speedText);
        // Speed refreshing starts as soon as the view is inflated, whatever its visibility, and
        // starts again on each attach. It stops only on detach or through stopSpeedRefresh.
        speedRefresher.refreshSpeed();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (speedRefresher != null) {
            // Each attach resets the updater before calling refreshSpeed again, so refreshing
            // resumes from a reset state.
            speedRefresher.reset();
            speedRefresher.refreshSpeed();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 停止速度显示刷新
        stopSpeedRefresh();
    }

    public void stopSpeedRefresh() {
        if (speedRefresher != null) {
            speedRefresher.reset();
        }
    }
}
