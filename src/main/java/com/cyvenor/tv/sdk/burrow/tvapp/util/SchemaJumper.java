/*
 * Turns a jump string from a caller into a page open. jumpWithParams picks one of three paths:
 * empty data opens the pay page, and data starting with "http" opens an H5 page. Anything else is
 * parsed as a URI and dispatched by host to the VOD player, live player, subject page or pay page,
 * or handed to IntentLauncher for the "allchampion" scheme. Query parameters are copied into uri
 * models, some under new names, and each model's params go to PageJumper. Both pay-page paths use
 * a PayJumperParams filled by fillParams with source, entrance and video ids.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.util;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.IntentLauncher;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.H5PageJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PayJumperParams;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.ChannelUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.LiveUriModel;
import com.cyvenor.tv.sdk.burrow.tvapp.urimodel.VodUriModel;

import java.util.Set;

public class SchemaJumper {

    public static void jump(String data, String source, String entrance) {
        // Without video ids, the pay params get null partId and vodId.
        jumpWithParams(data, source, entrance, null, null, null);
    }

    public static void jumpWithSource(String data, String source, String entrance, String videoId, String vid) {
        jumpWithParams(data, source, entrance, null, videoId, vid);
    }

    /**
     * A params object passed in is changed in place by fillParams; the H5 branch leaves it unused.
     */
    public static void jumpWithParams(String data, String source, String entrance, PayJumperParams params, String videoId, String vid) {
        // 没有data时跳转支付页，http开头时打开H5页，否则按uri分发
        if (StringUtils.isEmpty(data)) {
            PageJumper.openPay(fillParams(params, source, entrance, videoId, vid));
        } else if (data.startsWith("http")) {
            openH5Page(data);
        } else {
            // Params are filled before dispatch even though only the store host uses them.
            PayJumperParams jumperParams = fillParams(params, source, entrance, videoId, vid);
            dispatchUri(Uri.parse(data), jumperParams);
        }
    }

    private static void dispatchUri(Uri uri, @NonNull PayJumperParams params) {
        Logger.d("SchemaJumpDispatcher", "parseIntent begin");
        // A string with no host ends here after logging; for example, "abc" or "store?source=x"
        // parses with a null host.
        if (uri == null || StringUtils.isEmpty(uri.getHost())) {
            Logger.e("SchemaJumpDispatcher", "parseIntent uri is null");
            return;
        }
        String host = uri.getHost();
        if (host.equals("player")) {
            openVodPlayer(uri);
        } else if (host.equals("livePlayer")) {
            openLivePlayer(uri);
        } else if (host.equals("subjectpage")) {
            openSubjectPage(uri);
        } else if (host.equals("store")) {
            handleStoreUri(uri, params);
        } else if ("allchampion".equals(uri.getScheme())) {
            // Reached only when the host is none of the four names above.
            IntentLauncher.openUri(uri);
        } else {
            Logger.e("JumpModule", "unSupported uri:" + uri);
        }
    }

    private static void handleStoreUri(Uri uri, @NonNull PayJumperParams params) {
        if (uri != null) {
            // Only the "source" query value is used, stored as actid. The clocation already set
            // from the source argument stays as it was.
            Set<String> parameters = uri.getQueryParameterNames();
            if (!parameters.isEmpty()) {
                for (String key : parameters) {
                    if (!StringUtils.isEmpty(key)) {
                        if (key.equals("source")) {
                            String value = uri.getQueryParameter(key);
                            params.setActid(value);
                        }
                    }
                }
            }
            PageJumper.openPay(params);
        }
    }

    private static void openVodPlayer(Uri uri) {
        if (uri != null) {
            VodUriModel vodUriModel = new VodUriModel();
            Set<String> parameters = uri.getQueryParameterNames();
            if (!parameters.isEmpty()) {
                for (String key : parameters) {
                    if (!StringUtils.isEmpty(key)) {
                        // videoId is renamed to partId, and every other non-empty key is copied
                        // under its own name. For example, ?videoId=5&clipId=7 sets partId=5 and
                        // clipId=7.
                        if (key.equals("videoId")) {
                            String value = uri.getQueryParameter(key);
                            vodUriModel.setValue("partId", value);
                        } else {
                            String value = uri.getQueryParameter(key);
                            vodUriModel.setValue(key, value);
                        }
                    }
                }
            }
            PageJumper.playVodPage(vodUriModel.getParams());
        }
    }

    private static void openLivePlayer(Uri uri) {
        if (uri != null) {
            LiveUriModel liveUriModel = new LiveUriModel();
            Set<String> parameters = uri.getQueryParameterNames();
            if (!parameters.isEmpty()) {
                for (String key : parameters) {
                    if (!StringUtils.isEmpty(key)) {
                        // type maps to categoryId and roomId to channelId, activityId keeps its
                        // name, and other keys are dropped.
                        if (key.equals("type")) {
                            String value = uri.getQueryParameter(key);
                            liveUriModel.setValue("categoryId", value);
                        } else if (key.equals("activityId")) {
                            String value = uri.getQueryParameter(key);
                            liveUriModel.setValue("activityId", value);
                        } else if (key.equals("roomId")) {
                            String value = uri.getQueryParameter(key);
                            liveUriModel.setValue("channelId", value);
                        }
                    } else {
                        // An empty key ends the method without opening the live page, whereas
                        // openVodPlayer just skips such a key.
                        return;
                    }
                }
            }
            PageJumper.openLiveCarousel(liveUriModel.getParams());
        }
    }

    private static void openSubjectPage(Uri uri) {
        if (uri != null) {
            ChannelUriModel channelUriModel = new ChannelUriModel();
            Set<String> parameters = uri.getQueryParameterNames();
            if (!parameters.isEmpty()) {
                for (String key : parameters) {
                    if (!StringUtils.isEmpty(key)) {
                        // Only subjectId is used, renamed to vclassId.
                        if (key.equals("subjectId")) {
                            String value = uri.getQueryParameter(key);
                            channelUriModel.setValue("vclassId", value);
                        }
                    } else {
                        // As in openLivePlayer, an empty key cancels the open.
                        return;
                    }
                }
            }
            PageJumper.openChannelHome(channelUriModel.getParams());
        }
    }

    /**
     * 填充传递给支付页的字段
     */
    private static PayJumperParams fillParams(PayJumperParams params, String source, String entrance, String videoId, String vid) {
        // With no caller params, an empty built object is filled. Otherwise the caller's object is
        // overwritten field by field, so a null videoId replaces any partId already set.
        if (params == null) {
            params = new PayJumperParams.PayJumperParamsBuilder().build();
        }
        params.setPartId(videoId);
        params.setVodId(vid);
        params.setFtype(entrance);
        // Every call sets product type "1" and sets from to this app's package name.
        params.setProductType("1");
        params.setClocation(source);
        params.setFrom(AppUtils.getPackageName(AppContext.getContext()));
        return params;
    }

    private static void openH5Page(String url) {
        // The caller has already checked that the url is non-empty, so here only a missing context
        // stops the open.
        if (AppContext.getContext() == null || StringUtils.isEmpty(url)) {
            Logger.e("JumpModule", "jumpH5 failed : context or data is null !!!");
            return;
        }
        H5PageJumpParams h5PageJumpParam = new H5PageJumpParams();
        h5PageJumpParam.setUrl(url);
        PageJumper.openH5Page(h5PageJumpParam);
    }
}
