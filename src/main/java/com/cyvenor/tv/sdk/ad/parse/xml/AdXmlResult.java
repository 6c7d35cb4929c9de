/*
 * Collects every ad from one parsed VAST-style response and sorts each finished ad into front,
 * mid, origin, pause, float or banner results. The package-private start, add and end methods
 * build one ad at a time in scratch fields (tmpAd, tmpVideoInfos, tmpVideoInfo, tmpNonVideoInfos,
 * tmpNonVideoInfo, tmpMediaFiles, tmpEventList, tmpCompanionAds, tmpExtensions). Each inner end
 * call folds its piece into the parent piece. setAdEnd then routes the completed ad by type and
 * clears the scratch ad. Callers read the results through the public getters, and getAdState
 * summarises which kinds are present.
 */
package com.cyvenor.tv.sdk.ad.parse.xml;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.api.AdDataResult;
import com.cyvenor.tv.sdk.ad.parse.model.BannerAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.FloatAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.FloatAdsInfo;
import com.cyvenor.tv.sdk.ad.parse.model.FrontAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.MidAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.MidAdsInfo;
import com.cyvenor.tv.sdk.ad.parse.model.OriginAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.OriginAdTab;
import com.cyvenor.tv.sdk.ad.parse.model.OriginAdsInfo;
import com.cyvenor.tv.sdk.ad.parse.model.PauseAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.PauseAdsInfo;
import com.cyvenor.tv.sdk.ad.report.BannerAdTracker;
import com.cyvenor.tv.sdk.ad.util.AdUtils;

import java.util.ArrayList;
import java.util.List;

public class AdXmlResult {
    private static final String TAG = "AdXmlResult";

    private FrontAdModel mFrontAd;
    private MidAdModel mMidAd;
    private OriginAdModel mOriginAd;
    private PauseAdModel mPauseAd;
    private FloatAdModel mFloatAd;
    private FloatAdsInfo mFloatAdsInfo;
    private PauseAdsInfo mPauseAdsInfo;
    private MidAdsInfo mMidAdsInfo;
    private OriginAdsInfo mOriginAdsInfo;
    /**
     * Collects the banners of every banner ad in the response; it is never reset, so each
     * dealBannerData call appends to it.
     */
    private ArrayList<BannerAdModel> mBannerAdList = new ArrayList<>();

    private String mSuuid;//本次请求的唯一标识

    public FrontAdModel getFrontAd() {
        return mFrontAd;
    }

    public PauseAdModel getPauseAd() {
        return mPauseAd;
    }

    public FloatAdModel getFloatAd() {
        return mFloatAd;
    }

    public FloatAdsInfo getFloatAdInfo() {
        return mFloatAdsInfo;
    }

    public PauseAdsInfo getPauseAdsInfo() {
        return mPauseAdsInfo;
    }

    public MidAdsInfo getMidAdsInfo() {
        return mMidAdsInfo;
    }

    public OriginAdsInfo getOriginAdsInfo() {
        return mOriginAdsInfo;
    }

    public ArrayList<BannerAdModel> getBannerAdList() {
        return mBannerAdList;
    }

    public MidAdModel getMidAd() {
        return mMidAd;
    }

    public OriginAdModel getOriginAd() {
        return mOriginAd;
    }

    /**
     * Front counts only when the front model holds at least one video info, while mid and pause
     * count as soon as their model exists. Float is judged by the collected FloatAdsInfo, not by a
     * parsed float creative. The pause info is passed even when it is null.
     */
    public AdDataResult getAdState() {
        boolean front = mFrontAd != null && mFrontAd.getVideoInfos() != null && mFrontAd.getVideoInfos().size() > 0;
        boolean mid = mMidAd != null;
        boolean pause = mPauseAd != null;
        boolean floatad = (mFloatAdsInfo != null);
        AdDataResult result = new AdDataResult(front, mid, pause, floatad);
        if (floatad) {
            result.setFloatAdsInfo(mFloatAdsInfo);
        }
        result.setPauseAdsInfo(mPauseAdsInfo);
        return result;
    }

    /**
     * Stays RESULT_CODE_SUCCESS unless the parser calls setResultCode.
     */
    private int mResultCode = RESULT_CODE_SUCCESS;

    public static final int RESULT_CODE_UNKONN = -1;
    public static final int RESULT_CODE_SUCCESS = 0;
    //CPM解析vast出错
    public static final int RESULT_CODE_RESOLVED_VAST_ERROR = 1;

    public static final int FLOAT_IMG_SIZE = 300;

    public int getResultCode() {
        return mResultCode;
    }

    public int getMidRollPreTime() {
        return mMidRollPreTime;
    }

    public int getMidCountdown() {
        return mMidCountdown;
    }

    public int getCreativeNetTimeout() {
        return mCreativeNetTimeout;
    }

    private int mMidRollPreTime, mMidCountdown;// 中插角标预加载时间点

    private int mCreativeNetTimeout;//创意请求超时时间

    public String getSuuid() {
        return mSuuid;
    }

    public String getVid() {
        return mVid;
    }

    public void setSuuid(String suuid) {
        mSuuid = suuid;
    }

    public void setVid(String vid) {
        mVid = vid;
    }

    private String mVid;//查询到视频的唯一id


    void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    /**
     * Scratch state for the ad being parsed: setAd starts it, and setAdEnd clears tmpAd and
     * tmpExtensions.
     */
    private AdXmlBean tmpAd;
    private List<String> tmpImpressionList;
    private List<TrackingEvent> tmpEventList;
    private ExtensionXmlBean tmpExtensions;

    /**
     * Starts a new ad with a fresh impression list; impressions added afterwards belong to this ad
     * until a tab takes the list.
     */
    void setAd(AdXmlBean ad) {
        tmpAd = ad;
        tmpImpressionList = new ArrayList<>();
    }

    /**
     * The first matching type check decides where the ad goes, and an ad matching none is dropped.
     * Afterwards the scratch ad and extensions are cleared so the next ad starts empty, which
     * means extensions must be parsed before this call to reach a float ad.
     */
    void setAdEnd() {
        if (tmpAd == null) {
            return;
        }

        if (AdUtils.isFrontType(tmpAd.getType())) {
            dealFrontData();
        } else if (AdUtils.isPauseType(tmpAd.getType())) {
            dealPauseDataOrInfo();
        } else if (AdUtils.isFloatType(tmpAd.getType())) {
            dealFloatDataOrInfo();
        } else if (AdUtils.isMidType(tmpAd.getType())) {
            dealMidDataOrInfo();
        } else if (AdUtils.isBannerType(tmpAd.getType())) {
            dealBannerData();
        }

        tmpExtensions = null;
        tmpAd = null;
    }

    /**
     * Ignored before the first setAd, and also once a video or non-video tab has taken the list.
     */
    void addImpression(String url) {
        if (null != tmpImpressionList) {
            tmpImpressionList.add(url);
        }
    }

    void setInfoListStart() {
        tmpVideoInfos = new ArrayList<>();
        tmpVideoInfo = null;
    }

    void setNonVideoAdInfosStart() {
        tmpNonVideoInfos = new NonVideoAdTab();
        tmpNonVideoInfo = null;
    }

    /**
     * Only records the open item; it joins the list in setVideoInfoEnd, after its media file and
     * events are set.
     */
    void addVideoInfo(VideoAdTab info) {
        tmpVideoInfo = info;
    }

    /**
     * Only records the open item; setNonVideoInfoEnd adds it to the tab.
     */
    void addNonVideoInfo(NonVideoAdItem info) {
        tmpNonVideoInfo = info;
    }

    void setNonLinearAdsQRCodeUrl(String url) {
        if (tmpNonVideoInfo != null) {
            tmpNonVideoInfo.setQrCodeUrl(url);
        }
    }

    public void setNonLinearClickTrackUrl(String url) {
        if (tmpNonVideoInfo != null) {
            tmpNonVideoInfo.addClickTrackUrl(url);
        }
    }

    /**
     * A URL whose parsed scheme is mgtvapp becomes the click URI; anything else, including a URL
     * that fails to parse, is kept as the QR code URL.
     */
    void setLinearAdsQRCodeUrl(String url) {
        if (tmpVideoInfo != null) {
            Uri uri = UriUtil.parseUri(url);
            if (uri != null && "mgtvapp".equals(uri.getScheme())) {
                tmpVideoInfo.setClickUri(url);
            } else {
                tmpVideoInfo.setQrCodeUrl(url);
            }
        }
    }

    void setTrackEventsStart() {
        tmpEventList = new ArrayList<>();
    }

    void addTrackEvent(TrackingEvent event) {
        if (event == null) {
            return;
        }
        if (tmpEventList != null) {
            tmpEventList.add(event);
        }
    }

    /**
     * Events go to the open video item if there is one, otherwise to the non-video tab; with
     * neither, they are discarded.
     */
    void setTrackEventsEnd() {
        if (tmpEventList != null) {
            if (tmpVideoInfo != null) {
                tmpVideoInfo.setTrackingEvents(tmpEventList);
            } else if (tmpNonVideoInfos != null) {
                tmpNonVideoInfos.setTrackingEvents(tmpEventList);
            }
        }
        tmpEventList = null;
    }

    void setMediaFilesStart() {
        tmpMediaFiles = new ArrayList<>();
    }

    void addMediaFile(VideoAdTab.MediaFile file) {
        if (tmpMediaFiles != null) {
            tmpMediaFiles.add(file);
        }

    }

    /**
     * Only the first media file is kept, so three entries leave index 0. An empty list leaves the
     * item without a media file, so setVideoInfoEnd drops it.
     */
    void setMediaFilesEnd() {
        if (tmpMediaFiles != null && tmpMediaFiles.size() > 0) {
            tmpVideoInfo.setMediaFile(tmpMediaFiles.get(0));
        }
        tmpMediaFiles = null;
    }

    void setCompanionAdsStart() {
        tmpCompanionAds = new CompanionAdsTab();
    }

    /**
     * The companion tab is cleared only once it is attached, so without a current ad it stays
     * pending.
     */
    void setCompanionAdsEnd() {
        if (tmpCompanionAds != null && tmpAd != null) {
            tmpAd.setCompanionAdsTab(tmpCompanionAds);
            tmpCompanionAds = null;
        }
    }

    /**
     * Duration goes to the open video item first, otherwise to the non-video tab.
     */
    void setDurationInSeconds(int duration) {
        if (tmpVideoInfo != null) {
            tmpVideoInfo.setDuration(duration);
        } else if (tmpNonVideoInfos != null) {
            tmpNonVideoInfos.setDuration(duration);
        }
    }

    /**
     * Items without a media file are discarded. The first kept item of an ad takes the impression
     * list and nulls it, so later items of the same ad receive null and further addImpression
     * calls are ignored.
     */
    void setVideoInfoEnd() {
        if (tmpVideoInfos != null && tmpVideoInfo != null) {
            if (tmpVideoInfo.getMediaFile() != null) {
                tmpVideoInfo.setImpressionList(tmpImpressionList);
                tmpImpressionList = null;
                tmpVideoInfos.add(tmpVideoInfo);
            }
        }
        tmpVideoInfo = null;
    }

    void setNonVideoInfoEnd() {
        if (tmpNonVideoInfos != null && tmpNonVideoInfo != null) {
            tmpNonVideoInfos.addItem(tmpNonVideoInfo);
        }
        tmpNonVideoInfo = null;
    }

    /**
     * Only a non-empty list is attached to the ad.
     */
    void setInfoListEnd() {

        if (tmpVideoInfos != null && tmpVideoInfos.size() > 0) {
            if (tmpAd != null) {
                tmpAd.setVideoInfos(tmpVideoInfos);
            }
        }
        tmpVideoInfos = null;
    }

    /**
     * The tab receives whatever impression list is still pending. It is passed to the ad even when
     * null.
     */
    void setNonVideoInfosEnd() {
        if (tmpNonVideoInfos != null) {
            tmpNonVideoInfos.setImpressionList(tmpImpressionList);
            tmpImpressionList = null;
        }
        if (tmpAd != null) {
            tmpAd.setNonVideoInfos(tmpNonVideoInfos);
        }
        tmpNonVideoInfos = null;
    }

    /**
     * Goes to the open non-linear item if there is one, otherwise to the pending companion tab.
     */
    void setStaticResUrl(String url) {
        if (tmpNonVideoInfo != null) {
            tmpNonVideoInfo.setStaticResUrl(url);
        } else if (tmpCompanionAds != null) {
            tmpCompanionAds.setStaticResUrl(url);
        }
    }

    /**
     * Reaches only the video infos and non-video info already attached to the ad, so it takes
     * effect only after setInfoListEnd or setNonVideoInfosEnd.
     */
    void setErrUrl(String url) {
        if (tmpAd != null) {
            if (tmpAd.getVideoInfos() != null) {
                for (VideoAdTab t : tmpAd.getVideoInfos()) {
                    t.setErrorUrl(url);
                }
            }
            if (tmpAd.getNonVideoAdInfo() != null) {
                tmpAd.getNonVideoAdInfo().setErrorUrl(url);
            }
        }
    }

    void setExtensionsStart() {
        tmpExtensions = new ExtensionXmlBean();
    }

    /**
     * Non-positive values leave that side at 0. For example, top 0, bottom -1, left 20 and right
     * 40 give Rect(20, 0, 40, 0). Ignored outside an extensions block.
     */
    void setFloatAdPosition(int top, int bottom, int left, int right) {
        if (tmpExtensions == null) {
            return;
        }
        Rect p = new Rect();

        if (right > 0) {
            p.right = right;
        }
        if (left > 0) {
            p.left = left;
        }
        if (top > 0) {
            p.top = top;
        }
        if (bottom > 0) {
            p.bottom = bottom;
        }
        tmpExtensions.setFloatAdPos(p);
    }

    void setFloatAdCloseEnable(boolean avalible) {
        if (tmpExtensions != null) {
            tmpExtensions.setFloatAdCloseEnable(avalible);
        }
    }

    /**
     * Like setErrUrl, this reaches only video infos already attached to the current ad.
     */
    void setAdLost(String url) {
        if (tmpAd != null) {
            if (tmpAd.getVideoInfos() != null) {
                for (VideoAdTab t : tmpAd.getVideoInfos()) {
                    t.setAdLostUrl(url);
                }
            }
        }
    }

    /**
     * Reaches the front model only if one already exists; the value is kept for
     * getCreativeNetTimeout either way.
     */
    void setCreativeNetTimeout(int second) {
        if (mFrontAd != null) {
            mFrontAd.setAdGetTimeout(second);
        }
        mCreativeNetTimeout = second;
    }

    void setMidRollPreTime(int second) {
        mMidRollPreTime = second;
    }

    void setMidCountdown(int second) {
        mMidCountdown = second;
    }

    void setFloatAdRollTime(int second) {
        if (tmpExtensions != null) {
            tmpExtensions.setFloatAdRollTime(second);
        }
    }

    void setExtensionsEnd() {
    }

    void setSkippable(boolean skippable) {
        if (tmpExtensions != null) {
            tmpExtensions.setSkippable(skippable);
        }
    }

    void setSkipTime(int second) {
        if (tmpExtensions != null) {
            tmpExtensions.setSkipTime(second);
        }
    }

    private List<VideoAdTab> tmpVideoInfos;
    private VideoAdTab tmpVideoInfo;

    private NonVideoAdTab tmpNonVideoInfos;
    private NonVideoAdItem tmpNonVideoInfo;

    private List<VideoAdTab.MediaFile> tmpMediaFiles;

    /**
     * Front ads from several ad elements merge into one model that keeps the first ad's base data.
     */
    private void dealFrontData() {
        if (mFrontAd == null) {
            mFrontAd = new FrontAdModel();
            mFrontAd.setBaseAd(tmpAd.getBaseAd());
        }
        mFrontAd.addVideoInfos(tmpAd.getVideoInfos());
    }

    /**
     * Each non-null item becomes its own banner model, sharing the ad's base data and tab and
     * using the item's QR code URL as the video URL. The whole accumulated list, including earlier
     * ads' banners, is then handed to the tracker.
     */
    private void dealBannerData() {

        if (tmpAd == null) {
            return;
        }

        List<NonVideoAdItem> items = getNonVideoAdItemList(tmpAd);
        if (items == null) {
            Logger.d(TAG,"dealBannerData items is null");
            return;
        }

        BannerAdModel model = null;
        for (NonVideoAdItem item : items) {
            if (item == null) {
                continue;
            }
            model = new BannerAdModel();
            model.setBaseAd(tmpAd.getBaseAd());
            model.setBaseAdTab(tmpAd.getNonVideoAdInfo());
            model.setImgUrl(item.getStaticResUrl());
            model.setClickTrackUrl(item.getClickTrackUrl());
            model.setVideoUrl(item.getQrCodeUrl());
            mBannerAdList.add(model);
        }

        if (mBannerAdList.size() > 0) {
            BannerAdTracker.getInstance().setBannerAds(mBannerAdList);
        }
    }

    /**
     * If the first item has no static resource URL, the pause ad is kept only as an id in
     * PauseAdsInfo; otherwise a full model is built. Each pause ad replaces the previous one.
     */
    private void dealPauseDataOrInfo() {
        NonVideoAdItem item = getNonVideoAdItem(tmpAd);
        if (item == null) {
            mPauseAdsInfo = new PauseAdsInfo();
            mPauseAdsInfo.setId(tmpAd.getBaseAd().getId());
        } else {
            mPauseAd = new PauseAdModel();
            mPauseAd.setBaseAd(tmpAd.getBaseAd());
            mPauseAd.setBaseAdTab(tmpAd.getNonVideoAdInfo());
            mPauseAd.setImgUrl(item.getStaticResUrl());
            mPauseAd.setQrCodeUrl(item.getQrCodeUrl());
        }
    }

    /**
     * Float ads without non-video info are collected as base data into one FloatAdsInfo; the
     * others build the creative model.
     */
    private void dealFloatDataOrInfo() {
        if (tmpAd.getNonVideoAdInfo() == null) {
            if (mFloatAdsInfo == null) {
                mFloatAdsInfo = new FloatAdsInfo();
            }
            mFloatAdsInfo.addFloatInfo(tmpAd.getBaseAd());
        } else {
            dealFloatData();
        }
    }

    private void dealFloatData() {

        // Cleared first, so a later float ad with unusable data leaves no earlier creative behind.
        mFloatAd = null;

        NonVideoAdTab nonVideoAdInfo = tmpAd.getNonVideoAdInfo();
        if (nonVideoAdInfo == null || nonVideoAdInfo.getList() == null || nonVideoAdInfo.getList().size() <= 0) {
            return;
        }
        NonVideoAdItem nonVideoAdItem = nonVideoAdInfo.getList().get(0);
        if (nonVideoAdItem == null || StringUtils.isEmpty(nonVideoAdItem.getStaticResUrl())) {
            return;
        }

        // Adstyle 5 takes a square size from the dimension resource and keeps the default size
        // when no context is available. Adstyle 1 or 2 takes the item's own width and height. Any
        // other adstyle leaves mFloatAd null and only logs.
        if ("5".equals(tmpAd.getBaseAd().getAdstyle())) {
            //adstyle为5时宽高取资源中定义的尺寸
            mFloatAd = new FloatAdModel();
            Context context = AppContext.getContext();
            if (context != null) {
                int width = context.getResources().getDimensionPixelSize(R.dimen.sdk_ad_float_img_size);
                int height = context.getResources().getDimensionPixelSize(R.dimen.sdk_ad_float_img_size);
                mFloatAd.setWidth(width);
                mFloatAd.setHeight(height);
            }
        } else if ("1".equals(tmpAd.getBaseAd().getAdstyle())
                || "2".equals(tmpAd.getBaseAd().getAdstyle())) {
            mFloatAd = new FloatAdModel();
            int width = nonVideoAdItem.getWidth();
            int height = nonVideoAdItem.getHeight();
            mFloatAd.setAnim(false, 1, 1);
            mFloatAd.setWidth(width);
            mFloatAd.setHeight(height);
        }

        if (mFloatAd == null) {
            Logger.d(TAG,"float ad data error: adstyle:" + tmpAd.getBaseAd().getAdstyle());
        } else {
            mFloatAd.setBaseAd(tmpAd.getBaseAd());
            mFloatAd.setImgUrl(nonVideoAdItem.getStaticResUrl());
            mFloatAd.setBaseAdTab(nonVideoAdInfo);
            // The close flag, roll time and position come from this ad's extensions only when
            // those were parsed before setAdEnd.
            if (tmpExtensions != null) {
                mFloatAd.setFloatAdCloseEnable(tmpExtensions.isFloatAdCloseEnable());
                mFloatAd.setFloatAdRollTime(tmpExtensions.getFloatAdRollTime());
                mFloatAd.setFloatAdPos(tmpExtensions.getFloatAdPos());
            }
        }
    }

    /**
     * Without video infos, the ad is kept as base data: in OriginAdsInfo when its extra is
     * origin_mid, otherwise in MidAdsInfo. With video infos, a companion tab decides between two
     * models. The mid model takes all infos, while the origin model pairs only the first info with
     * the companion tab.
     */
    private void dealMidDataOrInfo() {
        List<VideoAdTab> videoInfos = tmpAd.getVideoInfos();

        if (videoInfos == null) {
            if ("origin_mid".equals(tmpAd.getExtra())) {
                if (mOriginAdsInfo == null) {
                    mOriginAdsInfo = new OriginAdsInfo();
                }
                mOriginAdsInfo.addOriginInfo(tmpAd.getBaseAd());
            } else {
                if (mMidAdsInfo == null) {
                    mMidAdsInfo = new MidAdsInfo();
                }
                mMidAdsInfo.addMidInfo(tmpAd.getBaseAd());
            }
        } else {
            // Creates the front model with this ad's base data but adds none of its video infos.
            if (mFrontAd == null) {
                mFrontAd = new FrontAdModel();
                mFrontAd.setBaseAd(tmpAd.getBaseAd());
            }
            if (tmpAd.getCompanionAdsTab() == null) {
                if (mMidAd == null) {
                    mMidAd = new MidAdModel();
                    mMidAd.setBaseAd(tmpAd.getBaseAd());
                }
                mMidAd.addVideoInfos(videoInfos);
            } else {
                if (mOriginAd == null) {
                    mOriginAd = new OriginAdModel();
                    mOriginAd.setBaseAd(tmpAd.getBaseAd());
                }

                if (videoInfos.size() > 0) {
                    OriginAdTab videoAd = new OriginAdTab(videoInfos.get(0), tmpAd.getCompanionAdsTab());
                    mOriginAd.addVideoInfos(videoAd);
                }
            }
        }
    }

    private CompanionAdsTab tmpCompanionAds;

    /**
     * 获取 非线性广告列表
     */
    private List<NonVideoAdItem> getNonVideoAdItemList(AdXmlBean model) {
        // Returns the list only when it is non-null and non-empty, otherwise null; the items
        // themselves may still be null.
        NonVideoAdTab nonVideAdData = model.getNonVideoAdInfo();
        List<NonVideoAdItem> nonVideoAdItems = null;
        if (nonVideAdData != null && nonVideAdData.getList() != null && nonVideAdData.getList().size() > 0) {
            nonVideoAdItems = nonVideAdData.getList();
        }
        if (nonVideoAdItems != null && nonVideoAdItems.size() <= 0) {
            nonVideoAdItems = null;
        }
        return nonVideoAdItems;
    }

    /**
     * 获取 第一个非线性广告
     */
    private NonVideoAdItem getNonVideoAdItem(AdXmlBean model) {
        // Takes the first item and rejects it when its static resource URL is empty, so a pause ad
        // needs an image in its first item.
        NonVideoAdTab nonVideAdData = model.getNonVideoAdInfo();
        NonVideoAdItem nonVideoAdItem = null;
        if (nonVideAdData != null && nonVideAdData.getList() != null && nonVideAdData.getList().size() > 0) {
            nonVideoAdItem = nonVideAdData.getList().get(0);
        }
        if (nonVideoAdItem != null && StringUtils.isEmpty(nonVideoAdItem.getStaticResUrl())) {
            nonVideoAdItem = null;
        }
        return nonVideoAdItem;
    }

    @Override
    public String toString() {
        return "AdXmlResult{" +
                "mFrontAd=" + mFrontAd +
                ", mPauseAdsInfo=" + mPauseAdsInfo +
                ", mFloatAdsInfo=" + mFloatAdsInfo +
                ", mFloatAd=" + mFloatAd +
                ", mMidAdsInfo=" + mMidAdsInfo +
                ", mOriginAdsInfo=" + mOriginAdsInfo +
                '}';
    }
}
