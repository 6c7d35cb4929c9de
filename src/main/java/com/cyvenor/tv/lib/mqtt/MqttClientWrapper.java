/*
 * Wraps one Paho MqttClient backed by in-memory persistence. connect and subscribe only queue work
 * on ThreadUtil's serial executor, so the calls run one at a time in submission order, off the
 * caller's thread. A subscribe queued after connect therefore runs after the connect attempt
 * finishes. Results come back through ConnectCallback and SubscribeCallback on the executor
 * thread. disconnect nulls the client, after which every operation, including work still queued,
 * does nothing.
 */
package com.cyvenor.tv.lib.mqtt;

import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.Logger;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Wraps an MqttClient and runs connect, subscribe and disconnect on a serial executor.
 */
public class MqttClientWrapper {

    /**
     * Null when construction failed or after disconnect; each operation checks for null and
     * silently does nothing.
     */
    private MqttClient mqttClient;

    public MqttClientWrapper(String brocustAddr, String clientID) {
        // QOS一共有三个级别：0:最多一次 1:至少一次 2:刚好一次
        try {
            // A creation failure, such as a malformed server URI, is only printed and leaves the
            // client null. MemoryPersistence keeps in-flight message state in memory only.
            mqttClient = new MqttClient(brocustAddr, clientID, new MemoryPersistence());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect(final MqttConnectOptions options, final MqttCallback callback,
            final ConnectCallback connectCallback) {
        // With null options nothing is queued and no callback is ever called.
        if (options != null) {
            Logger.d("OttMqttClient","start to connect");
            ThreadUtil.runOnSerialExecutor(new Runnable() {

                @Override
                public void run() {
                    doConnect(options, callback, connectCallback);
                }
            });
        }
    }

    public void subscribe(final String topic, final SubscribeCallback subscribeCallback) {
        ThreadUtil.runOnSerialExecutor(new Runnable() {

            @Override
            public void run() {
                doSubscribe(topic, subscribeCallback);
            }
        });
    }

    private void doConnect(MqttConnectOptions options, MqttCallback callback,
            ConnectCallback connectCallback) {
        if (mqttClient != null) {
            try {
                // 设置回调,接受mqttserver推送的消息
                mqttClient.setCallback(callback);
                // MqttClient.connect blocks until the connection is made or fails; the callback
                // was set first so messages arriving right after connecting reach it.
                mqttClient.connect(options);
                if (connectCallback != null) {
                    // If connect returns but the client still reports disconnected, failure is
                    // reported with a generic MqttException that has no cause.
                    if (mqttClient.isConnected()) {
                        Logger.d("OttMqttClient","doConnect success");
                        connectCallback.onConnected();
                    } else {
                        Logger.e("OttMqttClient","doConnect failed");
                        connectCallback.onConnectFailed(new MqttException(null));
                    }
                }
            } catch (MqttException e) {
                e.printStackTrace();
                Logger.e("OttMqttClient","doConnect failed",e);
                if (connectCallback != null) {
                    // An "already connected" reason code is treated as success rather than
                    // failure.
                    if (e.getReasonCode() == MqttException.REASON_CODE_CLIENT_CONNECTED) {
                        // 如果已经连接了，返回REASON_CODE_CLIENT_CONNECTED，直接回调Connected。
                        connectCallback.onConnected();
                    } else {
                        // 连接失败
                        connectCallback.onConnectFailed(e);
                    }
                }
            } catch (Exception e) {
                // Any non-MQTT exception is only printed, and connectCallback is not called at
                // all.
                e.printStackTrace();
            }
        }
    }

    private void doSubscribe(String topic, SubscribeCallback subscribeCallback) {
        if (mqttClient != null) {
            try {
                // 订阅某个主题，参数qos表示消息的服务质量，即QOS等级
                mqttClient.subscribe(topic, 1/* qos */);
                if (null != subscribeCallback) {
                    // 订阅成功
                    subscribeCallback.onSubscribed(topic);
                }
                Logger.d("OttMqttClient","doSubscribe topic: "+topic+" success");
            } catch (MqttException e) {
                e.printStackTrace();
                // 订阅失败
                Logger.d("OttMqttClient","doSubscribe topic: "+topic+" failed",e);
                if (null != subscribeCallback) {
                    subscribeCallback.onSubscribeFailed(topic, e);
                }
            }
        }
    }

    public void disconnect() {
        if (mqttClient != null) {
            // A connected client is disconnected on the serial executor, after any queued work.
            // The local copy is needed because the field is cleared straight after.
            if (mqttClient.isConnected()) {
                final MqttClient client = mqttClient;
                ThreadUtil.runOnSerialExecutor(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (client != null) {
                                client.disconnect();
                            }
                        } catch (MqttException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            } else {
                try {
                    // A client that is not connected is closed immediately on the calling thread.
                    mqttClient.close();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
            // Clearing the field makes later connect or subscribe calls, and tasks already queued,
            // do nothing.
            mqttClient = null;
        }
    }

    /**
     * onConnected fires after a successful connect or when the client was already connected;
     * onConnectFailed fires otherwise. Both run on the serial executor thread.
     */
    public static interface ConnectCallback {
        void onConnected();
        void onConnectFailed(MqttException e);
    }

    /**
     * Both methods receive the topic that was requested, so one callback can serve several
     * subscriptions.
     */
    public static interface SubscribeCallback {
        void onSubscribed(String topic);
        void onSubscribeFailed(String topic, MqttException e);
    }

}
