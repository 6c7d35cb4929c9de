/*
 * Shows one channel tab as a sectioned TvRecyclerView grid, built from module beans that
 * ChannelFragmentPresenter delivers through showModuleList, showModule and showError. Beans wait
 * in moduleList and in pendingItems, keyed by position, until the page is selected or visible.
 * appendModules then turns them into SectionItems with ModuleFactory, adds them to
 * ChannelModuleAdapter and registers them with ExposureReporter. FragmentHandler runs the delayed
 * steps: a 1s deferred load, a 1s image-resume after selection, and a 5s auto-hide of the back
 * prompt. Key events reach handleKey and FocusNavigator, and a shadow over the list is toggled by
 * a focus listener or a scroll listener depending on touch mode.
 */
package com.cyvenor.tv.channel.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.base.core.fragment.ChannelBaseFragment;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.adapter.ChannelModuleAdapter;
import com.cyvenor.tv.channel.common.ModuleTextDrawer;
import com.cyvenor.tv.channel.controller.FocusNavigator;
import com.cyvenor.tv.channel.controller.HomeController;
import com.cyvenor.tv.channel.controller.PlayerControl;
import com.cyvenor.tv.channel.controller.VideoListView;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.provider.ViewPoolManager;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.channel.report.ReportInfoHolder;
import com.cyvenor.tv.channel.report.data.ExposureModuleFactory;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.channel.views.ChannelErrorView;
import com.cyvenor.tv.channel.views.ItemOffsetsProvider;
import com.cyvenor.tv.channel.views.module.ImmersiveFlashAdapter;
import com.cyvenor.tv.channel.views.module.ModuleFactory;
import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.sdk.recyclerview.BorderListener;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.adapter.SectionAdapter;
import com.cyvenor.tv.sdk.templateview.adapter.SectionItem;
import com.cyvenor.tv.sdk.usercenter.vipmsg.VipMsgController;
import com.cyvenor.lib.tv.imageloader.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelFragment extends ChannelBaseFragment
        implements ChannelFragmentContract.ChannelView, VipMsgController.ChannelIdProvider {

    private static final String TAG = "ChannelFragment";
    /**
     * Log tag used only by FragmentHandler, so its messages can be told apart from the fragment's
     * own.
     */
    private static final String KEY_HANDLE = "ChannelHandler";

    // 返回提示是否可显示
    private static boolean promptEnabled = true;

    private ChannelGridLayoutManager layoutManager; // 视图布局
    private TvRecyclerView channelList; // 表征recyclerView的视图
    private ScaleRelativeLayout promptBackLayout; // 返回提示布局
    private ScaleTextView promptBackText; // 返回提示文本
    private View shadowView; // 阴影视图布局
    private String vClassId = ""; // 点播频道id
    private String pageType; // 当前频道类型
    private int tabPosition; // 所在标签页位置
    private boolean useCache = false; // 是否使用缓存
    private boolean hasLoaded = false; // 界面数据是否已经加载完毕
    /**
     * Starts true, is cleared only by loadChannel(), and is passed as the isFailLoad flag of every
     * page-stay report.
     */
    private boolean pendingLoad = true;
    private ChannelErrorView errorView; // 加载数据时出错的视图显示
    /**
     * Set when the page is selected; onPageUnselected subtracts it to get the stay length it
     * reports.
     */
    private long startTime;
    private String loadMode; // 表示频道的加载模式
    /**
     * Once true, showModule builds and inserts incoming modules at once instead of parking them in
     * pendingItems. appendModules and the error paths set it, and onDestroy clears it.
     */
    private boolean needsRefresh;
    private Handler handler;
    private ChannelFragmentPresenter dataLoader;
    private String backImageUrl;
    private PlayerControl dataCallback;
    private VideoListView itemCallback;
    private Activity hostActivity;
    private FocusNavigator focusHelper = new FocusNavigator();
    /**
     * Full module lists that arrived while the page was not shown. They are drained by
     * appendModules and dropped by onPageUnselected.
     */
    private CopyOnWriteArrayList<ChannelModuleListBean> moduleList = new CopyOnWriteArrayList<>();
    /**
     * Single modules keyed by adapter position. A second module for the same position overwrites
     * the first, and appendModules inserts the survivors in ascending key order.
     */
    private SparseArray<ChannelModuleListBean> pendingItems = new SparseArray<>();
    private ChannelModuleAdapter adapter;

    /**
     * 创建实例
     */
    public static ChannelFragment newInstance(Bundle bundle) {
        ChannelFragment fragment = new ChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional: without them vClassId stays "", tabPosition 0 and pageType null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            vClassId = bundle.getString("vclassId");
            tabPosition = bundle.getInt("position");
            useCache = bundle.getBoolean("usecache");
            pageType = bundle.getString("pagetype");
        }

        // Returning here leaves dataLoader, handler and adapter null, so none of the later
        // lifecycle calls that use them have objects to work with.
        if (getActivity() == null) {
            Logger.error(TAG, "onCreate is null");
            return;
        }

        // A negative tab position selects load mode "H", anything else "A". Several listeners
        // below skip shadow and border handling in "H".
        if (tabPosition < 0) {
            loadMode = "H";
        } else {
            loadMode = "A";
        }

        Logger.debug(TAG, "onCreate --mVClassId = " + vClassId + ", mTabPosition = " + tabPosition
                + ", mUseCache = " + useCache + ", mPageType = " + pageType);

        hostActivity = getActivity();
        // 初始化ChannelFragmentPresenter对象
        dataLoader = new ChannelFragmentPresenter(getActivity(), this);
        // The handler holds the fragment weakly, so delayed messages do not keep a destroyed
        // fragment reachable.
        handler = new FragmentHandler(this);

        adapter = new ChannelModuleAdapter();
        // Callbacks reach the adapter only if setCallbacks ran before onCreate. A later
        // setCallbacks updates just the fields handleKey reads.
        adapter.setControllers(dataCallback, itemCallback);
    }

    /**
     * 初始化recyclerView
     */
    @Override
    public void initViews() {
        Logger.debug(TAG, "tabPosition = " + tabPosition + ", setup begin");

        // channelList is assigned in createContentView, so this must run after the view has been
        // inflated.
        if (channelList == null) {
            Logger.error(TAG, "setup mChannelList is null");
            return;
        }

        // The list must be set up before FocusNavigator gets it as parent, because navigation
        // works on the configured layout manager.
        setupRecyclerView();

        // 设置父视图
        if (focusHelper != null) {
            focusHelper.setParent(channelList);
        }

        // 设置后退标识的操作提示
        promptBackLayout.setVisibility(View.GONE);
        setupBackTip();
    }

    private void setupRecyclerView() {
        // 创建ChannelGridLayoutManager对象
        layoutManager = new ChannelGridLayoutManager(hostActivity, 60);

        // The focus listener is attached only without touch mode. requestChildRectangleOnScreen in
        // ChannelGridLayoutManager calls it for every focused child.
        if (!FeatureFlags.isTouchModeEnabled()) {
            layoutManager.setFocusListener(new ChannelGridLayoutManager.ChildFocusListener() {
                @Override
                public void onChildFocused(@NonNull View child) {
                    // 焦点变化时，显示/隐藏分组阴影
                    if (adapter != null && channelList != null && shadowView
                            != null) {
                        // Runs only when touch mode is disabled. With touch mode enabled the scroll listener
                        // below drives the shadow instead, so exactly one of the two is active.
                        if ("H".equals(loadMode)) {
                            return;
                        }
                        if (isChildMode() && !isSpecialVClass()) {
                            return;
                        }
                        // The focused child's adapter position is mapped to its section and to its
                        // index inside that section.
                        int pos = channelList.getChildAdapterPosition(child);
                        int posInSection = adapter.getPositionInSection(pos);
                        SectionItem section = adapter.getSectionItem(pos);
                        if (section != null) {
                            // The shadow hides while focus is inside the first section: for a
                            // first section of 4 items with focus at index 2, 0 == 0 and 4 > 2, so
                            // it fades out. Focus in any later section brings it back.
                            boolean isHideFlag =
                                    adapter.indexOfSection(section) == 0 && section.getCount()
                                            > posInSection;
                            if (isHideFlag) {
                                if (shadowView.getVisibility() == View.VISIBLE) {
                                    ViewAnimUtil.fadeOut(shadowView, true);
                                }
                            } else {
                                if (shadowView.getVisibility() == View.GONE) {
                                    shadowView.setVisibility(View.VISIBLE);
                                    ViewAnimUtil.fadeIn(shadowView);
                                }
                            }
                        }
                    }
                }
            });
        }
        layoutManager.setOffsetProvider(adapter);
        channelList.setLayoutManager(layoutManager);
        channelList.setFocusSearchOffsetEnable(true);
        // Each border callback returns true. When a descendant rather than the list itself holds
        // focus, left and right forward it to dispatchShow or dispatchFocus (not in mode "H"), top
        // always calls dispatchHide, and bottom forwards to dispatchBlur.
        channelList.setBorderListenerChecked(new BorderListener() {
            @Override
            public boolean isLeftBorder() {
                if (!"H".equals(loadMode)) {
                    if (!channelList.isFocused()) {
                        dispatchShow(channelList.findFocus());
                    }
                }
                return true;
            }

            @Override
            public boolean isTopBorder() {
                dispatchHide();
                return true;
            }

            @Override
            public boolean isRightBorder() {
                if (!"H".equals(loadMode)) {
                    if (!channelList.isFocused()) {
                        dispatchFocus(channelList.findFocus());
                    }
                }
                return true;
            }

            @Override
            public boolean isBottomBorder() {
                if (!channelList.isFocused()) {
                    dispatchBlur(channelList.findFocus());
                }
                return true;
            }
        }, true, false);
        channelList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll in either mode reschedules an exposure report, before the mode and
                // touch checks below.
                ExposureReporter.getInstance().scheduleExposureReport(true);
                if ("H".equals(loadMode)) {
                    return;
                }
                if (channelList != null && FeatureFlags.isTouchModeEnabled()) {
                    // 上下滑动时，显示/隐藏分组阴影
                    if (dy == 0) {
                        return;
                    }
                    if (isChildMode() && !isSpecialVClass()) {
                        return;
                    }
                    // The shadow is hidden only when the first visible item belongs to section 0
                    // and the first child's top sits exactly at the list's top padding, that is,
                    // when the list is scrolled fully to the top.
                    int firstVisibility = channelList.getFirstVisiblePosition();
                    SectionItem section = adapter.getSectionItem(firstVisibility);
                    if (section != null) {
                        // 第一个分组顶部完全可见时隐藏阴影
                        boolean isHideFlag =
                                adapter.indexOfSection(section) == 0 && channelList.getChildAt(
                                        0) != null && channelList.getChildAt(0).getTop()
                                        == channelList.getPaddingTop();
                        // 隐藏、显示阴影
                        if (isHideFlag) {
                            if (shadowView.getVisibility() == View.VISIBLE) {
                                shadowView.setVisibility(View.GONE);
                            }
                        } else {
                            if (shadowView.getVisibility() == View.GONE) {
                                shadowView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });

        // Only tab pages (position >= 0) join the shared view pool. Recycling children on detach
        // returns their views to that pool when the list leaves the window.
        if (tabPosition >= 0) {
            ViewPoolManager.getInstance()
                    .bindPool(channelList.getRecycledViewPool());
            channelList.setRecycledViewPool(ViewPoolManager.getInstance().getPool());
            layoutManager.setRecycleChildrenOnDetach(true);
        }

        ChannelItemDecoration itemDecoration = new ChannelItemDecoration(adapter);
        channelList.addItemDecoration(itemDecoration);

        // Each item spans as many of the 60 grid columns as the adapter reports, so an item given
        // 30 fills half a row.
        ChannelSpanSizeLookup sizeLookup = new ChannelSpanSizeLookup(adapter);
        layoutManager.setSpanSizeLookup(sizeLookup);

        channelList.setAdapter(adapter);
    }

    private void setupBackTip() {
        SpannableStringBuilder spannable =
                new SpannableStringBuilder(promptBackText.getText());
        // The highlight color follows the server-side gray mode, like the shadow drawable in
        // createContentView.
        int colorId = ServerSideConfigs.isGrayMode()
                ? R.color.sdk_templeteview_selected_gray_mode_color
                : R.color.channel_home_back_tip_color;
        // Colors characters 1 to 4 of the prompt text. The text from the layout must be at least 5
        // characters long, because SpannableStringBuilder rejects a span that ends past the text.
        spannable.setSpan(new ForegroundColorSpan(
                ViewHelper
                        .getColorCompat(getActivity(),
                                colorId)),
                1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        promptBackText.setText(spannable);
    }

    @Override
    public void onResume() {
        Logger.debug(TAG, "onResume ");
        super.onResume();
    }

    /**
     * 加载数据
     */
    @Override
    public void initData() {
        Logger.debug(TAG, "loadData mTabPosition = " + tabPosition);

        // A negative position loads at once. Tab pages post message 1, which calls onPrepare after
        // 1000 ms.
        if (tabPosition < 0) {
            notifyPageSwitch();
            onPrepare();
        } else {
            // 延迟发送handler消息,加载数据
            if (handler != null) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    @Override
    public void onPrepare() {
        Logger.debug(TAG, "runRequestDataTask mTabPosition = " + tabPosition);

        if (dataLoader != null) {
            // Loading is skipped once the adapter has items, so repeated prepare calls do not
            // reload a filled page.
            if (adapter == null || adapter.getItemCount() <= 0) {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }

                // 加载数据
                dataLoader.loadChannel(getVClassId());
            }
        }
    }

    /**
     * 获取点播频道id
     */
    public String getVClassId() {
        return vClassId;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Logger.debug(TAG, "initRootView ---");
        View rootView =
                inflater.inflate(R.layout.channel_fragment_layout, container, false);
        channelList = rootView.findViewById(R.id.channel_recycle_list);
        errorView = rootView.findViewById(R.id.channel_error_view);
        promptBackLayout = rootView.findViewById(R.id.channel_page_prompt_back);
        promptBackText = rootView.findViewById(R.id.channel_page_prompt_back_text);
        shadowView = rootView.findViewById(R.id.channel_page_shadow_view);

        // The shadow drawable is chosen once here; setInteractive may replace it later for one
        // channel id.
        int shadowId =
                ServerSideConfigs.isGrayMode() ? R.drawable.channel_shape_recycler_view_shadow_gray
                        : R.drawable.channel_shape_recycler_view_shadow;
        shadowView.setBackgroundResource(shadowId);
        return rootView;
    }

    /**
     * Scrolls back to the top and resumes image requests. It also hides the shadow directly,
     * because no scroll or focus callback is relied on to do so after a jump.
     */
    private void resetScrollPosition() {
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
            // 恢复图片加载
            ImageLoader.getInstance().resumeRequests(hostActivity);
            if (shadowView != null && shadowView.getVisibility() == View.VISIBLE) {
                shadowView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Leaving visibility returns the list to its top, so the page opens there next time.
        if (!isVisibleToUser) {
            resetScrollPosition();
        }
    }

    /**
     * 回调显示频道数据
     */
    @Override
    public void showModuleList(ArrayList<ChannelModuleListBean> channelModuleBeans,
            String backImage) {
        Logger.debug(TAG, "update backImageUrl : " + backImage);

        // Only mode "A" keeps the background image URL; onPageSelected passes this stored value to
        // HomeController.
        if ("A".equals(loadMode)) {
            backImageUrl = backImage;
        }

        // Everything below depends on errorView: if it is null, the delivered modules are neither
        // stored nor shown.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);

            // 填充数据
            if (channelModuleBeans != null && channelModuleBeans.size() > 0) {
                moduleList.addAll(channelModuleBeans);
                if (!hasLoaded) {
                    hasLoaded = true;
                }

                // Text is drawn over the whole buffer, including modules left from earlier calls
                // that were not appended yet.
                ModuleTextDrawer.getInstance().drawModuleTexts(moduleList);
                // 显示频道列表模式数据
                if (pageSelected || getUserVisibleHint()) {
                    notifyPageLeave();
                    HomeController.getInstance().setBackImage(backImageUrl);
                    appendModules();
                }

                return;
            }

            // A null or empty list shows the error view and sets needsRefresh, so modules pushed
            // later through showModule are inserted at once.
            errorView.setVisibility(View.VISIBLE);
            needsRefresh = true;
        }
    }

    @Override
    public void showModule(ChannelModuleListBean moduleData, int position) {
        Logger.debug(TAG, "updateItemView position = " + position);
        // The module is parked first and removed only if it is built now, so appendModules can
        // insert it later otherwise.
        pendingItems.put(position, moduleData);
        if (needsRefresh || pageSelected) {
            // 创建module数据
            SectionItem section = ModuleFactory.createModule(moduleData, getContext());
            pendingItems.remove(position);
            if (section != null) {
                // 如果显示错误界面，则消失
                if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
                    errorView.setVisibility(View.GONE);
                }

                // 添加section
                adapter.addSectionAt(channelList, position, section);
                ExposureReporter.getInstance().addModule(
                        ExposureModuleFactory.createModule(moduleData, section));
                channelList.post(new Runnable() {
                    @Override
                    public void run() {
                        ExposureReporter.getInstance().scheduleExposureReport(false);
                    }
                });
            }
        }
    }

    @Override
    public boolean isIntercepting() {
        // Side effect: any interception check also scrolls the list back to the top.
        resetScrollPosition();
        return super.isIntercepting();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // The list takes focus first, and the forced-down move is posted so FocusNavigator runs
        // after that focus change has settled.
        if (channelList != null) {
            channelList.requestFocus();
            channelList.post(new Runnable() {
                @Override
                public void run() {
                    if (focusHelper != null) {
                        focusHelper.setForceDown(true);
                        focusHelper.moveFocus();
                    }
                }
            });
        }
    }

    @Override
    public DeviceInfo.EventMessage getEventType() {
        // The navigate event carries load mode and channel id, plus request, page and module names
        // when ReportInfoHolder holds report info.
        DeviceInfo.EventMessage.NavigateRequestBuilder builder =
                new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setLoadMode(loadMode);
        builder.setVClassId(vClassId);
        ReportInfoHolder.ReportInfo reportInfo = ReportInfoHolder.INSTANCE.getInfo();
        if (reportInfo != null) {
            builder.setRequestId(reportInfo.getRequestId());
            builder.setPageName(reportInfo.getPageName());
            builder.setModuleName(reportInfo.getModuleName());
        }
        return builder.build();
    }

    @Override
    public void showError(String error) {
        notifyPageLeave();
        // Marking the page loaded stops message 2 from calling notifyPageSwitch again.
        hasLoaded = true;
        if (errorView != null) {
            // The error replaces content only when the adapter is empty; with a null adapter it is
            // not shown.
            if (adapter != null && adapter.getItemCount() <= 0) {
                errorView.setErrorText(error);
                errorView.setVisibility(View.VISIBLE);
            }
        }

        // Focus goes back to this page's tab so it does not stay on a list that failed to fill.
        if (pageSelected) {
            View tabView = HomeController.getInstance().getTabView(tabPosition);
            if (tabView != null) {
                tabView.requestFocus();
            }
        }
    }

    @Override
    public int getPosition() {
        return this.tabPosition;
    }

    @Override
    public void setInteractive(boolean interactive) {
        super.setInteractive(interactive);
        // Only one fixed channel id gets the alternate shadow drawable, and only when the page
        // becomes interactive.
        if (interactive && isSpecialVClass() && shadowView != null) {
            shadowView.setBackgroundResource(
                    R.drawable.channel_shape_recycler_view_child_shadow);
        }
    }

    public void hidePromptBack() {
        if (promptBackLayout != null) {
            ViewAnimUtil.fadeOut(promptBackLayout);
            // The layout goes GONE 200 ms after the fade starts. Clearing the static flag stops
            // showPromptBack in every ChannelFragment instance for the rest of the process.
            promptBackLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    promptBackLayout.setVisibility(View.GONE);
                }
            }, 200L);
            promptEnabled = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy : mTabPosition = " + tabPosition);

        // 移除handler中的消息
        if (handler != null) {
            // Removing all messages keeps the pending load, image-resume and prompt-hide steps
            // from running after destruction.
            handler.removeCallbacksAndMessages(null);
        }

        needsRefresh = false;
        // 相应释放环境资源
        dataLoader.release();
        // Drops the exposure modules registered under this channel id.
        ExposureReporter.getInstance().removeModuleSet(vClassId);
    }

    @Override
    public boolean handleKey(KeyEvent event, boolean direct) {
        boolean ret = true;
        // 按键事件
        if (layoutManager != null && channelList != null
                && channelList.getChildCount() > 0) {
            if (focusHelper != null) {
                focusHelper.setForceDown(direct);
            }
            // A direct call does not look at the key: it moves focus with the forced-down flag set
            // just above.
            if (direct && focusHelper != null) {
                focusHelper.moveFocus();
            } else {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // UP only shows the prompt and then falls through, so the list still handles
                    // the key.
                    if (KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode()) {
                        showPromptBack();
                    } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                        // BACK clears the video list when the first section is an
                        // ImmersiveFlashAdapter. It then resets to the top and hides the prompt,
                        // and it consumes the key without dispatching it.
                        if (itemCallback != null && isFirstItemSpecial()) {
                            itemCallback.setVideos(null, true);
                        }
                        resetScrollPosition();
                        hidePromptBack();
                        channelList.post(new Runnable() {
                            @Override
                            public void run() {
                                ExposureReporter.getInstance().scheduleExposureReport(false);
                            }
                        });
                        return true;
                    }
                    ret = channelList.dispatchKeyEvent(event);
                } else {
                    // Key-up and other actions go to the base class as non-direct.
                    ret = super.handleKey(event, false);
                }
            }
        } else {
            ret = super.handleKey(event, direct);
        }
        return ret;
    }

    private boolean isFirstItemSpecial() {
        // A null adapter counts as not special.
        return adapter != null ? adapter.getSection(0) instanceof ImmersiveFlashAdapter : false;
    }

    private void showPromptBack() {
        if (!promptEnabled) {
            return;
        }
        // Each guard skips the prompt; it is also skipped when the prompt is already visible.
        if (layoutManager != null && channelList != null && adapter != null
                && promptBackLayout != null && promptBackLayout.getVisibility()
                != View.VISIBLE) {
            View focusedChild = layoutManager.getFocusedChild();
            if (focusedChild != null) {
                int pos = channelList.getChildAdapterPosition(focusedChild);
                SectionItem section = adapter.getSectionItem(pos);
                // 焦点在第一个模块时，不显示
                if (section != null && section != adapter.getSection(0)) {
                    ViewAnimUtil.fadeIn(promptBackLayout);
                    promptBackLayout.setVisibility(View.VISIBLE);

                    // 5s后隐藏
                    if (handler != null) {
                        // Message 4102 hides the prompt after 5000 ms unless onDestroy removes it
                        // first.
                        handler.sendEmptyMessageDelayed(4102, 5000L);
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPageSelected(int position, int channelsCount) {
        super.onPageSelected(position, channelsCount);
        if (channelList != null) {
            // A selected page lets its children take focus first; onPageUnselected switches back
            // so the list itself is asked first.
            channelList.setDescendantFocusability(
                    ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }

        if (focusHelper != null) {
            focusHelper.setPositions(position, channelsCount);
        }
        ExposureReporter.getInstance().attach(adapter, channelList, loadMode, vClassId);
        ChannelReportController.getInstance().setChannelId(vClassId);
        HomeController.getInstance().setBackImage(backImageUrl);
        if (handler != null) {
            // Removing and re-posting message 2 means quick reselection leaves one image-resume,
            // 1000 ms after the last selection.
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, 1000L);
        }
        startTime = TimeUtil.currentTimeMillis();
        // A zero-length page view is reported on entry; onPageUnselected reports the real stay
        // length.
        reportPageStay(0, pendingLoad);
        if (dataLoader != null) {
            dataLoader.refreshBannerAd();
        }
        // Three cases follow: buffered modules with an empty adapter are appended, a visible error
        // returns focus to the tab and marks a refresh, and otherwise focus moves into the list.
        if (moduleList.size() > 0 && adapter != null && adapter.getItemCount() == 0) {
            notifyPageLeave();
            appendModules();
        } else if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            View tabView = HomeController.getInstance().getTabView(tabPosition);
            if (tabView != null) {
                tabView.requestFocus();
            }
            needsRefresh = true;
        } else if (focusHelper != null) {
            focusHelper.moveFocus();
        }
        ExposureReporter.getInstance().scheduleExposureReport(true);
    }

    private void appendModules() {
        if (null != moduleList) {
            // 遍历频道数据模块
            for (ChannelModuleListBean moduleListBean : moduleList) {
                SectionItem section =
                        ModuleFactory.createModule(moduleListBean, getContext());
                if (section != null) {
                    adapter.addSection(section);
                    ExposureReporter.getInstance().addModule(
                            ExposureModuleFactory.createModule(moduleListBean, section));
                }
            }

            moduleList.clear();

            int size = pendingItems.size();
            if (size > 0) {
                // Pending single modules are inserted after the bulk sections, at their own keys
                // in ascending order.
                for (int i = 0; i < size; i++) {
                    int key = pendingItems.keyAt(i);
                    SectionItem section = ModuleFactory
                            .createModule(pendingItems.get(key), getContext());
                    if (section != null) {
                        adapter.addSectionAt(channelList, key, section);
                        ExposureReporter.getInstance().addModule(
                                ExposureModuleFactory
                                        .createModule(pendingItems.get(key), section));
                    }
                }
                pendingItems.clear();
            }

            // needsRefresh is set so later showModule calls insert directly. Focus moves and
            // exposure is reported only after the posted layout pass.
            adapter.notifyDataSetChanged();
            needsRefresh = true;
            channelList.post(new Runnable() {
                @Override
                public void run() {
                    focusHelper.moveFocus();
                    ExposureReporter.getInstance().scheduleExposureReport(false);
                }
            });
        }
    }

    @Override
    public void onPageUnselected(int position, int channelsCount) {
        super.onPageUnselected(position, channelsCount);
        if (channelList != null) {
            channelList.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        }
        if (focusHelper != null) {
            focusHelper.setForceDown(false);
        }
        if (handler != null) {
            handler.removeMessages(2);
        }

        ImageLoader.getInstance().pauseFragment(this);

        // The stay length is the time since onPageSelected set startTime.
        reportPageStay(TimeUtil.currentTimeMillis() - startTime,
                pendingLoad);
        registerEvent(getEventType());
        // Buffered modules that were never appended are dropped when the page is left, and image
        // memory is cleared.
        moduleList.clear();
        ImageLoader.getInstance().clearMemoryCache(getActivity());
    }

    private void reportPageStay(long timeLength, boolean isFailLoad) {
        ChannelReportController.getInstance()
                .reportPV(loadMode, vClassId, timeLength, isFailLoad);
    }

    @Override
    public void loadChannel() {
        pendingLoad = false;
    }

    @Override
    public String getChannelId() {
        return vClassId;
    }

    /**
     * The app has no child mode (no setting or server flag names one), so pages never run in it.
     */
    private boolean isChildMode() {
        // Always false, so the child-mode shadow checks in both listeners never return early.
        return false;
    }

    private boolean isSpecialVClass() {
        // Compares against one fixed channel id; used by the shadow checks and setInteractive.
        return "149".equals(vClassId);
    }

    public void setCallbacks(PlayerControl dataCallback,
            VideoListView itemCallback) {
        this.dataCallback = dataCallback;
        this.itemCallback = itemCallback;
    }

    private static class ChannelItemDecoration extends RecyclerView.ItemDecoration {

        private ItemOffsetsProvider decorationHelper;

        /**
         * The adapter passed in supplies the per-position item insets.
         */
        public ChannelItemDecoration(ItemOffsetsProvider decorationHelper) {
            this.decorationHelper = decorationHelper;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            if (decorationHelper != null && outRect != null) {
                int pos = parent.getChildAdapterPosition(view);
                decorationHelper.getItemOffsets(pos, outRect);
            }
        }
    }

    private static class ChannelSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        private SectionAdapter spanSizeHelper;

        public ChannelSpanSizeLookup(@NonNull SectionAdapter spanSizeHelper) {
            this.spanSizeHelper = spanSizeHelper;
        }

        @Override
        public int getSpanSize(int position) {
            // A null helper gives a span size of 0; otherwise the adapter's getItemViewType2 value
            // is used as the span size.
            return spanSizeHelper == null ? 0 : spanSizeHelper.getItemViewType2(position);
        }
    }

    private static class FragmentHandler extends Handler {

        private WeakReference<ChannelFragment> fragmentRef;

        public FragmentHandler(ChannelFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChannelFragment fragment = fragmentRef.get();
            // Messages are ignored when the fragment has been collected, detached or hidden.
            if (fragment == null || fragment.isDetached() || fragment.isHidden()) {
                Logger.error(KEY_HANDLE, "handleMessage fragment is finished!");
                return;
            }
            Logger.debug(KEY_HANDLE, "handleMessage:" + msg.what);
            switch (msg.what) {
                case 1:
                    // 请求数据
                    fragment.onPrepare();
                    break;

                case 2:
                    // Message 2 resumes image loading and, if no data or error has arrived yet,
                    // notifies the page switch again.
                    ImageLoader.getInstance().resumeFragment(fragment);
                    if (!fragment.hasLoaded) {
                        fragment.notifyPageSwitch();
                    }
                    break;

                case 4102:
                    // 隐藏返回提示
                    fragment.hidePromptBack();
                    break;

                default:
                    break;
            }
        }
    }
}
