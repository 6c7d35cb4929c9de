/*
 * Keeps one process-wide record of the current page and the previous page, and exposes it as
 * string getters for reporting, together with device, app and user values. Pages build an
 * EventMessage with NavigateRequestBuilder and pass it to navigate or one of its aliases
 * (sendEvent, send, report, register), which moves current into last; update replaces only the
 * current page. Source-page getters (fpn, fpid, fpa, fpos, fpt, fpnRef, the from and last getters,
 * and getPagePosition) read last, while the other page getters read current; a missing key reads
 * as "" instead of null. Device values are not stored here: each getter calls SystemUtil,
 * ScreenHelper, NetworkUtils or AppUtils when it is invoked.
 */
package com.cyvenor.tv.base.core;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 设备信息与页面导航信息。
 * <p>
 * 页面跳转时各页面发出一个 {@link EventMessage}（navigate），这里记住当前页与上一页，
 * 上报时取来源页（fpn/fpid/...）与当前页的信息。设备相关的值取自 {@link SystemUtil}。
 */
public class DeviceInfo {

    /**
     * Created eagerly; getInstance, getEventBus and getEventMessage all return this same object.
     */
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    /**
     * Generated once per process, so every report from one run carries the same session id.
     */
    private final String sessionId = UUID.randomUUID().toString();
    /**
     * Both pages start as empty messages, so page getters return "" before the first navigate
     * instead of throwing.
     */
    private EventMessage current = new EventMessage();
    private EventMessage last = new EventMessage();

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /**
     * 页面跳转消息的入口
     */
    public static DeviceInfo getEventBus() {
        return INSTANCE;
    }

    /**
     * 全局的当前页信息
     */
    public static DeviceInfo getEventMessage() {
        return INSTANCE;
    }

    /**
     * 进入新页面：当前页变为上一页
     */
    public synchronized void navigate(EventMessage message) {
        // A null message is ignored, and current and last stay as they were.
        if (message == null) {
            return;
        }
        // The order matters: last must take the old current before current is overwritten. For
        // example, navigate(A) then navigate(B) leaves current B and last A, so getFpid returns
        // A's pageId.
        last = current;
        current = message;
    }

    public void sendEvent(EventMessage message) {
        navigate(message);
    }

    public void send(EventMessage message) {
        navigate(message);
    }

    public void report(EventMessage message) {
        navigate(message);
    }

    public void register(EventMessage message) {
        navigate(message);
    }

    /**
     * 更新当前页的信息，不产生页面跳转
     */
    public synchronized void update(EventMessage message) {
        if (message != null) {
            // Example: after navigate(A), navigate(B) and update(C), the current page is C while
            // last is still A, so the source page is kept.
            current = message;
        }
    }

    public void updateConfig(EventMessage message) {
        update(message);
    }

    public synchronized void setLastPage(EventMessage message) {
        // Passing null resets the source page to an empty message, so every source getter then
        // returns "".
        last = message == null ? new EventMessage() : message;
    }

    public String getPage() {
        return current.get("page");
    }

    public String getPageId() {
        return current.get("pageId");
    }

    public String getPlayType() {
        return current.get("playType");
    }

    /**
     * Same key as getPageId and getPid.
     */
    public String getCurrentPageId() {
        return current.get("pageId");
    }

    public String getCurrentPageName() {
        return current.getName();
    }

    public String getPageName() {
        return current.getName();
    }

    public String getCid() {
        // Reads the vClassId key that the builder sets through setVClassId.
        return current.get("vClassId");
    }

    public String getPid() {
        return current.get("pageId");
    }

    public String getSid() {
        // Reads the source key of the current page, not the previous page.
        return current.get("source");
    }

    public String getPlayMode() {
        return current.get("playType");
    }

    public String getFromPageId() {
        return last.get("pageId");
    }

    public String getFromPageName() {
        return last.getName();
    }

    public String getLastPageId() {
        return last.get("pageId");
    }

    public String getLastPageName() {
        return last.getName();
    }

    public String getLastPageArea() {
        return last.get("moduleName");
    }

    public String getFpn() {
        // fpn is the previous page's name taken from getName, not the fpn key a builder may have
        // stored.
        return last.getName();
    }

    public String getFpid() {
        return last.get("pageId");
    }

    public String getFpa() {
        // Same previous-page moduleName as getLastPageArea.
        return last.get("moduleName");
    }

    public String getFpos() {
        return last.get("positionId");
    }

    public String getPagePosition() {
        // Reads the previous page's positionId, the same value as getFpos, not the current page's.
        return last.get("positionId");
    }

    public String getFpt() {
        return last.get("pageType");
    }

    public String getFpnRef() {
        // Reads the previous page's pageRef key; the builder's fpnRef key is not used here.
        return last.get("pageRef");
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceId() {
        return SystemUtil.getDeviceId();
    }

    public String getUniqueId() {
        return SystemUtil.getDeviceId();
    }

    public String getHardwareId() {
        return SystemUtil.getHardware();
    }

    public String getSerialNumber() {
        // Taken directly from Build.SERIAL instead of going through SystemUtil.
        return Build.SERIAL;
    }

    public String getMac() {
        return SystemUtil.getMac();
    }

    public String getMacAddress() {
        return SystemUtil.getMac();
    }

    public String getModel() {
        return SystemUtil.getModel();
    }

    public String getDeviceModel() {
        return SystemUtil.getModel();
    }

    public String getDeviceName() {
        return SystemUtil.getModel();
    }

    public String getDeviceType() {
        return SystemUtil.getProduct();
    }

    public String getDeviceVersion() {
        return SystemUtil.getOsVersion();
    }

    public String getOsVersion() {
        return SystemUtil.getOsVersion();
    }

    public String getBrand() {
        return SystemUtil.getBrand(AppContext.getContext());
    }

    public String getVendor() {
        return SystemUtil.getManufacturer();
    }

    public String getDecodeType() {
        return SystemUtil.getDecoderType();
    }

    public String getPlayerType() {
        // Player and render types come from the current page message, under the keys playTypeCode
        // and dataType, not from the device.
        return current.get("playTypeCode");
    }

    public String getRenderType() {
        return current.get("dataType");
    }

    public String getIp() {
        return NetworkUtils.getLocalIpAddress();
    }

    public String getAppId() {
        return AppUtils.getPackageName(AppContext.getContext());
    }

    public String getAppVersion() {
        return AppUtils.getVersionName(AppContext.getContext(), false);
    }

    public String getAreaCode() {
        // Area and aggregate codes are the current page's positionId and positionNameId.
        return current.get("positionId");
    }

    public String getAggregateCode() {
        return current.get("positionNameId");
    }

    public String getUuid() {
        // Both getUuid and getUserId return the user pay manager's uuid; getUserToken returns its
        // ticket.
        return AdapterUserPayManager.getInstance().getUuid();
    }

    public String getDeviceUuid() {
        // Unlike getUuid, this returns the device id from SystemUtil, not the user's uuid.
        return SystemUtil.getDeviceId();
    }

    public String getUserId() {
        return AdapterUserPayManager.getInstance().getUuid();
    }

    public String getUserToken() {
        return AdapterUserPayManager.getInstance().getTicket();
    }

    public int getScreenWidth() {
        return ScreenHelper.getScreenWidth();
    }

    public int getScreenHeight() {
        return ScreenHelper.getScreenHeight();
    }

    public float getDensity() {
        return getDisplayMetrics().density;
    }

    public String getResolution() {
        DisplayMetrics dm = getDisplayMetrics();
        // Example: a width of 1920 and a height of 1080 give "1920*1080".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    private DisplayMetrics getDisplayMetrics() {
        Context context = AppContext.getContext();
        return SystemUtil.getDisplayMetrics(context);
    }

    /**
     * 页面跳转/上报消息：页面名、页面 id 等键值
     */
    public static class EventMessage {

        /**
         * In the shown code only the nested builder adds entries, so a message does not change
         * after build returns it.
         */
        private final Map<String, String> values = new HashMap<>();

        String get(String key) {
            String value = values.get(key);
            // Maps a missing key or a null value to "", so callers can compare or concatenate
            // without null checks.
            return value == null ? "" : value;
        }

        /**
         * 页面名：pageName，没有时用 page
         */
        String getName() {
            String name = values.get("pageName");
            // Example: a pageName of "Home" wins; if pageName is missing or empty the page key is
            // used, and if both are absent the result is "".
            return StringUtils.isEmpty(name) ? get("page") : name;
        }

        public String getPage() {
            return get("page");
        }

        public String getPageId() {
            return get("pageId");
        }

        public String getPlayType() {
            return get("playType");
        }

        public static class NavigateRequestBuilder {

            /**
             * Values pile up across set calls; build copies them, so the same builder can keep
             * adding keys without changing messages it has already built.
             */
            private final EventMessage message = new EventMessage();

            private NavigateRequestBuilder put(String key, String value) {
                // A later call with the same key overwrites the earlier value; a null value is
                // stored and reads back as "".
                message.values.put(key, value);
                return this;
            }

            public NavigateRequestBuilder setPage(String page) {
                return put("page", page);
            }

            public NavigateRequestBuilder setPageId(String pageId) {
                return put("pageId", pageId);
            }

            public NavigateRequestBuilder setPageName(String pageName) {
                return put("pageName", pageName);
            }

            public NavigateRequestBuilder setPageType(String pageType) {
                return put("pageType", pageType);
            }

            public NavigateRequestBuilder setPageTag(String pageTag) {
                return put("pageTag", pageTag);
            }

            public NavigateRequestBuilder setPageRef(String pageRef) {
                return put("pageRef", pageRef);
            }

            public NavigateRequestBuilder setParam(String param) {
                return put("param", param);
            }

            public NavigateRequestBuilder setParams(String params) {
                // Writes the same param key as setParam, so whichever is called last wins.
                return put("param", params);
            }

            public NavigateRequestBuilder setPlayType(String playType) {
                return put("playType", playType);
            }

            public NavigateRequestBuilder setPlayTypeCode(String playTypeCode) {
                return put("playTypeCode", playTypeCode);
            }

            public NavigateRequestBuilder setFpn(String fpn) {
                // No getter in DeviceInfo reads the fpn, fpid or fpnRef keys; those getters derive
                // their values from the previous page instead.
                return put("fpn", fpn);
            }

            public NavigateRequestBuilder setFpid(String fpid) {
                return put("fpid", fpid);
            }

            public NavigateRequestBuilder setFpnRef(String fpnRef) {
                return put("fpnRef", fpnRef);
            }

            public NavigateRequestBuilder setId(String id) {
                return put("id", id);
            }

            public NavigateRequestBuilder setType(String type) {
                return put("type", type);
            }

            public NavigateRequestBuilder setKey(String key) {
                return put("key", key);
            }

            public NavigateRequestBuilder setValue(String value) {
                return put("value", value);
            }

            public NavigateRequestBuilder setData(String data) {
                return put("data", data);
            }

            public NavigateRequestBuilder setDataType(String dataType) {
                return put("dataType", dataType);
            }

            public NavigateRequestBuilder setSourceDataType(String sourceDataType) {
                return put("sourceDataType", sourceDataType);
            }

            public NavigateRequestBuilder setSource(String source) {
                return put("source", source);
            }

            public NavigateRequestBuilder setTarget(String target) {
                return put("target", target);
            }

            public NavigateRequestBuilder setEventName(String eventName) {
                return put("eventName", eventName);
            }

            public NavigateRequestBuilder setExtraInfo(String extraInfo) {
                return put("extraInfo", extraInfo);
            }

            public NavigateRequestBuilder setContentId(String contentId) {
                return put("contentId", contentId);
            }

            public NavigateRequestBuilder setVideoId(String videoId) {
                return put("videoId", videoId);
            }

            public NavigateRequestBuilder setVClassId(String vClassId) {
                return put("vClassId", vClassId);
            }

            public NavigateRequestBuilder setModuleName(String moduleName) {
                return put("moduleName", moduleName);
            }

            public NavigateRequestBuilder setRequestId(String requestId) {
                return put("requestId", requestId);
            }

            public NavigateRequestBuilder setLoadMode(String loadMode) {
                return put("loadMode", loadMode);
            }

            public NavigateRequestBuilder setPositionId(String positionId) {
                return put("positionId", positionId);
            }

            public NavigateRequestBuilder setPositionNameId(String positionNameId) {
                return put("positionNameId", positionNameId);
            }

            public EventMessage build() {
                // Copying into a new message keeps the builder's map separate from every message
                // built from it.
                EventMessage built = new EventMessage();
                built.values.putAll(message.values);
                return built;
            }
        }
    }
}
