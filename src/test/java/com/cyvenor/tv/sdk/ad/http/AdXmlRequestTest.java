/*
 * Checks how each kind of ad request turns its answer into an AdXmlResult. Each test builds a
 * parameter, either with vodParameter or by hand, wraps a fresh callback from callback() into a
 * request, and hands the request to fetch. fetch sends it and polls until the callback has put the
 * answer into the shared received field, then returns that answer's data. Because callback()
 * clears that field, each request needs its own callback, made before the request is sent;
 * otherwise fetch would return the previous answer at once.
 */
package com.cyvenor.tv.sdk.ad.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvenor.tv.base.network.BaseRequest;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.ad.parse.model.FrontAdModel;
import com.cyvenor.tv.sdk.ad.parse.xml.AdXmlResult;
import com.cyvenor.tv.sdk.ad.parse.xml.TrackingEvent;
import com.cyvenor.tv.sdk.ad.parse.xml.VideoAdTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The player ad requests against the stand-in ad server: each ad kind's VAST answer parsed into its
 * model, the way the engines and controllers ask for them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdXmlRequestTest {

    /**
     * Its server answers every request here and keeps the requests it got, which stub.find reads
     * back.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Test
    public void vodRequestGivesFrontAdsAndTheInfoOfTheOtherKinds() throws Exception {
        // This request has no position type and aid 0, while each later request names its kind and
        // an id that this answer lists, such as pause 301.
        AdXmlResult result = fetch(new GetVodAdRequest(callback(), vodParameter(null, 0)));

        FrontAdModel front = result.getFrontAd();
        // These are two front ads, told apart by the ad ids 101 and 102 in their tracking
        // addresses.
        assertEquals(2, front.getVideoInfos().size());
        VideoAdTab first = front.getVideoInfos().get(0);
        assertEquals(stub.server.baseUrl() + "ad/media/front1.m3u8", first.getMediaFile().getUrl());
        assertEquals(15, first.getDuration());
        assertEquals(stub.server.baseUrl() + "ad/track?ad=101&ev=firstQuartile",
                first.getTrackingUrl(TrackingEvent.TrackingEventType.FIRST_QUARTILE).get(0));
        assertEquals(stub.server.baseUrl() + "ad/track?ad=101&ev=error", first.getErrorUrl());
        assertEquals("mgtvapp://vod?id=1001", first.getClickUri());
        // Each front ad keeps its own impression; the ads merge into one model in document order.
        assertEquals(stub.server.baseUrl() + "ad/track?ad=102&ev=impression",
                front.getVideoInfos().get(1).getImpressionList().get(0));
        assertEquals(5, result.getCreativeNetTimeout());
        // Info-only entries: fetched later by id at their time.
        assertTrue(result.getMidAdsInfo().getMidInfos().containsKey(45));
        assertTrue(result.getOriginAdsInfo().getOriginInfos().containsKey(600));
        assertEquals(301, result.getPauseAdsInfo().getId());
        assertEquals(401, result.getFloatAdInfo().getFloatInfos().get(0).getId());
        assertTrue(result.getAdState().hasFrontAd());
        // The request said which position it asked for and who asks.
        assertNotNull(stub.find("/ad/vod").param("v"));
    }

    @Test
    public void eachLaterRequestGivesItsOwnKind() throws Exception {
        AdXmlResult pause = fetch(new GetPauseAdRequest(callback(), vodParameter("pause", 301)));
        assertEquals(stub.server.baseUrl() + "ad/media/pause.png", pause.getPauseAd().getImgUrl());
        assertEquals(stub.server.baseUrl() + "ad/landing?ad=301", pause.getPauseAd().getQrCodeUrl());
        assertEquals(stub.server.baseUrl() + "ad/track?ad=301&ev=close",
                pause.getPauseAd().getBaseAdTab().getTrackingUrl(TrackingEvent.TrackingEventType.CLOSE_VIEW).get(0));

        AdXmlResult floatAd = fetch(new GetFloatAdRequest(callback(), vodParameter("float", 401)));
        assertEquals(300, floatAd.getFloatAd().getWidth());
        assertEquals(40, floatAd.getFloatAd().getFloatAdPos().left);
        assertTrue(floatAd.getFloatAd().isFloatAdCloseEnable());
        assertEquals(60 + 0, floatAd.getFloatAd().getBaseAd().getTime());

        AdXmlResult mid = fetch(new GetMidAdRequest(callback(), vodParameter("mid", 201)));
        assertEquals(stub.server.baseUrl() + "ad/media/mid1.m3u8",
                mid.getMidAd().getVideoInfos().get(0).getMediaFile().getUrl());

        // It is asked with position type mid, yet the result carries no mid ad: the origin request
        // fills the origin model, not the mid one.
        AdXmlResult origin = fetch(new GetOriginAdRequest(callback(), vodParameter("mid", 251)));
        assertNull(origin.getMidAd());
        assertEquals(stub.server.baseUrl() + "ad/media/origin1.png",
                origin.getOriginAd().getOriginInfos().get(0).getCompanionAdsTab().getStaticResUrl());
        assertEquals(1, origin.getOriginAd().getVideoInfos().size());

        // The page (banner) request of the channel pages.
        AdXmlResult page = fetch(new AbsGetAdRequest(callback(), vodParameter("page", 0)) {
            @Override
            public String getApiName() {
                return "ott/page";
            }
        });
        assertEquals(stub.server.baseUrl() + "ad/media/banner.png", page.getBannerAdList().get(0).getImgUrl());
        assertEquals(stub.server.baseUrl() + "ad/media/banner.m3u8", page.getBannerAdList().get(0).getVideoUrl());
        assertEquals(501, page.getBannerAdList().get(0).getId());
    }

    @Test
    public void aVipUserGetsNoAds() throws Exception {
        // The VIP flag comes from overriding getVip to return 1; apart from an empty position,
        // nothing else is set, and the video info is null.
        ReqAdInfo adInfo = new ReqAdInfo();
        adInfo.setM(new ReqAdInfo.ReqAdPosInfo());
        adInfo.setU(new ReqAdInfo.ReqAdUserInfo() {
            @Override
            public int getVip() {
                return 1;
            }
        });
        AdXmlResult result = fetch(new GetVodAdRequest(callback(), new GetVodAdInfoParameter(adInfo, null)));

        // An answer with no ads is still a success, so onSuccess runs and fetch returns normally.
        assertEquals(AdXmlResult.RESULT_CODE_SUCCESS, result.getResultCode());
        assertNull(result.getFrontAd());
        assertNull(result.getPauseAdsInfo());
        assertTrue(!result.getAdState().hasFrontAd());
    }

    /**
     * Every request built here asks about the same media, id 1001 and hid 1; ptype and aid choose
     * the position and the ad asked for.
     */
    private GetVodAdInfoParameter vodParameter(String ptype, int aid) {
        ReqAdInfo adInfo = new ReqAdInfo();
        adInfo.setC(new ReqAdInfo.ReqDeviceInfo());
        adInfo.setEx(new ReqAdInfo.ReqExtraInfo());
        ReqAdInfo.ReqAdPosInfo pos = new ReqAdInfo.ReqAdPosInfo();
        pos.setPtype(ptype);
        pos.setAid(aid);
        adInfo.setM(pos);
        adInfo.setU(new ReqAdInfo.ReqAdUserInfo());
        ReqVideoInfo videoInfo = new ReqVideoInfo();
        ReqVideoInfo.ReqMediaInfo media = new ReqVideoInfo.ReqMediaInfo();
        media.setId(1001);
        media.setHid(1);
        videoInfo.setV(media);
        return new GetVodAdInfoParameter(adInfo, videoInfo);
    }

    /**
     * The callback's onSuccess writes this and fetch reads it; null means no answer has come yet.
     */
    private NetworkResult<AdXmlResult> received;

    private TaskCallback<AdXmlResult> callback() {
        // It is cleared before the request exists, so the answer fetch waits for can only be this
        // request's.
        received = null;
        return new TaskCallback<AdXmlResult>() {
            @Override
            public void onSuccess(NetworkResult<AdXmlResult> result) {
                received = result;
            }

            @Override
            public void onFailure(RequestError error, String msg) {
                // A failed request stores nothing, so received stays null while the error is
                // raised from the callback.
                throw new AssertionError("ad request failed: " + error + " " + msg);
            }
        };
    }

    private AdXmlResult fetch(BaseRequest<AdXmlResult> request) throws Exception {
        // The request is sent as a POST; its answer arrives through the callback, not as a return
        // value.
        request.execute(BaseRequest.HttpMethod.POST, false);
        StubServerRule.await(() -> received != null);
        return received.getData();
    }
}
