/*
 * Turns a live control config's hidden-icon list into a BarrageSettings, keeps it for the
 * online-count check, and pushes the hidden message types into the type filter of its
 * BarrageFiltersManager, which also filters every response given to cacheResponse. The expected
 * order is parseBarrageConfig first, then applyTypeFilter with its result; the stored settings are
 * replaced only when parsing returns non-null.
 */
package com.cyvenor.tv.live.barrage;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.live.barrage.config.BarrageSettings;
import com.cyvenor.tv.live.barrage.filter.BarrageFilter;
import com.cyvenor.tv.live.barrage.filter.BarrageFiltersManager;
import com.cyvenor.tv.live.data.model.barragemodel.BarrageResponseModel;
import com.cyvenor.tv.live.data.model.barragemodel.LiveControlConfigModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 弹幕控制配置解析
 */
public class BarrageConfigManager {

    private final String chatType = "chat"; // 聊天相关
    private final String onlineType = "online"; // 在线用户数
    private final String standType = "stand"; // 机位信息
    private final String giftType = "gift"; // 礼物相关
    private final String iconType = "icon"; // 房主id
    /**
     * Entries containing this marker carry the barrage QR code topic rather than a type to hide.
     */
    private final String qrCodePrefix = "ottQrCode@";

    private BarrageSettings barrageConfig;

    private final BarrageFiltersManager barrageCache = new BarrageFiltersManager(); //处理弹幕数据

    public BarrageSettings parseBarrageConfig(LiveControlConfigModel liveControlConfigModel) {
        if (liveControlConfigModel == null) {
            Logger.info("LiveModule", "parseBarrageConfig,liveControlConfigModel is null !");
            return null;
        }
        List<LiveControlConfigModel.HiddenIconsBean> hiddenIconsBeanList = liveControlConfigModel.getHiddenIcons();
        // A null model or an empty hidden list returns null and leaves any earlier barrageConfig
        // in place.
        if (hiddenIconsBeanList != null && hiddenIconsBeanList.size() > 0) { //解析不为空
            BarrageSettings barrageSettings = new BarrageSettings();
            for (LiveControlConfigModel.HiddenIconsBean hiddenIconsBean : hiddenIconsBeanList) {
                String iconDesc = hiddenIconsBean.getIcon_desc();
                // The setters do not follow the type names: "chat" sets the gift flag, "gift" the
                // chat flag, "online" the call flag, "stand" the push flag and "icon" the online
                // flag; applyTypeFilter and isOnlineCountHidden read them back with the same
                // pairing.
                if (chatType.equalsIgnoreCase(iconDesc)) {
                    barrageSettings.setGiftEnabled(true);
                    Logger.info("LiveModule", "后台强制隐藏普通文字、喊话弹幕！");
                } else if (giftType.equalsIgnoreCase(iconDesc)) {
                    barrageSettings.setChatEnabled(true);
                    Logger.info("LiveModule", "后台强制隐藏大礼物小礼物弹幕！");
                } else if (onlineType.equalsIgnoreCase(iconDesc)) {
                    barrageSettings.setCallEnabled(true);
                    Logger.info("LiveModule", "后台强制隐藏在线人数！");
                } else if (standType.equalsIgnoreCase(iconDesc)) {
                    barrageSettings.setPushEnabled(true);
                    Logger.info("LiveModule", "后台强制隐藏机位！");
                } else if (iconType.equalsIgnoreCase(iconDesc)) {
                    barrageSettings.setOnlineEnabled(true);
                    Logger.info("LiveModule", "后台强制隐藏房主id！");
                } else if (iconDesc.contains(qrCodePrefix)) {
                    Logger.info("LiveModule", "后台下发弹幕二维码信息:" + iconDesc);
                    String topic = iconDesc.replace(qrCodePrefix, "");
                    barrageSettings.setTopic(topic);
                }
            }
            barrageConfig = barrageSettings;
            return barrageSettings;
        } else {
            Logger.info("LiveModule", "parseBarrageConfig,hiddenIconsBeanList is null !");
            return null;
        }
    }

    public void applyTypeFilter(BarrageSettings barrageSettings) {
        if (null == barrageSettings) {
            //如果没有控制信息，需要把之前的过滤器移除
            barrageCache.unregisterFilter("barrage_type_filter");
        } else {
            // 解析后台配置过滤的类型
            List<String> types = new ArrayList<>();
            // The gift, chat and call flags map back to "chat", "gift" and "online"; the push and
            // online flags set by "stand" and "icon" are not used here.
            if (barrageSettings.isGiftEnabled()) {
                types.add(chatType);
            }
            if (barrageSettings.isChatEnabled()) {
                types.add(giftType);
            }
            if (barrageSettings.isCallEnabled()) {
                types.add(onlineType);
            }
            // The filter is only updated here, never created; if none is registered under this key
            // the types are discarded, and with no flag set it is initialised with an empty list.
            BarrageFilter filter = barrageCache.getFilter("barrage_type_filter");
            if (null != filter) {
                filter.init(types);
            }
        }
    }

    public void cacheResponse(BarrageResponseModel model) {
        barrageCache.applyFilters(model);
    }

    public boolean isOnlineCountHidden() {
        // True only when the stored settings came from a hidden list containing "online".
        return barrageConfig != null && barrageConfig.isCallEnabled();
    }

}
