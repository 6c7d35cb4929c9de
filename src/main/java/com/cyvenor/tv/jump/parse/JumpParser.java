/*
 * Turns a jump Intent into an app route Uri and hands it to a UriCallback. parseIntent stores the
 * Intent in jumpIntent after the preprocessIntent hook, which subclasses override. It then reads
 * the cmd_ex command and passes it to resolveUri, which picks a route builder by comparing the
 * command against fixed names. The builders read further extras through getStringArg and
 * getIntArg. Every route ends in buildUriWithParams, which adds action_source_id and from before
 * UriUtils.buildAppUri forms the Uri. Subclasses extend resolveUri and fall back to it for
 * commands they do not recognize.
 */
package com.cyvenor.tv.jump.parse;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.base.core.StringParser;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.jump.callback.UriCallback;
import com.cyvenor.tv.jump.route.UriUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Intent解析，默认逻辑，5.x版本
 */
class JumpParser {

    /**
     * 秒与毫秒的换算.
     */
    private final int msPerSecond = 1000;

    /** 日志Tag */
    private final String logTag = "ParseToUriModel5_x";
    /** Intent特定字段 */
    private final String usercenterJumpKey = "usercenter_jump";
    private final String cashierJumpKey = "cashier_jump";
    /** 新cmd */
    private final String showSearchKey = "show_search";
    private final String showPlayListKey = "show_play_list";
    private final String showChannelMainKey = "show_channel_main";
    private final String showMgtvPlayKey = "show_mgtv_play";
    private final String showRankListKey = "show_rank_list";
    private final String mgtvBackGardenKey = "mgtv_backGarden";
    private final String addPlayRecordKey = "add_play_record";
    private final String mgtvJumpKey = "mgtv_jump";
    private final String showFilmlibraryKey = "show_filmlibrary";
    /** Intent特定字段 */
    protected final String cmdExKey = "cmd_ex";
    private final String actionSourceIdKey = "action_source_id";
    /** jumpType具体情况动作 */
    private final String jumpKindOne = "1";
    private final String jumpKindTwo = "2";
    private final String jumpKindThree = "3";
    /** Intent出现的特殊字段 */
    private final String jumpKindKey = "jumpKind";
    private final String jumpIdKey = "jumpId";
    private final String tvChannelIdKey = "tvChannelId";
    private final String ottJumpUrlKey = "ottJumpUrl";
    private final String playpartIdKey = "playpartId";
    private final String fullScreenKey = "fullScreen";
    private final String channelIdKey = "channelId";
    private final String pageTypeKey = "pageType";
    private final String offsetKey = "offset";
    private final String assetIdKey = "asset_id";
    private final String partIdKey = "part_id";
    private final String definitionKey = "definition";
    private final String productTypeKey = "product_type";
    private final String channelIdParamKey = "channel_id";
    private final String curPlidKey = "cur_plid";
    private final String authPlidKey = "auth_plid";
    private final String assetTypeKey = "asset_type";
    private final String sourceIdKey = "source_id";
    /**
     * Set by parseIntent and read by every argument helper. resolveUri and the builders therefore
     * depend on parseIntent having first stored a non-null Intent, and an instance holds one
     * Intent at a time.
     */
    private Intent jumpIntent;

    public void parseIntent(Intent intent, UriCallback uriCallback) {
        if (intent == null) {
            // A null Intent still notifies the callback, with a null Uri, and leaves jumpIntent
            // unchanged.
            dispatchUri(null, uriCallback);
            return;
        }
        // The preprocessed Intent is stored so that every later extra lookup sees the converted
        // keys.
        jumpIntent = preprocessIntent(intent);

        String cmdCode = getStringArg(cmdExKey);
        Logger.log("BurrowModule", "initData, cmd:" + cmdCode);

        parseCmd(cmdCode, uriCallback);
    }

    /**
     * Intent预处理
     */
    @NonNull
    Intent preprocessIntent(@NonNull Intent jumpIntent) {
        // The default hook does no rewriting; CmdIntentParser overrides it to convert legacy
        // extras.
        return jumpIntent;
    }

    void parseCmd(String cmdString, UriCallback uriCallback) {
        Uri uri = resolveUri(cmdString);
        // A null Uri from resolveUri is passed on to the callback like any other result.
        dispatchUri(uri, uriCallback);
    }

    /**
     * 提取URI
     */
    Uri resolveUri(String cmdString) {
        // 首页
        if (StringUtils.isEmpty(cmdString)) {
            // An empty or missing cmd_ex opens the launcher.
            return launcherUri();
        }
        // 搜索页
        else if (UriUtils.isSameNormalized(showSearchKey, cmdString)) {
            return searchUri();
        }
        // 按jumpKind跳转
        else if (UriUtils.isSameNormalized(mgtvJumpKey, cmdString)) {
            return playerJumpUri();
        }
        //排行榜
        else if (UriUtils.isSameNormalized(showRankListKey, cmdString)) {
            return rankUri();
        }
        //播放历史
        else if (UriUtils.isSameNormalized(showPlayListKey, cmdString)) {
            return playHistoryUri();
        }
        // 频道页
        else if (UriUtils.isSameNormalized(showChannelMainKey, cmdString)) {
            String channelId = getStringArg(channelIdKey);
            return channelHomeUri(channelId);
        } else if (UriUtils.isSameNormalized(showMgtvPlayKey, cmdString)) {
            return liveCarouselUri();
        }
        // 片库
        else if (UriUtils.isSameNormalized(showFilmlibraryKey, cmdString)) {
            return pianKuUri();
        }
        // 个人中心
        else if (UriUtils.isSameNormalized(usercenterJumpKey, cmdString)) {
            return userCenterUri();
        }
        // 收银台
        else if (UriUtils.isSameNormalized(cashierJumpKey, cmdString)) {
            return cashierUri();
        }
        // 播放记录
        else if (UriUtils.isSameNormalized(addPlayRecordKey, cmdString)) {
            // add_play_record maps to no route, so the callback receives null.
            return null;
        }
        // Any unrecognized command falls back to the channel home page with no channel id.
        return defaultUri();
    }

    String getStringArg(String key) {
        return jumpIntent.getStringExtra(key);
    }

    int getIntArg(String key) {
        // Returns -1 when the extra is absent; actionSourceId treats -1 as missing.
        return jumpIntent.getIntExtra(key, -1);
    }

    private Uri launcherUri() {
        return buildUri("app", "launcher");
    }

    private Uri userCenterUri() {
        Uri uri = null;
        String jumpKind = getStringArg(jumpKindKey);
        // jumpKind "1" sends a logged-in user to the VIP channel and anyone else to login with no
        // target. "2" does the same but passes loginSucTarget "7". "3" opens card exchange. Any
        // other value, including a missing one, goes to the default channel home.
        if (UriUtils.isSameNormalized(jumpKindOne, jumpKind)) {
            uri = AdapterUserPayManager.getInstance().isLoggedIn() ? vipChannelUri()
                    : loginUri(null);
        } else if (UriUtils.isSameNormalized(jumpKindTwo, jumpKind)) {
            // channel vip模块
            uri = AdapterUserPayManager.getInstance().isLoggedIn() ? vipChannelUri()
                    : loginUri("7");
        } else if (UriUtils.isSameNormalized(jumpKindThree, jumpKind)) {
            // 会员积分兑换
            uri = vipCardExchangeUri();
        } else {
            uri = defaultUri();
        }
        return uri;
    }

    private Uri cashierUri() {
        // Every field is copied even when its extra is absent, so missing extras become null map
        // values.
        HashMap<String, String> params = new HashMap<>();
        params.put("vodId", getStringArg(assetIdKey));
        params.put("partId", getStringArg(partIdKey));
        params.put("quality", getStringArg(definitionKey));
        params.put("productType", getStringArg(productTypeKey));
        params.put("tvId", getStringArg(channelIdParamKey));
        params.put("curPlayId", getStringArg(curPlidKey));
        params.put("srcPlayId", getStringArg(authPlidKey));
        params.put("sourceId", getStringArg(sourceIdKey));
        return qrCodePayUri(params);
    }

    private Uri playerJumpUri() {
        Uri uri = null;
        String jumpKind = getStringArg(jumpKindKey);
        // 整数形式的启动时间，单位为s
        int offset = StringParser.parseInt(getStringArg(offsetKey), -1);
        // jumpKind "1" passes jumpId as clipId, "2" as plId, and "11" as partId, replacing
        // playpartId. "3" and "14" open the live carousel with tvChannelId, and "14" also passes
        // jumpId as activityId. "9" opens ottJumpUrl in the full web view.
        if (UriUtils.isSameNormalized(jumpKindOne, jumpKind)) {
            uri = vodPlayerUri(getStringArg(playpartIdKey), getStringArg(jumpIdKey), null,
                    getStringArg(fullScreenKey), offset);
        } else if (UriUtils.isSameNormalized(jumpKindTwo, jumpKind)) {
            uri = vodPlayerUri(getStringArg(playpartIdKey), null, getStringArg(jumpIdKey),
                    getStringArg(fullScreenKey), offset);
        } else if (UriUtils.isSameNormalized("11", jumpKind)) {
            uri = vodPlayerUri(getStringArg(jumpIdKey), null, null, getStringArg(fullScreenKey),
                    offset);
        } else if (UriUtils.isSameNormalized(jumpKindThree, jumpKind)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("channelId", getStringArg(tvChannelIdKey));
            uri = liveUri(map);
        } else if (UriUtils.isSameNormalized("14", jumpKind)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("activityId", getStringArg(jumpIdKey));
            map.put("channelId", getStringArg(tvChannelIdKey));
            uri = liveUri(map);
        } else if (UriUtils.isSameNormalized("9", jumpKind)) {
            uri = fullWebUri(getStringArg(ottJumpUrlKey));
        } else {
            uri = defaultUri();
        }
        return uri;
    }

    private Uri liveCarouselUri() {
        return liveUri(null);
    }

    private Uri vodPlayerUri(
            String partId, String clipId, String plId, String fullScreen, int offset) {
        HashMap<String, String> map = new HashMap<>();
        map.put("partId", partId);
        map.put("clipId", clipId);
        map.put("plId", plId);
        map.put("fullScreen", fullScreen);
        // Only a positive offset becomes playTime, in milliseconds: offset 90 gives "90000", while
        // 0 or the -1 fallback leaves the key out.
        if (offset > 0) {
            map.put("playTime", String.valueOf(offset * msPerSecond));
        }
        return buildUriWithParams("vod", "player", map);
    }

    private Uri liveUri(Map<String, String> map) {
        // liveCarouselUri passes a null map here, which buildUriWithParams replaces with an empty
        // one.
        return buildUriWithParams("live", "carousel/player/full", map);
    }

    private Uri defaultUri() {
        return channelHomeUri(null);
    }

    private Uri channelHomeUri(String chanelId) {
        HashMap<String, String> map = new HashMap<>();
        // defaultUri passes null, so vclassId is still put, with a null value.
        map.put("vclassId", chanelId);
        return buildUriWithParams("channel", "home", map);
    }

    /**
     * 通过URL跳转到全屏播放
     */
    private Uri fullWebUri(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", url);
        return buildUriWithParams("app", "full", map);
    }

    /** 片库. */
    private Uri pianKuUri() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The pageType extra, not channelId, supplies the channelId parameter.
        map.put("channelId", getStringArg(pageTypeKey));
        return buildUriWithParams("pianku", "ott/pianku", map);
    }

    /**
     * 排行榜
     */
    private Uri rankUri() {
        return buildUri("pianku", "ott/rank");
    }

    /**
     * 搜索
     */
    private Uri searchUri() {
        return buildUri("search", "ott/searchInput");
    }

    /**
     * 播放历史
     */
    private Uri playHistoryUri() {
        return buildUri("playhistory", "ott/playhistory");
    }

    private Uri loginUri(String extType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("loginSucTarget", extType);
        return buildUriWithParams("user", "login", map);
    }

    /** VIP频道页. */
    private Uri vipChannelUri() {
        return channelHomeUri("55");
    }

    private Uri vipCardExchangeUri() {
        return buildUri("user", "vipcardexchange");
    }

    private Uri qrCodePayUri(Map<String, String> params) {
        return buildUriWithParams("pay", "qrcodepay", params);
    }

    private Uri buildUri(String module, String action) {
        return buildUriWithParams(module, action, null);
    }

    Uri buildUriWithParams(String module, String action, Map<String, String> params) {
        // Builders may pass null here; a map that is passed in is modified in place.
        if (params == null) {
            params = new HashMap<>();
        }
        String actionSourceId = actionSourceId();
        // action_source_id is added only when non-empty, but from is always put, as null when that
        // extra is absent.
        if (!StringUtils.isEmpty(actionSourceId)) {
            params.put("action_source_id", actionSourceId);
        }
        params.put("from", getStringArg("from"));
        return UriUtils.buildAppUri(module, action, params);
    }

    private String actionSourceId() {
        // The id may arrive as a String or an int extra. The String form wins; an int 5 becomes
        // "5", and -1 reads as absent.
        String actionSourceId = getStringArg(actionSourceIdKey);
        if (StringUtils.isEmpty(actionSourceId)) {
            int actionSource = getIntArg(actionSourceIdKey);
            if (actionSource != -1) {
                actionSourceId = Integer.toString(actionSource);
            }
        }
        return actionSourceId;
    }

    private void dispatchUri(Uri uri, UriCallback uriCallback) {
        // With no callback the resolved Uri is discarded.
        if (uriCallback != null) {
            uriCallback.handleUri(uri);
        }
    }
}
