/*
 * Shows a floating VIP entry for the current channel after a configured delay. A channel change
 * schedules a fetch through UserCenter, the fetched entry is kept, and once the view is visible it
 * is opened through ClassRouter. All timing runs through one Handler, and each reschedule clears
 * every pending message of both kinds. A result is kept only if its channel id still equals
 * channelId. Failures go to VipFetchCallback.
 */
package com.cyvenor.tv.sdk.usercenter.vipmsg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.sdk.usercenter.common.ResultCallback;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VipMsgJumpParams;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;
import com.cyvenor.tv.sdk.usercenter.system.params.userinfo_fetcher.GetVipDynamicEntryParams;

public class VipMsgController {

    private boolean suppressNext;
    private boolean visible;
    private String channelId;
    private int delayMillis;
    private VipDynamicEntryBean vipEntry;

    private Context context;
    private VipFetchCallback callback;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs it. That thread
     * must have a Looper, and all message handling runs on it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;
            switch (msg.what) {
                case 0: {
                    Bundle bundle = msg.getData();
                    // The key "channeld_id" must match the key written in onChannelChanged. A
                    // missing bundle or an empty id stops here, and an id that is no longer
                    // current is skipped.
                    String vipChannelId = bundle == null ? "" : bundle.getString("channeld_id");
                    if (StringUtils.isEmpty(vipChannelId))
                        return;
                    if (vipChannelId.equals(channelId)) {
                        fetchVipEntry(vipChannelId);
                    }
                    break;
                }
                case 1: {
                    // Re-runs onVipEntryLoaded with the stored entry, which shows it only if
                    // visible is still true.
                    if (vipEntry != null) {
                        onVipEntryLoaded(vipEntry);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public VipMsgController(Context context, VipFetchCallback callback) {
        this.context = context;
        this.callback = callback;
        // The server config gives seconds, and both the fetch and the show wait this many
        // milliseconds. For example, 3 becomes 3000.
        delayMillis = ServerSideConfigs.getVipMsgDelayTime() * 1000;
    }

    public void setSuppressNext(boolean suppressNext) {
        this.suppressNext = suppressNext;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // Only an already loaded entry schedules a delayed show. Clearing all messages here also
        // drops a fetch still pending from onChannelChanged. Becoming invisible schedules nothing
        // and leaves pending messages in place.
        if (visible) {
            if (vipEntry != null && handler != null) {
                handler.removeCallbacksAndMessages(null);
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessageDelayed(msg, delayMillis);
            }
        }
    }

    public void onChannelChanged(String channelId)
    {
        // suppressNext skips exactly one channel change. It is reset here, and channelId and
        // vipEntry keep their old values.
        if (suppressNext) {
            suppressNext = false;
            return;
        }

        this.channelId = channelId;
        // Dropping the old entry stops a pending show message from displaying the previous
        // channel's entry. An empty id or "58" stops after this without scheduling a fetch.
        vipEntry = null;

        if(!StringUtils.isEmpty(channelId)
                && !channelId.equals("58")) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);

                Message msg = Message.obtain();
                msg.what = 0;

                Bundle bundle = new Bundle();
                bundle.putString("channeld_id", channelId);
                msg.setData(bundle);

                handler.sendMessageDelayed(msg, delayMillis);
            }
        }
    }

    public void cancelPending() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void release() {
        cancelPending();
        // With handler null, onChannelChanged, setVisible and cancelPending do nothing. A
        // successful fetch still in flight finds channelId null, fails the channel match and is
        // not kept.
        handler = null;
        vipEntry = null;
        channelId = null;
        visible = false;
    }


    private void fetchVipEntry(final String vipChannelId) {
        GetVipDynamicEntryParams params = new GetVipDynamicEntryParams.Builder()
                .source("ott_page_float")
                .vclassId(vipChannelId)
                .build();
        UserCenter.getInstance().fetchUserRelateInfo(new ResultCallback<VipDynamicEntryBean>() {
            @Override
            public void onSuccess(VipDynamicEntryBean vipDynamicEntryBean) {
                // Only the code "200" counts as success. Any other code is mapped to a
                // ServerErrorObject with "2010204" and passed on with a null RequestError.
                if ("200".equals(vipDynamicEntryBean.getMgtvUserCenterErrorCode())) {
                    if (vipChannelId.equals(channelId)) {
                        onVipEntryLoaded(vipDynamicEntryBean);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure(null, ErrorMapper.toServerError(vipDynamicEntryBean, "2010204"));
                    }
                }
            }

            @Override
            public void onError(RequestError requestError, String message) {
                if (callback != null) {
                    // Request errors are passed on with a null server error object.
                    callback.onFailure(requestError, null);
                }
            }
        }, params);

    }

    private void onVipEntryLoaded(VipDynamicEntryBean data) {
        // An entry whose material type is -1 is ignored and leaves vipEntry as it was.
        if (data!= null && data.getMaterial_type() != -1) {
            vipEntry = data;
            if (visible) {
                showVipEntry();
            }
        }
    }

    private void showVipEntry() {
        // Returns early without a context, without an entry, or while the hosting activity is
        // finishing. vipEntry is cleared before opening, so a later setVisible(true) does not show
        // the same entry again.
        if (context == null || vipEntry == null || (context instanceof Activity && ((Activity) context).isFinishing()))
            return;
        VipMsgJumpParams bean = new VipMsgJumpParams();
        bean.setChannelId(channelId);
        bean.setObj(vipEntry);
        vipEntry = null;
        ClassRouter.getInstance().open("channel/vipmsg", bean, context);
    }


    /**
     * onFailure receives a RequestError for request failures, or a ServerErrorObject for a
     * non-"200" code, with the other argument null.
     */
    public static interface VipFetchCallback {
        void onFailure(RequestError requestError, ServerErrorObject errorObject);
    }

    public interface ChannelIdProvider {
        String getChannelId();
    }
}
