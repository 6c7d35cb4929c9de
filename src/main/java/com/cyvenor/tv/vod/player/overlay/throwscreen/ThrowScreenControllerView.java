/*
 * Side popup that lets the viewer cast the current video to another device. Showing it binds to
 * CoreService, and once binding completes the connection callback starts a scan and installs a UI
 * handler whose message codes move the view between searching, device list, connecting and failed
 * layouts, tracked in connectState. Choosing a device, or retrying, goes through connectDevice,
 * which connects, records the device and sends a command to open the player for the current video,
 * clip and pl ids from PlayerManager. Dismissing unbinds, drops the handler, resets the views and
 * switches the device type back from sender.
 */
package com.cyvenor.tv.vod.player.overlay.throwscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenor.ipmsg.CoreService;
import com.cyvenor.ipmsg.IpMessageConst;
import com.cyvenor.ipmsg.data.RemoteDevice;
import com.cyvenor.ipmsg.utils.TVCommandUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.player.PlayerManager;

import java.util.List;

/**
 * PopupWindow：投屏控制条
 */
public class ThrowScreenControllerView extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Stays null when the constructor got a null context; show and onDismiss then do nothing.
     */
    private Context context;
    private DeviceSelectListener deviceSelectListener;
    private TextView tipsText;
    private TextView guideText;
    private View refreshView;
    private TvRecyclerView deviceListView;
    private ViewStub connectViewStub;
    private ViewGroup connectLayout;
    private TextView connectStatusText;
    private TextView connectDeviceNameText;
    private View backDeviceView;
    private View retryView;
    /**
     * Set to 1 by startScan, 2 by connectDevice, 3 by the success and failure messages, and 0 on
     * show and dismiss; updateDeviceList changes list and tip visibility only while it is 1.
     */
    private int connectState = 0; //0-未搜索，1-正在搜索，2-正在连接，3-连接结束
    private View anchorView;
    private ThrowScreenGuideView guidePopup;
    /**
     * Non-null only between onServiceConnected and disconnect or dismiss; each method that uses
     * the service checks it first.
     */
    private CoreService coreService;
    /**
     * Last device passed to connectDevice; it survives a failure so retry can reuse it, and its
     * name is reported on success.
     */
    private RemoteDevice selectedDevice;
    private DeviceListAdapter deviceAdapter;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.i("ThrowScreenControllerView", "onServiceConnected:" + service);
            CoreService.MyBinder binder = (CoreService.MyBinder) service;
            coreService = binder.getService();
            // Scanning starts only once binding has completed, so show itself never scans.
            startScan();
            // A Handler built without a looper uses the calling thread's looper; service
            // connection callbacks arrive on the main thread, so these messages run where the
            // views may be changed.
            coreService.setuiHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Messages that arrive after dismiss or disconnect cleared coreService are
                    // ignored.
                    if (null != coreService) {
                        super.handleMessage(msg);
                        Logger.i("ThrowScreenControllerView", "handler msg:" + msg);
                        switch (msg.what) {
                            // Search failure, timeout (5) and device online (7) all just re-read
                            // the service's device list; updateDeviceList decides from
                            // connectState what becomes visible.
                            case -1:
                                Logger.i("ThrowScreenControllerView", "搜索设备失败！");
                                updateDeviceList();
                                break;
                            case 1:
                                Logger.i("ThrowScreenControllerView", "设备连接成功！");
                                connectState = 3;
                                // dismiss runs onDismiss, which clears coreService but not
                                // selectedDevice, so the name can still be reported below.
                                dismiss();
                                // 通知监听者已连接的设备名称
                                if (deviceSelectListener != null && selectedDevice != null) {
                                    deviceSelectListener.onDeviceNameSelected(selectedDevice.getName());
                                }
                                break;
                            // Codes 2 and 6 are both handled as a connection failure, showing
                            // retry and back buttons.
                            case 2:
                            case 6:
                                connectState = 3;
                                Logger.i("ThrowScreenControllerView", "设备连接失败！");
                                showConnectFailed();
                                break;
                            case 5:
                                Logger.i("ThrowScreenControllerView", "搜索设备超时！");
                                updateDeviceList();
                                break;
                            case 7:
                                RemoteDevice device = (RemoteDevice) msg.obj;
                                Logger.i("ThrowScreenControllerView", "收到设备上线通知:" + device);
                                updateDeviceList();
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.i("ThrowScreenControllerView", "onServiceDisconnected:" + name);
            // Clearing the handler stops the service from posting to this view.
            if (coreService != null) {
                coreService.setuiHandler(null);
            }
            coreService = null;
        }
    };

    /**
     * Maps a clicked row to its device; a null device from the adapter is ignored.
     */
    private TvRecyclerAdapter.OnItemClickListener deviceClickListener = new TvRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (deviceAdapter != null) {
                RemoteDevice device = deviceAdapter.getDevice(position);
                if (device != null) {
                    onDeviceSelected(device);
                }
            }
        }
    };

    /**
     * 选择设备回调
     */
    public interface DeviceSelectListener {
        /**
         * @param deviceName 设备名称
         */
        void onDeviceNameSelected(String deviceName);
    }

    public ThrowScreenControllerView(Context context) {
        super();
        // With a null context nothing is inflated or configured.
        if (context != null) {
            this.context = context;
            setContentView(createContentView());
            // Fixed width and full height; focusable so it takes key input, and outside touches
            // dismiss it.
            setWidth(ViewHelper.getDimensionPx(this.context, R.dimen.vodplayer_throw_screen_width));
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(true);
            // Applies the settings changed above.
            update();
            setOnDismissListener(this);
        }
    }

    /**
     * The connect area is a ViewStub inflated lazily in showConnecting, so connectLayout and its
     * child views stay null until the first connection attempt.
     */
    private View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.vodplayer_throwscreen_contoller_layout, null);
        tipsText = (TextView) view.findViewById(R.id.vodplayer_throw_screen_tips_tv);
        guideText = (TextView) view.findViewById(R.id.vodplayer_throw_screen_guide_tv);
        refreshView = view.findViewById(R.id.vodplayer_throw_screen_refresh_device_sv);
        deviceListView = (TvRecyclerView) view.findViewById(R.id.vodplayer_throw_screen_device_rv);
        connectViewStub = (ViewStub) view.findViewById(R.id.vodplayer_throw_screen_connect_stub);
        applyButtonStyle(guideText);
        guideText.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        // The adapter starts with no items; items come from updateDeviceList.
        deviceAdapter = new DeviceListAdapter(context, null);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setLayoutManager(new LinearLayoutManager(context));
        deviceListView.addItemDecoration(new DeviceDividerDecoration(context));
        deviceAdapter.setOnItemClickListener(deviceClickListener);
        return view;
    }

    /**
     * 展示
     *
     * @param anchor 依附View
     */
    public void show(View anchor) {
        if (anchor != null && context != null) {
            anchorView = anchor;
            // Placed at the end edge of the anchor's window.
            showAtLocation(anchor, Gravity.END, 0, 0);
            Intent mIntent = new Intent(context, CoreService.class);
            // The result arrives later in serviceConnection, which starts the scan.
            context.bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            connectState = 0;
            // Marks this side as the sender while the popup is up; onDismiss sets the receiver
            // value back.
            IpMessageConst.setDeviceType("device_sender");
        }
    }

    /**
     * 设置设备选中后回调
     *
     * @param l 回调
     */
    public void setDeviceSelectListener(DeviceSelectListener l) {
        deviceSelectListener = l;
    }

    /**
     * Used on first bind, on refresh and on back-to-scan; it hides the list and connect area and
     * shows the searching tip until updateDeviceList runs.
     */
    private void startScan() {
        if (coreService != null) {
            connectState = 1;
            coreService.scan();
            if (connectLayout != null) {
                connectLayout.setVisibility(View.GONE);
            }
            deviceListView.setVisibility(View.GONE);
            guideText.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(context.getString(R.string.throw_screen_tips_search));
        }
    }

    private void updateDeviceList() {
        if (coreService != null) {
            List<RemoteDevice> deviceList = coreService.getDeviceList();
            // Names are normalized by DeviceNameFormatter before the emptiness check.
            deviceList = DeviceNameFormatter.normalizeDevices(deviceList);
            Logger.d("ThrowScreenControllerView", "updateDeviceList !deviceList:" + deviceList);
            // A device list update hides the connect layout only while searching (1).
            if (connectLayout != null && connectState == 1) {
                connectLayout.setVisibility(View.GONE);
            }
            // Example: with connectState 2 and three devices, tips are hidden and the adapter is
            // updated but the list stays hidden under the connect layout; with state 2 and an
            // empty list nothing changes.
            if (deviceList != null && deviceList.size() > 0) {
                if (connectState == 1) {
                    deviceListView.setVisibility(View.VISIBLE);
                }
                tipsText.setVisibility(View.GONE);
                guideText.setVisibility(View.GONE);
                deviceAdapter.setItems(deviceList);
            } else if (connectState == 1) {
                tipsText.setVisibility(View.VISIBLE);
                guideText.setVisibility(View.VISIBLE);
                deviceListView.setVisibility(View.GONE);
                tipsText.setText(context.getString(R.string.throw_screen_tips_search_failed));
            }
        }
    }

    @Override
    public void onDismiss() {
        if (context != null) {
            Logger.i("ThrowScreenControllerView", "onDismiss");
            // Unbinds whenever context is set, since show is the only place that binds.
            context.unbindService(serviceConnection);
            if (coreService != null) {
                coreService.setuiHandler(null);
                coreService = null;
            }
            // Clears the list and hides the connect layout so the next show starts from the search
            // view.
            resetState();
            connectState = 0;
            IpMessageConst.setDeviceType("device_recevier");
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; retryView and backDeviceView are null until the connect
        // stub is inflated.
        if (refreshView == v) {
            onRefreshClick();
        } else if (guideText == v) {
            showGuide();
        } else if (retryView == v) {
            reconnectLastDevice();
        } else if (backDeviceView == v) {
            onBackToScan();
        }
    }

    private void onRefreshClick() {
        startScan();
    }

    /**
     * The guide popup is created once and reused; its dismiss listener makes this content visible
     * again.
     */
    private void showGuide() {
        if (anchorView != null) {
            if (guidePopup == null) {
                guidePopup = new ThrowScreenGuideView(context);
                guidePopup.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (getContentView() != null) {
                            getContentView().setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            guidePopup.showAtLocation(anchorView, Gravity.END, 0, 0);
            if (getContentView() != null) {
                // INVISIBLE keeps this popup's layout and size while the guide covers it.
                getContentView().setVisibility(View.INVISIBLE);
            }
        }
    }

    private void onDeviceSelected(@NonNull RemoteDevice device) {
        connectDevice(device);
    }

    /**
     * Does nothing if no device has been tried yet.
     */
    private void reconnectLastDevice() {
        if (selectedDevice != null) {
            connectDevice(selectedDevice);
        }
    }

    private void onBackToScan() {
        startScan();
    }

    /**
     * If the service is not bound nothing happens and connectState is unchanged.
     */
    private void connectDevice(@NonNull RemoteDevice device) {
        if (coreService != null) {
            connectState = 2;
            selectedDevice = device;
            coreService.connect(device);
            // The device is both connected and stored as current in the service before the player
            // command is sent.
            coreService.setCurrentDevice(device);
            // Must run before setting the name, because connectDeviceNameText only exists after
            // the stub is inflated; on a first connection the order matters.
            showConnecting();
            connectDeviceNameText.setText(StringUtils.toDisplayText(device.getName()));
            deviceListView.setVisibility(View.GONE);
            // 发送跳转点播播放页的指令
            coreService.sendMsg(TVCommandUtils
                    .jumpToVodPlayer(PlayerManager.getInstance().getCurrentVideoId(), PlayerManager.getInstance().getCurrentClipId(),
                            PlayerManager.getInstance().getCurrentPlId()));
        }
    }

    private void showConnecting() {
        if (connectLayout == null) {
            // ViewStub.inflate can only be called once, as it replaces itself in the layout; the
            // null check keeps later calls to the inflated view.
            connectLayout = (ViewGroup) connectViewStub.inflate();
            connectDeviceNameText = (TextView) connectLayout.findViewById(R.id.throw_screen_connect_device_name_tv);
            connectStatusText = (TextView) connectLayout.findViewById(R.id.throw_screen_connect_device_status_tv);
            backDeviceView = connectLayout.findViewById(R.id.vodplayer_throw_screen_back_device_tv);
            retryView = connectLayout.findViewById(R.id.vodplayer_throw_screen_connect_retry_tv);
            applyButtonStyle(backDeviceView);
            applyButtonStyle(retryView);
            backDeviceView.setOnClickListener(this);
            retryView.setOnClickListener(this);
        }
        connectLayout.setVisibility(View.VISIBLE);
        // Color is reset here because showConnectFailed switches it to the failure color.
        connectStatusText.setTextColor(ViewHelper.getColorCompat(context, R.color.white));
        connectStatusText.setText(context.getString(R.string.throw_screen_connect));
        backDeviceView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
    }

    private void applyButtonStyle(View view) {
        ViewHelper.setBackgroundCompat(view, ViewHelper.createRoundRectDrawable(context,
                ViewHelper.getScaledDimensionPx(context, R.dimen.vodplayer_throw_screen_button_radius),
                R.color.sdk_template_white_10));
    }

    private void showConnectFailed() {
        // If no connection attempt inflated the layout, a failure message changes nothing visible.
        if (connectLayout != null) {
            connectStatusText.setText(context.getString(R.string.throw_screen_connect_failed));
            connectStatusText.setTextColor(ViewHelper.getColorCompat(context,
                    R.color.vodplayer_throw_screen_connect_failed_text_color));
            retryView.setVisibility(View.VISIBLE);
            backDeviceView.setVisibility(View.VISIBLE);
        }
    }

    private void resetState() {
        guideText.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        deviceListView.setVisibility(View.GONE);
        // Scrolls to the top and empties the adapter so a later scan starts with a fresh list.
        deviceListView.scrollToPosition(0);
        deviceAdapter.setItems(null);
        if (connectLayout != null) {
            connectLayout.setVisibility(View.GONE);
        }
    }
}
