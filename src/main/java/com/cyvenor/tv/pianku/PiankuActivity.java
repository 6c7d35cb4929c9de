/*
 * Shows a channel's tags in a left-hand menu and a five-column grid of videos on the right, with a
 * filter popup driven by a PiankuPresenter. The presenter calls back into this activity. The tag
 * menu is built only once both the filter config and the tag list have arrived. Each loaded page
 * either rebuilds the grid or appends to it. Tag selections are debounced through a handler before
 * a tag's data is loaded, and isSwitching blocks the right key while a load is pending. Page-view
 * reports with durations are sent on resume, pause, tag switch and filter change; fpn and fpnRef
 * are rewritten after each timed report.
 */
package com.cyvenor.tv.pianku;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.lib.function.view.CommonDialog.OnDialogButtonClickListener;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.pianku.adapter.HitDocAdapter;
import com.cyvenor.tv.pianku.adapter.TagAdapter;
import com.cyvenor.tv.pianku.callback.FLayerItemCallback;
import com.cyvenor.tv.pianku.callback.FilterBeanProvider;
import com.cyvenor.tv.pianku.callback.IndexCallback;
import com.cyvenor.tv.pianku.callback.ItemSelectedListener;
import com.cyvenor.tv.pianku.callback.PiankuDataCallback;
import com.cyvenor.tv.pianku.callback.PositionCallback;
import com.cyvenor.tv.pianku.callback.ValueCallback;
import com.cyvenor.tv.pianku.http.bean.ChannelTagBean;
import com.cyvenor.tv.pianku.http.bean.FLayerItem;
import com.cyvenor.tv.pianku.http.bean.HitDoc;
import com.cyvenor.tv.pianku.http.bean.PiankuConfigBean;
import com.cyvenor.tv.pianku.http.bean.PiankuDataBean;
import com.cyvenor.tv.pianku.http.bean.Tag;
import com.cyvenor.tv.pianku.presenter.PiankuPresenter;
import com.cyvenor.tv.pianku.presenter.bean.FilterBean;
import com.cyvenor.tv.pianku.presenter.bean.FilterItem;
import com.cyvenor.tv.pianku.util.FilterHelper;
import com.cyvenor.tv.pianku.util.FocusHelper;
import com.cyvenor.tv.pianku.view.BottomMarginDecoration;
import com.cyvenor.tv.pianku.view.PiankuConfigTagPopWindow;
import com.cyvenor.tv.pianku.view.PiankuEnterView;
import com.cyvenor.tv.pianku.view.VideoRecyclerView;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PiankuJumpParams;
import com.cyvenor.tv.sdk.error.ErrorDialog;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.SpaceItemDecoration;
import com.cyvenor.tv.sdk.recyclerview.TvGridLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvLinearLayoutManager;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.reporter.ReportCodes;
import com.cyvenor.tv.sdk.templateview.ShakeAnimator;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.List;

public class PiankuActivity extends TVBaseActivity implements View.OnFocusChangeListener,
        FilterBeanProvider, PiankuDataCallback,IndexCallback,VideoRecyclerView.OnFocusLostListener {
    private static final String TAG = "PiankuActivity";

    /**
     * Set to "filter_button" or "menu"; reportFilterPage uses the current tag id as the referrer
     * only when this is "menu", and "0" otherwise.
     */
    private String triggerSource;   //上报使用

    /**
     * Handler() binds to the looper of the creating thread. The activity is built on the main
     * thread, so what==1 messages from onTagSelected run there, 500 ms after the last tag
     * selection.
     */
    private Handler tagHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    Tag tag = (Tag) bundle.getSerializable("bundle_tag_key");
                    // The tag travels through the message Bundle, so it must be Serializable; a
                    // missing tag or empty id drops the switch without touching the current state.
                    if (tag == null || StringUtils.isEmpty(tag.getTagId())) {
                        Logger.e("PiankuModule", "tag bean is null or tagId is null !");
                        return;
                    }
                    currentTag = tag;
                    setFilterTitle(tag.getTagName());
                    setFilterDesc(tag.getDescription());
                    // Loads page 1 of the tag. The id must be a decimal integer string, because
                    // Integer.parseInt throws NumberFormatException otherwise.
                    presenter.loadTagData(Integer.parseInt(tag.getTagId()), 1);
                    // Reporting runs after the title and load are started, so lastTag and
                    // enterTime now describe the new tag.
                    switchTag(tag);
                    //手动刷新栏目，清除之前所设置过的筛选
                    filterBean.clear();
                    // Filter state is held in three places (filterBean, presenter, popup), and all
                    // are cleared together so none keeps an old condition.
                    presenter.clearFilterItems();
                    configTagPopWindow.reset();
                    break;
                default:
                    break;
            }
        }
    };

    private PiankuPresenter presenter;
    private long enterTime;
    private String fpn;
    private String fpnRef;
    /**
     * Stays null unless parseJumpParams accepts a non-empty channel id.
     */
    private String pageType;    // 用于页面上报的页面类型（B/列表）

    private PiankuEnterView searchEnterView;
    private PiankuEnterView filterEnterView;
    private TextView filterResultTitle;
    private View filterResultMask;
    private TextView filterResultDesc;
    private TextView filterResultUnit;

    private TvRecyclerView tagListMenu;
    private TagAdapter tagAdapter;
    private VideoRecyclerView videoRecyclerView;
    private HitDocAdapter videoAdapter;
    private LinearLayout noDataLayout;
    private MgtvLoadingView loadingView;
    //筛选菜单
    private PiankuConfigTagPopWindow configTagPopWindow;
    //菜单最后获得焦点view
    private View lastFocusedView;
    //列表到达底部边界时的动画
    private ShakeAnimator templateView;
    //有更多数据
    private boolean hasMore;
    //上一次上报的栏目
    private Tag lastTag;
    //tab切换使用
    private boolean isSwitching;

    /**
     * Views are built before initData starts the presenter loads, because the callbacks
     * (onConfigLoaded, refreshTagMenu, onDataLoaded) use the adapters, popup and text views
     * created in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate");

        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.activity_pianku);

        initViews();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // parseJumpParams may call finish(), but this method still continues with the presenter
        // setup below.
        parseJumpParams();

        presenter = new PiankuPresenter();
        presenter.setView(this);

        //数据加载完成前屏蔽右键
        isSwitching = true;
        // The config and tag-list requests run independently; refreshTagMenu waits until both
        // results are stored, whichever arrives last.
        presenter.loadListConfig(mChannelId);
        presenter.loadTagList(mChannelId);
        // The bottom-border listener checks this for null, so edge presses before this point show
        // no shake.
        templateView = new ShakeAnimator();
    }

    /**
     * Filled from the jump params; mTagId picks the tag to preselect, and mEnterFilterStr is
     * parsed by FilterHelper into filterBean.
     */
    private String mChannelId;      // 栏目id
    private String mTagId;          // Tag ID
    private String mEnterFilterStr; // 筛选条件id
    private ChannelTagBean channelTagBean;
    private PiankuConfigBean piankuConfigBean;

    /**
     * 解析跳转参数
     */
    private void parseJumpParams() {
        // A null result or an empty channel id ends the activity. Only the success path sets
        // pageType, which the reports send.
        PiankuJumpParams jumpParams = getJumpParams(PiankuJumpParams.class);
        if (jumpParams == null) {
            Logger.w(TAG, "jumpParams is null ! finish");
            finish();
        } else {
            mChannelId = jumpParams.getChannelId();
            mTagId = jumpParams.getTagId();
            mEnterFilterStr = jumpParams.getFilterData();
            Logger.i(TAG,"mChannelId:"+mChannelId
                    +",mTagId="+mTagId
                    +",mEnterFilterStr:"+mEnterFilterStr);

            if (StringUtils.isEmpty(mChannelId)) {
                // 参数异常，提示用户
                MgtvToast.makeToast(this, getString(R.string.pianku_jump_parameter_exception),
                        1).show();
                Logger.w(TAG, "jumpParams channelId is null ! finish");

                finish();
            } else {
                pageType = "B";// 用于页面上报时，作为上报参数
            }
        }
    }

    /**
     * Builds the enter buttons, tag menu, video grid and filter popup, and wires each to callbacks
     * on this activity.
     */
    private void initViews() {
        filterResultTitle = (TextView) findViewById(R.id.pianku_filter_result_title);
        filterResultDesc = (TextView) findViewById(R.id.pianku_filter_result_desc);
        filterResultUnit = (TextView) findViewById(R.id.pianku_filter_result_unit);
        // Half the scaled height of the enter view, used as the radius for both enter buttons'
        // state backgrounds.
        int radius = ViewDrawUtils.scaleHeightRes(this, R.dimen.pianku_enter_view_height) / 2;

        searchEnterView = (PiankuEnterView) findViewById(R.id.pianku_search_enter_view);
        searchEnterView.setOnFocusChangeListener(this);
        filterEnterView = (PiankuEnterView) findViewById(R.id.pianku_filter_enter_view);
        filterEnterView.setOnFocusChangeListener(this);

        // 初始化时，筛选区域按钮不可获取焦点
        setEnterViewsFocusable(false);

        ViewHelper.setBackgroundCompat(searchEnterView,
                ViewHelper.createDefaultStateDrawable(this, radius));
        ViewHelper.setBackgroundCompat(filterEnterView,
                ViewHelper.createDefaultStateDrawable(this, radius));


        tagListMenu = (TvRecyclerView) findViewById(R.id.pianku_tag_list_menu);
        TvLinearLayoutManager tagLayoutManager = new TvLinearLayoutManager(this);
        tagLayoutManager.setAlignEnabled(true);
        tagLayoutManager.setSmoothScrollEnabled(false);
        tagListMenu.setLayoutManager(tagLayoutManager);
        // Only the left and bottom edges of the tag menu report true to the list's border checks.
        tagListMenu.setBorderListener(new BorderListener() {
            @Override
            public boolean isLeftBorder() {
                return true;
            }

            @Override
            public boolean isTopBorder() {
                return false;
            }

            @Override
            public boolean isRightBorder() {
                return false;
            }

            @Override
            public boolean isBottomBorder() {
                return true;
            }
        });


        tagAdapter = new TagAdapter(this);
        // Focus selection and click both go to onTagSelected. There, repeated calls for the same
        // tag object are ignored, and calls within 500 ms collapse into the last one.
        tagAdapter.setSelectionListener(new ItemSelectedListener<Tag>() {
            @Override
            public void onItemSelected(Tag tag) {
                PiankuActivity.this.onTagSelected(tag);
            }
        });
        tagAdapter.setClickListener(new ValueCallback<Tag>() {
            @Override
            public void onValueChanged(Tag tag) {
                PiankuActivity.this.onTagSelected(tag);
            }
        });
        tagAdapter.setFocusChangeListener(this);
        tagListMenu.addItemDecoration(
                new SpaceItemDecoration(getResources()
                        .getDimensionPixelOffset
                                (R.dimen.tag_list_menu_item_space), false));
        tagListMenu.setAdapter(tagAdapter);

        videoRecyclerView = (VideoRecyclerView) findViewById(R.id.rank_video_list_recycler_view);
        // Five columns per row; HitDocAdapter reports page requests back through
        // setLoadListener(this).
        TvGridLayoutManager manager = new TvGridLayoutManager(this, 5);
        manager.setAlignEnabled(true);
        manager.setSmoothScrollEnabled(false);
        videoRecyclerView.setLayoutManager(manager);
        videoRecyclerView.addItemDecoration(new BottomMarginDecoration());
        videoRecyclerView.setFocusLostListener(this);
        videoRecyclerView.setVideoBorderListener(new VideoRecyclerView.VideoBorderListener() {
            @Override
            public boolean isLeftBorder() {
                return true;
            }

            @Override
            public boolean isTopBorder() {
                return true;
            }

            @Override
            public boolean isRightBorder() {
                return true;
            }

            @Override
            public boolean isBottomBorder() {
                // When no further page exists (hasMore false, set in onDataLoaded), pressing down
                // on the last row shakes the focused view. The toast appears only when
                // startMoveDown returns true. The method returns true in every case.
                if (templateView != null && (!hasMore)) {
                    View[] fromViews = {videoRecyclerView.findFocus()};
                    if (templateView.startMoveDown(fromViews)) {
                        String msg    = getString(R.string.sdk_templateview_botttom_border_tips);
                        int duration  = 0;
                        int icon      = R.drawable.sdk_templateview_toast_icon;
                        MgtvToast.makeToast(PiankuActivity.this, msg, duration, icon).show();
                    }
                }
                return true;
            }
        });

        noDataLayout = (LinearLayout) findViewById(R.id.pianku_result_no_data_layout);
        loadingView = (MgtvLoadingView) findViewById(R.id.pianku_loading_view);

        configTagPopWindow = (PiankuConfigTagPopWindow) findViewById(R.id.pianku_tag_config_window);
        // The old filter view is reported with its elapsed time before the new item is added, so
        // that report still lists the old tag ids. After resetEnterTime, a zero-duration report
        // marks the start of the new filter view before the filter is applied.
        configTagPopWindow.setOnItemSelectedListener(new ItemSelectedListener<FilterItem>() {
            @Override
            public void onItemSelected(FilterItem filterItem) {
                //上报前一个filter的上报
                reportFilterPage(TimeUtil.now() - enterTime);
                resetEnterTime();
                filterBean.addFilterItem(filterItem);
                reportFilterPage(0);
                presenter.applyFilter(filterBean);
            }
        });
        configTagPopWindow.setCategoryChangedListener(new FLayerItemCallback() {
            @Override
            public void onFLayerItemSelected(FLayerItem fLayerItem, int position) {
                // updateFirstItem runs even for a null item; only the popup category refresh is
                // skipped then.
                filterBean.updateFirstItem(fLayerItem, position);
                presenter.applyFilter(filterBean);
                if (fLayerItem != null) {
                    configTagPopWindow.updateCategory(fLayerItem);
                }
            }
        });
        configTagPopWindow.setOnVisibilityChangedListener(new PositionCallback() {
            @Override
            public void onPositionChanged(int position) {
                // The int compared here is a View visibility constant. While shown, focus moves to
                // the popup's focused item; on hide, lastFocusedView (set in onFocusChange) takes
                // focus back.
                if (position == View.VISIBLE) {
                    //弹层显示，焦点移到弹层
                    FocusHelper.getInstance().requestFocusDelayed(configTagPopWindow.getFocusedItemView());
                } else {
                    //结束焦点辅助处理
                    FocusHelper.getInstance().release();
                    //弹层消失，拉回焦点
                    if (lastFocusedView != null) {
                        lastFocusedView.requestFocus();
                    }
                }
            }
        });
        // Called after all three listeners are set.
        configTagPopWindow.init();
        // The mask exists only when touch mode is enabled. setFilterTitle therefore checks it for null.
        if (FeatureFlags.isTouchModeEnabled()) {
            filterResultMask = ViewHelper.bindBackButton(this, 0.6f);
            if (filterResultMask != null) {
                filterResultMask.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The third argument receives onDataLoaded's dataType, not a page number. When it is 1,
     * currentTag is cleared, so picking the same tag again passes onTagSelected's identity check
     * and reloads it.
     */
    private void showVideoList(List<HitDoc> dataList, int totalHits, int pageType) {
        if (dataList == null) {
            return;
        }
        if (pageType == 1) {
            currentTag = null;
        }
        // A new adapter is made for every first page; resetLastFocusPosition runs before
        // setAdapter so the old focus index does not apply to the new list.
        videoAdapter = new HitDocAdapter(this);
        videoAdapter.setLoadListener(this);
        videoAdapter.setItems(dataList, totalHits, pageType);
        videoAdapter.setFocusChangeListener(this);
        videoRecyclerView.resetLastFocusPosition();
        videoRecyclerView.setAdapter(videoAdapter);

    }

    private Tag currentTag;

    /**
     * currentTag is compared by reference, so only the same Tag object counts as a repeat. The
     * early return also clears isSwitching, unblocking the right key.
     */
    private void onTagSelected(Tag tag) {
        // Drops any pending switch. For example, moving through tags A, B and C 200 ms apart loads
        // only C, 500 ms after C is selected.
        tagHandler.removeMessages(1);
        if (tag == null || tag == currentTag || hasFilter) {
            // hasFilter 当筛选时（原来栏目查询后 有筛选功能栏目切换时 会走这个逻辑，其他栏目不受影响）
            isSwitching = false;
            return;
        }
        // Blocks the right key until onDataLoaded or an error dialog clears it. hasMore is reset
        // until the new data sets it again.
        isSwitching = true;
        hasMore = false;
        Message message = tagHandler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle_tag_key", tag);
        message.setData(bundle);
        tagHandler.sendMessageDelayed(message, 500L);
        if (videoRecyclerView != null) {
            //切换栏目，置焦 失效
            videoRecyclerView.setHoverAbility(false, false);
        }
    }

    //查询结果标题
    @Override
    public void setFilterTitle(String title) {
        // The mask is shown only alongside a non-empty title.
        if (StringUtils.isEmpty(title)) {
            filterResultTitle.setText("");
            if (filterResultMask != null) {
                filterResultMask.setVisibility(View.GONE);
            }
        } else {
            filterResultTitle.setText(title);
            if (filterResultMask != null) {
                filterResultMask.setVisibility(View.VISIBLE);
            }
        }
    }

    //查询结果描述
    @Override
    public void setFilterDesc(String desc) {
        if (StringUtils.isEmpty(desc)) {
            filterResultDesc.setText("");
        } else {
            filterResultDesc.setText(desc);
        }
    }

    @Override
    public void onRequestFailed(RequestError error) {
        // The response header is set to fpn; a null error is still reported, with page type "B".
        if(error!=null){
            error.setResponseHeader(fpn);
        }
        ErrorReporter.getInstance().reportServerError(
                "B", error, null);
    }

    @Override
    public void onServerError(ServerErrorObject serverErrorObject) {
        if(serverErrorObject!=null){
            serverErrorObject.setFpn(fpn);
        }
        ErrorReporter.getInstance().reportServerError(
                "B",null, serverErrorObject);
    }

    @Override
    public void onRequestFailedWithMessage(RequestError error, String message) {
        // error must be non-null here. Its type is mapped to a report code, which selects the
        // message shown in the dialog.
        String errorCode = ReportCodes.getReportCode(error.getErrorType());
        String msg = ErrorDialogUtils.getErrorMessage(errorCode);
        showErrorDialog(errorCode, msg, error.getUrl());

    }

    /**
     * 弹出错误弹框
     *
     * @param type         错误码
     * @param errorCode    错误信息
     * @param serverUrl errorJumpObject中包含的url
     */
    public void showErrorDialog(String type, String errorCode, String serverUrl) {
        // Receives the report code first and the message second, as passed by
        // onRequestFailedWithMessage. Clearing isSwitching unblocks the right key while the dialog
        // is up.
        isSwitching = false;
        ErrorDialog errorDialog = new ErrorDialog(this, type, errorCode);
        // The positive, negative and cancel paths all finish the activity.
        errorDialog.setCallback(new OnDialogButtonClickListener() {
            @Override
            public void onPositiveClick() {
                finish();
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        });
        errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        ErrorDialog.ErrorJumpObject errorJumpObject = new ErrorDialog.ErrorJumpObject();
        errorJumpObject.setServerUrl(serverUrl);
        errorDialog.setJumpObject(errorJumpObject);
        errorDialog.show();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 设置结果个数
     *
     * @param totalCount 结果个数
     */
    private void setResultCount(int totalCount) {
        // A negative count hides the unit; otherwise, for example, 37 is formatted into
        // filter_result_unit_text as "37".
        if (totalCount < 0) {
            filterResultUnit.setVisibility(View.INVISIBLE);
        } else {
            filterResultUnit
                    .setText(String.format(getString(R.string.filter_result_unit_text), String.valueOf(totalCount)));
            filterResultUnit.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * @param enable 搜索和筛选按钮是否可获取焦点
     */
    private void setEnterViewsFocusable(boolean enable) {
        searchEnterView.setFocusable(enable);
        filterEnterView.setFocusable(enable);
    }

    /**
     * 获取待选定栏目位置
     *
     * @param data  后台原始数据
     * @param tagId 待选定栏目id
     * @return 栏目位置，未找到时返回0
     */
    private int findTagIndex(List<Tag> data,
                             String tagId) {
        // Example: ids "10", "20", "30" with tagId "20" give 1; "99" or an empty id give 0. data
        // must be non-null when tagId is non-empty, and null entries are skipped.
        int index = 0;
        if (!StringUtils.isEmpty(tagId)) {
            for (int i = 0; i < data.size(); i++) {
                Tag tag = data.get(i);
                if (tag != null && tagId.equals(tag.getTagId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Null until onChannelTagLoaded receives a non-empty tag list.
     */
    @Override
    public ChannelTagBean getSelectedChannelTag() {
        return channelTagBean;
    }

    /**
     * An empty or null result is not stored, so refreshTagMenu never proceeds; the enter buttons
     * are still made focusable so search and filter stay usable.
     */
    @Override
    public void onChannelTagLoaded(ChannelTagBean channelTagBean) {
        //tagList加载出来
        if (channelTagBean == null || channelTagBean.getTags() == null
                || channelTagBean.getTags().size() <= 0) {
            Logger.w("PiankuModule", "get tag data success,but tags error!"
                    + channelTagBean);
            //出错，放开按钮，过滤器可以使用
            setEnterViewsFocusable(true);
            return;
        }
        Logger.d(TAG, "setListMenuData bean:" + channelTagBean);
        this.channelTagBean = channelTagBean;
        refreshTagMenu();
    }

    //filterConfig 请求出来，赋值
    @Override
    public void onConfigLoaded(PiankuConfigBean piankuConfigBean) {
        // A null config is not stored, so the tag menu is never built from this result.
        Logger.d(TAG, "setFilterMenuData bean:" + piankuConfigBean);
        if (piankuConfigBean == null) {
            Logger.w("PiankuModule", "setFilterMenuData bean is null !");
            return;
        }
        this.piankuConfigBean = piankuConfigBean;
        // The popup gets the config even when it has no items. The menu refresh still runs in
        // that case.
        configTagPopWindow.setConfig(piankuConfigBean);
        if (piankuConfigBean.getItems() == null || piankuConfigBean.getItems().size() <= 0) {
            Logger.w("PiankuModule", "setFilterMenuData item error !");
            refreshTagMenu();
            return;
        }

        refreshTagMenu();
    }

    /**
     * 刷选列表刷新
     */
    private void refreshTagMenu() {
        // Returns until both beans are stored, so only the later of the two load callbacks builds
        // the menu.
        if (piankuConfigBean == null || channelTagBean == null) {
            return;
        }

        // With no entry filter, the first config item becomes the filter's first item at position
        // 0, and tag selection stays active.
        if (StringUtils.isEmpty(mEnterFilterStr)) {
            //外部入口下入筛选参数为空
            hasFilter = false;
            if (piankuConfigBean.getItems() != null && piankuConfigBean.getItems().size() > 0) {
                filterBean.updateFirstItem(piankuConfigBean.getItems().get(0), 0);
            }
        } else {
            // Entry filters that yield items set hasFilter. While it is true, onTagSelected
            // ignores tags, so these filter results are not replaced by a tag load until
            // onDataLoaded receives dataType 1.
            FilterHelper.applyFilter(mEnterFilterStr, piankuConfigBean, filterBean);
            if (filterBean.getFilterItemList() != null && filterBean.getFilterItemList().size() > 0) {
                hasFilter = true;
                presenter.applyFilter(filterBean);
                configTagPopWindow.restoreFilter(filterBean);

            } else {
                hasFilter = false;
            }
        }

        List<Tag> tagList = channelTagBean.getTags();

        int selPosition = findTagIndex(tagList, mTagId);
        // Preselects the position from mTagId, defaulting to 0. The final focus call casts the
        // menu's layout manager to LinearLayoutManager, which relies on the TvLinearLayoutManager
        // set in initViews.
        tagAdapter.setItems(tagList);
        tagAdapter.setSelectedPosition(selPosition);
        tagAdapter.notifyDataSetChanged();

        //打开按钮
        setEnterViewsFocusable(true);

        //自动聚焦到指定index
        FocusHelper.getInstance().scrollToVisibleAndFocus((LinearLayoutManager) tagListMenu.getLayoutManager(), tagListMenu, tagAdapter.getSelectedPosition());
    }

    /**
     * 弹出和收起筛选菜单
     */
    public void toggleFilterPopup() {
        // Does nothing when the popup is null; otherwise each call flips it between shown and
        // hidden.
        if (configTagPopWindow != null) {
            if (configTagPopWindow.isShowing()) {
                configTagPopWindow.hide();
            } else {
                configTagPopWindow.show();
            }
        }
    }

    /**
     * 筛选 列表刷新
     *
     * @param data     返回数据
     * @param dataType 数据类型
     * @param pageType 当前页面
     */

    @Override
    public void onDataLoaded(PiankuDataBean data, int dataType,int pageType) {
        // Null or empty hits show the no-data layout with a count of 0 and clear isSwitching.
        // hasMore and the adapter are left as they were.
        Logger.d(TAG, "setVideoListData bean:" + data);

        if (data == null || data.getHitDocs() == null || data.getHitDocs().size() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            videoRecyclerView.setVisibility(View.INVISIBLE);
            filterResultUnit.setText(String.format(getString(R.string.filter_result_unit_text), String.valueOf(0)));
            isSwitching = false;
            videoRecyclerView.setHoverAbility(false, true);
            return;
        }

        noDataLayout.setVisibility(View.GONE);
        videoRecyclerView.setVisibility(View.VISIBLE);

        // Data of type 1 clears hasFilter, so tag selections are handled again.
        if (dataType == 1) {
            hasFilter = false;
        }

        //搜索结果个数
        setResultCount(data.getTotalHits());

        // Page 1 rebuilds the adapter; later pages append to the existing one, or are dropped if
        // none exists yet.
        if (pageType == 1) {
            showVideoList(data.getHitDocs(), data.getTotalHits(), dataType);
        } else {
            if (videoAdapter != null) {
                videoAdapter.appendItems(data.getHitDocs());
            }
        }

        if (videoAdapter != null) {
            // Example: with 4 total pages, loading page 3 gives true and page 4 gives false. After
            // page 4, the bottom-border shake becomes active.
            hasMore = (videoAdapter.getTotalPages() > pageType);
        }
        isSwitching = false;
        if (videoRecyclerView != null) {
            //稿件模板显示 ,焦点有效
            videoRecyclerView.setHoverAbility(false, true);
        }
    }

    public void onFilterButtonClick(View view) {
        if (view == null) {
            return;
        }
        toggleFilterPopup();

        // Read later by reportFilterPage when an item is picked, so setting it after the toggle is
        // enough.
        triggerSource = "filter_button";
    }

    public void onSearchButtonClick(View view) {
        //跳转至搜索输入页面
        PageJumpParams params = new PageJumpParams();
        // Opens search input with default jump params only; no channel or tag is passed.
        PageJumper.openSearchInput(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending tag switches are dropped so handleMessage cannot run on a destroyed activity.
        // The shared FocusHelper and the image memory cache are released too.
        tagHandler.removeCallbacksAndMessages(null);
        FocusHelper.getInstance().release();
        ImageLoader.getInstance().clearMemoryCache(this);
    }

    /**
     * 加载指定页数据
     *
     * @param selIndex 页码
     */
    @Override
    public void onIndexSelected(int selIndex) {
        // The adapter's page request for filter results uses the presenter's current filter
        // params.
        presenter.loadFilterData(presenter.getFilterParams(), selIndex);
    }

    /**
     * 加载指定页数据
     *
     * @param selIndex 页码
     */
    @Override
    public void onIndexChanged(int selIndex) {
        // The same request for tag results uses the presenter's channel id.
        presenter.loadTagData(presenter.getChannelId(), selIndex);
    }

    //列表失去焦点时，焦点回到选中的栏目
    @Override
    public void onFocusLost() {
        // findViewByPosition returns null when the selected tag's row is not laid out, and that
        // null is passed on to FocusHelper.
        View newView =tagListMenu.getLayoutManager().
        findViewByPosition(tagAdapter.getSelectedPosition());
        FocusHelper.getInstance().requestFocus(newView);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Fires for the enter buttons, tag items and video items registered with this listener.
        // Only gains are kept, giving the view that regains focus when the popup closes.
        if (hasFocus) {
            lastFocusedView = v;
        }
    }

    /**
     * The single filter instance, shared with the popup through getFilter and mutated in place.
     */
    private FilterBean filterBean = new FilterBean();

    @Override
    public FilterBean getFilter() {
        return filterBean;
    }

    //筛选标志
    private boolean hasFilter;
    /**
     * Set true in switchTag and resetEnterTime; it is passed with every report.
     */
    private boolean firstEnter;

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        // Consumes both down and up events of the right key while a load is pending, keeping focus
        // out of the grid.
        if (isSwitching && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ESCAPE:
                case KeyEvent.KEYCODE_BACK:
                    // Back or Escape closes an open popup instead of leaving the page.
                    if (configTagPopWindow.isShowing()) {
                        configTagPopWindow.hide();
                        return true;
                    }
                    break;
                // The menu key toggles the popup and marks the trigger as "menu", so the next
                // filter report uses the current tag as referrer.
                case KeyEvent.KEYCODE_MENU:
                    toggleFilterPopup();
                    //菜单键打开筛选菜单
                    triggerSource = "menu";
                    return true;
                default:
                    break;

            }
        }

        return super.handleKeyEvent(event);
    }

    /**
     * Set by the last report that was actually sent: 1 by reportFilterPage, 2 by reportTagPage. It
     * starts at 0, which takes the tag branch.
     */
    private int loadType;//1:筛选　２：tab切换（表示当前数据请求的来源)
    @Override
    protected void onResume() {
        super.onResume();
        // fpn and fpnRef are reloaded from DeviceInfo on every resume, overwriting values changed
        // by earlier timed reports.
        fpn = DeviceInfo.getInstance().getFpn();
        fpnRef = DeviceInfo.getInstance().getFpnRef();
        enterTime = TimeUtil.now();
        // Zero-duration start report for whichever page kind was last reported. With lastTag still
        // null, the tag branch sends nothing.
        if (loadType == 1) {
            reportFilterPage(0);
        } else {
            //带有tag的进入,上报需要tag信息
            reportTagPage(lastTag, 0);
        }
    }
    @Override
    protected void onPause() {
        //从筛选上报
        if (loadType == 1) {
            // A timed report runs before the navigate event, so a duration above zero has already
            // set fpn to pageType and fpnRef to the page id. For example, pausing after 12000 ms
            // on tag "20" sends navigate with "B" and "20".
            reportFilterPage(TimeUtil.now() - enterTime);
        } else {
            reportTagPage(lastTag, TimeUtil.now() - enterTime);
        }
        // Carries the current fpn and fpnRef to navigate before super.onPause runs.
        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setFpn(fpn);
        builder.setFpnRef(fpnRef);
        navigate(builder.build());
        super.onPause();
    }

    private void switchTag(Tag tag) {
        // The previous tag's view is closed with its elapsed time before enterTime is reset and
        // the new tag is reported with duration 0.
        firstEnter = true;
        if (lastTag != null) {
            reportTagPage(lastTag, TimeUtil.now() - enterTime);
        }
        enterTime = TimeUtil.now();
        lastTag = tag;
        reportTagPage(lastTag, 0);
    }

    private void reportTagPage(Tag pref, long duration) {
        // A null tag sends nothing and leaves loadType unchanged.
        if (pref != null) {
            loadType = 2;
            presenter.sendReport(pageType, pref.getTagId(), fpn, fpnRef, duration, firstEnter);
            // Only timed (closing) reports rewrite fpn and fpnRef, so later reports name this tag
            // page as their referrer.
            if (duration > 0) {
                fpn = pageType;
                fpnRef = pref.getTagId();
            }
        }
    }

    /**
     * Starts timing a new filter view; used between the two reports in the popup item listener.
     */
    private void resetEnterTime() {
        firstEnter = true;
        enterTime = TimeUtil.now();
    }

    private void reportFilterPage(long duration) {
        // "0" unless the popup was opened with the menu key while a tag is current.
        String tagid = "0";
        if ("menu".equals(triggerSource) && lastTag != null) {
            tagid = lastTag.getTagId();

        }

        List<FilterItem> filterItems;
        if (filterBean != null) {
            filterItems = filterBean.getFilterItemList();
            if (filterItems != null && filterItems.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // Joins non-empty tag ids with commas; for example, items "5", null and "9" give
                // "5,9". A report is sent whenever the list is non-empty, even if the joined
                // string ends up empty.
                for (int i = 0; i < filterItems.size(); i++) {
                    FilterItem filterItem = filterItems.get(i);
                    if (filterItem != null && filterItem.getItem() != null && !StringUtils.isEmpty(filterItem.getItem().getTagId())) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(filterItem.getItem().getTagId());
                    }
                }
                loadType = 1;
                presenter.sendReport(pageType, sb.toString(), fpn, tagid, duration, firstEnter);
                // As in reportTagPage, a timed report makes this filter page the referrer for the
                // reports that follow.
                if (duration > 0) {
                    fpn = pageType;
                    fpnRef = tagid;
                }
            }
        }
    }
}
