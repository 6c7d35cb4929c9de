/*
 * Routes a jump Uri to the matching page and reports the outcome through a FlagCallback.
 * dispatchJumpToPage first lets UserPayRouter claim the uri, then picks a route by host and path:
 * vod player, live carousel, pianku, or the generic UriJumper. Each route copies the query
 * parameters into a typed uri model, and the vod and pianku routes may first swap an id through a
 * network request, so the callback can fire after dispatchJumpToPage has returned. Failures go
 * through notifyFailure, which also calls clearChannelJump.
 */
package com.cyvenor.tv.jump.route;

import android.net.Uri;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.UriUtil;
import com.cyvenor.tv.base.core.activity.manager.ActivityLifecycleLogic;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateManager;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.jump.http.RSChannelIdByPktBean;
import com.cyvenor.tv.jump.http.RSChannelIdByPktIdParameter;
import com.cyvenor.tv.jump.http.RSChannelIdByPktIdRequest;
import com.cyvenor.tv.jump.http.RSClipIdByVidBean;
import com.cyvenor.tv.jump.http.RSClipIdByVidParameter;
import com.cyvenor.tv.jump.http.RSClipIdByVidRequest;
import com.cyvenor.tv.live.data.LiveDataProvider;
import com.cyvenor.tv.sdk.burrow.tvapp.dispatch.handler.JumpHandler;
import com.cyvenor.tv.sdk.burrow.tvapp.dispatch.handler.JumpRegistry;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.userpay.UserPayRouter;
import com.cyvenor.tv.sdk.burrow.tvapp.callback.FlagCallback;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.ChannelJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.LiveJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PiankuJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.BaseUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.LiveUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.PiankuUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.VodUriModel;
import com.cyvenor.tv.vod.activity.VodDynamicActivity;

import java.util.Set;

public class JumpDispatcher implements JumpHandler {


    private static final String TAG = "BurrowModule";

    /**
     * Private, so the instance registered in the static block is the only one created here.
     */
    private JumpDispatcher() {

    }

    static {
        // Runs once when the class is initialized, making this class the JumpHandler that
        // JumpRegistry hands uris to.
        JumpRegistry.INSTANCE.register(new JumpDispatcher());
    }

    public static void dispatchJumpToPage(Uri uri, FlagCallback callback) {
        // Routing works on host and path, so a uri without a host fails at once.
        if (uri == null || uri.getHost() == null) {
            Logger.e(TAG, "---> dispatchJumpToPage failed, uri is null.");
            notifyFailure(callback);
            return;
        }

        Logger.i(TAG, "---> dispatchJumpToPage, uri:" + uri.toString());
        // When UserPayRouter takes the uri it also receives the callback, and the routes below are
        // skipped.
        boolean userPayed = UserPayRouter.jumpWithAgreement(uri.toString(), false, callback);
        if (userPayed) {
            return;
        }

        // The combined host and path are compared exactly, so extra segments or a different case
        // fall through to UriJumper.
        String hostPath = UriUtil.getHostAndPath(uri);
        if ("vod/player".equals(hostPath)) {
            jumpToVodPage(uri, callback);
        } else if ("live/carousel/player/full".equals(hostPath)) {
            jumpToLivePage(uri, callback);
        } else if ("pianku/ott/pianku".equals(hostPath)) {
            jumpToPianku(uri, callback);
        } else {
            UriJumper.jump(uri, false, callback);
        }
    }

    @Override
    public void dispatch(Uri uri, FlagCallback callback) {
        dispatchJumpToPage(uri, callback);
    }

    /**
     * The callback is optional; with null nobody is told.
     */
    private static void notifySuccess(FlagCallback callback) {
        if (callback != null) {
            callback.onFlag(true);
        }
    }

    /**
     * Runs clearChannelJump before reporting false, on every failure path of the routes.
     */
    private static void notifyFailure(FlagCallback callback) {
        clearChannelJump();
        if (callback != null) {
            callback.onFlag(false);
        }
    }

    private static void jumpToVodPage(Uri uri, FlagCallback callback) {
        VodJumpParams params;
        VodUriModel uriModel = new VodUriModel();
        params = parseParams(uri, uriModel);

        // Read before any request so the value is still available in the asynchronous branch.
        final String fullScreen = uriModel.getFullScreen();
        boolean closeEpg = isCloseEpgView();
        if (params != null) {
            params.setCloseEpg(closeEpg);
        }
        // With version_flag set to version_4_x the data field holds a vid; it is cleared and
        // replaced by an id looked up over the network before the jump.
        if (params != null && hasVersionFlag(uri)) {
            //此时的data是vid，需要先换成clipId
            String vid = params.getData();
            params.setData(null);
            RSClipIdByVidParameter parameter = new RSClipIdByVidParameter(vid);
            TaskCallback<RSClipIdByVidBean> httCallback = new TaskCallback<RSClipIdByVidBean>() {
                @Override
                public void onSuccess(NetworkResult<RSClipIdByVidBean> result) {
                    RSClipIdByVidBean bean = result.getData();
                    if (bean == null || bean.getClipId() == null) {
                        notifyFailure(callback);
                        return;
                    }

                    // A clip type of "2" fills the pllid and any other type fills the clip id; a
                    // missing clip id fails the jump.
                    if ("2".equals(bean.getClipType())) {
                        params.setPllid(StringParser.parseId(bean.getClipId()));
                    } else {
                        params.setClipId(StringParser.parseId(bean.getClipId()));
                    }
                    applyFullScreenAndJump(fullScreen, params, callback);
                }

                @Override
                public void onFailure(RequestError error, String message) {
                    notifyFailure(callback);
                }
            };
            // Returns right away; the callback is called later from the request result.
            new RSClipIdByVidRequest(httCallback, parameter).execute();
            return;
        }

        applyFullScreenAndJump(fullScreen, params, callback);
    }

    /**
     * True only when the server-side action source id equals the fixed value below; an empty id
     * gives false.
     */
    private static boolean isCloseEpgView() {
        String asid = ServerSideConfigs.getActionSourceId();
        Logger.d("PageDispatcher", "isCloseEpgView asid = " + asid);
        return !StringUtils.isEmpty(asid) && asid.equals("MGDQ");
    }

    private static void applyFullScreenAndJump(String fullScreen, VodJumpParams params, FlagCallback callback) {
        if (params != null) {
            boolean isFullScreen = false;
            // Worked cases: "0" gives windowed and "1" gives full screen; otherwise an
            // outPlayTemplate of "2" gives full screen, while an empty or non-numeric template
            // counts as 1 and gives windowed.
            if ("0".equals(fullScreen)) {
                isFullScreen = false;
            } else if ("1".equals(fullScreen)) {
                isFullScreen = true;
            } else {
                //未指定时按服务端配置的外部播放模板决定，默认模板为1
                String outPlayTemplate = ServerSideConfigs.getOutPlayTemplate();
                int template = !StringUtils.isEmpty(outPlayTemplate) && StringUtils.isNumeric(outPlayTemplate)
                        ? Integer.valueOf(outPlayTemplate) : 1;
                isFullScreen = template != 1;
            }
            params.setFullScreen(isFullScreen);
            params.setFromOut(true);
            //非全屏时关闭已打开的点播页
            if (!isFullScreen && ActivityStateManager.getInstance().isEnabled()) {
                ActivityLifecycleLogic.finishActivitiesOf(VodDynamicActivity.class);
            }
            PageJumper.playVodPage(params);
            // Success is reported as soon as PageJumper is called, not when the page appears.
            notifySuccess(callback);
        } else {
            notifyFailure(callback);
        }
    }

    private static void jumpToLivePage(Uri uri, FlagCallback callback) {
        LiveUriModel uriModel = new LiveUriModel();
        final LiveJumpParams params = parseParams(uri, uriModel);

        // The carousel opens only after LiveDataProvider reports its channels through this
        // callback; its failure fails the jump.
        LiveDataProvider.getInstance().addChannelCallback(new LiveDataProvider.Callback() {
            @Override
            public void onSuccess() {
                PageJumper.openLiveCarousel(params);
                notifySuccess(callback);
            }

            @Override
            public void onFailure() {
                notifyFailure(callback);
            }
        });
    }

    private static void clearChannelJump() {
        PageJumper.openChannelHome((ChannelJumpParams) null);
    }


    /**
     * Checks the first value of each query name and returns true only for version_flag equal to
     * version_4_x; any other key or value gives false.
     */
    private static boolean hasVersionFlag(Uri uri){

        Set<String> qps = uri.getQueryParameterNames();
        if(!qps.isEmpty()){
            for(String qp :qps){
                if("version_flag".equals(qp) && "version_4_x".equals(uri.getQueryParameter(qp))){
                    return true;
                }
            }
        }
        return false;
    }

    private static void jumpToPianku(Uri uri, final FlagCallback callback) {
        PiankuUriModel model = new PiankuUriModel();
        final PiankuJumpParams params = parseParams(uri, model);

        // With the version flag the channel id field holds a pkt id, which is cleared and
        // exchanged over the network for a real channel id.
        if(hasVersionFlag(uri)) {
            //此时的chanelId有值，实际是pktId。这个地方是把pktId改成了chanelId
            RSChannelIdByPktIdParameter pptp = new RSChannelIdByPktIdParameter(params.getChannelId());
            params.setChannelId("");
            TaskCallback<RSChannelIdByPktBean> httpCallback = new TaskCallback<RSChannelIdByPktBean>() {

                @Override
                public void onSuccess(NetworkResult<RSChannelIdByPktBean> result) {
                    RSChannelIdByPktBean bean = result.getData();
                    // A missing or empty channel id in the response fails the jump rather than
                    // opening pianku without one.
                    if (bean != null && !StringUtils.isEmpty(bean.getChannelId())) {
                        params.setChannelId(bean.getChannelId());
                        jumpToPiankuChannel(params, callback);
                    } else {
                        notifyFailure(callback);
                    }
                }

                @Override
                public void onFailure(RequestError error, String message) {
                    notifyFailure(callback);
                }

            };
            new RSChannelIdByPktIdRequest(httpCallback, pptp).execute();
            return;
        }

        //此时的chanelId有值，实际是chanelId
        jumpToPiankuChannel(params, callback);
    }

    private static void jumpToPiankuChannel(PiankuJumpParams params, FlagCallback callback) {
        PageJumper.openPianku(params);
        notifySuccess(callback);
    }

    /**
     * Copies every query name with its first value into the model, which then builds the params;
     * the generic type ties each model to its params class. A uri with no query makes no setValue
     * calls.
     */
    private static <T extends PageJumpParams> T parseParams(Uri uri, BaseUriModel<T> uriModel) {
        Set<String> queryParams = uri.getQueryParameterNames();
        if (!queryParams.isEmpty()) {
            for (String tmpKey : queryParams) {
                uriModel.setValue(tmpKey, uri.getQueryParameter(tmpKey));
            }
        }

        return uriModel.getParams();
    }

}
