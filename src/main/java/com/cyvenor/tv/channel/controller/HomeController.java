/*
 * Runs the home screen of the channel module as one process-wide controller. getInstance must be
 * followed by init(activity, contentView, fragmentManager), which binds the views, registers for
 * EventBus events, asks the title provider for the channel list and sets up key tracking. When the
 * titles arrive, setChannelList builds the pager adapter, the tab strip and the per-page helpers.
 * Page changes then flow from the tab strip's listener through notifyPageScrolled and
 * applyPageChange. Key events from the activity pass through handleKeyEvent, which chooses between
 * the top bar, the tab strip and the current fragment using the shared currentPage,
 * currentFragment and focus fields. release clears every reference and drops the singleton, so the
 * next getInstance starts fresh.
 */
package com.cyvenor.tv.channel.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.adapter.config.setting.SettingConfigManager;
import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.EventBusUtils;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.KeyEventTracker;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateManager;
import com.cyvenor.tv.base.core.fragment.ChannelBaseFragment;
import com.cyvenor.tv.base.core.fragment.ChannelPageListener;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.adapter.NavigatePagerAdapter;
import com.cyvenor.tv.channel.common.AppExitUtils;
import com.cyvenor.tv.channel.common.ChannelCodeMapper;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.data.bean.TitleDataModel;
import com.cyvenor.tv.channel.data.bean.TopTitleModel;
import com.cyvenor.tv.channel.data.dailytasks.job.TaskStatus;
import com.cyvenor.tv.channel.data.provider.ChannelPromotionProvider;
import com.cyvenor.tv.channel.data.provider.ChannelTitleProvider;
import com.cyvenor.tv.channel.data.provider.TopStatusManager;
import com.cyvenor.tv.channel.data.provider.ViewIdGenerator;
import com.cyvenor.tv.channel.views.ChannelRootView;
import com.cyvenor.tv.channel.views.ChannelViewPager;
import com.cyvenor.tv.channel.views.FixedDurationScroller;
import com.cyvenor.tv.channel.views.HomeNavigateTabView;
import com.cyvenor.tv.channel.views.NavigateTabItemView;
import com.cyvenor.tv.channel.views.topstatus.TopStatusView;
import com.cyvenor.tv.lib.baseview.ScaleFrameLayout;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleManager;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.live.activity.WindowModeListener;
import com.cyvenor.tv.live.data.model.eventModel.ExitFullPlayerEvent;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.LiveJumpParams;
import com.cyvenor.tv.sdk.reporter.ErrorReporter;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.usercenter.system.bean.userinfo_fetcher.VipDynamicEntryBean;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;
import com.cyvenor.tv.sdk.usercenter.vipmsg.VipMsgController;
import com.cyvenor.tv.sdk.usercenter.vipmsg.VipMsgController.ChannelIdProvider;
import com.cyvenor.tv.sdk.usercenter.vipmsg.VipMsgController.VipFetchCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.greenrobot.eventbus.Subscribe;

/**
 * Besides its public API, the class answers three listener roles: onPageSwitch and onPageLeave
 * show and hide the loading view, onFullWindow and onLittleWindow hide or restore the top bar and
 * pager swiping, and onFailure reports VIP fetch errors.
 */
public class HomeController implements ChannelPageListener, WindowModeListener, VipFetchCallback {
    /**
     * Created lazily by getInstance and set back to null in release, so a later getInstance call
     * builds a new controller that must be initialised again.
     */
    private static HomeController instance;
    private Activity activity;
    private View contentView;
    private ChannelRootView rootView;
    private ScaleFrameLayout topBarView;
    private ScaleImageView logoView;
    private TopStatusView topStatusView;
    private HomeNavigateTabView navigateTabView;//tab
    private MgtvLoadingView loadingView;
    private ChannelViewPager channelPager;
    private NavigatePagerAdapter pagerAdapter;
    /**
     * The fragment for currentPage. It is replaced in onPageSelected only after notifyPageScrolled
     * has told the outgoing fragment it is leaving.
     */
    private ChannelBaseFragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * A main-looper handler for delayed view work. Its pending callbacks are cleared at the start
     * of release, and it is null afterwards, which silences later posts.
     */
    private Handler mainHandler;

    /**
     * The URL of the most recent setBackImage request. Load results for any other URL are dropped.
     */
    private String backImageUrl;

    private final String TAG = "HomeController";
    /**
     * The background URL for the home-index page. It is kept while another page is shown and
     * applied when that page is selected again.
     */
    private String pendingBackImageUrl;

    private KeyEventTracker keyEventHelper;
    /**
     * Five KEYCODE_MENU entries handed to the KeyEventTracker in initKeyHelper. When the tracker
     * triggers, the feedback result page opens.
     */
    private Integer[] keyCodeFilter = {KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_MENU};
    /**
     * Gets a chance at every key before the page logic runs, and decides whether border focus
     * moves a page or shows a hint. It is nulled in release.
     */
    private FocusKeyGuard borderHelper = new FocusKeyGuard();
    private ExitRecommendController exitHandler = new ExitRecommendController();

    private View switchTipsView;
    private TextView switchTipsText;
    /**
     * Loaded from the persisted "know_change_tab" config. It becomes true, and is saved, once a
     * border move has actually switched pages. While it is false, switch tips may be shown.
     */
    private boolean knowChangeTab;
    /**
     * Only created when knowChangeTab was false at init. showSwitchTips does nothing while it is
     * null, so tips never appear once the flag was already stored as true.
     */
    private Runnable hideTipsTask;
    /**
     * This field and the two below are rebuilt on every setChannelList call, and release calls
     * reset or release on each before nulling it.
     */
    private MenuRecommendController focusKeyHelper;
    private PlayerController tabIndicatorHelper;
    private ImmersivePlayerController tabScrollHelper;

    /**
     * Set by release and cleared by init. The title callback checks it so that a list arriving
     * after release is ignored.
     */
    private boolean released;
    /**
     * Holds the View.FOCUS_* constant of the last arrow key that was not a key-up. It is 0 after
     * resetKeyDirection.
     */
    private int keyDirection;
    /**
     * Set by onPageShow. refreshOnResume reruns the current page's selection logic while it is
     * true, and it is cleared only by release.
     */
    private boolean needsRefresh;
    private VipMsgController userCenter;
    /**
     * Registered with AdapterUserPayManager in setChannelList and removed in release. It casts
     * each update argument to UserInfo and pushes it into the top status view.
     */
    private BaseObserver userInfoObserver = new BaseObserver() {
        @Override
        public void onUpdate(Observable o, Object arg) {
            updateUserInfo(o, (UserInfo) arg);
        }

        public void updateUserInfo(Observable o, UserInfo info) {
            Logger.info("LoginTest", "onUpdate time: " + TimeUtil.now());
            topStatusView.setUserInfo(info);
        }
    };

    private HomeController() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized HomeController getInstance() {
        if (instance == null) {
            instance = new HomeController();
        }
        return instance;
    }

    /**
     * The order matters: bindViews must run before setFixedSpeedScroller, which needs
     * channelPager. The EventBus registration is what lets updatePromtion and updateTaskInfo
     * receive events.
     */
    public void init(Activity activity, View contentView, FragmentManager fragmentManager) {
        this.activity = activity;
        this.contentView = contentView;
        this.fragmentManager = fragmentManager;
        this.mainHandler = new Handler(Looper.getMainLooper());
        EventBusUtils.register(this);
        bindViews();
        setFixedSpeedScroller();
        loadData();
        initKeyHelper();
        // Re-arms the title callback, which drops data while released is true.
        released = false;
        userCenter = new VipMsgController(activity, this);
        // Reads the persisted flag with false as the default, so a first run shows the page-switch
        // tips.
        knowChangeTab = ConfigUtils.getConfig(null, "know_change_tab", false);
        if (!knowChangeTab) {
            hideTipsTask = new Runnable() {
                @Override
                public void run() {
                    hideSwitchTips();
                }
            };
        }
    }

    public VipMsgController getUserCenter() {
        return userCenter;
    }

    /**
     * Only takes effect if set before onTitles runs, because the id is matched against the list
     * once, at load time.
     */
    public void setDefaultChannelId(String channelId) {
        this.defaultChannelId = channelId;
    }

    /**
     * Looks up the views from contentView and sets up the logo. In debug mode, a logo without
     * layout params ends the method early, so the views from topStatusView onward are then left
     * unbound.
     */
    private void bindViews() {
        rootView = contentView.findViewById(R.id.home_root_id);
        topBarView = contentView.findViewById(R.id.top_barview);
        logoView = contentView.findViewById(R.id.channel_home_mgtv_logo_siv);

        logoView.setBackgroundResource(ViewHelper.getLogoRes());

        if (SettingConfigManager.getInstance().isDebugMode()) {
            logoView.setBackgroundResource(R.drawable.channel_mgtv_logo_debug);
            ViewGroup.LayoutParams layoutParams = logoView.getLayoutParams();
            if (layoutParams == null) {
                return;
            }
            layoutParams.width = activity.getResources()
                    .getDimensionPixelSize(R.dimen.channel_mgtv_logo_debug_width);
            layoutParams.height = activity.getResources()
                    .getDimensionPixelSize(R.dimen.channel_mgtv_logo_debug_height);
            logoView.invalidate();
        }
        // The logo takes initial focus so something is focused before any tab exists. The delayed
        // task in setChannelList later makes it non-focusable.
        logoView.setFocusable(true);
        logoView.requestFocus();

        topStatusView = contentView.findViewById(R.id.topstatusView);
        navigateTabView = contentView.findViewById(R.id.channel_navigate_view_id);
        loadingView = contentView.findViewById(R.id.channel_loading_view);
        channelPager = contentView.findViewById(R.id.channel_home_view_pager);
        // Keeps one page on each side of the current one alive in the pager.
        channelPager.setOffscreenPageLimit(1);

        // A global focus listener sees focus changes anywhere in the window tree, not only inside
        // the top bar, so it tracks focus for the whole screen.
        topBarView.getViewTreeObserver().addOnGlobalFocusChangeListener(focusChangeListener);
        navigateTabView.setArrows(contentView.findViewById(R.id.tab_left_indicator), contentView
                .findViewById(R.id.tab_right_indicator));
    }

    // Replaces the ViewPager's private scroller by reflection to give page switches a fixed duration
    public void setFixedSpeedScroller() {
        // Any of the three reflection failures is only logged, and the pager keeps its stock
        // scroller. On success, every programmatic page switch animates over 300 ms.
        try {
            Class<?> viewPagerClass = Class.forName("android.support.v4.view.ViewPager");
            Field mScroller = viewPagerClass.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(channelPager.getContext(), new AccelerateDecelerateInterpolator());
            scroller.setDuration(300);
            mScroller.set(channelPager, scroller);
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "FixedSpeedScroller set failed:" + e.toString());
        } catch (NoSuchFieldException e) {
            Logger.error(TAG, "FixedSpeedScroller set failed:" + e.toString());
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "FixedSpeedScroller set failed:" + e.toString());
        }
    }

    /**
     * Always remembers the URL. It is applied at once only while the home-index page is showing;
     * otherwise onPageSelected applies it when that page is selected.
     */
    public void updateBackImage(final String imageUrl) {
        pendingBackImageUrl = imageUrl;
        if (currentPage == getTabPosition()) {
            setBackImage(pendingBackImageUrl);
        }
    }

    public void setBackImage(final String imageUrl) {
        Logger.info(TAG, "setBackImage imageUrl : " + imageUrl);
        // Recorded before the view check, so even a request made before the views exist becomes
        // the latest URL that later results are compared with.
        this.backImageUrl = imageUrl;

        if (rootView == null || topBarView == null) {
            Logger.error(TAG, "setBackImage but view is not init");
            return;
        }

        // An empty URL only logs, and the current window background stays as it is.
        if (StringUtils.isEmpty(imageUrl)) {
            Logger.debug(TAG, "setBackImge image is null ---");
        } else {
            // Screens with a width scale of 1.0 or less get a scaled-down decode size. For
            // example, scales of 0.667 give 1920 * 0.667 = 1280 by 1080 * 0.667 = 720 after
            // truncation. Larger screens always request 1920 by 1080.
            boolean isSmallScreen = ScaleManager.getInstance().getWidthScale() <= 1.0f;
            final int DEFAULT_WIDTH = 1920;
            final int DEFAULT_HEIGHT = 1080;
            final int width = isSmallScreen ? (int) (DEFAULT_WIDTH * ScaleManager.getInstance()
                    .getWidthScale()) : DEFAULT_WIDTH;
            final int height = isSmallScreen ? (int) (DEFAULT_HEIGHT * ScaleManager.getInstance()
                    .getHeightScale()) : DEFAULT_HEIGHT;
            ImageLoader.getInstance()
                    .loadDrawableCallbackArgb(AppContext.getContext(), imageUrl, width, height , new ValueCallback<Drawable>() {

                        @Override
                        public void onValue(Drawable drawable) {
                            // Drops stale results. If A is requested and then B, a late callback
                            // for A finds backImageUrl equal to B and is ignored.
                            if (imageUrl != null && imageUrl.equals(backImageUrl)) {
                                Logger.info(TAG, "setBackImage ImageLoader is ok ");
                                if (drawable != null && activity != null) {
                                    // Animated GIF backgrounds have to be started explicitly, or
                                    // they show only their first frame.
                                    if (drawable instanceof GifDrawable) {
                                        ((GifDrawable)drawable).start();
                                    }
                                    if (activity.getWindow() != null) {
                                        activity.getWindow().setBackgroundDrawable(drawable);
                                    }
                                    // Marks the fragment as interactive once its background is on
                                    // screen. applyPageChange sets it back to non-interactive on
                                    // each real page switch.
                                    if (currentFragment != null) {
                                        currentFragment.setInteractive(true);
                                    }
                                    // The top bar is made transparent so the window background
                                    // image shows through it.
                                    topBarView.setBackgroundColor(ViewHelper.getColorCompat(activity, R.color.channel_transeparent));
                                }
                            } else {
                                Logger.info(TAG, "setBackImage ImageLoader is ok but imageUrl don't equals!");
                            }
                        }
                    });

        }
    }

    private boolean isTopBarFocused() {
        // Relies on currentFocusView, which the global focus listener keeps up to date.
        return ViewHelper.isDescendantOf(topBarView, currentFocusView);
    }

    /**
     * Registers a callback with the title provider. Channel titles rebuild the pager; top titles
     * refresh the status bar items.
     */
    private void loadData() {
        Logger.info(TAG, "loadData");
        // provider 加载数据
        ChannelTitleProvider.getInstance().addCallback(new ChannelCallbacks.TitleDataCallback() {

            @Override
            public void onTitles(List<TitleDataModel> list) {
                if (released) {
                    return;
                }
                if (ChannelDataUtils.isEmptyList(list)) {
                    Logger.error("ChannelModule", "loadData setChannelList lists is null-----");
                } else {
                    // Selects the first title whose vclass id equals defaultChannelId. For ids [x,
                    // y, z] with a default of y, currentPage becomes 1. With no match, currentPage
                    // keeps its old value.
                    if (!StringUtils.isEmpty(defaultChannelId)) {
                        for (int i = 0; i < list.size(); i++) {
                            final TitleDataModel model = list.get(i);
                            if (defaultChannelId.equals(model.getVclassId())) {
                                currentPage = i;
                                break;
                            }
                        }
                    }
                    // Clamps the initial -1 to page 0 when no default channel matched.
                    currentPage = Math.max(0, currentPage);
                    Logger.info(TAG, "loadData setChannelList lists size : " + list.size());
                    setChannelList((ArrayList<TitleDataModel>) list, false);
                }
            }

            @Override
            public void onTopTitles(List<TopTitleModel> list) {
                // Top titles go into TopStatusManager first, so the view's refreshData reads the
                // new items.
                TopStatusManager.getInstance().updateItems(list);
                if (topStatusView != null) {
                    topStatusView.refreshData();
                }
            }
        });
    }

    /**
     * Remembers the last two focus targets. A null old or new focus leaves the matching field at
     * its previous non-null value.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (oldFocus != null) {
                lastFocusId = oldFocus.getId();
                previousFocusView = oldFocus;
            }

            if (newFocus != null) {
                currentFocusView = newFocus;
            }
        }

    };

    /**
     * The tracker is fed every key-down code by handleKeyEvent, and its callback opens the
     * feedback result page.
     */
    private void initKeyHelper() {
        keyEventHelper = new KeyEventTracker(keyCodeFilter);
        keyEventHelper.setCallback(new KeyEventTracker.Callback() {
            @Override
            public void onTrigger() {
                PageJumper.openFeedbackResult(null);
            }
        });
    }

    /*-----------------------------------------数据填充 start----------------------------------*/
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The adapter's home index, or -1 when there is no adapter yet.
     */
    public int getTabPosition() {
        return (pagerAdapter != null) ? pagerAdapter.getHomeIndex() : -1;
    }

    /**
     * Moves one page left or right and returns true only if the target is within [0, count). On
     * page 0, moving left targets -1 and returns false.
     */
    public boolean scrollToAdjacentPage(boolean left) {
        boolean ret = false;
        if (channelPager != null && pagerAdapter != null) {
            int newPage = left ? currentPage - 1 : currentPage + 1;
            if (newPage >= 0 && newPage < pagerAdapter.getCount()) {
                channelPager.setCurrentItem(newPage);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Moves both the pager and the tab strip to the adapter's mine index. It does nothing before
     * the list has loaded.
     */
    public void selectDefaultPage() {
        if (pagerAdapter != null) {
            if (channelPager != null) {
                channelPager.setCurrentItem(pagerAdapter.getMineIndex());
            }
            if (navigateTabView != null) {
                navigateTabView.selectPosition(pagerAdapter.getMineIndex());
            }
        }
    }

    /**
     * An unknown vclass id, index -1, changes nothing. loadChannel is posted to the pager's queue
     * rather than called inline, so it runs on a later main-thread pass after setCurrentItem
     * returns.
     */
    public void selectChannelById(String vclassId) {
        if (pagerAdapter != null) {
            int index = pagerAdapter.indexOfVclass(vclassId);
            if (index >= 0) {
                if (channelPager != null) {
                    channelPager.setCurrentItem(index);
                    channelPager.post(new Runnable() {
                        @Override
                        public void run() {
                            if (currentFragment != null) {
                                currentFragment.loadChannel();
                            }
                        }
                    });
                }
                if (navigateTabView != null) {
                    navigateTabView.onAttach();
                    navigateTabView.selectPosition(index);
                    navigateTabView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (currentFragment != null) {
                                currentFragment.onRelease();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds everything that depends on the channel list. It runs for each title delivery and
     * replaces the helpers, the adapter and the pager contents each time.
     */
    private void setChannelList(final ArrayList<TitleDataModel> lists, boolean useCacheData) {
        List<String> vclassList = new ArrayList<>();

        for (TitleDataModel list : lists) {
            if (list != null) {
                vclassList.add(list.getVclassId());
            }
        }

        focusKeyHelper = new MenuRecommendController(rootView, lists);
        tabIndicatorHelper = new PlayerController(rootView);
        tabScrollHelper = new ImmersivePlayerController(rootView);
        pagerAdapter = new NavigatePagerAdapter(fragmentManager, lists, useCacheData);
        pagerAdapter.setFragmentListener(this);
        pagerAdapter.setControllers(tabIndicatorHelper, tabScrollHelper);
        channelPager.setAdapter(pagerAdapter);

        navigateTabView.bindViewPager(channelPager, lists);

        // When the starting page is the home index and small-window playback is off, the home page
        // starts on a neighbouring page instead (see getNextPageIndex).
        if (currentPage == getTabPosition() && !ServerSideConfigs.isSmallWindowsPlayEnable()) {
            currentPage = getNextPageIndex();
        }

        channelPager.setCurrentItem(currentPage);

        navigateTabView.setVisibility(View.VISIBLE);

        // The fragment is instantiated directly so currentFragment exists before the pager lays
        // out. The posted applyPageChange passes -1 as the old page, so it always takes the
        // real-switch path.
        currentFragment = pagerAdapter.instantiateFragment(channelPager, currentPage);
        channelPager.post(new Runnable() {
            @Override
            public void run() {
                applyPageChange(-1, currentPage);
            }
        });
        reportChannelSelected(currentPage, lists);
        // The order inside onPageSelected matters: the outgoing fragment is notified first, then
        // currentFragment is replaced, and applyPageChange sees the old currentPage. currentPage
        // is updated only afterwards, so refreshUserTasks and reporting use the new position.
        navigateTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                Logger.debug(TAG, "onPageSelected :from " + currentPage + "  to " + position);
                notifyPageScrolled(currentPage, position);

                if (pagerAdapter != null) {
                    currentFragment = pagerAdapter.instantiateFragment(channelPager, position);
                }

                applyPageChange(currentPage, position);

                if (pagerAdapter != null && position == pagerAdapter.getHomeIndex()) {
                    setBackImage(pendingBackImageUrl);
                }

                if (null != navigateTabView) {
                    navigateTabView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (topStatusView != null && navigateTabView != null) {
                                topStatusView.setFromFocusView(navigateTabView.getItemViewAt(position));
                            }
                        }
                    });
                }
                if (channelPager != null) {
                    // Points UP from the pager at the tab view whose id ViewIdGenerator holds for
                    // this position.
                    channelPager.setNextFocusUpId(ViewIdGenerator.getInstance().getId(position));
                }
                currentPage = position;
                refreshUserTasks();
                reportChannelSelected(position, lists);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // After 500 ms, the status bar focus source and the pager's up target are synced to the
        // current tab, and the tab is selected. The logo then loses focusability so it cannot take
        // focus again.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (navigateTabView != null) {
                    if (topStatusView != null) {
                        topStatusView.setFromFocusView(navigateTabView.getItemViewAt(currentPage));
                    }
                    if (channelPager != null) {
                        channelPager.setNextFocusUpId(ViewIdGenerator.getInstance().getId(currentPage));
                    }

                    navigateTabView.onAttach();
                    navigateTabView.selectPosition(currentPage);
                    navigateTabView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (currentFragment != null) {
                                currentFragment.onRelease();
                            }
                        }
                    });
                    navigateTabView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (logoView != null) {
                                logoView.setFocusable(false);
                            }
                        }
                    });
                }
            }
        }, 500);

        // Called on each setChannelList, so the observer is registered again for every title
        // delivery.
        AdapterUserPayManager.getInstance().addUserInfoObserver(userInfoObserver);
    }

    /**
     * Picks the neighbour of the home index. With 5 pages and home 2, it returns 3. With home at
     * the last index 4, it returns 3. With a single page or no adapter, it returns 0.
     */
    private int getNextPageIndex() {
        int tabPosition = getTabPosition();
        int count = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        if (tabPosition < 0 || count <= 0) {
            return 0;
        }

        if (tabPosition < count - 1) {
            return tabPosition + 1;
        }

        // Only reached when tabPosition is at least count - 1; the pre-decrement turns count into
        // the last index for the comparison.
        if (tabPosition > 0 && tabPosition == --count) {
            return tabPosition - 1;
        }

        return 0;
    }

    /**
     * These fields are written by the focus listener and by handleKeyOnTab, and reset in release.
     */
    private int lastFocusId = 0;
    private View previousFocusView = null;
    private View currentFocusView = null;
    private boolean leftKeyPressed = false;

    /**
     * Returns true when the key is consumed. The menu recommend helper and the border guard get
     * the first chance; then the key is recorded and routed by focus position and page.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if ((focusKeyHelper != null && focusKeyHelper.onKeyEvent(event)) ||
                (borderHelper != null && borderHelper.handleKeyEvent(event))) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only key-down codes reach the tracker, so one press counts once.
            keyEventHelper.record(event.getKeyCode());
        }

        recordKeyDirection(event);

        boolean isFromTab = false;

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            // On key-down, focus has not moved yet, so the current view is checked. On key-up,
            // focus has already moved off the tab, so the previous view is checked instead.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                //记录按键状态
                isFromTab = currentFocusView instanceof NavigateTabItemView;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                //记录切换状态
                isFromTab = previousFocusView instanceof NavigateTabItemView;
            }
        }

        Logger.info(TAG, "dispatchKeyEvent:" + event.toString()
                + ",curPage=" + currentPage + ",MGTV_TAB_POS=" + getTabPosition()
                + ",curActor=" + currentFragment + ", isFromTab = " + isFromTab);

        // With focus inside the top bar, the key goes to default dispatch. The exceptions are BACK
        // and DOWN leaving a tab item.
        if (ViewHelper.isDescendantOf(topBarView, currentFocusView) && !isFromTab && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        boolean ret = false;
        // The home-index page receives every action. Other pages only see key-down events.
        if (currentPage == getTabPosition() && currentFragment != null) {
            ret = handleKeyOnCurrentPage(event, isFromTab);
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && currentFragment != null) {
            ret = handleKeyOnTab(event, isFromTab);
        }

        return ret;
    }

    private void recordKeyDirection(KeyEvent event) {
        // Also records ACTION_MULTIPLE events, since only key-up events are skipped.
        if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    keyDirection = View.FOCUS_LEFT;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    keyDirection = View.FOCUS_RIGHT;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    keyDirection = View.FOCUS_UP;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    keyDirection = View.FOCUS_DOWN;
                    break;
                default:
                    break;
            }
        }
    }

    public void resetKeyDirection() {
        keyDirection = 0;
    }


    /**
     * Keys are ignored while focus sits in the status view, except BACK. On a tab item, only DOWN
     * and BACK pass. The fragment goes first, then the exit handling, then a first BACK press that
     * moves focus to the current tab.
     */
    private boolean handleKeyOnCurrentPage(KeyEvent event, boolean isFromTab) {
        boolean ret = false;
        if (!ViewHelper.isDescendantOf(topStatusView, currentFocusView) || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!(currentFocusView instanceof NavigateTabItemView) || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (currentFragment.handleKey(event, isFromTab)) {
                    ret = true;
                } else if (handleBackKey(event)) {
                    ret = true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //返回键加入Tab焦点坐标
                    focusCurrentTab();
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Records whether the key is LEFT. Only UP, DOWN and BACK are offered to the fragment. A first
     * BACK press also moves focus to the current tab, but it counts as consumed only if the
     * fragment handles it.
     */
    private boolean handleKeyOnTab(KeyEvent event, boolean isFromTab) {
        boolean ret = false;

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            leftKeyPressed = true;
        } else {
            leftKeyPressed = false;
        }
        if (handleBackKey(event)) {
            ret = true;
        } else {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && currentPage != getTabPosition()) {
                //返回键加入Tab焦点坐标
                focusCurrentTab();
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
                    event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ||
                    event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (currentFragment.handleKey(event, isFromTab)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    private boolean handleBackKey(KeyEvent event) {
        // BACK only exits the app when the touch mode flag is on or focus is inside the top bar.
        // Otherwise the key is left to the callers.
        if (!FeatureFlags.isTouchModeEnabled() && !isTopBarFocused()) {
            return false;
        }

        // Only the key-down is consumed, so the matching key-up falls through and returns false.
        // An enabled ActivityStateManager exits at once; otherwise the exit dialog is shown.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (ActivityStateManager.getInstance().isEnabled()) {
                    AppExitUtils.exitApp(activity);
                } else if (exitHandler != null) {
                    exitHandler.showExitDialog(activity);
                }
                return true;
            }
        }
        return false;
    }

    public View getTabView(int position) {
        return navigateTabView != null ? navigateTabView.getItemViewAt(position) : null;
    }

    /**
     * Does nothing if the tab view is missing or already focused, so repeated BACK presses do not
     * keep requesting focus.
     */
    private void focusCurrentTab() {
        if (navigateTabView != null) {
            View tabView = navigateTabView.getItemViewAt(currentPage);
            if (tabView != null && !tabView.hasFocus()) {
                tabView.requestFocus();
            }
        }
    }

    //重新刷新当前的页面
    public void refreshOnResume() {
        // With the home index showing and small-window play disabled, resuming moves to a
        // neighbour page. The pager itself moves only when the touch mode flag is on, but the tab
        // selection always does.
        if (currentPage == getTabPosition() && !ServerSideConfigs.isSmallWindowsPlayEnable()) {
            int newPage = getNextPageIndex();
            if (FeatureFlags.isTouchModeEnabled() && channelPager != null) {
                channelPager.setCurrentItem(newPage);
            }
            if (navigateTabView != null) {
                navigateTabView.selectPosition(newPage);
            }
        } else {
            // needsRefresh is set by onPageShow. Once set, every later resume re-runs the current
            // page's selection logic.
            if (needsRefresh) {
                refreshCurrentPage();
            }
        }

        // Called directly with a null event, since the event argument is not read.
        updatePromtion(null);
        //刷新签到任务
        updateTaskInfo(DailyTaskController.INSTANCE.getSignState());

        refreshUserTasks();
    }


    /**
     * Receives ExitFullPlayerEvent from EventBus and is also called on resume. Results are posted
     * to the main handler before touching the status view. Only the two known tags are used; other
     * tags are ignored, and nothing runs after release nulls the handler.
     */
    @Subscribe
    public void updatePromtion(ExitFullPlayerEvent event) {
        Logger.info(TAG, "updatePromtion ");
        ChannelPromotionProvider.getInstance().loadPromotions(new ChannelCallbacks.VipEntryCallback() {
            @Override
            public void onVipEntry(final VipDynamicEntryBean bean, final String tag) {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (topStatusView != null) {
                                if ("main_page_vip_banner".equals(tag)) {
                                    topStatusView.updateUserAdInfo(bean);
                                } else if ("open_vip_bubble".equals(tag)) {
                                    topStatusView.updateVipBubbleInfo(bean);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Subscribe
    public void updateTaskInfo(TaskStatus status) {
        Logger.debug(TAG, "updateTaskInfo ");
        if (topStatusView != null) {
            topStatusView.updateTaskState(status);
        }
    }

    /**
     * Passes the same page as old and new, which skips the background reset and the helpers' page
     * switch. Only the fragment's onPageSelected and the channel update run.
     */
    private void refreshCurrentPage() {
        applyPageChange(currentPage, currentPage);
    }

    /**
     * Keeps the z-order right: the pager is brought above the top bar on the home index, and the
     * top bar comes back in front when that page is left. Entering the home index with
     * small-window playback off opens the live carousel page.
     */
    private void applyPageChange(int oldPage, int newPage) {

        if (newPage == getTabPosition()) {
            if (rootView.indexOfChild(channelPager) < rootView.indexOfChild(topBarView)) {
                channelPager.bringToFront();
            }
            if (!ServerSideConfigs.isSmallWindowsPlayEnable()) {
                PageJumper.openLiveCarousel((LiveJumpParams) null);
            }
        } else if (oldPage == getTabPosition() && rootView.indexOfChild(channelPager) > rootView.indexOfChild(topBarView)) {
            topBarView.bringToFront();
        }
        if (currentFragment != null && activity != null && activity.getWindow() != null) {

            // On a real switch, the window falls back to the default background and the fragment
            // stays non-interactive until setBackImage restores both.
            if (oldPage != newPage) {
                //真正的页面切换
                activity.getWindow().setBackgroundDrawableResource(ViewHelper.getDefaultBgRes());
                currentFragment.setInteractive(false);
                if (focusKeyHelper != null && pagerAdapter != null) {
                    focusKeyHelper.onPageSelected(pagerAdapter.getVclassId(newPage));
                }
                if (tabIndicatorHelper != null) {
                    tabIndicatorHelper.onPageSelected(oldPage, newPage);
                }
                if (tabScrollHelper != null) {
                    tabScrollHelper.onPageSelected(oldPage, newPage);
                }
            }

            currentFragment.onPageSelected(oldPage, newPage);

            // Only fragments that supply a channel id update the VIP message controller.
            if (currentFragment instanceof ChannelIdProvider && userCenter != null) {
                userCenter.onChannelChanged(((ChannelIdProvider) currentFragment).getChannelId());
            }
        }
    }

    private void refreshUserTasks() {
        // Syncs user info on every page except the home index, and only once currentPage is valid.
        if (pagerAdapter != null && currentPage >= 0 && pagerAdapter.getHomeIndex() != currentPage) {
            ErrorMapper.syncUserInfo();
        }
    }

    /**
     * 通知页面离去活着显示
     */
    public void notifyPageScrolled(int oldPage, int newPage) {
        // Also cancels any pending VIP message request when the outgoing fragment supplies a
        // channel id.
        if (currentFragment != null) {
            currentFragment.onPageUnselected(oldPage, newPage);
            if (currentFragment instanceof ChannelIdProvider && userCenter != null) {
                userCenter.cancelPending();
            }
        }
    }


    /**
     * Marks the page for refresh on the next resume, notifies the fragment with the same old and
     * new page, then reloads its channel.
     */
    public void onPageShow() {
        needsRefresh = true;
        notifyPageScrolled(currentPage, currentPage);
        if (currentFragment != null) {
            currentFragment.loadChannel();
        }
    }

    @Override
    public void onFullWindow() {
        if (topBarView != null) {
            topBarView.setVisibility(View.GONE);
        }
        if (channelPager != null) {
            // In full window mode, the pager stops swiping and dispatches tab touch events itself.
            // onLittleWindow reverses both.
            channelPager.setDispatchTabTouchEvent(true);
            channelPager.setSwipeEnabled(false);
        }
    }

    @Override
    public void onLittleWindow() {
        if (topBarView != null) {
            topBarView.setVisibility(View.VISIBLE);
        }
        if (channelPager != null) {
            channelPager.setDispatchTabTouchEvent(false);
            channelPager.setSwipeEnabled(true);
        }
    }

    public DeviceInfo.EventMessage getCurrentPageInfo() {
        return currentFragment == null ? null : currentFragment.getEventType();
    }

    /**
     * Handler callbacks are removed first, so the delayed tab sync and the tip hiding cannot run
     * against the fields nulled below. currentPage returns to -1 and the singleton is dropped.
     */
    public void release() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        AdapterUserPayManager.getInstance().removeUserInfoObserver(userInfoObserver);
        if (keyEventHelper != null) {
            keyEventHelper.release();
        }
        if (topBarView != null) {
            topBarView.getViewTreeObserver().removeOnGlobalFocusChangeListener(focusChangeListener);
        }
        if (userCenter != null) {
            userCenter.release();
            userCenter = null;
        }
        needsRefresh = false;
        topBarView = null;
        logoView = null;
        topStatusView = null;
        navigateTabView = null;
        loadingView = null;
        pagerAdapter = null;
        channelPager = null;
        currentFragment = null;
        fragmentManager = null;
        activity = null;
        contentView = null;
        previousFocusView = null;
        currentFocusView = null;
        focusChangeListener = null;
        mainHandler = null;
        lastFocusId = 0;
        leftKeyPressed = false;
        currentPage = -1;
        instance = null;
        // Makes any title delivery that arrives later return without touching the nulled views.
        released = true;
        if (borderHelper != null) {
            borderHelper.reset();
            borderHelper = null;
        }
        exitHandler = null;
        switchTipsView = null;
        switchTipsText = null;
        if (focusKeyHelper != null) {
            focusKeyHelper.reset();
            focusKeyHelper = null;
        }
        if (tabIndicatorHelper != null) {
            tabIndicatorHelper.release();
            tabIndicatorHelper = null;
        }
        if (tabScrollHelper != null) {
            tabScrollHelper.release();
            tabScrollHelper = null;
        }
        EventBusUtils.unregister(this);
    }


    @Override
    public void onPageSwitch() {
        if (loadingView != null) {
            loadingView.show();
        }
    }

    @Override
    public void onPageLeave() {
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    //用户中心
    public void setUserCenterEnabled(boolean enabled) {
        if (userCenter != null) {
            userCenter.setVisible(enabled);
        }
    }

    @Override
    public void onFailure(RequestError error, ServerErrorObject errorObject) {
        // Forwards the failure to the error reporter under the fixed code "A".
        ErrorReporter.getInstance().reportServerError("A", error, errorObject);
    }

    /**
     * Appends the player helper's active view as the last entry, so two views become an array of
     * three. If the guard refuses entry, the pager moves left, and success hides the tip and
     * stores knowChangeTab. Otherwise a left tip appears while the user has not yet learned the
     * gesture and a previous page exists.
     */
    public void onLeftBorderFocus(View... views) {
        if (borderHelper != null) {
            View[] output = new View[views.length + 1];
            System.arraycopy(views, 0, output, 0, views.length);
            output[output.length - 1] = tabIndicatorHelper.getActiveView();
            if (!borderHelper.enterViews(output)) {
                boolean result = scrollToAdjacentPage(true);
                if (result) {
                    hideSwitchTips();
                    knowChangeTab = true;
                    ConfigUtils.setConfig(null, "know_change_tab", Boolean.valueOf(true));
                }
            } else if (!knowChangeTab && canGoPrevious()) {
                showSwitchTips(true);
            }
        }
    }

    /**
     * The mirror of onLeftBorderFocus with no extra view. Here the tip is hidden and the flag
     * stored only when knowChangeTab was still false.
     */
    public void onRightBorderFocus(View... views) {
        if (borderHelper != null) {
            if (!borderHelper.leaveViews(views)) {
                boolean result = scrollToAdjacentPage(false);
                if (result && !knowChangeTab) {
                    hideSwitchTips();
                    knowChangeTab = true;
                    ConfigUtils.setConfig(null, "know_change_tab", Boolean.valueOf(true));
                }
            } else if (!knowChangeTab && canGoNext()) {
                showSwitchTips(false);
            }
        }
    }

    /**
     * Shows the bottom-border toast only when the guard's hideViews returns true.
     */
    public void showBorderTips(View... views) {
        if (borderHelper != null && activity != null) {
            if (borderHelper.hideViews(views)) {
                MgtvToast.makeToast(activity, activity.getString(R.string.sdk_templateview_botttom_border_tips), 0, R.drawable.sdk_templateview_toast_icon).show();
            }
        }
    }

    /**
     * False on page 0 and when currentPage is -1.
     */
    private boolean canGoPrevious() {
        return currentPage - 1 >= 0;
    }

    /**
     * With 5 pages, this is false once currentPage reaches 4, and always false with no adapter.
     */
    private boolean canGoNext() {
        return pagerAdapter != null && currentPage < pagerAdapter.getCount() - 1;
    }

    /**
     * The tip view is inflated once, with a pill background whose corner radius is half the scaled
     * item height. It is re-added whenever it is not a child of rootView. Removing and re-posting
     * hideTipsTask restarts the 2 s countdown on each call.
     */
    private void showSwitchTips(boolean isLeft) {
        if (rootView != null && activity != null && hideTipsTask != null && mainHandler != null) {
            if (switchTipsView == null) {
                switchTipsView = LayoutInflater.from(activity).inflate(R.layout.channel_switch_tips_view, rootView, false);
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(ViewDrawUtils.scaleHeightRes(activity, R.dimen.channel_home_change_tips_item_height) / 2);
                drawable.setColor(ViewHelper.getColorCompat(activity, R.color.sdk_template_black_80));
                ViewHelper.setBackgroundCompat(switchTipsView, drawable);
            }
            if (rootView.indexOfChild(switchTipsView) < 0) {
                rootView.addView(switchTipsView);
            }
            switchTipsView.bringToFront();
            if (switchTipsText == null) {
                switchTipsText = switchTipsView.findViewById(R.id.channel_tips_text_view);
            }
            switchTipsText.setText(isLeft ? R.string.channel_home_left_press_tip : R.string.channel_home_right_press_tip);
            switchTipsView.setVisibility(View.VISIBLE);
            ViewAnimUtil.fadeIn(switchTipsView, 500);
            mainHandler.removeCallbacks(hideTipsTask);
            mainHandler.postDelayed(hideTipsTask, 2000);
        }
    }

    private void hideSwitchTips() {
        // Fades out only when the tip is currently attached to rootView.
        if (switchTipsView != null && rootView != null && rootView.indexOfChild(switchTipsView) >= 0) {
            ViewAnimUtil.fadeOut(switchTipsView, true, 500);
        }
    }

    private void reportChannelSelected(int position, ArrayList<TitleDataModel> list) {
        // Positions at or beyond the list size are ignored; for a 3-item list, position 3 returns
        // early.
        if (list == null || list.size() <= position) {
            return;
        }
        String vcId = list.get(position).getVclassId();
        DailyTaskController.INSTANCE.onChannelEntered(vcId);
    }

    /**
     * Stays -1 until titles are loaded or after release; getTabPosition also reports -1 before an
     * adapter exists.
     */
    private int currentPage = -1;
    /**
     * The id of the channel to open first, mapped through ChannelCodeMapper, until
     * setDefaultChannelId replaces it.
     */
    private String defaultChannelId = ChannelCodeMapper.mapChannelCode("52");
}
