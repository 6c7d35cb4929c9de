/*
 * Turns a string map into a reporter parameter by passing it to the PlayerReportParameter
 * constructor. The nested Builder fills a LinkedHashMap with one fixed short key per setter; for
 * example, setChannelId("12") stores cid=12 and setPlayId stores pid. Subclass builders put an act
 * entry in their constructors, so act is the first key, and they supply build().
 */
package com.cyvenor.tv.live.report.params.base;

import com.cyvenor.tv.sdk.reporter.player.param.PlayerReportParameter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 活动直播上报的公共参数: 频道, 清晰度, 流与直播ID, 设备与播放ID
 */
public class LiveParams extends PlayerReportParameter {

    protected LiveParams(Map<String, String> fields) {
        super(fields);
    }

    public static class Builder {
        /**
         * Protected so subclass builders can add their own keys; calling the same setter again
         * replaces the value but keeps the key in its first position.
         */
        protected final Map<String, String> fields = new LinkedHashMap<>();

        public Builder setChannelId(String channelId) {
            fields.put("cid", channelId);
            return this;
        }

        public Builder setQuality(String quality) {
            fields.put("def", quality);
            return this;
        }

        public Builder setSourceId(String sourceId) {
            fields.put("sourceid", sourceId);
            return this;
        }

        public Builder setLCid(String lCid) {
            fields.put("lcid", lCid);
            return this;
        }

        public Builder setLiveId(String liveId) {
            fields.put("liveid", liveId);
            return this;
        }

        public Builder setSuuid(String suuid) {
            fields.put("suuid", suuid);
            return this;
        }

        public Builder setMac(String mac) {
            fields.put("mac", mac);
            return this;
        }

        public Builder setIp(String ip) {
            fields.put("ip", ip);
            return this;
        }

        public Builder setPlayId(String playId) {
            fields.put("pid", playId);
            return this;
        }

        public Builder setPt(String pt) {
            fields.put("pt", pt);
            return this;
        }
    }
}
