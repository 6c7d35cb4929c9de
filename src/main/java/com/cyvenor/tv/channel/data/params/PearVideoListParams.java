/*
 * Collects the parameters for a video list request. These are the user uuid and ticket from the
 * user pay manager, device and OS details from SystemUtil, a session id for this instance, the
 * video id and paging. The sid is generated once in the constructor, so getSid and every
 * combineParams call on the same instance return the same value.
 */
package com.cyvenor.tv.channel.data.params;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.SystemUtil;
import com.cyvenor.tv.base.network.RequestParameter;

public class PearVideoListParams extends RequestParameter {
    private static final String UUID = "uuid";
    private static final String TOKEN = "token";
    private static final String OS_TYPE = "osType";
    private static final String OS_VERSION = "osVersion";
    private static final String APP_VERSION = "appVersion";
    private static final String PHONE_TYPE = "phoneType";
    private static final String DEVICE = "device";
    private static final String DID = "did";
    private static final String SID = "sid";
    private static final String SRC = "src";
    private static final String VERSION_CODE = "versionCode";
    private static final String VID = "vid";
    private static final String PAGE_NUM = "pageNum";
    private static final String PAGE_SIZE = "pageSize";
    private static final String SYMBOL_CROSSBAR = "-";

    private static final String SUPPORT = "_support";

    private static final String VALUE_OS_TYPE = "android";
    private static final String VALUE_SRC = "noah";
    private static final int VALUE_PAGE_SIZE = 20;

    private String mVid;
    private String mSid;
    private int mPageNum;

    public PearVideoListParams() {
        // The no-argument form leaves vid null and pageNum 0, so the request carries no pageNum.
        this(null, 0);
    }

    public PearVideoListParams(String vid, int pageNum) {
        this.mVid = vid;
        this.mPageNum = pageNum;
        // A random UUID is 36 characters long: 32 hex digits in groups of 8-4-4-4-12, joined by
        // hyphens. Removing the hyphens leaves a 32-character hex sid. replaceAll reads "-" as a
        // regex, but that pattern matches only the literal hyphen.
        this.mSid = java.util.UUID.randomUUID().toString();
        this.mSid = mSid.replaceAll(SYMBOL_CROSSBAR, "");
    }

    public String getSid() {
        return mSid;
    }

    @Override
    public RequestParameter combineParams() {
        put(UUID, AdapterUserPayManager.getInstance().getUuid());
        put(TOKEN, AdapterUserPayManager.getInstance().getTicket());
        put(OS_TYPE, VALUE_OS_TYPE);
        put(OS_VERSION, SystemUtil.getOsVersion());
        put(APP_VERSION, SystemUtil.getRomVersion(AppContext.getContext()));
        put(PHONE_TYPE, SystemUtil.getManufacturer());
        put(DEVICE, SystemUtil.getModel());
        put(DID, SystemUtil.getDeviceId());
        put(SUPPORT, ServerSideConfigs.getSupport());
        put(SID, mSid);
        put(SRC, VALUE_SRC);
        put(VERSION_CODE, SystemUtil.getAndroidSdkVersion());
        put(VID, mVid);
        // Only positive page numbers are sent, and 0 or below leaves the key out. The page size is
        // always the fixed 20.
        if (mPageNum > 0) {
            put(PAGE_NUM, mPageNum);
        }
        put(PAGE_SIZE, VALUE_PAGE_SIZE);
        return super.combineParams();
    }
}
