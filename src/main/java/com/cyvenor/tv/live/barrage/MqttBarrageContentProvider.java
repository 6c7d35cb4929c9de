/*
 * Fetches MQTT broker credentials and a topic through a token job, connects a client, subscribes,
 * and turns each message on that topic into a BarrageResponseModel handed to a BarrageBuffer.
 * Control runs applyOptions → fetchMqttAddress → connect → connectBroker → onConnected →
 * subscribe. Every failure along that path, including a lost connection, goes to
 * scheduleReconnect, which posts a delayed refetch on the main-thread handler. That chain shares
 * options, tokenResponse, reconnectInterval and retryCount, while started gates delivery and is
 * read on the thread that parses payloads. applyOptions must run before onStart, onPause or
 * onResume, because it creates the dispatcher they use.
 */
package com.cyvenor.tv.live.barrage;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.ByteUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.mqtt.MqttClientWrapper;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.model.barragemodel.BarrageResponseModel;
import com.cyvenor.tv.live.data.model.barragemodel.BigGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.CallMsgBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.LittleGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.LiveOptsModel;
import com.cyvenor.tv.live.data.model.barragemodel.MqttTokenResponseModel;
import com.cyvenor.tv.live.data.model.barragemodel.OnlineMsgBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.TxtMsgBarrageModel;
import com.cyvenor.tv.live.fetch.BarrageTokenJob;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 通过mqtt服务器获取弹幕数据
 */
public class MqttBarrageContentProvider
        implements MqttClientWrapper.ConnectCallback, BarrageControl, MqttCallback {

    /**
     * 当前直播通道
     */
    private LiveOptsModel options;

    /**
     * 通过http获取的mqtt地址和主题
     */
    private MqttTokenResponseModel tokenResponse;

    /**
     * mqtt客户端类
     */
    private MqttClientWrapper mqttClient;

    /**
     * 重连主题Runnable
     */
    private ReconnectTask reconnectTask;

    /**
     * The in-flight token request; each fetch replaces it, and onStop cancels whichever one is
     * current.
     */
    private BarrageTokenJob tokenFetcher;

    /**
     * 重连间隔
     */
    private int reconnectInterval;
    /**
     * 默认重连间隔
     */
    private final int defaultInterval = 10 * 1000;
    /**
     * 最小重连间隔
     */
    private final int minInterval = 500;
    /**
     * 默认获取mqtt地址重连间隔
     */
    private final int retryInterval = 1000;
    /**
     * 最大获取重连次数
     */
    private final int maxRetries = 20;
    /**
     * 当前重试次数
     */
    private int retryCount = 0;
    /**
     * 处理缓存弹幕的弹幕分发器
     */
    private BarrageBuffer dispatcher;

    /**
     * Reconnect tasks are posted here, so a delayed refetch runs on the main thread; onPause and
     * onResume drop every pending post at once.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 运行标识
     */
    private volatile boolean started = false;

    @Override
    public void applyOptions(LiveOptsModel param, BarrageListener listener, BarrageConfigManager manager) {
        // The retry budget is reset before the old client is stopped and a new fetch starts, so a
        // new channel gets the full 21 attempts and only one client stays connected.
        this.options = param;
        this.dispatcher = new BarrageBuffer(listener, manager);
        resetReconnect();
        stopMqttConnection();
        fetchMqttAddress(options);
    }

    @Override
    public void onStart() {
        this.started = true;
        // dispatcher is null until applyOptions has run, so calling this first throws.
        dispatcher.startTimer();
    }

    @Override
    public void onPause() {
        // While started is false, messageArrived drops payloads; clearing the handler also cancels
        // any pending reconnect.
        this.started = false;
        handler.removeCallbacksAndMessages(null);
        dispatcher.stopTimer();
    }

    @Override
    public void onResume() {
        // Clearing options makes any later fetchMqttAddress call a no-op, so a reconnect that is
        // already running cannot reopen the connection.
        this.started = false;
        clearOptions();
        resetReconnect();
        stopMqttConnection();
        handler.removeCallbacksAndMessages(null);
        dispatcher.release();
    }

    @Override
    public void onStop() {
        // Only the token request is cancelled here; an existing MQTT connection is left open.
        if (tokenFetcher != null) {
            tokenFetcher.cancel();
        }
    }

    private void clearOptions() {
        this.options = null;
    }

    /**
     * 获取mqtt地址
     *
     * @param options 请求参数model
     */
    private void fetchMqttAddress(LiveOptsModel options) {
        // A null options returns without scheduling a reconnect, which is what ends the retry
        // chain after clearOptions.
        if (options != null) {
            Logger.info("MqttBarrageContentProvider", ">>>>>>>> 开始获取MQTT连接地址");
            tokenFetcher = new BarrageTokenJob(options, new JobListener<BarrageTokenJob>() {
                @Override
                public void onJobStateChanged(BarrageTokenJob job) {
                    MqttTokenResponseModel response = job.getResult();
                    // A failed token fetch is logged and a reconnect is scheduled.
                    if (response == null) {
                        Logger.error("LiveModule", "fetch barrage token error !");
                        scheduleReconnect();
                    } else {
                        connect(response);
                    }
                }
            });
            tokenFetcher.execute();
        }
    }

    private void connect(MqttTokenResponseModel response) {
        // The response is stored even when it is null, so messageArrived then ignores all topics
        // until a later fetch succeeds.
        this.tokenResponse = response;
        if (tokenResponse != null) {
            try {
                Logger.info("MqttBarrageContentProvider", ">>>>>>>> 获取MQTT连接地址成功");
                // The server interval is multiplied by 1000 to get milliseconds: 3 gives 3000 ms,
                // while 0 gives 0, which is below 500 and becomes 10000 ms.
                reconnectInterval = tokenResponse.getTryInterval() * 1000;
                if (reconnectInterval < minInterval) {
                    reconnectInterval = defaultInterval;
                }
                // A failure to connect synchronously throws here and is retried in the same way as
                // an asynchronous onConnectFailed.
                connectBroker(tokenResponse);
            } catch (MqttException e) {
                e.printStackTrace();
                Logger.error("LiveModule", "setupConn error！");
                scheduleReconnect();
            }
        } else {
            scheduleReconnect();
        }
    }

    /**
     * 创建mqtt客户端连接参数
     *
     * @param response mqtt地址、主题请求结果model
     */
    private MqttConnectOptions buildConnectOptions(MqttTokenResponseModel response) {
        // Options are built only when a password is present; otherwise null is passed to the
        // wrapper's connect.
        MqttConnectOptions connOpts = null;
        if (response.getPassword() != null) {
            connOpts = new MqttConnectOptions();
            connOpts.setUserName(response.getAccount());
            connOpts.setPassword(response.getPassword().toCharArray());
            // Paho treats the keep-alive value as seconds.
            connOpts.setKeepAliveInterval(response.getPing());
        }
        return connOpts;
    }

    /**
     * 创建mqtt客户端并进行连接
     *
     * @param response mqtt地址、主题请求结果model
     * @throws MqttException
     */
    private void connectBroker(MqttTokenResponseModel response) throws MqttException {
        // Any previous client is disconnected first, so at most one client delivers callbacks to
        // this object.
        stopMqttConnection();
        //mqtt 连接地址
        String broker = String.format(AppContext.getContext()
                .getResources()
                .getString(R.string.ottlive_mqtt_broker), response.getSyringe_addr(), response.getSyringe_port());
        //客户端id
        String clientId = response.getClientId();
        Logger.info("MqttBarrageContentProvider", "broker:" + broker + ",clientId:" + clientId);
        mqttClient = new MqttClientWrapper(broker, clientId);
        // This object is passed twice, as the connect callback and as the MQTT message and
        // connection-loss callback.
        mqttClient.connect(buildConnectOptions(response), this, this);
    }

    /**
     * 定时重连
     */
    private void scheduleReconnect() {
        // retryCount is reset by applyOptions, onResume and a successful subscribe.
        // Counts 0 through 20 pass, so at most 21 reconnects are scheduled between resets.
        if (canReconnect()) {
            // The count rises before the post, so the first failure leaves retryCount at 1.
            retryCount++;
            // reconnectInterval is still 0 if no token response has ever arrived, for example when
            // the first fetch fails, so the 10000 ms default applies.
            if (reconnectInterval < minInterval) {
                reconnectInterval = defaultInterval;
            }
            Logger.info("MqttBarrageContentProvider", "scheduleReconnect in " + reconnectInterval + " ms.");
            // The previous task is cancelled and removed so that only one reconnect is ever
            // pending.
            if (reconnectTask != null) {
                reconnectTask.cancel();
            }
            handler.removeCallbacks(reconnectTask);
            reconnectTask = new ReconnectTask() {
                @Override
                protected void reconnect() {
                    // A reconnect fetches a new token, and with it a new address and topic, using
                    // whatever options are set when it runs.
                    fetchMqttAddress(options);
                }
            };
            handler.postDelayed(reconnectTask, reconnectInterval);
        }
    }

    /**
     * 判断是否可以重连
     */
    private boolean canReconnect() {
        return retryCount <= maxRetries;
    }

    /**
     * 发起订阅
     */
    private void subscribe() {
        // Nothing happens if the client was stopped between connecting and this call.
        if (tokenResponse != null && mqttClient != null) {
            String topic = tokenResponse.getTopic();
            Logger.info("MqttBarrageContentProvider", "topic: " + topic + ",mStarted:" + started);
            //发起订阅消息
            mqttClient.subscribe(topic, new MqttClientWrapper.SubscribeCallback() {
                @Override
                public void onSubscribed(String topic) {
                    Logger.debug("MqttBarrageContentProvider", "subscribe: " + topic + " success");
                    // Resetting here means the retry limit counts consecutive failures since the
                    // last successful subscribe.
                    retryCount = 0;
                    Logger.info("MqttBarrageContentProvider", ">>>>>>>> MQTT连接订阅成功");
                }

                @Override
                public void onSubscribeFailed(String topic, MqttException exception) {
                    Logger.error("LiveModule", "subscribe: " + topic + " failed");
                    exception.printStackTrace();
                    scheduleReconnect();
                }
            });
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        Logger.warn("MqttBarrageContentProvider", "connectionLost ", cause);
        scheduleReconnect();
    }

    @Override
    public void messageArrived(final String topic, final MqttMessage message) throws Exception {
        // Parsing is moved off the MQTT callback thread, and started is checked when the task
        // runs, not when the message arrives.
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                Logger.debug("MqttBarrageContentProvider", "--messageArrived--");
                // Messages on any other topic, including the topic of a replaced token, are
                // dropped.
                if (tokenResponse != null && topic.equals(tokenResponse.getTopic())) {
                    try {
                        // The payload goes through ByteUtils.decode before it is read as text with
                        // the platform default charset; malformed JSON throws from parseBarrage
                        // and is caught below.
                        byte[] bytes = ByteUtils.decode(message.getPayload());
                        if (bytes != null && bytes.length > 0) {
                            String result = new String(bytes);
                            BarrageResponseModel responseModel = parseBarrage(result);
                            if (responseModel != null && dispatcher != null) {
                                Logger.debug("MqttBarrageContentProvider", responseModel.toString());
                                dispatcher.enqueueResponse(responseModel);
                            }
                        } else {
                            Logger.error("LiveModule", "msg parse error!");
                        }
                    } catch (Exception e) {
                        Logger.error("LiveModule", "messageArrived parseBarrage", e);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * This class never publishes, so there are no deliveries to handle.
     */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /**
     * 连接成功后发起订阅
     */
    @Override
    public void onConnected() {
        Logger.info("MqttBarrageContentProvider", "onConnectSuccess");
        // Subscribing only after the connect callback ensures the client is connected when
        // subscribe runs.
        subscribe();
    }

    /**
     * 连接失败，首先判断是否可以进行重连操作，如果可以进行定时重连操作
     */
    @Override
    public void onConnectFailed(MqttException e) {
        Logger.warn("MqttBarrageContentProvider", "onConnectFailure");
        scheduleReconnect();
    }

    /**
     * 重置定时重连状态
     */
    private void resetReconnect() {
        retryCount = 0;
        if (reconnectTask != null) {
            Logger.debug("MqttBarrageContentProvider", "cancel mReconnRunnable");
            reconnectTask.cancel();
            reconnectTask = null;
        }
    }

    /**
     * 断开MQTT连接
     */
    private void stopMqttConnection() {
        if (mqttClient != null) {
            Logger.debug("MqttBarrageContentProvider", "stopMqttConnection");
            mqttClient.disconnect();
            mqttClient = null;
        }
    }

    /**
     * JSON keys "1", "2", "3", "4" and "6" map to text, big gift, little gift, call and online
     * lists; a missing key leaves that list null, so {"1":[...]} fills only the text list. An
     * empty string returns null, and JSON that is not an object throws.
     */
    private BarrageResponseModel parseBarrage(String jsonResult) {
        BarrageResponseModel responseModel = null;
        if (!StringUtils.isStringEmpty(jsonResult)) {
            responseModel = new BarrageResponseModel();
            JSONObject contentObject = JSON.parseObject(jsonResult);
            responseModel.setTxtMsgBarrageModels(parseBarrageList(contentObject,
                    "1",
                    TxtMsgBarrageModel.class));
            responseModel.setBigGiftBarrageModels(parseBarrageList(contentObject,
                    "2",
                    BigGiftBarrageModel.class));
            responseModel.setLittleGiftBarrageModels(parseBarrageList(contentObject,
                    "3",
                    LittleGiftBarrageModel.class));
            responseModel.setCallMsgBarrageModels(parseBarrageList(contentObject,
                    "4",
                    CallMsgBarrageModel.class));
            responseModel.setOnlineMsgBarrageModels(parseBarrageList(contentObject,
                    "6",
                    OnlineMsgBarrageModel.class));
        }
        return responseModel;
    }

    /**
     * The array is serialised again and parsed into clazz; a failure yields null for this type
     * alone, and the other types are still parsed.
     */
    private <T> List<T> parseBarrageList(JSONObject contentObject,
                                         String key,
                                         Class<T> clazz) {
        List<T> list = null;
        JSONArray array = contentObject.getJSONArray(key);
        if (array != null) {
            try {
                list = JSON.parseArray(array.toJSONString(), clazz);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

}
