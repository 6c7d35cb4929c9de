/*
 * Shows ranked video lists for a TV remote, with a vertical tag menu on the left and a five-column
 * video grid that shows the body of the selected tag. RankPresenter loads the data and calls back
 * into this activity through RankDataCallback for loading state, results and errors. Focusing or
 * clicking a tag swaps the grid and title, and through switchRankData it reports how long the
 * previous tag was shown. onResume and onPause report the same timing around the current tag.
 * Every button and cancel path of the error dialog closes the page, and five MENU presses show the
 * version code and turn logging on.
 */
package com.cyvenor.tv.pianku;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.DeviceInfo;
import com.cyvenor.tv.base.core.FeatureFlags;
import com.cyvenor.tv.base.core.KeyEventTracker;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.function.view.CommonDialog;
import com.cyvenor.tv.lib.function.view.MgtvLoadingView;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.pianku.adapter.RankTagAdapter;
import com.cyvenor.tv.pianku.adapter.RankVideoAdapter;
import com.cyvenor.tv.pianku.callback.ItemSelectedListener;
import com.cyvenor.tv.pianku.callback.RankDataCallback;
import com.cyvenor.tv.pianku.callback.ValueCallback;
import com.cyvenor.tv.pianku.http.bean.RankDataBean;
import com.cyvenor.tv.pianku.http.bean.RankVideo;
import com.cyvenor.tv.pianku.presenter.RankPresenter;
import com.cyvenor.tv.pianku.util.FocusHelper;
import com.cyvenor.tv.pianku.view.BottomMarginDecoration;
import com.cyvenor.tv.pianku.view.PiankuEnterView;
import com.cyvenor.tv.pianku.view.VideoRecyclerView;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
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

public class RankActivity extends TVBaseActivity implements RankDataCallback, VideoRecyclerView.OnFocusLostListener {

    /**
     * Fed in handleKeyEvent with each key-down code; built in initKeyHelper and released in
     * onDestroy.
     */
    private KeyEventTracker remoteKeyHandler;
    /**
     * KeyEventTracker matches this exact sequence, so the array length is the number of
     * consecutive MENU presses needed.
     */
    private Integer keyCodes[] = {KeyEvent.KEYCODE_MENU,
            KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_MENU,
            KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_MENU};
    private PiankuEnterView searchEnterView;
    private RankPresenter presenter;
    private RankVideoAdapter videoAdapter;
    private TvRecyclerView tagListMenu;
    private VideoRecyclerView videoList;
    private TextView filterResultTitle;
    private MgtvLoadingView loadingView;
    private View noDataLayout;
    /**
     * The tag currently shown. It stays null until a tag is focused or clicked in the menu, so
     * reports made before then send nothing.
     */
    private RankDataBean rankData;
    private RankTagAdapter tagMenuAdapter;

    /**
     * Created in initPresenter after loadRankData, which is why isBottomBorder checks it for null.
     */
    private ShakeAnimator borderChecker;

    private String pageCode;
    /**
     * Start of the current timing span, reset on each resume and each tag switch; pause and switch
     * report now minus this value.
     */
    private long startTime;
    /**
     * Together with fpn, the source page sent in every report. Both are read from DeviceInfo on
     * resume, then replaced by this page's code and the previous tag's id on each tag switch.
     */
    private String fpid;
    private String fpn;
    /**
     * False until the first tag switch, then true for every later report; nothing sets it back.
     */
    private boolean firstLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.activity_rank);
        // The views must exist before loadRankData runs, because the presenter's callbacks, such
        // as showRankLoading and onRankLoaded, write to them.
        initViews();
        initPresenter();
        initPageCode();
        initKeyHelper();
    }

    /**
     * 连按五次菜单键后提示版本号
     */
    private void initKeyHelper() {
        remoteKeyHandler = new KeyEventTracker(keyCodes);
        remoteKeyHandler.setCallback(new KeyEventTracker.Callback() {
            @Override
            public void onTrigger() {
                MgtvToast.makeToast(RankActivity.this,
                        "App version code is " + AppUtils.getVersionCode(RankActivity.this),
                        Toast.LENGTH_LONG).show();
                Logger.setLogEnabled(true);
            }
        });
    }

    private void initViews() {
        searchEnterView = (PiankuEnterView) findViewById(R.id.rank_search_enter_view);
        // The search entry stays unfocusable until showTagList or the empty-list branch of
        // showVideoList enables it.
        setSearchEnterFocusable(false);
        // Half the scaled entry height gives fully rounded ends; a 60px entry gets a 30px radius.
        int radius = ViewDrawUtils.scaleHeightRes(this, R.dimen.pianku_enter_view_height) / 2;
        ViewHelper.setBackgroundCompat(searchEnterView,
                ViewHelper.createDefaultStateDrawable(this, radius));

        tagListMenu = (TvRecyclerView) findViewById(R.id.rank_tag_list_menu);
        TvLinearLayoutManager linearLayoutManager = new TvLinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollEnabled(false);
        linearLayoutManager.setAlignEnabled(true);
        tagListMenu.setLayoutManager(linearLayoutManager);
        // The tag menu reports a border only at its bottom edge; the other three edges return
        // false.
        tagListMenu.setBorderListener(new BorderListener() {

            @Override
            public boolean isRightBorder() {
                return false;
            }

            @Override
            public boolean isTopBorder() {
                return false;
            }

            @Override
            public boolean isLeftBorder() {
                return false;
            }

            @Override
            public boolean isBottomBorder() {
                return true;
            }
        });
        tagListMenu.addItemDecoration(new SpaceItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.tag_list_menu_item_space),
                false));
        tagMenuAdapter = new RankTagAdapter(this);
        // Focus selection and click run the same three steps, and the grid and title change before
        // switchRankData records the new tag.
        tagMenuAdapter.setSelectionListener(new ItemSelectedListener<RankDataBean>() {
            @Override
            public void onItemSelected(RankDataBean tag) {
                showVideoList(tag.getBody());
                setFilterTitle(tag.getCtxt());
                switchRankData(tag);
            }
        });
        tagMenuAdapter.setClickListener(new ValueCallback<RankDataBean>() {
            @Override
            public void onValueChanged(RankDataBean tag) {
                showVideoList(tag.getBody());
                setFilterTitle(tag.getCtxt());
                switchRankData(tag);
            }
        });
        tagListMenu.setAdapter(tagMenuAdapter);

        videoList = (VideoRecyclerView) findViewById(R.id.rank_video_list_recycler_view);
        // Five columns per row; each tag's videos fill this grid through a fresh RankVideoAdapter.
        TvGridLayoutManager gridLayoutManager = new TvGridLayoutManager(this, 5);
        gridLayoutManager.setSmoothScrollEnabled(false);
        gridLayoutManager.setAlignEnabled(true);
        videoList.setLayoutManager(gridLayoutManager);
        videoList.addItemDecoration(new BottomMarginDecoration());
        videoList.setFocusLostListener(this);
        // Every edge reports a border. The bottom edge also shakes the focused card and shows the
        // bottom-of-list toast when startMoveDown returns true.
        videoList.setVideoBorderListener(new VideoRecyclerView.VideoBorderListener() {
            @Override
            public boolean isRightBorder() {
                return true;
            }

            @Override
            public boolean isTopBorder() {
                return true;
            }

            @Override
            public boolean isLeftBorder() {
                return true;
            }

            @Override
            public boolean isBottomBorder() {
                if (borderChecker != null) {
                    if (borderChecker.startMoveDown(
                            new View[]{videoList.findFocus()})) {
                        MgtvToast.makeToast(RankActivity.this,
                                getString(R.string.sdk_templateview_botttom_border_tips),
                                Toast.LENGTH_SHORT, R.drawable.sdk_templateview_toast_icon)
                                .show();
                    }

                }
                return true;
            }
        });
        filterResultTitle = (TextView) findViewById(R.id.rank_filter_result_title);
        loadingView = (MgtvLoadingView) findViewById(R.id.rank_loading_view);
        noDataLayout = findViewById(R.id.rank_result_no_data_layout);
        // The on-screen back button is added only when touch mode is enabled.
        if (FeatureFlags.isTouchModeEnabled()) {
            ViewHelper.bindBackButton(this, 0.6f);
        }
    }

    /**
     * 控制搜索入口焦点获取
     *
     * @param focusable true :可获取，false：不可获取
     */
    private void setSearchEnterFocusable(boolean focusable) {
        searchEnterView.setFocusable(focusable);
    }

    private void showVideoList(List<RankVideo> videos) {
        // A null or empty list detaches the adapter and shows the no-data layout; only the
        // non-empty branch hides that layout again.
        if (videos != null && videos.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
            // A new adapter replaces the old one for each tag instead of the old one being
            // updated.
            videoAdapter = new RankVideoAdapter(this);
            videoAdapter.setItems(videos);
            videoList.setAdapter(videoAdapter);
        } else {
            videoList.setAdapter(null);
            showNoData();
            // With the grid empty, the search entry is made focusable so it can take focus.
            setSearchEnterFocusable(true);
        }
    }

    private void showTagList(List<RankDataBean> rankList) {
        // setItems does not notify the adapter, so notifyDataSetChanged follows. Position 0 is
        // marked selected first, so that row asks for focus when it is bound.
        tagMenuAdapter.setItems(rankList);
        tagMenuAdapter.setSelectedPosition(0);
        tagMenuAdapter.notifyDataSetChanged();
        setSearchEnterFocusable(true);
    }

    private void initPresenter() {
        presenter = new RankPresenter();
        presenter.setView(this);
        // Starts the request. Results arrive through onRankLoaded, onRankRequestFailed or
        // onRankServerError.
        presenter.loadRankData();
        borderChecker = new ShakeAnimator();
    }

    private void initPageCode() {
        // Used as the page name in reports and navigation events; the error reports pass the
        // literal "B1".
        pageCode = "B1";
    }

    @Override
    public void onRankLoaded(List<RankDataBean> rankList) {
        Logger.d("RankActivity", "setRankData");
        // A non-empty list shows the first tag's videos and title. rankData is not set here, so
        // reporting starts only with switchRankData.
        if (rankList != null && rankList.size() > 0) {
            showTagList(rankList);
            showVideoList(rankList.get(0).getBody());
            setFilterTitle(rankList.get(0).getCtxt());
        } else {
            showNoData();
        }
    }

    /**
     * 设置标签中文标题
     *
     * @param title 中文标题
     */
    public void setFilterTitle(String title) {
        // An empty title clears any text left from the previous tag.
        if (StringUtils.isStringEmpty(title)) {
            filterResultTitle.setText("");
        } else {
            filterResultTitle.setText(title);
        }
    }

    @Override
    public void onRankRequestFailed(RequestError error, String optResult) {

        // The current fpn and fpid travel with the error before it is reported under page B1.
        if (error != null) {
            error.setResponseHeader(fpn);
            error.setTraceId(fpid);
        }
        ErrorReporter.getInstance().reportServerError("B1", error, null);
        // With a null error, the code, the message lookup key and the url are all null.
        String errorCode = error != null ? ReportCodes.getReportCode(error.getErrorType()) : null;
        showErrorDialog(errorCode, ErrorDialogUtils.getErrorMessage(errorCode),
                error != null ? error.getUrl() : null);
    }

    @Override
    public void onRankServerError(ServerErrorObject err) {
        // Same flow as onRankRequestFailed, but here the server object supplies its own code,
        // message and url.
        if (err != null) {
            err.setFpn(fpn);
            err.setFpid(fpid);
        }
        ErrorReporter.getInstance().reportServerError("B1", null, err);
        showErrorDialog(err != null ? err.getErrorCode() : null,
                err != null ? err.getErrorMessage() : null,
                err != null ? err.getRequestUrl() : null);
    }

    /**
     * Positive, negative and cancel all call finish, so showing this dialog ends the page.
     */
    public void showErrorDialog(String code, String message, String url) {
        ErrorDialog dialog = new ErrorDialog(this, code, message);
        dialog.setCallback(new CommonDialog.OnDialogButtonClickListener() {

            @Override
            public void onPositiveClick() {
                finish();
            }

            @Override
            public void onNegativeClick() {
                finish();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }

        });
        // The failed request's url reaches the dialog through the jump object.
        ErrorDialog.ErrorJumpObject jumpObj = new ErrorDialog.ErrorJumpObject();
        jumpObj.setServerUrl(url);
        dialog.setJumpObject(jumpObj);
        dialog.show();
    }

    @Override
    public void showRankLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRankLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 处理空数据界面展示
     */
    public void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        Logger.e("RankModule", "rank data is null !!");
    }

    @Override
    public void onFocusLost() {
        // When the video grid loses focus, focus goes back to the menu row at the adapter's
        // selected position, which the focus listener in BaseMenuAdapter keeps current.
        FocusHelper.getInstance().requestFocus(
                tagListMenu.getLayoutManager().findViewByPosition(
                        tagMenuAdapter.getSelectedPosition()));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared FocusHelper and the key tracker, then clears ImageLoader's memory
        // cache.
        FocusHelper.getInstance().release();
        if (remoteKeyHandler != null) {
            remoteKeyHandler.release();
        }
        ImageLoader.getInstance().clearMemoryCache(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fresh source-page values are read on every resume, overwriting any values set by
        // switchRankData.
        fpn = DeviceInfo.getInstance().getFpn();
        fpid = DeviceInfo.getInstance().getFpid();
        startTime = TimeUtil.now();
        // A zero-length report marks the return to the current tag; nothing is sent if no tag has
        // been selected yet.
        reportRankData(rankData, 0);
    }

    @Override
    protected void onPause() {
        // Reports the time since the last resume or tag switch, for example 12000 ms after 12
        // seconds. A navigate event then names this page and, when a tag is set, uses its c value
        // as the page id.
        reportRankData(rankData, TimeUtil.now() - startTime);
        DeviceInfo.EventMessage.NavigateRequestBuilder builder = new DeviceInfo.EventMessage.NavigateRequestBuilder();
        builder.setPageName(pageCode);
        if (rankData != null) {
            builder.setPageId(String.valueOf(rankData.getC()));
        }
        navigate(builder.build());
        super.onPause();
    }

    public void onSearchButtonClick(View view) {
        PageJumper.openSearchInput(new PageJumpParams());
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only key-down events are recorded, so each press counts once; the event still goes
            // on to the base class.
            remoteKeyHandler.record(event.getKeyCode());
        }
        return super.handleKeyEvent(event);
    }

    /**
     * 切换排行数据，并进行上报操作
     *
     * @param rankData 目标排行数据
     */
    private void switchRankData(RankDataBean rankData) {
        // Set before either report in this method, so both reports below already carry true.
        firstLoad = true;
        // Closes the previous tag's span, then makes that tag the source for the next reports. For
        // tags with c 5 and then 7 the steps are report(5, elapsed), fpid "5", fpn "B1", report(7,
        // 0).
        if (this.rankData != null) {
            reportRankData(this.rankData, TimeUtil.now() - startTime);
            fpid = String.valueOf(this.rankData.getC());
            fpn = pageCode;
        }
        startTime = TimeUtil.now();
        this.rankData = rankData;
        reportRankData(this.rankData, 0);
    }

    /**
     * 进行排行数据进行页面统计和数据统计
     *
     * @param rankData 排行数据实体
     * @param duration 持续时间
     */
    private void reportRankData(RankDataBean rankData, long duration) {
        // A null tag sends nothing.
        if (rankData != null) {
            presenter.sendReport(pageCode, String.valueOf(rankData.getC()), fpn, fpid, duration, firstLoad);
        }
    }
}
