/*
 * Turns live-room messages into items for a danmaku view and paces big-gift animations on two
 * BigGiftView slots. Text, small-gift and call messages are each built into an item, tagged
 * through an extra map with type "1", "3" or "4", and put into danmakuPool. A RepeatHandler on
 * dispatchThread takes one item per tick, passes it to the view, and asks the UI thread to show
 * the next queued big gift. The inner DanmakuStyleFilter reads the same extra map to size each
 * item and to draw the gift and call layouts with their bitmaps. initDanmaku must run before
 * startDispatch and before any add method, and stopDanmaku, resumeDanmaku and destroy control the
 * loop.
 */
package com.cyvenor.tv.live.barrage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.HandlerThread;
import android.support.annotation.DimenRes;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ThreadUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.live.R;
import com.cyvenor.tv.live.data.model.barragemodel.BigGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.CallMsgBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.GiftModel;
import com.cyvenor.tv.live.data.model.barragemodel.LittleGiftBarrageModel;
import com.cyvenor.tv.live.data.model.barragemodel.TxtMsgBarrageModel;
import com.cyvenor.tv.live.ui.BigGiftView;
import com.cyvenor.tv.live.util.RepeatHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import master.flame.danmaku.b.a.a.k;
import master.flame.danmaku.b.a.l;

public class BarrageViewHelper {
    // 刷新弹幕池
    private static final int DISPATCH_INTERVAL = 200;

    private BigGiftView rightGiftView;
    private BigGiftView leftGiftView;

    /**
     * Pending big gifts, filled by enqueueBigGifts and drained one per tick by showNextBigGift on
     * the UI thread; stopDanmaku and destroy empty it.
     */
    private ConcurrentLinkedQueue<BigGiftBarrageModel> bigGiftQueue = new ConcurrentLinkedQueue<>();
    private master.flame.danmaku.a.f danmakuView;

    private master.flame.danmaku.b.a.a.d danmakuContext;
    private master.flame.danmaku.b.b.a parser;

    /**
     * Scratch rectangle reused for every background, avatar and gift bitmap in drawGiftItem and
     * drawCallItem, so it carries no state between calls.
     */
    private RectF tempRect = new RectF();

    private Context context;

    private int paddingPx;
    private int radiusPx;
    private int textSizePx;
    private int giftSizePx;
    private int avatarDiameter;
    private int avatarHPadding;
    private int avatarVPadding;
    private int rightPadding;

    /**
     * Started in startDispatch; its looper backs dispatchHandler, and destroy quits it.
     */
    private HandlerThread dispatchThread = new HandlerThread("BarrageViewHelper");//弹幕池刷新线程
    private RepeatHandler dispatchHandler;

    /**
     * Both maps stay null until initDanmaku fills them with key 1 (value defaultRows) and keys 1
     * and 4 (value true) and hands them to danmakuContext.
     */
    private HashMap<Integer, Integer> maxLinesPerType;
    private HashMap<Integer, Boolean> typeEnabled;

    // 弹幕池
    private BarrageQueue danmakuPool = new BarrageQueue();

    /**
     * Registered together with DanmakuStyleFilter in initDanmaku; its second a method drops an
     * item's extra map, including any avatar and gift Bitmap references, while the first does
     * nothing.
     */
    private master.flame.danmaku.b.a.a.b.a mEmptyCallback = new master.flame.danmaku.b.a.a.b.a() {
        @Override
        public void a(master.flame.danmaku.b.a.d danmaku, boolean fromCache) {

        }

        @Override
        public void a(final master.flame.danmaku.b.a.d danmaku) {
            if (danmaku != null) {
                danmaku.e = null;
            }
        }
    };

    /**
     * Last value accepted by setAlpha; it starts at 0 and scales the alpha byte in getBaseColor.
     */
    private float alphaScale;//透明度

    private GiftHelper giftHelper;

    private final String emptyText = "";//空白
    private final float defaultScale = 1.0f;
    private final int defaultMaxLines = 3;
    private final int defaultRows = 3;//默认行数

    /**
     * Call-message nicknames longer than this are cut to this many chars plus ELLIPSIS in
     * truncateName.
     */
    private final int MAX_NAME_LEN = 6;//最大昵称长度
    private final String ELLIPSIS = "...";//省略号
    private final String NAME_SEPARATOR = " ";//空格
    /**
     * Soft cap checked only in enqueueBigGifts; a batch added while under it can push the queue
     * past it.
     */
    private final int MAX_QUEUE_LEN = 100;//最大队列长度



    /**
     * 构造方法
     *
     * @param danmakuView
     * @param context
     * @param giftHelper
     */
    public BarrageViewHelper(master.flame.danmaku.a.f danmakuView, Context context, GiftHelper giftHelper) {
        this.danmakuView = danmakuView;
        this.context = context;
        this.giftHelper = giftHelper;
        loadDimens();
    }

    /**
     * 加载尺寸
     */
    private void loadDimens() {
        // Each dimension resource is read as a whole-pixel offset through getDimenPx and then
        // passed through ScaleManager: sizes and paddings through scaleWidth, the text and gift
        // sizes through scaleFloat.
        this.paddingPx = ScaleManager.getInstance().scaleWidth(getDimenPx(R.dimen.ottlive_danmu_padding));
        this.radiusPx = ScaleManager.getInstance().scaleWidth(getDimenPx(R.dimen.ottlive_danmu_radius));
        this.textSizePx = ScaleManager.getInstance().scaleFloat(getDimenPx(R.dimen.ottlive_danmu_text_size));
        this.giftSizePx = ScaleManager.getInstance().scaleFloat(getDimenPx(R.dimen.ottlive_danmu_gift_size));

        this.avatarDiameter = ScaleManager.getInstance().scaleWidth(getDimenPx(R.dimen.ottlive_danmu_avatar_diameter));
        this.avatarHPadding = ScaleManager.getInstance().scaleWidth(getDimenPx(R.dimen.ottlive_danmu_avatar_h_padding));
        this.avatarVPadding = ScaleManager.getInstance().scaleWidth(getDimenPx(R.dimen.ottlive_danmu_avatar_v_padding));
        this.rightPadding = ScaleManager.getInstance().scaleWidth(getDimenPx(R.dimen.ottlive_danmu_background_right_padding));
    }


    /**
     * 设置大礼物控件
     *
     * @param left  左边view
     * @param right 右边view
     */
    public void setGiftViews(BigGiftView left, BigGiftView right) {
        leftGiftView = left;
        rightGiftView = right;
    }




    /**
     * 初始化弹幕池
     */
    public void initDanmaku() {

        // danmakuContext is always created here, but parser and the view callback only when
        // danmakuView is not null; the add methods dereference danmakuContext, so they need this
        // call first.
        danmakuContext = master.flame.danmaku.b.a.a.d.a();//创建上下文配置文件
        //maxLinesPerType：最大分行数
        maxLinesPerType = new HashMap<>();
        maxLinesPerType.put(1, defaultRows);

        typeEnabled = new HashMap<>();
        //typeEnabled：显示类型
        typeEnabled.put(1, true);
        typeEnabled.put(4, true);

        // defaultMaxLines goes in as the float 3.0, the style filter and mEmptyCallback are
        // registered as a pair, and the two maps built above are passed last.
        danmakuContext.a(1, new float[]{defaultMaxLines}).a(false).b(defaultScale)
                .a(new DanmakuStyleFilter(), mEmptyCallback)
                .a(master.flame.danmaku.b.a.a.c.c).a(maxLinesPerType) // 设置最大显示行数
                .b(typeEnabled);


        if (danmakuView != null) {

            // The anonymous parser only overrides a, returning a new master.flame.danmaku.b.a.a.f
            // each call; startDispatch gives it to the view together with danmakuContext.
            parser = new master.flame.danmaku.b.b.a() {
                @Override
                protected l a() {
                    return new master.flame.danmaku.b.a.a.f();
                }
            };

            // Of the four callback methods only b has a body, which calls the view's e; the others
            // ignore their arguments.
            danmakuView.setCallback(new master.flame.danmaku.a.c.a() {
                @Override
                public void a(master.flame.danmaku.b.a.d d) {

                }

                @Override
                public void a() {

                }

                @Override
                public void a(master.flame.danmaku.b.a.f f) {

                }

                @Override
                public void b() {
                    danmakuView.e();
                }
            });

            danmakuView.b(SettingConfigManager.getInstance().isDebugMode());
            danmakuView.a(true);
        }
    }

    /**
     * Requires initDanmaku first, since parser and danmakuContext are created there.
     */
    public void startDispatch() {

        if (danmakuView != null) {
            danmakuView.a(parser, danmakuContext);
        }
        hideDanmaku();
        // The thread is started before initDispatchHandler because HandlerThread.getLooper returns
        // null for a thread that has not started yet.
        dispatchThread.start();
        // The handler is built once and reused; later restarts go through resumeDanmaku, which
        // only calls start on it.
        if (dispatchHandler == null) {
            initDispatchHandler();
        }
        dispatchHandler.start();
    }

    private void initDispatchHandler() {
        // Each tick runs on dispatchThread and moves at most one item from danmakuPool into the
        // view, so the pool drains one item per tick however fast messages arrive.
        dispatchHandler = new RepeatHandler(dispatchThread.getLooper()) {
            @Override
            protected int getInterval() {
                return DISPATCH_INTERVAL;
            }

            @Override
            protected void onTick() {
                // 向弹幕View中添加一条弹幕
                if (danmakuView != null) {
                    master.flame.danmaku.b.a.d danmaku = danmakuPool.poll();
                    if (danmaku != null) {
                        Logger.d("BarrageViewHelper", "real addDanmaku");
                        // The view's getCurrentTime is read at hand-off, not when the message
                        // arrived, and passed to the item's d before the view's b receives it.
                        danmaku.d(danmakuView.getCurrentTime());
                        danmakuView.b(danmaku);
                    }
                }

                // Big gifts are handled only on the UI thread; when context is not an Activity,
                // showNextBigGift is never called.
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNextBigGift();
                        }
                    });
                }
            }
        };
    }

    /**
     * 暂停弹幕
     */
    public void pauseDanmaku() {
        if (danmakuView != null) {
            danmakuView.j();
        }
    }

    public void hideDanmaku() {
        if (danmakuView != null) {
            danmakuView.i();
        }
    }

    /**
     * The view's f and k run only when its c returns true, but the dispatch loop stops and both
     * queues are emptied either way, so pending items are dropped rather than kept for resume.
     */
    public void stopDanmaku() {
        if (danmakuView != null && danmakuView.c()) {
            danmakuView.f();
            danmakuView.k();
        }
        if (dispatchHandler != null) {
            dispatchHandler.stop();
        }


        danmakuPool.clear();
        bigGiftQueue.clear();
    }

    /**
     * The view's g runs only when both c and d return true; the handler restarts regardless, and
     * since stopDanmaku emptied the queues, only items added afterwards are dispatched.
     */
    public void resumeDanmaku() {
        if (danmakuView != null && danmakuView.c() && danmakuView.d()) {
            danmakuView.g();
        }
        if (dispatchHandler != null) {
            dispatchHandler.start();
        }
    }


    /**
     * 摧毁释放
     */
    public void destroy() {
        // 停止弹幕引擎
        if (danmakuView != null) {
            // Unlike stopDanmaku, these view calls do not check c, and the dispatch thread's
            // looper is quit as well.
            danmakuView.j();
            danmakuView.k();
            danmakuView.h();
        }
        dispatchThread.quit();
        if (dispatchHandler != null) {
            dispatchHandler.stop();
        }
        danmakuPool.clear();
        bigGiftQueue.clear();
    }

    /**
     * 设置弹幕透明度
     */
    public void setAlpha(float alpha) {
        // Before initDanmaku the call is ignored and alphaScale keeps its old value; afterwards
        // the same value goes to the context and to getBaseColor.
        if (danmakuContext != null) {
            danmakuContext.a(alpha);
            alphaScale = alpha;
        }
    }

    /**
     * Runs directly on the caller's thread, unlike addLittleGifts and addCallMessages; text items
     * load no images.
     */
    public void addTxtMessages(List<TxtMsgBarrageModel> messages) {
        if (messages == null) {
            return;
        }

        for (TxtMsgBarrageModel message : messages) {
            addTxtMessage(message, true);
        }
    }

    /**
     * Messages whose getC text is empty are dropped; the text is written to the item's b before
     * applyDanmakuStyle, so the empty-text default there does not apply to it.
     */
    private void addTxtMessage(TxtMsgBarrageModel message, boolean from) {
        if (message == null) {
            return;
        }

        // 根据当前的弹幕的type来创建弹幕
        master.flame.danmaku.b.a.d danmaku = danmakuContext.t.a(1,
                danmakuContext);
        if (danmaku != null && !StringUtils.isStringEmpty(message.getC())) {
            // 设置标签类型
            Map<String, String> extra = new HashMap<>();
            // Tag "1" sends the item through the superclass measuring in DanmakuStyleFilter, and
            // the canvas override there draws nothing for it.
            extra.put("danmakuType", "1");
            danmaku.e = extra;

            danmaku.b = message.getC();

            applyDanmakuStyle(danmaku, from, false);
            // 加入待弹幕池
            danmakuPool.offer(danmaku);
        }
    }

    public void addLittleGifts(final List<LittleGiftBarrageModel> gifts) {
        // The null check and the loop, with their synchronous image loads, run inside the Runnable
        // given to ThreadUtil.runOnSerialExecutor rather than within this call.
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                if (gifts == null) {
                    return;
                }

                for (LittleGiftBarrageModel gift : gifts) {
                    addLittleGift(gift, true);
                }
            }
        });
    }

    public void addCallMessages(final List<CallMsgBarrageModel> messages) {
        ThreadUtil.runOnSerialExecutor(new Runnable() {
            @Override
            public void run() {
                if (messages == null) {
                    return;
                }

                for (CallMsgBarrageModel message : messages) {
                    addCallMessage(message, true);
                }
            }
        });

    }

    /**
     * Skips a gift when sender n or receiver tp is empty, or when giftHelper has no entry for id p
     * or that entry has no photo; findGift also returns null until the catalogue has loaded, so
     * gifts that arrive earlier are skipped.
     */
    private void addLittleGift(LittleGiftBarrageModel gift, boolean isLive) {
        if (gift == null || StringUtils.isStringEmpty(gift.getN())
                || StringUtils.isStringEmpty(gift.getTp())) {
            return;
        }

        // 获取礼物基础信息
        GiftModel.GiftsBean info = giftHelper.findGift(String.valueOf(gift.getP()));

        if(info == null || TextUtils.isEmpty(info.getPhoto())){
            return;
        }

        try {
            // Both bitmaps are fetched with the Sync loaders at avatarDiameter and giftSizePx
            // before the item is built; an exception from either load prints its stack trace and
            // drops the gift.
            Bitmap avatarBitmap = ImageLoader.getInstance().loadBitmapSync(context, gift.getA(), avatarDiameter, avatarDiameter);
            Bitmap giftBitmap = ImageLoader.getInstance().loadRawBitmapSync(context, info.getPhoto(), giftSizePx, giftSizePx);

            addGiftDanmaku(gift, isLive, avatarBitmap, giftBitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addGiftDanmaku(LittleGiftBarrageModel danmukuModel, boolean isLive, Bitmap avatarPic, Bitmap giftPic) {
        if (danmukuModel == null) {
            return;
        }

        master.flame.danmaku.b.a.d danmaku = danmakuContext.t.a(1,
                danmakuContext);
        // The item is queued only when both bitmaps are non-null; they travel in the extra map so
        // drawGiftItem can paint them later.
        if (danmaku != null && avatarPic != null && giftPic != null) {
            // 设置标签类型
            Map<String, Object> extra = new HashMap<>();
            extra.put("danmakuType", "3");
            extra.put("fromName", danmukuModel.getN());
            extra.put("toName", danmukuModel.getTp());

            // For a count of 5 the label is "X5"; it is drawn after the gift bitmap.
            extra.put("number", String.format("X" + danmukuModel.getCo()));
            extra.put("avatarBitmap", avatarPic);
            extra.put("giftBitmap", giftPic);
            danmaku.e = extra;

            applyDanmakuStyle(danmaku, isLive, false);
            danmakuPool.offer(danmaku);

        }
    }

    private void addCallMessage(CallMsgBarrageModel message, boolean from) {
        if (message == null) {
            return;
        }

        // truncateName edits the model in place, so the shortened name ends up both in the item
        // and in the caller's object.
        truncateName(message);

        try {
            Bitmap avatarBitmap = ImageLoader.getInstance().loadBitmapSync(context, message.getA(), avatarDiameter, avatarDiameter);
            addCallDanmaku(message, from, avatarBitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nothing is queued without an avatar bitmap or when name n or text tp is empty; the two are
     * joined with a full-width colon into the single string stored under "context".
     */
    private void addCallDanmaku(CallMsgBarrageModel message, boolean from, Bitmap avatarPic) {
        if (avatarPic == null) {
            return;
        }

        master.flame.danmaku.b.a.d danmaku = danmakuContext.t.a(1,
                danmakuContext);
        if (danmaku != null && !StringUtils.isStringEmpty(message.getN())
                && !StringUtils.isStringEmpty(message.getTp())) {
            // 设置标签类型
            Map<String, Object> extra = new HashMap<>();
            extra.put("danmakuType", "4");
            extra.put("context", message.getN() + "：" + message.getTp());
            extra.put("avatarBitmap", avatarPic);

            danmaku.e = extra;

            applyDanmakuStyle(danmaku, from, false);
            danmakuPool.offer(danmaku);

        }
    }

    /**
     * Names of up to MAX_NAME_LEN chars stay as they are; "ABCDEFGH" becomes "ABCDEF..." by
     * cutting to six chars and appending ELLIPSIS.
     */
    private void truncateName(CallMsgBarrageModel message) {
        if (message == null || StringUtils.isEmpty(message.getN())) {
            return;
        }
        String name = message.getN();
        if (name.length() > MAX_NAME_LEN) {
            message.setN(name.substring(0, MAX_NAME_LEN) + ELLIPSIS);
        }

    }

    /**
     * Every caller in this class passes false for isCentered, so n is always 0, and the public add
     * methods always pass true for isLive; gift and call items never set b, so they get emptyText.
     */
    private void applyDanmakuStyle(master.flame.danmaku.b.a.d danmaku, boolean isLive, boolean isCentered) {
        danmaku.m = paddingPx;
        if (isCentered) {
            danmaku.n = 1;
        } else {
            danmaku.n = 0;
        }

        if (danmaku.b == null) {
            danmaku.b = emptyText;
        }

        danmaku.x = isLive;
        danmaku.k = textSizePx;
        danmaku.f = 0xfff1f1f1;
        danmaku.i = 0;
    }

    /**
     * Sizes and draws items by the "danmakuType" tag that the add methods put in the extra map;
     * items without a map are left untouched, and type "1" falls back to the superclass.
     */
    private class DanmakuStyleFilter extends k {
        final Paint textPaint = new Paint();

        @Override
        public void a(master.flame.danmaku.b.a.d danmaku, TextPaint p, boolean fromWorkerThread) {
            // For tagged items this overload stores a width in o and a height in p, which
            // drawGiftItem and drawCallItem then use as the background size.
            Map<String, Object> extra = (Map<String, Object>) danmaku.e;
            if (extra == null) {
                return;
            }

            String type = (String) extra.get("danmakuType");
            p.setTextSize(textSizePx);

            // The call width is the text plus the avatar, the gap before the text, the left inset
            // and rightPadding: with text 100, diameter 40, HPadding 8, VPadding 4 and
            // rightPadding 10, o is 162, and the text runs from left+52 to left+152.
            if ("4".equals(type)) {
                danmaku.o = p.measureText(
                        (String) extra.get("context")) +
                        avatarDiameter + avatarHPadding +
                        avatarVPadding + rightPadding;
            } else if ("3".equals(type)) {
                // All three strings plus a trailing space are measured in one call, then the gift
                // bitmap, avatar, three HPadding gaps, one VPadding inset and rightPadding are
                // added, matching the gaps drawGiftItem leaves between avatar, names, gift and
                // count.
                danmaku.o = p.measureText(
                        (String) extra.get("fromName") +
                                (String) extra.get("toName") +
                                (String) extra.get("number") + " ") +
                        giftSizePx + avatarDiameter + avatarHPadding * 3 +
                        avatarVPadding + rightPadding;
            } else if ("1".equals(type)) {
                // An ArrayIndexOutOfBoundsException from the superclass is printed and swallowed,
                // so the height below is still set.
                try{
                    super.a(danmaku, p, fromWorkerThread);
                }
                catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

            }

            // Every tagged item, text included, gets the same height: the avatar plus VPadding
            // above and below, e.g. 40 + 2 x 4 = 48.
            danmaku.p = avatarDiameter + avatarVPadding * 2;// 计算弹幕高度
        }

        @Override
        public void a(master.flame.danmaku.b.a.d danmaku, Canvas canvas, float left, float top) {
            // Only types "4" and "3" are painted here; any other tag paints nothing in this
            // overload, and textPaint is one shared field reset on each call.
            Map<String, Object> extra = (Map<String, Object>) danmaku.e;
            if (extra == null) {
                return;
            }

            String type = (String) extra.get("danmakuType");

            textPaint.setTextSize(textSizePx);
            textPaint.setAntiAlias(true);
            textPaint.setDither(true);

            if ("4".equals(type)) {
                drawCallItem(danmaku, canvas, textPaint, left, top);
            } else if ("3".equals(type)) {
                drawGiftItem(danmaku, canvas, textPaint, left, top);
            }
        }

        @Override
        public void a(master.flame.danmaku.b.a.d danmaku, String lineText,
                              Canvas canvas, float left, float top, TextPaint paint,
                              boolean fromWorkerThread) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // The incoming top is replaced, not offset: the baseline is centred in height p and
            // raised by paddingPx. With p 48, ascent -20, descent 5 and paddingPx 6, top becomes
            // 24 + 12.5 - 5 - 6 = 25.5.
            top = danmaku.p / 2.0f
                    + (fontMetrics.descent - fontMetrics.ascent) / 2.0f
                    - fontMetrics.descent
                    - paddingPx;
            super.a(danmaku, lineText, canvas, left, top, paint,
                    fromWorkerThread);
        }

        /**
         * Empty override, so nothing is drawn with the background Paint for any item.
         */
        @Override
        public void a(master.flame.danmaku.b.a.d danmaku, String text, Canvas canvas,
                              float left, float top, Paint backgroundPaint) {
        }
    }

    private void drawGiftItem(master.flame.danmaku.b.a.d danmaku, Canvas canvas, Paint p, float left, float top) {
        Map<String, Object> extra = (Map<String, Object>) danmaku.e;

        String fromName = (String) extra.get("fromName");
        String toName = (String) extra.get("toName");
        String number = (String) extra.get("number");
        Bitmap avatarBitmap = (Bitmap) extra.get("avatarBitmap");
        Bitmap giftBitmap = (Bitmap) extra.get("giftBitmap");

        // 画背景
        p.setColor(0x66ffffff);
        // White background at alpha 0x66, o wide and p minus twice paddingPx tall.
        tempRect.set(left, top, left + danmaku.o, top + danmaku.p - paddingPx * 2);
        canvas.drawRoundRect(tempRect, radiusPx, radiusPx, p);

        // 画头像
        p.setColor(0xfff1f1f1);
        // The avatar square starts avatarVPadding in from both the left and the top edge.
        float l1 = left + avatarVPadding;
        float t1 = top + avatarVPadding;
        float r1 = l1 + avatarDiameter;
        float b1 = t1 + avatarDiameter;

        tempRect.set(l1, t1, r1, b1);
        canvas.drawBitmap(avatarBitmap, null, tempRect, p);
        // The sender name is drawn in opaque orange; the receiver and count use getBaseColor,
        // which follows alphaScale.
        p.setColor(0xffff815a);

        // 画字
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // Text starts avatarDiameter + avatarHPadding from left; the baseline uses the same
        // centring as the text override above.
        float tx = left + avatarDiameter + avatarHPadding;
        float ty = top + danmaku.p / 2.0f
                + (fontMetrics.descent - fontMetrics.ascent) / 2.0f
                - fontMetrics.descent
                - paddingPx;

        canvas.drawText(fromName, tx, ty, p);

        p.setColor(getBaseColor());
        // Advancing by the width of a space plus fromName leaves one space between the two names.
        tx += p.measureText(NAME_SEPARATOR + fromName);
        canvas.drawText(toName, tx, ty, p);

        l1 = tx + avatarHPadding + p.measureText(toName);
        // The gift bitmap is centred on the avatar's height: with diameter 40 and giftSizePx 24,
        // its top sits avatarVPadding + 8 below top.
        t1 = top + avatarVPadding + (avatarDiameter - giftSizePx) / 2.0f;
        r1 = l1 + giftSizePx;
        b1 = t1 + giftSizePx;
        tempRect.set(l1, t1, r1, b1);
        canvas.drawBitmap(giftBitmap, null, tempRect, p);
        tx = r1 + avatarHPadding;
        canvas.drawText(number, tx, ty, p);
    }

    /**
     * Draws the avatar and the joined "name：text" string that addCallDanmaku stored.
     */
    private void drawCallItem(master.flame.danmaku.b.a.d danmaku, Canvas canvas, Paint p, float left, float top) {
        Map<String, Object> extra = (Map<String, Object>) danmaku.e;

        Bitmap avatarBitmap = (Bitmap) extra.get("avatarBitmap");
        String context = (String) extra.get("context");

        p.setColor(0x66ffffff);// 画背景
        tempRect.set(left, top, left + danmaku.o,
                top + danmaku.p - paddingPx * 2);
        canvas.drawRoundRect(tempRect, radiusPx, radiusPx, p);

        float l2 = left + avatarVPadding;
        float t2 = top + avatarVPadding;
        float r2 = l2 + avatarDiameter;
        float b2 = t2 + avatarDiameter;
        float cx = (l2 + r2) / 2; //圆心x坐标
        float cy = (t2 + b2) / 2; //圆心y坐标

        p.setColor(0xFFFFFFFF); //画背景
        // A white circle with the avatar's diameter and centre is painted behind the avatar
        // bitmap.
        canvas.drawCircle(cx, cy, avatarDiameter / 2, p);

        tempRect.set(l2, t2, r2, b2);
        canvas.drawBitmap(avatarBitmap, null, tempRect, p);
        p.setColor(getBaseColor());

        // 画字
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // Text starts avatarHPadding right of the avatar and uses getBaseColor, so setAlpha
        // changes its opacity.
        float tx = r2 + avatarHPadding;
        float ty = top + danmaku.p / 2.0f
                + (fontMetrics.descent - fontMetrics.ascent) / 2.0f
                - fontMetrics.descent
                - paddingPx;

        canvas.drawText(context, tx, ty, p);
    }

    /**
     * getDimensionPixelOffset truncates the scaled dimension to an int.
     */
    private int getDimenPx(@DimenRes int dimenId) {
        return context.getResources().getDimensionPixelOffset(dimenId);
    }

    /**
     * Returns 0xfff1f1f1 with its alpha byte scaled by alphaScale: at 0.5, 241 becomes 120 (120.5
     * truncated), giving 0x78f1f1f1, and while alphaScale is still 0 the alpha is 0.
     */
    private int getBaseColor() {
        int a = Color.alpha(0xfff1f1f1);
        int r = Color.red(0xfff1f1f1);
        int g = Color.green(0xfff1f1f1);
        int b = Color.blue(0xfff1f1f1);

        a = (int) (a * alphaScale);

        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * Below MAX_QUEUE_LEN the whole batch is appended, so 90 queued plus 30 new gives 120; at or
     * above it, each non-null gift evicts the oldest entry to keep the size fixed, and the first
     * null ends the batch.
     */
    public void enqueueBigGifts(List<BigGiftBarrageModel> bigGifts) {
        if (bigGifts == null) {
            return;
        }

        if (bigGiftQueue.size() >= MAX_QUEUE_LEN) {
            //如果队列长度超出最大长度限制，那么挨个更新并获取最新队列
            for (BigGiftBarrageModel gift : bigGifts) {
                if (gift != null) {
                    bigGiftQueue.poll();//删掉最早一条元素
                    bigGiftQueue.add(gift);//加进最新一个元素
                } else {
                    break;
                }
            }
        } else {
            //如果没达到限制，那么直接合并
            bigGiftQueue.addAll(bigGifts);
        }
    }

    /**
     * Shows at most one gift per call, and only when a view is ready: if only the left view is
     * ready it gets the gift, and in every other ready case, including both ready, the right one
     * does.
     */
    private void showNextBigGift() {
        if (leftGiftView == null || rightGiftView == null) {
            return;
        }

        if (bigGiftQueue.size() <= 0) {
            return;
        }

        if (!leftGiftView.isReady() && !rightGiftView.isReady()) {
            return;
        }

        if (!rightGiftView.isReady() && leftGiftView.isReady()) {
            BigGiftBarrageModel gift = bigGiftQueue.poll();
            // fillGiftPhoto runs before setDate, so the view receives the catalogue photo in pa.
            fillGiftPhoto(gift);
            leftGiftView.setDate(gift);
            leftGiftView.show();
        } else {
            BigGiftBarrageModel gift = bigGiftQueue.poll();
            fillGiftPhoto(gift);
            rightGiftView.setDate(gift);
            rightGiftView.show();
        }
    }

    /**
     * Copies the photo from giftHelper's entry for the gift's p into pa, leaving pa as it arrived
     * when there is no entry; it also returns early unless both gift views are set.
     */
    private void fillGiftPhoto(BigGiftBarrageModel gift) {
        if (leftGiftView == null || rightGiftView == null ||
                giftHelper == null || gift == null) {
            return;
        }

        GiftModel.GiftsBean info = giftHelper.findGift(String.valueOf(gift.getP()));
        if (info != null) {
            gift.setPa(info.getPhoto());
        }

    }
}
