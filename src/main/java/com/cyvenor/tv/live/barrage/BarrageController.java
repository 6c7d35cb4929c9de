/*
 * Drives the barrage overlay of a live room. The constructor adds a danmaku view to the given
 * container; start fetches room info, then the barrage control config, and only then builds the
 * view helper, config manager, content source and QR code view and starts delivery. Messages reach
 * the view through the inner BarrageListener, which forwards non-empty lists to BarrageViewHelper
 * and the online count to LiveEventPoster. The paused flag, set by pause and cleared by start,
 * makes late fetch callbacks return early. Each setup replaces the previous source, helper and QR
 * view, and release tears them down.
 */
package com.cyvenor.tv.live.barrage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.barrage.config.BarrageSettings;
import com.cyvenor.tv.live.data.model.barragemodel.BigGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.CallMsgBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.LittleGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.LiveControlConfigModel;
import com.cyvenor.tv.live.data.model.barragemodel.LiveOptsModel;
import com.cyvenor.tv.live.data.model.barragemodel.RoomInfoModel;
import com.cyvenor.tv.live.data.model.barragemodel.TxtMsgBarrageModel;
import com.cyvenor.tv.live.fetch.BarrageConfigJob;
import com.cyvenor.tv.live.fetch.RoomInfoFetchJob;
import com.cyvenor.tv.live.ui.BigGiftView;
import com.cyvenor.tv.live.util.LiveEventPoster;
import com.cyvenor.tv.sdk.playerframework.util.PlayerSettings;
import com.cyvenor.tv.sdk.playerframework.player.job.JobListener;

import java.util.List;

import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * <p>
 * 弹幕数据提供
 */
public class BarrageController {
    private Context context;
    private ViewGroup container;//画布容器
    /**
     * Assigned a DanmakuView in the constructor and added to the container; release removes it
     * from the container but leaves the field set.
     */
    private master.flame.danmaku.a.f danmakuView;// 弹幕视图实例
    private View qrCodeView;// 二维码view

    private BarrageControl barrageSource;  // 弹幕数据来源
    private BarrageConfigManager configManager; // 弹幕配置控制
    private BarrageSettings barrageConfig; // 弹幕配置解析后的开关数据
    private BarrageViewHelper barrageEngine; // 弹幕和礼物视图控制
    private GiftHelper giftHelper; // 礼物数据
    private int barrageType;

    private LiveOptsModel roomOpts; // 房间配置请求必要model
    private boolean paused; //是否已暂停
    /**
     * Each handler ignores null or empty lists, and the view-bound ones also skip when
     * barrageEngine is null, so callbacks arriving before setup or after the helper is destroyed
     * are dropped.
     */
    private BarrageListener listener = new BarrageListener() {
        @Override
        public void onTxtMsgReceived(List<TxtMsgBarrageModel> list) {
            if (list != null && list.size() > 0) {
                Logger.debug("BarrageController", "onTxtMsgReceived txtMsgBarrageModels.size=" + list.size());
                if (barrageEngine != null) {
                    barrageEngine.addTxtMessages(list);
                }
            }
        }

        @Override
        public void onBigGiftReceived(List<BigGiftBarrageModel> list) {
            if (list != null && list.size() > 0) {
                Logger.debug("BarrageController", "onBigGiftReceived bigGiftBarrageModels.size=" + list.size());
                if (barrageEngine != null) {
                    barrageEngine.enqueueBigGifts(list);
                }
            }
        }

        @Override
        public void onLittleGiftReceived(List<LittleGiftBarrageModel> list) {
            if (list != null && list.size() > 0) {
                Logger.debug("BarrageController", "onLittleGiftReceived littleGiftBarrageModels.size()=" + list.size());
                if (barrageEngine != null) {
                    barrageEngine.addLittleGifts(list);
                }
            }
        }

        @Override
        public void onCallMsgReceived(List<CallMsgBarrageModel> list) {
            if (list != null && list.size() > 0) {
                if (barrageEngine != null) {
                    Logger.debug("BarrageController", "onCallMsgReceived callMsgBarrageModels.size()=" + list.size());
                    barrageEngine.addCallMessages(list);
                }
            }
        }

        @Override
        public void onOnlineMsgReceived(int onLineCount) {
            Logger.debug("BarrageController", "onOnlineMsgReceived , onLineCount:" + onLineCount);
            // The online count is posted as an event even when it is 0, and it does not go through
            // barrageEngine.
            LiveEventPoster.postOnLineCount(onLineCount);
        }
    };

    public BarrageController(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        createDanmakuView();
    }

    private void createDanmakuView() {
        danmakuView = new DanmakuView(context);
        if (container != null) {
            container.addView(danmakuView.getView());
        }
    }

    public boolean isDanmakuAttached() {
        // After release the view has no parent, so this returns false even though the field is
        // still set.
        return danmakuView != null && danmakuView.getView() != null && danmakuView.getView().getParent() != null;
    }

    public void pause() {
        // Set before stopping the source so that any fetch callback arriving later returns early.
        paused = true;
        if (barrageSource != null) {
            barrageSource.onStop();
        }
    }

    public void start(String roomId, int barrageType) {
        // Any other barrage type returns without clearing paused or fetching anything.
        if (barrageType != 1 && barrageType != 0) {
            // 直接结束
            return;
        }
        paused = false;
        this.barrageType = barrageType;
        loadRoomInfo(roomId);
    }

    private void loadRoomInfo(String roomId) {
        RoomInfoFetchJob roomInfoFetchJob = new RoomInfoFetchJob(roomId, new JobListener<RoomInfoFetchJob>() {
            @Override
            public void onJobStateChanged(RoomInfoFetchJob job) {
                // Results arriving after pause are dropped here, before any state changes.
                if (paused) {
                    return;
                }
                if (job == null) {
                    Logger.error("BarrageController", "RoomInfoJob is null");
                    return;
                }
                final RoomInfoModel roomInfoModel = job.getResult();
                if (roomInfoModel == null) {
                    Logger.error("LiveModule", "roomInfoModel is null!");
                    return;
                }
                Logger.info("BarrageController", ">>>>>>>> 获取房间信息成功");
                //发送请求，获取弹幕控制stand和下发主机Id的配置，然后调用setupBarrageView()设置弹幕view
                BarrageConfigJob barrageConfigJob = new BarrageConfigJob(roomInfoModel, new JobListener<BarrageConfigJob>() {
                    @Override
                    public void onJobStateChanged(BarrageConfigJob job) {
                        // A pause between the two fetches stops setup at this point.
                        if (paused) {
                            return;
                        }
                        Logger.info("BarrageController", ">>>>>>>> 获取弹幕控制信息结束");
                        // The result may be null; parseBarrageConfig then returns null and
                        // applyTypeFilter removes the type filter.
                        LiveControlConfigModel liveControlConfigModel = job.getResult();
                        setupBarrageView(roomInfoModel, liveControlConfigModel);
                        //获取弹幕控制信息结束，启动弹幕
                        startBarrage();
                    }
                });
                // giftHelper is assigned after the config job is issued. setupBarrageView
                // hands it to BarrageViewHelper, so the config callback must arrive after this
                // assignment or the helper gets the previous or a null fetcher.
                barrageConfigJob.run();
                giftHelper = new GiftHelper(roomInfoModel.getUid());
                giftHelper.loadGifts();
            }
        });
        // Only the room-info fetch starts here; all further setup happens from its callback.
        roomInfoFetchJob.run();
    }

    // 设置弹幕view
    private void setupBarrageView(RoomInfoModel roomInfoModel, LiveControlConfigModel liveControlConfigModel) {
        // Setup can run more than once, so the previous QR view, source and helper are torn down
        // first and only one of each stays attached.
        if (qrCodeView != null) {
            container.removeView(qrCodeView);
        }
        if (barrageSource != null) {
            // The old source gets onResume, the same call release makes on it before dropping it.
            barrageSource.onResume();
        }
        if (barrageEngine != null) {
            barrageEngine.destroy();
            barrageEngine = null;
        }
        // Inflated with attachToRoot false and then added explicitly, so the field holds the view
        // itself and later setups and release can remove it by reference.
        qrCodeView = LayoutInflater.from(context).inflate(R.layout.ottlive_danmu_big_gift_qrcode, container, false);
        container.addView(qrCodeView);
        BigGiftView bigGiftTopView = (BigGiftView) qrCodeView.findViewById(R.id.ottlive_big_gift_top_view);
        BigGiftView bigGiftLowerView = (BigGiftView) qrCodeView.findViewById(R.id.ottlive_big_gift_lower_view);
        ScaleImageView mQrCodeScaleImageView = (ScaleImageView) qrCodeView.findViewById(R.id.ottlive_barrage_qrcode_siv);

        // A new source and a new config manager are made per setup, so filters and settings from
        // an earlier room do not carry over.
        barrageSource = new MqttBarrageContentProvider();
        // 弹幕控制开关配置，后台下发，根据开关控制弹幕显示
        configManager = new BarrageConfigManager();
        barrageConfig = configManager.parseBarrageConfig(liveControlConfigModel);

        roomOpts = new LiveOptsModel(roomInfoModel.getChatFlag(), roomInfoModel.getChatKey());
        // 弹幕视图控制
        barrageEngine = new BarrageViewHelper(danmakuView, context, giftHelper);
        barrageEngine.setGiftViews(bigGiftTopView, bigGiftLowerView);
        barrageEngine.initDanmaku();
        // 弹幕类型过滤，大礼物，小礼物，文字，喊话，在线人数的显示和关闭
        configManager.applyTypeFilter(barrageConfig);
        // 将弹幕视图和二维码视图置于顶层
        ((View) danmakuView).bringToFront();
        // The QR view is raised after the danmaku view, so it ends up above it.
        qrCodeView.bringToFront();

        // 显示二维码
        if (barrageConfig != null) {
            // The topic parsed from the ottQrCode@ entry is used as the image URL; nothing is
            // loaded when it is empty.
            String qrCodeImageUrl = barrageConfig.getTopic();
            Logger.info("LiveModule", "show qrCode ,qrCodeUrl:" + qrCodeImageUrl);
            if (!StringUtils.isEmpty(qrCodeImageUrl) && mQrCodeScaleImageView != null) {
                ImageLoader.getInstance().displayImage(context, qrCodeImageUrl, mQrCodeScaleImageView);
            }
        }
    }

    private void startBarrage() {
        // Options go to the source before onStart, and dispatch and player settings are applied
        // after it, so a disabled barrage is hidden right after it starts.
        barrageSource.applyOptions(roomOpts, listener, configManager);
        barrageSource.onStart();
        barrageEngine.startDispatch();
        setDanmuStatus();
    }

    private void setDanmuStatus() {
        Logger.debug("BarrageController", "set Danmu Status");
        // When the player setting disables barrage, the source and helper are started and then
        // paused straight away through hide.
        if (!PlayerSettings.isBarrageEnabled()) {
            hide();
        }

        // Opacity is 0.7 when the barrage setting flag is on, otherwise fully opaque.
        if (PlayerSettings.isBarrageSetting()) {
            setOpacity(0.7f);
        } else {
            setOpacity(1);
        }
    }


    /**
     * Pauses the source and both pauses and stops the helper; show undoes it with onStart and
     * resumeDanmaku.
     */
    public void hide() {
        if (barrageSource != null) {
            barrageSource.onPause();
        }
        if (barrageEngine != null) {
            barrageEngine.pauseDanmaku();
            barrageEngine.stopDanmaku();
        }
    }

    public void show() {
        if (barrageSource != null) {
            barrageSource.onStart();
        }
        if (barrageEngine != null) {
            barrageEngine.hideDanmaku();
            barrageEngine.resumeDanmaku();
        }
    }

    public void release() {
        // Fields are cleared here, but context and container stay, and danmakuView stays set
        // though it is detached below.
        roomOpts = null;
        listener = null;
        if (barrageSource != null) {
            barrageSource.onResume();
            barrageSource = null;
        }
        if (barrageEngine != null) {
            barrageEngine.destroy();
            barrageEngine = null;
        }
        if (container != null) {
            container.removeView(qrCodeView);
            // The field's declared type is not View, hence the instanceof check before removal.
            if (danmakuView instanceof View) {
                container.removeView((View) danmakuView);
            }
        }
    }

    /**
     * 设置弹幕背景的透明度
     *
     * @param opacity 0-1
     */
    public void setOpacity(float opacity) {
        // Does nothing before the first setup, while barrageEngine is still null.
        if (barrageEngine != null) {
            barrageEngine.setAlpha(opacity);
        }
    }
}
