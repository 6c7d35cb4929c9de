/*
 * Builds a TV settings page in which each option row is a focusable grid of choices, and the
 * stored value is shown as the checked item. createContentView inflates the layout and finds the
 * views, fills the value lists, and builds one adapter per row from string arrays. It then
 * attaches the grid layouts, the scroll-edge callbacks and the click listeners, in that order. A
 * click maps the item position through the row's value list and writes that value via
 * SettingConfigManager. updateCheckedItem moves the check marks, either directly or when a
 * SettingChangeMessageEvent arrives during the EventBus registration held from createContentView
 * to onDestroyView.
 */
package com.cyvenor.tv.channel.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.config.bean.ApkBetaTestInfo;
import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.adapter.config.setting.event.SettingChangeMessageEvent;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.DeviceInfo.EventMessage;
import com.cyvenor.tv.base.core.fragment.ChannelBaseFragment;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.adapter.SetUpAdapter;
import com.cyvenor.tv.channel.adapter.SetUpQualityAdapter;
import com.cyvenor.tv.channel.data.bean.SetUpItemModel;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.channel.views.OffsetScrollView;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.lib.coreplayer.api.PlayerConfig;
import com.cyvenor.tv.lib.coreplayer.util.PlayerUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriJumper;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.GridSpacingItemDecoration;
import com.cyvenor.tv.sdk.recyclerview.TvGridLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.usercenter.vipmsg.VipMsgController.ChannelIdProvider;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the focus listener for the four text entries, which it scales on focus, and as a
 * ChannelIdProvider that reports the same "56" id used for page reports.
 */
public class InnerSetUpFragment extends ChannelBaseFragment implements View.OnFocusChangeListener,ChannelIdProvider {

    /**
     * Captured in createContentView; every adapter, resource lookup and layout manager below reads
     * it, so they must not run before that call.
     */
    private Context context;

    private OffsetScrollView scrollView;
    private TvRecyclerView qualityRecycler;
    private TvRecyclerView ratioRecycler;
    private TvRecyclerView selfStartRecycler;
    private TvRecyclerView skipRecycler;
    private TvRecyclerView pushRecycler;
    private TvRecyclerView playerTypeRecycler;
    private TvRecyclerView screenSaverRecycler;

    private ScaleTextView feedbackView;
    private ScaleTextView aboutView;
    private ScaleTextView networkCheckView;
    private ScaleTextView apkBetaTestView;

    private SetUpQualityAdapter qualityAdapter;
    private SetUpAdapter ratioAdapter;
    private SetUpAdapter selfStartAdapter;
    private SetUpAdapter skipAdapter;
    private SetUpAdapter pushAdapter;
    private SetUpAdapter playerTypeAdapter;
    private SetUpAdapter screenSaverAdapter;

    /**
     * Value lists run parallel to the string arrays: entry i is the setting value stored when item
     * i of that row is chosen, so their order must match the array order.
     */
    private List<Integer> qualityValues;
    private List<Integer> ratioValues;
    private List<Boolean> booleanValues;
    private List<Integer> playerTypeValues;

    /**
     * Pixel gap between grid items, read in initViews and consumed by setupLayoutManagers.
     */
    private int itemPadding;
    /**
     * Every option row is laid out as a four-column grid.
     */
    private final int spanCount = 4;
    private final int columnCount = 2;

    /**
     * Time the page was last selected, subtracted in onPageUnselected to get the stay duration.
     */
    private long startTime;
    /**
     * Passed as the resume flag of every page-stay report; it becomes false once loadChannel runs
     * and is never set back.
     */
    private boolean reportEnabled = true;

    @Override
    public void initViews() {

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: initViews sets the views and itemPadding, and initValues fills
        // the lists that bindAdapters searches. bindAdapters creates the adapters that
        // setupListeners attaches to, and setupLayoutManagers needs itemPadding.
        context = getContext();
        // The subscription lets onSettingChangeMessageEvent refresh check marks; it is paired with
        // the unregister in onDestroyView.
        EventBusUtils.register(this);
        View view = inflater.inflate(R.layout.channel_fragment_inner_set_up, container, false);
        initViews(view);
        initValues();
        bindAdapters();
        setupLayoutManagers();
        setupBorderListener();
        setupListeners();
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops events from reaching adapters whose views are gone.
        EventBusUtils.unregister(this);
    }

    private void bindAdapters() {
        // 清晰度
        Resources rs = context.getResources();
        String[] array = rs.getStringArray(R.array.set_up_quality);
        // The stored definition is turned into a row position. For example, a stored 9 is found at
        // position 5 of qualityValues, so the sixth quality item starts checked.
        qualityAdapter = createSetUpAdapter(array, indexOfInt(qualityValues, SettingConfigManager.getInstance().getSettingDefinition()));
        qualityRecycler.setAdapter(qualityAdapter);
        // 屏幕比例
        array = rs.getStringArray(R.array.set_up_ratio);
        ratioAdapter = createOptionAdapter(array, indexOfInt(ratioValues, SettingConfigManager.getInstance().getVideoRatio()));
        ratioRecycler.setAdapter(ratioAdapter);
        // 开机自启动
        array = rs.getStringArray(R.array.set_up_open_or_close);
        selfStartAdapter = createOptionAdapter(array, indexOfBool(booleanValues, SettingConfigManager.getInstance().isSettingSelfStart()));
        selfStartRecycler.setAdapter(selfStartAdapter);
        // 片头片尾
        array = rs.getStringArray(R.array.set_up_open_or_close);
        skipAdapter = createOptionAdapter(array, indexOfBool(booleanValues, SettingConfigManager.getInstance().isSettingSkipHeadAndTail()));
        skipRecycler.setAdapter(skipAdapter);
        // 信息推送
        array = rs.getStringArray(R.array.set_up_open_or_close);
        pushAdapter = createOptionAdapter(array, indexOfBool(booleanValues, SettingConfigManager.getInstance().isSettingPush()));
        pushRecycler.setAdapter(pushAdapter);
        // 播放器设置
        array = rs.getStringArray(R.array.set_up_player_types);
        // currentPlayerTypeIndex returns a value from playerTypeValues, not a position. The self
        // player gives 2, which indexOfInt maps to position 1.
        playerTypeAdapter = createOptionAdapter(array, indexOfInt(playerTypeValues, currentPlayerTypeIndex()));
        playerTypeRecycler.setAdapter(playerTypeAdapter);
        // 屏幕保护程序
        array = rs.getStringArray(R.array.set_up_open_or_close);
        screenSaverAdapter = createOptionAdapter(array, indexOfBool(booleanValues, SettingConfigManager.getInstance().isScreenSaverEnable()));
        screenSaverRecycler.setAdapter(screenSaverAdapter);
    }

    // Returns the setting value of the current player type (2 for the self player, else 1)
    private int currentPlayerTypeIndex() {
        PlayerConfig.PlayerType playerType = PlayerUtils.getPlayerType().first;
        int currIdx;
        if (playerType == PlayerConfig.PlayerType.PLAYER_TYPE_SELF) {
            currIdx = 2;
        } else {
            currIdx = 1;
        }
        return currIdx;
    }

    /**
     * Returns null when the array is empty. Otherwise it builds the quality adapter and gives it
     * the names of the last two items, last one first. With six items, names 5 and then 4 are
     * added.
     */
    private SetUpQualityAdapter createSetUpAdapter(String[] array, int index) {
        List<SetUpItemModel> list = buildItemModels(array, index);
        SetUpQualityAdapter adapter = null;
        if (list != null && list.size() > 0) {
            adapter = new SetUpQualityAdapter(context, list);
            int size = list.size();
            List<String> values = new ArrayList<>();
            SetUpItemModel item;
            for (int i = size - 1; i >= size - 2; i--) {
                item = list.get(i);
                if (null != item) {
                    values.add(item.getName());
                }
            }
            adapter.setVipNames(values);
        }
        return adapter;
    }

    /**
     * Wraps the item list of a plain option row. The list is null when the array is empty.
     */
    private SetUpAdapter createOptionAdapter(String[] array, int index) {
        return new SetUpAdapter(context, buildItemModels(array, index));
    }

    /**
     * Creates one model per string and marks only the item at index as checked. An index outside
     * 0..length-1 leaves every item unchecked.
     */
    private List<SetUpItemModel> buildItemModels(String[] array, int index) {
        List<SetUpItemModel> list = null;
        SetUpItemModel item;
        if (array != null && array.length > 0) {
            list = new ArrayList<>();
            int len = array.length;
            for (int i = 0; i < len; i++) {
                String str = array[i];
                item = new SetUpItemModel();
                item.setName(str);
                if (index == i) {
                    item.setChecked(true);
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Linear search that returns the first position holding value. A missing value or an empty or
     * null list falls back to 0. For example, value 1 in ratioValues [0,2,1,3] gives 2.
     */
    private int indexOfInt(List<Integer> list, int value) {
        int idx;
        if (list != null && list.size() > 0) {
            idx = 0;
            for (int i = 0, len = list.size(); i < len; i++) {
                int val = list.get(i);
                if (value == val) {
                    idx = i;
                    break;
                }
            }
        } else {
            idx = 0;
        }
        return idx;
    }

    /**
     * The same search for booleans. With booleanValues [true,false], true gives 0 and false gives
     * 1, and an empty or null list gives 0.
     */
    private int indexOfBool(List<Boolean> list, boolean value) {
        int idx;
        if (list != null && list.size() > 0) {
            idx = 0;
            for (int i = 0, len = list.size(); i < len; i++) {
                boolean val = list.get(i);
                if (value == val) {
                    idx = i;
                    break;
                }
            }
        } else {
            idx = 0;
        }
        return idx;
    }

    private void setupLayoutManagers() {
        // A new manager is created for each row because a RecyclerView layout manager can be
        // attached to only one RecyclerView at a time.
        TvGridLayoutManager manager = new TvGridLayoutManager(context, spanCount);
        // itemPadding must already hold the dimension read in initViews; otherwise the spacing is
        // 0.
        qualityRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, itemPadding,false));
        qualityRecycler.setLayoutManager(manager);

        manager = new TvGridLayoutManager(context, spanCount);
        ratioRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, itemPadding,false));
        ratioRecycler.setLayoutManager(manager);

        manager = new TvGridLayoutManager(context, spanCount);
        selfStartRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, itemPadding,false));
        selfStartRecycler.setLayoutManager(manager);

        manager = new TvGridLayoutManager(context, spanCount);
        skipRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, itemPadding,false));
        skipRecycler.setLayoutManager(manager);

        manager = new TvGridLayoutManager(context, spanCount);
        pushRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, itemPadding,false));
        pushRecycler.setLayoutManager(manager);

        manager = new TvGridLayoutManager(context, spanCount);
        playerTypeRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, itemPadding,false));
        playerTypeRecycler.setLayoutManager(manager);

        manager = new TvGridLayoutManager(context, spanCount);
        screenSaverRecycler.addItemDecoration(new GridSpacingItemDecoration(spanCount, itemPadding,false));
        screenSaverRecycler.setLayoutManager(manager);
    }

    private void setupListeners() {
        // bindAdapters must have run first, since these adapters are created there.
        qualityAdapter.setOnItemClickListener(qualityListener);
        ratioAdapter.setOnItemClickListener(ratioListener);
        selfStartAdapter.setOnItemClickListener(selfStartListener);
        skipAdapter.setOnItemClickListener(skipListener);
        pushAdapter.setOnItemClickListener(pushListener);
        playerTypeAdapter.setOnItemClickListener(playerTypeListener);
        screenSaverAdapter.setOnItemClickListener(screenSaverListener);

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageJumper.openFeedbackS1(null);
            }
        });

        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageJumper.openAbout(null);
            }
        });

        networkCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageJumper.openNetworkCheck(null);
            }
        });

        apkBetaTestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The config is read again at click time, and the jump happens only when the URL
                // is non-empty.
                ApkBetaTestInfo apkBetaTestInfo = ServerSideConfigs.getApkBetaTestInfo();
                if (apkBetaTestInfo != null && !StringUtils.isStringEmpty(apkBetaTestInfo.getUrl())) {
                    UriJumper.jump(Uri.parse(apkBetaTestInfo.getUrl()));
                }
            }
        });

        // Only these four text entries get the scale-on-focus effect from onFocusChange.
        feedbackView.setOnFocusChangeListener(this);
        aboutView.setOnFocusChangeListener(this);
        networkCheckView.setOnFocusChangeListener(this);
        apkBetaTestView.setOnFocusChangeListener(this);
    }

    private void setupBorderListener() {
        // Each edge of the scroll view is handed to a base-class dispatch call, passing the
        // currently focused child where one is needed. Every callback returns true.
        scrollView.setBorderListener(new BorderListener() {
            @Override
            public boolean isLeftBorder() {
                dispatchShow(scrollView.findFocus());
                return true;
            }

            @Override
            public boolean isTopBorder() {
                dispatchHide();
                return true;
            }

            @Override
            public boolean isRightBorder() {
                dispatchFocus(scrollView.findFocus());
                return true;
            }

            @Override
            public boolean isBottomBorder() {
                dispatchBlur(scrollView.findFocus());
                return true;
            }
        });
    }

    /**
     * Sets checked on the item at index and clears it on all others, so at most one item in the
     * row stays checked. An index at or past the list size changes nothing and skips the redraw.
     */
    private void updateCheckedItem(SetUpAdapter adapter, int index) {
        if (adapter != null) {
            List<SetUpItemModel> items = adapter.getDataList();
            if (items != null && items.size() > index) {
                SetUpItemModel item;
                for (int i = 0, len = items.size(); i < len; i++) {
                    item = items.get(i);
                    if (item != null) {
                        if (i == index) {
                            item.setChecked(true);
                        } else {
                            item.setChecked(false);
                        }
                    }
                }
                // Rebinds every row item so the changed check states are drawn.
                adapter.notifyDataSetChanged();
            }
        }
    }

    private final TvRecyclerAdapter.OnItemClickListener qualityListener = new TvRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The bounds check keeps a position that has no matching value from being written. The
            // stored value is qualityValues.get(position); for example, position 5 stores 9.
            if (qualityValues != null && qualityValues.size() > position) {
                SettingConfigManager.getInstance().putDefinition2Setting(qualityValues.get(position));
                // Unlike the other rows, this listener moves the check mark itself instead of
                // waiting for a change event.
                updateCheckedItem(qualityAdapter, position);
            }
        }
    };

    private final TvRecyclerAdapter.OnItemClickListener ratioListener = new TvRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Positions map through the unordered ratio list: tapping the third item (position 2)
            // stores 1, not 2.
            if (ratioValues != null && ratioValues.size() > position) {
                // The check mark on this row moves only when a matching SettingChangeMessageEvent
                // arrives.
                SettingConfigManager.getInstance().putVideoRatio2Setting(ratioValues.get(position));
            }
        }
    };

    private final TvRecyclerAdapter.OnItemClickListener selfStartListener = new TvRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (booleanValues != null && booleanValues.size() > position) {
                // Position 0 stores true and position 1 stores false. The same mapping is used by
                // the skip, push and screen-saver rows.
                SettingConfigManager.getInstance().putSelfStart2Setting(booleanValues.get(position));
            }
        }
    };

    private final TvRecyclerAdapter.OnItemClickListener skipListener = new TvRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (booleanValues != null && booleanValues.size() > position) {
                SettingConfigManager.getInstance().putSkipHeadAndTail2Setting(booleanValues.get(position));
            }
        }
    };

    private final TvRecyclerAdapter.OnItemClickListener pushListener = new TvRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (booleanValues != null && booleanValues.size() > position) {
                SettingConfigManager.getInstance().putPush2Setting(booleanValues.get(position));
            }
        }
    };

    private final TvRecyclerAdapter.OnItemClickListener playerTypeListener = new TvRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (playerTypeValues != null && playerTypeValues.size() > position) {
                // Position 0 stores 1 and position 1 stores 2, matching the values returned by
                // currentPlayerTypeIndex.
                SettingConfigManager.getInstance().putPlayerType2Setting(playerTypeValues.get(position));
            }
        }
    };

    private final TvRecyclerAdapter.OnItemClickListener screenSaverListener = new TvRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (booleanValues != null && booleanValues.size() > position) {
                SettingConfigManager.getInstance().putScreenSaverEnable(booleanValues.get(position));
            }
        }
    };

    private void initViews(View view) {
        scrollView = (OffsetScrollView) view.findViewById(R.id.channel_setup_scroll_view);
        qualityRecycler = (TvRecyclerView) view.findViewById(R.id.channel_setup_quality_tvrl);
        ratioRecycler = (TvRecyclerView) view.findViewById(R.id.channel_setup_ratio_tvrl);
        selfStartRecycler = (TvRecyclerView) view.findViewById(R.id.channel_setup_self_start_tvrl);
        // The self-start row is kept only when both server flags are true. Hiding it leaves its
        // recycler bound and listened to.
        if(!ServerSideConfigs.isDefaultAutoStartApp() || !ServerSideConfigs.autoStartEnabled()) {
            view.findViewById(R.id.channel_setup_self_start_layout).setVisibility(View.GONE);
        }
        skipRecycler = (TvRecyclerView) view.findViewById(R.id.channel_setup_pass_tvrl);
        pushRecycler = (TvRecyclerView) view.findViewById(R.id.channel_setup_push_tvrl);
        // The push row follows the same rule: both server switches must be on for it to stay
        // visible.
        if (!ServerSideConfigs.isShowMessageSwitch() || !ServerSideConfigs.isShowExternalMessage()) {
            view.findViewById(R.id.channel_setup_push_layout).setVisibility(View.GONE);
        }
        playerTypeRecycler = (TvRecyclerView) view.findViewById(R.id.channel_setup_player_type_tvrl);
        screenSaverRecycler = (TvRecyclerView) view.findViewById(R.id.channel_setup_screensaver_tvrl);
        // The screen saver row stays visible only when touch mode is off, the server enables the
        // ability and debug is on. In every other case its parent container is hidden.
        if(!FeatureFlags.isTouchModeEnabled() && ServerSideConfigs.screenSaverAbilityEnabled() && FeatureFlags.isDebugEnabled()) {
            //do nothing
        } else {
            // Here the recycler's direct parent is hidden, not a row id, so this depends on the
            // layout nesting.
            if (screenSaverRecycler.getParent() instanceof ViewGroup) {
                ((ViewGroup)screenSaverRecycler.getParent()).setVisibility(View.GONE);
            }
        }


        feedbackView = (ScaleTextView) view.findViewById(R.id.channel_setup_feedback_stv);
        aboutView = (ScaleTextView) view.findViewById(R.id.channel_setup_about_stv);
        networkCheckView = (ScaleTextView) view.findViewById(R.id.channel_setup_network_check_stv);
        apkBetaTestView = (ScaleTextView) view.findViewById(R.id.channel_setup_apk_beta_test_stv);

        // The beta-test entry becomes visible only when the feature is enabled and a non-empty
        // title exists. Otherwise it keeps the visibility set in the layout.
        if(ServerSideConfigs.isApkBetaTestEnable()){
            ApkBetaTestInfo apkBetaTestInfo = ServerSideConfigs.getApkBetaTestInfo();
            if(apkBetaTestInfo != null && !StringUtils.isStringEmpty(apkBetaTestInfo.getTitle())){
                apkBetaTestView.setVisibility(View.VISIBLE);
                apkBetaTestView.setText(apkBetaTestInfo.getTitle());
            }
        }

        // Applies only from API 16 up to, but not including, API 19: the containers of the
        // feedback and network-check entries get a hardware layer.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (feedbackView.getParent() instanceof ViewGroup) {
                ((ViewGroup) feedbackView.getParent()).setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            if (networkCheckView.getParent() instanceof ViewGroup) {
                ((ViewGroup) networkCheckView.getParent()).setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
        // All four entries share one state drawable height, scaled from the big-item dimension.
        int height = ViewDrawUtils.scaleHeightRes(context,R.dimen.channel_inner_setup_item_big_height);
        ViewHelper.setBackgroundCompat(feedbackView, ViewHelper.createDefaultStateDrawable(context,height));
        ViewHelper.setBackgroundCompat(aboutView, ViewHelper.createDefaultStateDrawable(context,height));
        ViewHelper.setBackgroundCompat(networkCheckView, ViewHelper.createDefaultStateDrawable(context,height));
        ViewHelper.setBackgroundCompat(apkBetaTestView, ViewHelper.createDefaultStateDrawable(context,height));
        itemPadding = context.getResources().getDimensionPixelOffset(R.dimen.channel_inner_setup_item_padding);
    }

    private void initValues() {
        qualityValues = new ArrayList<>();
        // Quality positions 0 to 5 map to stored values 0, 1, 2, 3, 4 and 9.
        qualityValues.add(0);
        qualityValues.add(1);
        qualityValues.add(2);
        qualityValues.add(3);
        qualityValues.add(4);
        qualityValues.add(9);

        ratioValues = new ArrayList<>();
        ratioValues.add(0);
        ratioValues.add(2);
        ratioValues.add(1);
        ratioValues.add(3);

        booleanValues = new ArrayList<>();
        booleanValues.add(true);
        booleanValues.add(false);

        playerTypeValues = new ArrayList<>();
        playerTypeValues.add(1);
        playerTypeValues.add(2);
    }

    @Override
    public void onRelease() {
        // Moves focus back to the first quality item whenever the page is released.
        super.onRelease();
        if(qualityRecycler != null) {
            qualityRecycler.requestFocusAtPosition(0);
        }
    }

    @Override
    public boolean handleKey(KeyEvent event, boolean consumed) {
        boolean handled = true;
        // Back scrolls the page to the top and returns true without passing the key to the base
        // class.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (scrollView != null) {
                scrollView.scrollTo(0, 0);
            }
        } else {
            // When the key was already consumed, focus returns to the first quality item before
            // the base class sees the key.
            if (consumed) {
                if(qualityRecycler!=null) {
                    qualityRecycler.requestFocusAtPosition(0);
                }
            }
            handled = super.handleKey(event, consumed);
        }
        return handled;
    }

    @Override
    public void loadChannel() {
        // From now on, page-stay reports are sent with resume false.
        reportEnabled = false;

    }

    @Override
    public void onPageSelected(int position, int lastPos) {
        super.onPageSelected(position, lastPos);
        // Marks the start of a stay and sends an immediate report with zero duration.
        startTime = TimeUtil.currentTimeMillis();
        reportPageStay(0, reportEnabled);
    }

    @Override
    public void onPageUnselected(int position, int nextPos) {
        super.onPageUnselected(position, nextPos);
        // For example, if the page was selected at 10,000 ms and unselected at 13,500 ms, a
        // duration of 3,500 is reported.
        long duration = TimeUtil.currentTimeMillis() - startTime;
        reportPageStay(duration, reportEnabled);
        registerEvent(getEventType());
        // The page scrolls back to the top only when moving to a different position.
        if (scrollView != null && position != nextPos) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public EventMessage getEventType() {
        // The same page type "A" and id "56" are used in reportPageStay and getChannelId.
        EventMessage.NavigateRequestBuilder builder = new EventMessage.NavigateRequestBuilder();
        builder.setPageType("A");
        builder.setPageId("56");
        return builder.build();
    }

    private void reportPageStay(long duration, boolean resume) {
        ChannelReportController.getInstance().reportPV("A", "56", duration, resume);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus) {
            // Focused entries grow by 5 percent over 100 ms and return to full size when focus
            // leaves.
            ViewCompat.animate(view).scaleX(1.05f).scaleY(1.05f).setDuration(100).start();
        }else {
            ViewCompat.animate(view).scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
        }
    }

    /**
     * Delivered on the main thread, so adapters can be changed and redrawn here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingChangeMessageEvent(SettingChangeMessageEvent event) {
        if(event != null) {
            // Each tag selects one row. Quality, ratio and player type read the int value, and the
            // others read the boolean value. The value is mapped to a position with the same
            // lookups used at bind time. Unknown tags are ignored.
            switch (event.getTag()){
                case "setting_config_quality_changed":{
                    updateCheckedItem(qualityAdapter, indexOfInt(qualityValues, event.getSettingConfigOfInt()));
                }
                break;
                case "setting_config_ratio_changed":{
                    updateCheckedItem(ratioAdapter, indexOfInt(ratioValues, event.getSettingConfigOfInt()));
                }
                break;
                case "setting_config_self_start_changed":{
                    updateCheckedItem(selfStartAdapter, indexOfBool(booleanValues, event.getSettingConfigOfBool()));
                }
                break;
                case "setting_config_skip_changed":{
                    updateCheckedItem(skipAdapter, indexOfBool(booleanValues, event.getSettingConfigOfBool()));
                }
                break;
                case "setting_config_push_changed":{
                    updateCheckedItem(pushAdapter, indexOfBool(booleanValues, event.getSettingConfigOfBool()));
                }
                break;
                case "setting_config_player_type_changed":{
                    updateCheckedItem(playerTypeAdapter, indexOfInt(playerTypeValues, event.getSettingConfigOfInt()));
                }
                break;
                case "setting_config_screensaver_changed":{
                    updateCheckedItem(screenSaverAdapter, indexOfBool(booleanValues, event.getSettingConfigOfBool()));
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getChannelId() {
        // The fixed id that matches the page id sent in reports.
        return "56";
    }
}
