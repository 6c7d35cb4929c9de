/*
 * Walks a list of channel modules inside a task given to ThreadUtil.runOnSerialExecutor. For each
 * module it draws the title, then each video's name, subtitle and corner text, all at the origin
 * of a Canvas that has no bitmap. One shared Paint is switched between three scaled text sizes.
 * The sizes are read once, when getInstance builds the single instance; release drops that
 * instance, so the next call rebuilds it and reads the sizes again. Nothing drawn is kept or
 * returned.
 */
package com.cyvenor.tv.channel.common;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;

import java.util.List;

/**
 * Channel Modules text drawer, draws module texts on an off-screen canvas in the background.
 */
public class ModuleTextDrawer {
    private static ModuleTextDrawer instance;

    private Canvas canvas = new Canvas();
    private Paint paint = new Paint();

    private int brandTextSize = 0;
    private int normalTextSize = 0;
    private int smallTextSize = 0;

    private ModuleTextDrawer() {
        this.brandTextSize = ViewDrawUtils.scaleWidthRes(AppContext.getContext(), R.dimen.sdk_template_brand_text_size);
        this.normalTextSize = ViewDrawUtils.scaleWidthRes(AppContext.getContext(), R.dimen.sdk_template_normal_text_size);
        this.smallTextSize = ViewDrawUtils.scaleWidthRes(AppContext.getContext(), R.dimen.sdk_template_small_text_size);
    }

    public static ModuleTextDrawer getInstance() {
        // The constructor passes AppContext.getContext() to ViewDrawUtils, so the application
        // context must be set before the first call.
        if (null == instance) {
            instance = new ModuleTextDrawer();
        }
        return instance;
    }

    public void drawModuleTexts(final List<ChannelModuleListBean> modules) {
        // The list is read when the task runs, not during this call, so callers should not change
        // it after passing it in.
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                if (null == modules || modules.size() <= 0) {
                    return;
                }

                for (ChannelModuleListBean module : modules) {
                    if (null == module) {
                        continue;
                    }

                    paint.setTextSize(brandTextSize);
                    String moduleTitle = module.getModuleTitle();
                    if (!StringUtils.isEmpty(moduleTitle)) {
                        canvas.drawText(moduleTitle, 0, 0, paint);
                    }

                    String templateId = module.getOttModuleType();
                    if (StringUtils.isEmpty(templateId)) {
                        // This break leaves the whole module loop, so no module after one with an
                        // empty type is drawn.
                        break;
                    }
                    // The head types draw only their title; every other type, listed or not, falls
                    // through to drawing its video list.
                    switch (templateId) {
                        case "head1":
                        case "head2":
                        case "newhead1":
                        case "newhead2":
                        case "head1_rec":
                        case "head2_rec":
                        case "newhead3":
                            break;
                        case "hypsog":
                        case "Horizontal":
                        case "Horizontal_rec":
                        case "star":
                        case "library":
                        case "allchannel":
                        case "ottadvert":
                        case "circle":
                        case "secircle":
                        case "ott-upgc":
                        default:
                            List<ChannelVideoModel> items = module.getVideoList();
                            if (null != items) {
                                for (ChannelVideoModel item : items) {
                                    if (null == item) {
                                        continue;
                                    }
                                    if (!StringUtils.isEmpty(item.getName())) {
                                        paint.setTextSize(normalTextSize);
                                        canvas.drawText(item.getName(), 0, 0, paint);
                                    }
                                    if (!StringUtils.isEmpty(item.getSubName())) {
                                        // Drawn at whatever size the paint holds: the normal size
                                        // if a name was drawn, otherwise the brand size for the
                                        // first item or the small size left over from the previous
                                        // item.
                                        canvas.drawText(item.getSubName(), 0, 0, paint);
                                    }
                                    paint.setTextSize(smallTextSize);
                                    if (!StringUtils.isEmpty(item.getRightCorner())) {
                                        canvas.drawText(item.getRightCorner(), 0, 0, paint);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Clears the singleton instance; the next getInstance() creates a new one.
     */
    public void release() {
        instance = null;
    }
}
