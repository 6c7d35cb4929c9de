/*
 * Shows a titled locker: a title row with an optional icon, a horizontal row of tabs, and a grid
 * of video cards for the current tab. bindModule fills the tabs, picks the starting tab and loads
 * its videos. Focusing another tab later swaps the grid's list, updates selectedPosition, writes
 * the optional TabRecorder and reports exposure. selectedPosition is shared by the tab adapter,
 * the focus search in addFocusables and the global focus listener, which is registered only while
 * the view is attached.
 */
package com.cyvenor.tv.channel.views.item.lockerview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.report.data.ExposureReporter;
import com.cyvenor.tv.lib.scale.ViewDrawUtils;
import com.cyvenor.tv.lib.baseview.ScaleImageView;
import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.sdk.recyclerview.GridSpacingItemDecoration;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerAdapter;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.ArrayList;

public class LockerView extends ScaleLinearLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {

    /**
     * Mutable holder supplied by the caller; its position is overwritten on each tab switch, so
     * the caller can read the last chosen tab.
     */
    public static final class TabRecorder {
        public int position;
    }

    private TabRecorder tabRecorder;

    private TvRecyclerView tabRecyclerView;
    private TvRecyclerView contentRecyclerView;
    private ScaleTextView titleTextView;
    private ScaleImageView titleIconView;
    private String titleIconUrl;

    private LockerTabAdapter tabAdapter;

    private LockerContentAdapter contentAdapter;

    /**
     * Index of the current tab; bindModule sets it, clamped to at least 0, and a focus on a
     * different tab changes it.
     */
    private int selectedPosition;

    private ChannelModuleListBean moduleBean;

    private int padding;

    public LockerView(Context context) {
        this(context, null);
    }

    public LockerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setClipChildren(false);
        setClipToPadding(false);
        // The same scaled value serves as padding and as negative margin, so the content stays in
        // place while the view's bounds grow.
        padding = ViewDrawUtils.scaleWidthRes(context, R.dimen.channel_home_recycler_view_padding_l);
        setOrientation(LinearLayout.VERTICAL);
        // Inflates into this view; the ids below are looked up in that layout, and each cast
        // requires that exact view class.
        LayoutInflater.from(context).inflate(R.layout.channel_layout_locker_view, this, true);

        tabRecyclerView = (TvRecyclerView) findViewById(R.id.channel_locker_tab_rv);
        contentRecyclerView = (TvRecyclerView) findViewById(R.id.channel_locker_content_rv);
        titleTextView = (ScaleTextView) findViewById(R.id.channel_locker_title_text_view);
        titleIconView = (ScaleImageView) findViewById(R.id.channel_locker_title_icon_view);

        titleTextView.setMaxWidth(ViewHelper.getDimensionPx(context, R.dimen.channel_locker_title_max_width));

        initAdapters(context);
        adjustContentLayout();
        adjustLayout();
    }

    private void initAdapters(Context context) {
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        tabAdapter = new LockerTabAdapter(context);

        contentAdapter = new LockerContentAdapter(context);

        // 切换时填充子数据
        tabAdapter.setOnItemFocusListener(new TvRecyclerAdapter.OnItemFocusListener() {
            @Override
            public void onItemFocus(int position) {
                // Focusing the tab that is already current does nothing, and no tab switch happens
                // before bindModule has supplied a module.
                if (position != selectedPosition && null != moduleBean) {
                    final ChannelModuleListBean module = tabAdapter.getModule(position);
                    if (module != null) {
                        // setItems is used instead of setData, so the module type, and with it the
                        // card shape, stays the one from bindModule.
                        contentAdapter.setItems(module.getVideoList());
                        selectedPosition = position;
                        // Only the index is updated here; bound tab views are not rebound, and the
                        // global focus listener marks the current tab.
                        tabAdapter.setSelectedIndex(selectedPosition);
                        if (null != tabRecorder) {
                            tabRecorder.position = position;
                        }

                        // Exposure uses the parent module's sort number minus one, e.g. 3 becomes
                        // 2.
                        final int sortNo = LockerView.this.moduleBean.getSortNo() - 1;
                        ExposureReporter.getInstance().updateModuleData(module, sortNo);
                        ExposureReporter.getInstance().reportLockerSwitchExposure(sortNo);
                    }
                }
            }
        });

        tabRecyclerView.setAdapter(tabAdapter);
        contentRecyclerView.setAdapter(contentAdapter);
    }

    private void adjustContentLayout() {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // With padding 20, the margins are -20, -20, -20, -40 and the padding is 20, 20, 20, 40.
        // The two cancel out, leaving room on every side, and double room below, for children
        // drawn outside their bounds.
        params.setMargins(-padding, -padding, -padding, -padding * 2);
        contentRecyclerView.setLayoutParams(params);
        contentRecyclerView.setPadding(padding, padding, padding, padding * 2);
    }

    private void adjustLayout() {
        final RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        params.setMargins(-padding, -padding, -padding, -padding * 2);
        setLayoutParams(params);
        setPadding(padding, padding, padding, padding * 2);
    }

    public void setTabRecorder(TabRecorder recorder) {
        tabRecorder = recorder;
    }

    /**
     * 填充数据
     *
     * @param data          模块数据
     * @param defaultTabIdx 默认起始tab位置索引
     */
    public void bindModule(ChannelModuleListBean data, int defaultTabIdx) {
        if (null == data) {
            return;
        }
        moduleBean = data;

        setTitleIcon(data.getPic());
        titleTextView.setText(StringUtils.getDisplayText(data.getModuleTitle()));

        final String moduleType = data.getOttModuleType();

        // A negative start index becomes 0, e.g. -1 selects the first tab. An index past the last
        // tab is kept, and then no module is found for it.
        selectedPosition = Math.max(defaultTabIdx, 0);
        // The index is recorded before setModules, so the tabs bound by that call already show the
        // right selection.
        tabAdapter.setSelectedIndex(selectedPosition);

        tabAdapter.setModules(data.getLockerItemList());

        final ChannelModuleListBean initModule = tabAdapter.getModule(selectedPosition);
        // When initModule is null, setData returns early and the grid keeps its earlier list.
        contentAdapter.setData(initModule, moduleType);

        // 更新上报数据
        ExposureReporter.getInstance().updateModuleData(initModule, data.getSortNo() - 1);

        // 设置布局
        if (contentRecyclerView.getItemDecorationCount() <= 0) {
            // The grid is set up only when no decoration exists yet, which means on the first
            // bind; later binds keep the first column count. Tdrawer2 uses 4 columns and every
            // other type uses 6, each with its own spacing resource.
            if (LockerContentAdapter.TYPE_TDRAWER2.equals(moduleType)) {
                contentRecyclerView.addItemDecoration(new GridSpacingItemDecoration(4,
                        getContext().getResources().getDimensionPixelOffset(R.dimen.channel_locker_content_hor_item_space), false));
                contentRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            } else {
                contentRecyclerView.addItemDecoration(new GridSpacingItemDecoration(6,
                        getContext().getResources().getDimensionPixelOffset(R.dimen.channel_locker_content_ver_item_space), false));
                contentRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
            }
        }
    }

    public void setTitleIcon(final String titleIcon) {
        titleIconView.setVisibility(View.GONE);
        // The URL is stored before loading, so a late callback can tell whether it still belongs
        // to the current icon.
        titleIconUrl = titleIcon;
        if (StringUtils.isStringEmpty(titleIcon)) {
            return;
        }
        ViewHelper.loadDrawableWithExpectSize(getContext(), titleIcon, 0,
                ViewHelper.getScaledDimensionPx(getContext(), R.dimen.sdk_template_brand_text_size), new ValueCallback<Drawable>() {
                    @Override
                    public void onValue(Drawable value) {
                        // A null result, or a drawable for a URL that has been replaced since the
                        // request, is dropped; animated drawables are started before they are
                        // shown.
                        if (null != value && titleIcon.equals(titleIconUrl)) {
                            if (value instanceof Animatable) {
                                ((Animatable) value).start();
                            }
                            titleIconView.setVisibility(View.VISIBLE);
                            titleIconView.setImageDrawable(value);
                        }
                    }
                });
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Entering from above while nothing inside has focus offers only the current tab, so focus
        // lands there instead of on the nearest tab; if that tab is not laid out, the normal
        // search applies.
        if (direction == View.FOCUS_DOWN && !hasFocus()) {
            // 获得焦点时，强制focus到指定位置
            View targetView = findTabViewAt(selectedPosition);
            if (targetView != null) {
                views.add(targetView);
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        } else if (direction == View.FOCUS_UP && contentRecyclerView.hasFocus()) {
            // 下面焦点返回到指定位置
            View targetView = findTabViewAt(selectedPosition);
            // Moving up from the grid replaces every candidate with the current tab, so focus
            // returns to it rather than to the tab above the card.
            if (targetView != null) {
                views.clear();
                views.add(targetView);
            } else {
                super.addFocusables(views, direction, focusableMode);
            }
        } else {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered here and removed on detach, so the observer does not keep calling a detached
        // view.
        getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // 焦点不在 tab 列表内时，保持当前 tab 的选中状态
        boolean descendant = ViewHelper.isDescendantOf(tabRecyclerView, newFocus);
        // Focus moving anywhere outside the tab row marks the current tab as selected again,
        // because TabHolder clears its own selected state.
        if (!descendant) {
            View targetView = findTabViewAt(selectedPosition);
            if (targetView != null) {
                targetView.setSelected(true);
            }
        }
    }

    private View findTabViewAt(int position) {
        RecyclerView.LayoutManager layoutManager = tabRecyclerView.getLayoutManager();
        // Null when there is no layout manager or when the tab at that position is not currently
        // laid out.
        return layoutManager == null ? null : layoutManager.findViewByPosition(position);
    }

}
