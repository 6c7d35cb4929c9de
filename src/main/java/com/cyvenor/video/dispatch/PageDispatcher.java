/*
 * Routes a launch uri to a target page by the text formed from its host and path, and reports the
 * outcome through an optional JumpCallback. "vod/player" opens the brief VOD player with
 * parameters built from the uri, "app/action" opens an H5 page whose address comes from
 * ConfigManager, and anything else fails. Every branch of dispatch calls the callback exactly once
 * and synchronously, and a null callback is ignored.
 */
package com.cyvenor.video.dispatch;

import android.net.Uri;

import com.cyvenor.tv.adapter.config.api.ConfigManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.BriefVodJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.params.H5PageJumpParams;
import com.cyvenor.video.dispatch.callback.JumpCallback;

public class PageDispatcher
{
    public static void dispatch(Uri uri, JumpCallback callback)
    {
        // A uri with no host, such as an opaque one, fails before any path is built.
        if (null == uri || null == uri.getHost())
        {
            Logger.i("PageDispatcher", "---> dispatchJumpToPage failed, uri is null.");
            notifyFailure(callback);
            return;
        }
        Logger.i("PageDispatcher", "---> dispatchJumpToPage, uri: " + uri.toString());
        // Host and path are joined directly: host "vod" with path "/player" gives "vod/player".
        StringBuilder pagePathBuilder = new StringBuilder(uri.getHost());
        if (!StringUtils.isEmpty(uri.getPath())) {
            pagePathBuilder.append(uri.getPath());
        }
        String pagePath = pagePathBuilder.toString();
        if ("vod/player".equals(pagePath))
        {
            gotoVodPlayer(uri, callback);
        }
        else if ("app/action".equals(pagePath))
        {
            gotoH5Player(uri, callback);
        }
        else
        {
            notifyFailure(callback);
        }
    }

    private static void notifySuccess(JumpCallback callback)
    {
        if (null != callback) {
            callback.onResult(true);
        }
    }

    private static void notifyFailure(JumpCallback callback)
    {
        if (null != callback) {
            callback.onResult(false);
        }
    }

    private static void gotoH5Player(Uri uri, JumpCallback callback) {
        Logger.i("PageDispatcher", "gotoH5PlayerSync uri:" + uri);
        // The uri is only logged here; the page opened is the configured FtxH5 address, not
        // anything taken from the uri.
        String h5Url = ConfigManager.getInstance().getFtxH5();
        Logger.i("PageDispatcher", "gotoH5PlayerSync get H5 url:" + h5Url);
        if ((AppContext.getContext() == null) || (StringUtils.isEmpty(h5Url)))
        {
            Logger.e("PageDispatcher", "jumpH5 failed : context or data is null !!!");
            notifyFailure(callback);
        }
        else
        {
            H5PageJumpParams jumpParams = new H5PageJumpParams();
            jumpParams.setUrl(h5Url);
            PageJumper.openH5Page(jumpParams);
            notifySuccess(callback);
        }
    }

    private static void gotoVodPlayer(Uri uri, JumpCallback callback)
    {
        Logger.i("PageDispatcher", "gotoVodPlayerSync uri:" + uri);
        BriefVodJumpParams briefVodJumpParams = new BriefVodJumpParams();
        briefVodJumpParams.buildByUri(uri);
        startVodPlayer(briefVodJumpParams, callback);
    }

    private static void startVodPlayer(BriefVodJumpParams briefVodJumpParams, JumpCallback callback)
    {
        PageJumper.openBriefVod(briefVodJumpParams);
        // Success is reported as soon as openBriefVod returns; nothing here waits for the page
        // itself.
        notifySuccess(callback);
    }
}
