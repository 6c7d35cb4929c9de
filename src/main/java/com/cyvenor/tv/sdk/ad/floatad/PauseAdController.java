/*
 * Shows a pause-time image ad over the player. A caller supplies the parent view and ad info with
 * setPauseData, then showPauseAd posts a request. If the answer is still wanted, its callback
 * reports the outcome, inflates the overlay and loads the main image asynchronously; once that
 * load returns, it fills the back hint and the QR code. The pausing and active flags gate the
 * response, so startPausing or any hide drops a late answer instead of showing it. Back or Escape,
 * a click on the back hint, startPausing and reset all go through hidePauseView, which removes the
 * overlay and reports the close once for each attached view.
 */
package com.cyvenor.tv.sdk.ad.floatad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.base.network.BaseRequest.HttpMethod;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ViewUtils;
import com.cyvenor.tv.sdk.ad.R;
import com.cyvenor.tv.sdk.ad.api.AdEventListener;
import com.cyvenor.tv.sdk.ad.api.AdEventType;
import com.cyvenor.tv.sdk.ad.http.GetPauseAdRequest;
import com.cyvenor.tv.sdk.ad.http.GetVodAdInfoParameter;
import com.cyvenor.tv.sdk.ad.http.ReqAdInfo;
import com.cyvenor.tv.sdk.ad.parse.model.PauseAdModel;
import com.cyvenor.tv.sdk.ad.parse.model.PauseAdsInfo;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;
import com.cyvenor.tv.sdk.ad.report.TrackingReporter;
import com.cyvenor.tv.sdk.ad.report.error.AdErrorCode;
import com.cyvenor.tv.sdk.ad.report.event.CdnAdDataReporter;
import com.cyvenor.tv.sdk.reporter.ErrorReportUtil;
import com.cyvenor.tv.sdk.reporter.ReportUtil;

/**
 * 暂停广告的控制器
 */

public class PauseAdController {
    private final String                tag = "PauseAdController";
    private TrackingReporter            reporter;
    private ViewGroup                   parentView;
    private PauseAdsInfo                adsInfo;
    private AdEventListener             eventListener;
    private Context                     context;

    /**
     * Ad parsed from the last accepted response. It is kept after a hide so the close report and
     * image callbacks can still read it, replaced by the next accepted response and cleared by
     * reset.
     */
    private PauseAdModel                pauseAd;
    /**
     * Set when the overlay is inflated and added to parentView, and nulled when hidePauseView
     * removes it; showPauseAd starts nothing while it is set.
     */
    private RelativeLayout              pauseView;
    private ImageView                   pauseImage;
    private ImageView                   qrCodeImage;
    private View                        pauseTipView;
    private View                        backTipLayout;
    private TextView                    backTipText;

    /**
     * Set by startPausing and cleared by stopPausing or reset; while it is set, a pause-ad
     * response is logged and discarded.
     */
    private boolean                     pausing;
    /**
     * Set when a request starts and cleared by every call to hidePauseView, so a response arriving
     * after a hide is ignored.
     */
    private boolean                     active;

    /**
     * The reporter receives the show, close, request and error reports; the context comes from
     * AppContext and serves inflation, image loading and string lookups.
     */
    public PauseAdController(TrackingReporter reporter) {
        this.context = AppContext.getContext();
        this.reporter = reporter;
    }

    /**
     * Needed before showPauseAd: without ad info showPauseAd does nothing, and without a parent
     * view no overlay can be inflated, so the response ends in the pause-null event.
     */
    public void setPauseData(ViewGroup parentView, PauseAdsInfo pauseAdsInfo) {
        this.parentView = parentView;
        this.adsInfo = pauseAdsInfo;
    }

    /**
     * Returns true only when a Back or Escape key-down actually removed an attached overlay, so
     * the caller can treat the key as consumed; key-up events and other keys return false.
     */
    public boolean onKeyEvent(KeyEvent keyEvent) {
        boolean isHide = false;
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    isHide = hidePauseView();
                    break;
                default:
                    break;
            }
        }
        return isHide;
    }

    /**
     * Only starts a request; the overlay appears later from the network callback, and nothing
     * happens without ad info or while an overlay is attached.
     */
    public void showPauseAd() {
        if (adsInfo != null && pauseView == null) {
            active = true;
            requestPauseAd();
        }
    }

    /**
     * Hides first so the close is reported while parentView and pauseAd are still set, then drops
     * the per-playback data; the reporter and context stay for the next setPauseData.
     */
    public void reset() {
        hidePauseView();

        parentView = null;
        pauseAd = null;
        eventListener = null;
        adsInfo = null;

        pausing = false;
    }

    /**
     * Clears active even when nothing is shown, which stops a pending response from being
     * displayed; returns true and reports the close only if an overlay was attached.
     */
    public boolean hidePauseView() {
        boolean isHide = false;
        active = false;
        if (parentView != null && pauseView != null) {
            parentView.removeView(pauseView);
            pauseView = null;
            // Nulling the tip view turns setTipVisible into a no-op until the next inflation.
            pauseTipView = null;
            isHide = true;
            if (reporter != null) {
                reporter.reportPauseAdClose(pauseAd);
            }
        }
        return isHide;
    }

    /**
     * No effect before inflation or after hide, and ignored when touch mode is enabled, where the tip
     * keeps its layout visibility.
     */
    public void setTipVisible(boolean show) {
        if (pauseTipView != null && !FeatureFlags.isTouchModeEnabled()) {
            if (show) {
                pauseTipView.setVisibility(View.VISIBLE);
            } else {
                pauseTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides any overlay, then blocks responses until stopPausing; a request already in flight
     * still completes but its result is discarded.
     */
    public void startPausing() {
        hidePauseView();
        pausing = true;
    }

    public void stopPausing() {
        pausing = false;
    }

    /**
     * Returns true only after a show is reported, which needs an ad with an image URL or a QR URL.
     * With neither, the inflated overlay is left as it is and nothing is loaded. A missing ad or
     * overlay dispatches the pause-null event instead.
     */
    private boolean setPauseView() {
        boolean isShow = false;
        inflatePauseView();
        if (pauseAd == null || pauseView == null) {
            Logger.d(tag, " on play pause ad null.");
            dispatchEvent(AdEventType.EVENT_TYPE_AD_PAUSE_NULL);
        } else {
            Logger.d(tag, "setPauseView,mPauseAds: " + pauseAd);
            if (!(StringUtils.isEmpty(pauseAd.getImgUrl())
                    && StringUtils.isEmpty(pauseAd.getQrCodeUrl()))) {
                loadPauseImages(pauseAd.getImgUrl(), pauseAd.getQrCodeUrl());

                // The show is reported as soon as loading starts; the CDN success or image-failure
                // report follows from the image callback.
                reporter.reportPauseAdShow(pauseAd);
                isShow = true;
            }
        }
        return isShow;
    }

    private void inflatePauseView() {
        // The pauseView null check keeps a second response from adding a duplicate overlay.
        if (pauseAd != null && parentView != null && context != null && pauseView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with attachToRoot false gives the root layout params from parentView
            // without attaching it, so the addView below is the single attach point.
            pauseView = (RelativeLayout) inflater.inflate(R.layout.sdk_ad_vod_pause_ad_layout, parentView, false);
            parentView.addView(pauseView);

            pauseImage = (ImageView) pauseView.findViewById(R.id.ad_pause_img);
            qrCodeImage = (ImageView) pauseView.findViewById(R.id.ad_qrcode);
            pauseTipView = pauseView.findViewById(R.id.ad_pause_tip_view);
            backTipLayout = pauseView.findViewById(R.id.ad_back_tip_layout);
            backTipText = (TextView) pauseView.findViewById(R.id.ad_back_tip_text);
            // Clicking the back hint closes the overlay the same way the Back key does, including
            // the close report.
            backTipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePauseView();
                }
            });
        }
    }

    /**
     * Without an image URL the overlay is made invisible and no load starts, so the callback that
     * fills the back hint and QR code does not run for this ad.
     */
    private void loadPauseImages(String imgUrl, final String qrCodeUrl) {
        if (pauseView != null && pauseImage != null) {
            if (!StringUtils.isEmpty(imgUrl)) {
                pauseView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadBitmapIntoView(context, imgUrl, pauseImage, new ValueCallback<Bitmap>() {
                    @Override
                    public void onValue(Bitmap bitmap) {
                        // Both outcomes continue: a null bitmap reports a load failure, any bitmap
                        // reports CDN play success, and in both cases the back hint and QR code
                        // are filled afterwards.
                        if (bitmap == null) {
                            reportImgLoadFail();
                        } else {
                            reportPauseShow();
                        }
                        updateBackTip(qrCodeUrl);
                    }
                });
            } else {
                pauseView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Needs both adsInfo and pauseAd, so an image callback that returns after reset reports
     * nothing.
     */
    private void reportPauseShow() {
        if (adsInfo != null && pauseAd != null) {
            CdnAdDataReporter.reportPlaySuccess(getPauseType(), pauseAd.getImgUrl(), adsInfo.getSuuid(), adsInfo.getVid());
        }
    }

    private void reportImgLoadFail() {
        if (adsInfo == null || pauseAd == null) {
            return;
        }

        if (reporter != null) {
            Logger.e("AdModule", getPauseType() + " ad load img failed:" + pauseAd.getImgUrl());
            reporter.reportAdPlayError(getPauseType(), getErrorUrl(),
                    AdErrorCode.LOAD_PIC_FAIL, "bitmap is null",
                    pauseAd.getImgUrl(), adsInfo.getSuuid(), adsInfo.getVid());
        }
    }

    /**
     * Supplies the ad's error URL to the image-failure report; null when no ad is set.
     */
    private String getErrorUrl() {
        return pauseAd == null ? null : pauseAd.getBaseAdTab().getErrorUrl();
    }

    /**
     * With touch mode enabled the click hint is set as plain text; otherwise the hint resource is
     * parsed as HTML.
     */
    private void updateBackTip(String qrCodeUrl) {
        if (backTipText != null) {
            String hint;
            if (FeatureFlags.isTouchModeEnabled()) {
                hint = context.getResources().getString(R.string.sdk_ad_vod_pause_click_back_tip);
                backTipText.setText(hint);
            } else {
                hint = context.getResources().getString(R.string.sdk_ad_vod_pause_back_tip);
                backTipText.setText(ViewUtils.fromHtml(hint));
            }
        }
        // An empty QR URL hides the QR view with INVISIBLE rather than GONE, so the views around
        // it keep their positions.
        if (qrCodeImage != null) {
            if (!StringUtils.isEmpty(qrCodeUrl)) {
                qrCodeImage.setVisibility(View.VISIBLE);
                ImageLoader.showQrCode(qrCodeImage, qrCodeUrl);
            } else {
                qrCodeImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Events are forwarded only while a listener is set; reset clears it, so events after reset
     * are dropped.
     */
    private void dispatchEvent(AdEventType type, Object... param) {
        if (eventListener != null) {
            eventListener.onEvent(type, param);
        }
    }

    /**
     * The callback only forwards each outcome to onAdResultSuccess or onAdResultFail; the request
     * is sent as a POST built from the current adsInfo.
     */
    private void requestPauseAd() {
        TaskCallback<AdXmlResult> requestListener = new TaskCallback<AdXmlResult>() {
            @Override
            public void onSuccess(NetworkResult<AdXmlResult> result) {
                onAdResultSuccess(result);
            }

            @Override
            public void onFailure(RequestError requestError, String message) {
                onAdResultFail(requestError, message);
            }
        };

        GetPauseAdRequest request = new GetPauseAdRequest(requestListener, buildRequestParam());
        request.execute(HttpMethod.POST, false);
    }

    private void onAdResultSuccess(NetworkResult<AdXmlResult> result) {
        if (pausing) {
            Logger.e(tag, "failed to start pause ad, isPausing.");
        } else if (active) {
            AdXmlResult adXmlResult = result.getData();
            pauseAd = adXmlResult == null ? null : adXmlResult.getPauseAd();
            String suuid = null;
            String vid = null;
            if (adsInfo != null) {
                suuid = adsInfo.getSuuid();
                vid = adsInfo.getVid();
                if (pauseAd != null) {
                    // Copies the current playback's suuid and vid into the ad so the later show,
                    // close and CDN reports carry them.
                    pauseAd.setSuuid(suuid);
                    pauseAd.setVid(vid);
                }
            }

            // There are three outcomes: a non-zero result code is reported as request error
            // 104000, a null body as server error 2010204, and anything else as request success.
            // In every case setPauseView still runs, so a response without a parsed ad ends in the
            // pause-null event.
            if (adXmlResult != null && adXmlResult.getResultCode() != 0) {
                Logger.e("AdModule", "pause ad onGetAdResultSuccess but parse failed.");
                reporter.reportRequestError(getPauseType(), result, "104000", suuid, vid);
            } else {
                if (adXmlResult == null) {
                    Logger.e("AdModule", "pause ad onGetAdResultSuccess but result is null.");
                    ServerErrorObject serverError = ErrorReportUtil.buildErrorObject("2010204", "-1", result);
                    reporter.reportServerError(getPauseType(), serverError, null, suuid, vid);
                } else {
                    reporter.reportRequestSuccess(getPauseType(), ReportUtil.buildReportUrl(result), suuid, vid);
                }
            }
            setPauseView();
        }
    }

    /**
     * Failure only logs and reports; no overlay is shown and no event is dispatched. Nothing is
     * reported without adsInfo or an error object.
     */
    private void onAdResultFail(RequestError requestError, String message) {
        Logger.e("AdModule", "pause ad onGetAdResultFail"
                + ",errorType:" + requestError
                + ",msg:" + message);
        if (adsInfo != null && requestError != null) {
            reporter.reportServerError(getPauseType(), null, requestError, adsInfo.getSuuid(), adsInfo.getVid());
        }
    }


    /**
     * Combines the ad-position request with the video info from adsInfo, passing null video info
     * when no ad info is set.
     */
    private GetVodAdInfoParameter buildRequestParam() {
        ReqAdInfo reqAdInfo = buildReqAdInfo();
        return new GetVodAdInfoParameter(reqAdInfo, adsInfo == null ? null : adsInfo.getReqVideoInfo());
    }

    private ReqAdInfo buildReqAdInfo() {
        ReqAdInfo reqAdInfo = new ReqAdInfo();
        reqAdInfo.setC(new ReqAdInfo.ReqDeviceInfo());
        reqAdInfo.setEx(new ReqAdInfo.ReqExtraInfo());

        final ReqAdInfo.ReqAdPosInfo posInfo = new ReqAdInfo.ReqAdPosInfo();
        // With no adsInfo the ad position id sent is 0; the trigger time is always 0 and the
        // position type is the fixed pause label.
        final int aid = adsInfo == null ? 0 : adsInfo.getId();
        posInfo.setAid(aid);
        posInfo.setTrigger_time(0);
        posInfo.setPtype(getPauseType());
        reqAdInfo.setM(posInfo);

        reqAdInfo.setU(new ReqAdInfo.ReqAdUserInfo());
        return reqAdInfo;
    }

    private String getPauseType() {
        return "pause";
    }
}
