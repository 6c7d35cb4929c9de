/*
 * Reports which channel-page items the user has seen and clicked. attach must run first to bind
 * the adapter, list view and page and channel ids, and to choose the channel's module set;
 * addModule then fills that set, which iterates by module index. scheduleExposureReport compares
 * the fully visible adapter range with the last reported range and reports only newly shown rows,
 * mapping each row to its module through the template object the adapter returns. Clicks are
 * matched to a module and position by walking every section. Reports may also go to the
 * short-video and recommendation reporters on ChannelReportController.
 */
package com.cyvenor.tv.channel.report.data;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.adapter.ChannelModuleAdapter;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.bean.videocontent.PearVideoItem;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;
import com.cyvenor.tv.sdk.reporter.ReportManager;
import com.cyvenor.tv.sdk.reporter.params.CmcReportParams;
import com.cyvenor.tv.sdk.reporter.params.CmsReportParams;
import com.cyvenor.tv.sdk.templateview.ViewHelper;
import com.cyvenor.tv.sdk.templateview.adapter.SectionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 曝光控制逻辑
 */
public class ExposureReporter {

    private static final String TAG = "ExposureReportController";

    private static final String REPORT_URL = "http://ott.v1.data.example/dispatcher.do";

    /**
     * Margin in pixels that a row's edges must clear at the top and bottom of the list for the row
     * to count as visible; computed once when the class loads.
     */
    private static final int edgeOffset = ViewHelper.getScaledHeight(0);

    private static ExposureReporter instance;

    /**
     * Set by attach and cleared by reset; while adapter or recyclerView is null,
     * reportExposureChange returns early and click counts are 0.
     */
    private ChannelModuleAdapter adapter;
    private TvRecyclerView recyclerView;
    private String pageId;
    private String channelId;
    /**
     * channelId <Set<ExposureModule>>
     */
    private Map<String, Set<ExposureModule>> moduleSetsByChannel = new HashMap<>();
    /**
     * Refers to the map's set for the attached channel, so addModule and reset act on that stored
     * set.
     */
    private Set<ExposureModule> currentModules;
    private ExposureRange exposureRange = new ExposureRange();//曝光的起始位置和终止位置

    /**
     * Created with no arguments, so it posts to the looper of the thread that first constructs the
     * singleton.
     */
    private Handler handler = new Handler();
    private Runnable reportRunnable = new Runnable() {

        @Override
        public void run() {
            reportExposureChange();
        }
    };

    private ExposureReporter() {

    }

    public static ExposureReporter getInstance() {
        if (instance == null) {
            instance = new ExposureReporter();
        }
        return instance;
    }

    /**
     * Reuses the channel's module set if one exists. The reported range is cleared only when a
     * non-empty channel id differs from the last one, so reattaching the same channel compares
     * against the range already reported. Any pending delayed report is cancelled before the
     * fields switch to the new views.
     */
    public void attach(ChannelModuleAdapter adapter, TvRecyclerView recyclerView, String pageId, String channelId) {
        Set<ExposureModule> moduleSet = moduleSetsByChannel.get(channelId);
        if (moduleSet == null) {
            moduleSet = createModuleSet();
            moduleSetsByChannel.put(channelId, moduleSet);
        }
        this.currentModules = moduleSet;

        handler.removeCallbacks(reportRunnable);

        if (!StringUtils.isStringEmpty(channelId) && !channelId.equals(this.channelId)) {
            exposureRange.clear();
        }

        this.adapter = adapter;
        this.recyclerView = recyclerView;
        this.pageId = pageId;
        this.channelId = channelId;
    }

    /**
     * Equal indices compare as 1, never 0, so every add inserts a new entry, even for a module
     * whose index is already present; iteration still visits modules in ascending index order.
     */
    private Set<ExposureModule> createModuleSet() {
        return Collections.synchronizedSortedSet(new TreeSet<ExposureModule>(new Comparator<ExposureModule>() {
            @Override
            public int compare(final ExposureModule lhs, final ExposureModule rhs) {
                if (lhs.getModuleIndex() == rhs.getModuleIndex()) {
                    return 1; //不能为0,其为0时不会视为已添加
                }
                return lhs.getModuleIndex() - rhs.getModuleIndex();
            }
        }));
    }

    /**
     * Ignored until attach has chosen a module set.
     */
    public void addModule(ExposureModule module) {
        if (module == null || currentModules == null) {
            return;
        }
        currentModules.add(module);
    }

    /**
     * 更新指定模块的数据
     *
     * @param moduleListBean 新数据
     * @param moduleIndex    用于定位模块
     */
    public void updateModuleData(ChannelModuleListBean moduleListBean, int moduleIndex) {
        // Only the first module found with this index, in ascending order, is updated; its
        // template, index and recData stay as they were.
        if (moduleListBean == null || currentModules == null) {
            return;
        }

        for (ExposureModule exposureModule : currentModules) {
            if (exposureModule != null && exposureModule.getModuleIndex() == moduleIndex) {
                ExposureModuleFactory.updateModule(exposureModule, moduleListBean);
                return;
            }
        }
    }

    /**
     * 对指定模块的全部数据进行曝光上报
     */
    public void reportLockerSwitchExposure(int moduleIndex) {
        // Reports every section of the first module with this index in a single general exposure
        // report, regardless of what is on screen and without touching the stored range; the
        // short-video and recommendation exposure reports are not sent.
        if (currentModules == null) {
            return;
        }
        ExposureModule exposureModule = null;
        for (ExposureModule module : currentModules) {
            if (module != null && moduleIndex == module.getModuleIndex()) {
                exposureModule = module;
                break;
            }
        }

        if (exposureModule != null) {
            List<List<? extends ReportItem>> sections = exposureModule.getItemLists();
            if (sections != null && sections.size() > 0) {
                Logger.d(TAG, "doLockerSwitchExposure !module title:" + exposureModule.getModuleTitle());
                reportExposureData(exposureModule, collectItems(sections, 0, sections.size() - 1));
            }
        }
    }

    /**
     * 滚动中延迟1秒上报，否则立即上报
     *
     * @param isScrolling 是否正在滚动
     */
    public void scheduleExposureReport(boolean isScrolling) {
        // While scrolling, each call cancels the pending report and posts a new one a second
        // later, so continuous scrolling defers the report until calls stop for a second.
        // Otherwise the report runs at once on the calling thread.
        handler.removeCallbacks(reportRunnable);
        if (isScrolling) {
            handler.postDelayed(reportRunnable, 1000);
        } else {
            reportExposureChange();
        }
    }

    /**
     * 元素点击时的上报
     *
     * @param item 被点击的元素
     */
    public void reportItemClick(ReportItem item) {
        // Finds the first module, in index order, holding an item with the same hash code. The
        // position sent is the index inside the section when the module has one section, and the
        // section index otherwise: the third video of a one-section header module gives 2, and the
        // third section of a five-section module also gives 2. Nothing is reported without a
        // match.
        if (item == null || currentModules == null) {
            return;
        }

        int matchedItemPosition = -1;
        ExposureModule matchedModule = null;
        for (ExposureModule exposureModule : currentModules) {
            if (exposureModule == null) {
                continue;
            }
            List<List<? extends ReportItem>> sections = exposureModule.getItemLists();
            if (sections == null || sections.size() <= 0) {
                continue;
            }
            final int size = sections.size();
            for (int s = 0; s < size; s++) {
                List<? extends ReportItem> section = sections.get(s);
                if (section == null || section.size() <= 0) {
                    continue;
                }
                final int sectionSize = section.size();
                for (int i = 0; i < sectionSize; i++) {
                    if (isSameItem(item, section.get(i))) {
                        matchedModule = exposureModule;
                        if (size == 1) {
                            matchedItemPosition = i;//如果只有一组，返回组内位置
                        } else {
                            matchedItemPosition = s; // 如果有多组，返回所在组的位置
                        }
                        break;
                    }
                }
                if (matchedModule != null) {
                    break;
                }
            }

            if (matchedModule != null) {
                break;
            }
        }

        if (matchedItemPosition < 0) {
            Logger.e(TAG, "reportCommonClickEvent -- don't find matched item position !!!");
            return;
        }

        // 元素事件点击上报
        reportCommonClick(matchedModule, item, matchedItemPosition);
        reportPearVideoClick(item);
        reportVideoClick(matchedModule, item, matchedItemPosition);
    }

    private void reportCommonClick(ExposureModule matchedModule, ReportItem item, int matchedItemPosition) {
        if (matchedModule == null || item == null) {
            return;
        }
        // The count sent with the click is the number of this module's items currently on screen,
        // not its total.
        int clickModuleItemNum = computeClickedItemCount(matchedModule);
        CmcReportParams.CmcReportBuilder builder = new CmcReportParams.CmcReportBuilder();
        builder.setCpName(pageId)
                .setCpId(channelId)
                .setMediaId(matchedModule.getModuleId())
                .setMediaTitle(matchedModule.getModuleTitle())
                .setMediaType(matchedModule.getOttModuleType())
                .setMediaDuration(matchedModule.getDataMode())
                .setMediaPosition(matchedModule.getModuleIndex())
                .setPosition(matchedItemPosition)
                .setNum(clickModuleItemNum)
                .setBody(item);
        ReportManager.getInstance().postParams(REPORT_URL, builder.build().combineParams());
        Logger.d(TAG, "reportCommonClickEvent -- mModuleTitle :" + matchedModule.getModuleTitle()
                + ",itemTitle :" + item.getName()
                + ",matchedItemPosition:" + matchedItemPosition
                + ",clickModuleItemNum:" + clickModuleItemNum
        );
    }

    private void reportPearVideoClick(ReportItem item) {
        if (item instanceof PearVideoItem) {
            ChannelReportController.getInstance().reportShortVideoClick(((PearVideoItem) item));
        }
    }

    /**
     * ChannelVideoModel clicks go to the recommendation reporter only for recommended-data
     * modules, with the same position as the general click report.
     */
    private void reportVideoClick(ExposureModule matchedModule, ReportItem item, int matchedItemPosition) {
        if (matchedModule != null && item != null
                && (item instanceof ChannelVideoModel)
                && matchedModule.isRecData()
        ) {
            ChannelReportController.getInstance().reportRecVideoClick(matchedModule, ((ChannelVideoModel) item), matchedItemPosition);
        }
    }

    /**
     * 根据当前可见范围计算被点击模块中的条目数
     */
    private int computeClickedItemCount(@NonNull ExposureModule matchedModule) {
        // Counts the clicked module's visible items from the first and last visible adapter rows.
        // If both rows use the module's template, the count is the span between them: section
        // positions 2 and 5 give 4. If only the first does, it is the module's item count minus
        // that position; if only the last does, that position plus one; if neither, the whole
        // module count. Returns 0 without views or templates.
        int clickModuleItemNum = 0;

        // compute the clickModuleItemNum
        if (recyclerView != null && adapter != null) {
            LinearLayoutManager llm = ((LinearLayoutManager) recyclerView.getLayoutManager());
            int firstPosition = llm.findFirstVisibleItemPosition();
            int lastPosition = llm.findLastVisibleItemPosition();

            // 第一个/最后一个条目的模板对象
            SectionItem matchedStartSectionItem = adapter.getSectionItem(firstPosition);
            SectionItem matchedEndSectionItem = adapter.getSectionItem(lastPosition);
            // 第一个/最后一个条目在该section中的position
            int matchedStartPositionInSection = Math.max(0, adapter.getPositionInSection(firstPosition));
            int matchedEndPositionInSection = adapter.getPositionInSection(lastPosition);

            SectionItem curModuleitemTemplate = matchedModule.getTemplate();
            if (matchedStartSectionItem != null && matchedEndSectionItem != null
                    && curModuleitemTemplate != null
                    && currentModules.size() > 0) {

                for (ExposureModule currentExposureModule : currentModules) {
                    if (currentExposureModule != null
                            && currentExposureModule.getTemplate() == curModuleitemTemplate) {
                        if (curModuleitemTemplate == matchedStartSectionItem) {
                            if (curModuleitemTemplate == matchedEndSectionItem) {
                                return matchedEndPositionInSection - matchedStartPositionInSection + 1;
                            }
                            clickModuleItemNum = countModuleItems(currentExposureModule) - matchedStartPositionInSection;
                        } else if (curModuleitemTemplate == matchedEndSectionItem) {
                            clickModuleItemNum += matchedEndPositionInSection + 1;
                        } else {
                            clickModuleItemNum += countModuleItems(currentExposureModule);
                        }
                        break;
                    }
                }
            }
        }

        return clickModuleItemNum;
    }

    /**
     * Sums section sizes over at most as many sections as the template lays out: four data
     * sections of two items with a three-section template give 6.
     */
    private int countModuleItems(@NonNull ExposureModule exposureModule) {
        int count = 0;
        if (exposureModule.getItemLists() == null) {
            return 0;
        }
        List<List<? extends ReportItem>> sections = exposureModule.getItemLists();
        final int sectionCount = Math.min(sections.size(), exposureModule.getSectionCount());
        if (sectionCount <= 0) {
            return 0;
        }
        for (int s = 0; s < sectionCount; s++) {
            List<? extends ReportItem> section = sections.get(s);
            count = (section == null) ? count : count + section.size();
        }

        return count;
    }

    /**
     * Items match when both are non-null and their hashCode values are equal, so each item class
     * decides what counts as the same item.
     */
    private boolean isSameItem(ReportItem it1, ReportItem it2) {
        return it1 != null && it2 != null && it1.hashCode() == it2.hashCode();
    }

    /**
     * 曝光上报
     */
    private void reportExposureChange() {
        // Works on fully visible adapter rows. If the trimmed range equals the stored one, nothing
        // is sent; otherwise the stored range is replaced and only rows outside the old range are
        // reported.
        if (recyclerView == null || adapter == null) {
            return;
        }

        final LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int firstPosition = llm.findFirstVisibleItemPosition();
        final int lastPosition = llm.findLastVisibleItemPosition();

        // 避免首尾有未全部展示的item
        final int newStartPosition = isItemVisible(firstPosition) ? firstPosition : firstPosition + 1;
        final int newEndPosition = isItemVisible(lastPosition) ? lastPosition : lastPosition - 1;

        if (newStartPosition == exposureRange.getStart() && newEndPosition == exposureRange.getEnd()) {
            Logger.d(TAG, "position not Change !!! don't need report");
            return;
        }

        final int curStartPosition = exposureRange.getStart();
        final int curEndPosition = exposureRange.getEnd();
        // The difference is taken against the old range before the next lines overwrite it.
        final int[] diffPosition = computeDiffRange(newStartPosition, newEndPosition);
        exposureRange.setStart(newStartPosition);
        exposureRange.setEnd(newEndPosition);
        // When the new range reaches past both old ends, for example old 3..7 and new 1..9, rows
        // 1..2 and 8..9 are reported separately and the overlap is skipped.
        if (newStartPosition < curStartPosition && newEndPosition > curEndPosition) {
            reportSectionRange(adapter.getSectionItem(newStartPosition), adapter.getPositionInSection(newStartPosition),
                    adapter.getSectionItem(curStartPosition - 1), adapter.getPositionInSection(curStartPosition - 1));
            reportSectionRange(adapter.getSectionItem(curEndPosition + 1), adapter.getPositionInSection(curEndPosition + 1),
                    adapter.getSectionItem(newEndPosition), adapter.getPositionInSection(newEndPosition));
            return;
        }
        // Skips when no new rows were found, as for a new range inside the old one, or when the
        // computed ends are negative or reversed.
        if (diffPosition[0] < 0 || diffPosition[1] < 0 || diffPosition[0] > diffPosition[1]) {
            Logger.d(TAG, "diffPosition error !!! diffPosition[0] : "
                    + diffPosition[0] + ",diffPosition[1] :" + diffPosition[1]
            );
            return;
        }

        reportSectionRange(
                adapter.getSectionItem(diffPosition[0]),
                adapter.getPositionInSection(diffPosition[0]),
                adapter.getSectionItem(diffPosition[1]),
                adapter.getPositionInSection(diffPosition[1])
        );
    }

    /**
     * Returns false for a negative index, a missing layout manager or a row without an attached
     * view. Otherwise the row is visible unless its padded bottom lies above edgeOffset or its
     * padded top lies below the list height minus edgeOffset.
     */
    private boolean isItemVisible(int index) {
        if (index < 0 || recyclerView.getLayoutManager() == null) {
            return false;
        }

        View view = recyclerView.getLayoutManager().findViewByPosition(index);

        if (view == null) {
            return false;
        }

        // 满足任一条件时视为不可见
        if (view.getBottom() - view.getPaddingBottom() < edgeOffset
                || view.getTop() + view.getPaddingTop() > recyclerView.getHeight() - edgeOffset) {
            return false;
        }

        return true;
    }

    /**
     * Each end is given as a template plus a position in its section. Modules are walked in index
     * order: the module with the start template reports from the start position to its last
     * section, later modules are reported whole, and the module with the end template reports up
     * to the end position and stops the walk. When both ends share a template, only that span is
     * sent.
     */
    private void reportSectionRange(SectionItem startSectionItem, int startSectionItemPos, SectionItem endSectionItem, int endSectionItemPos) {
        if (startSectionItem == null || endSectionItem == null || currentModules.size() <= 0) {
            return;
        }

        boolean single = (startSectionItem == endSectionItem);
        boolean shouldReport = false;
        for (ExposureModule module : currentModules) {
            if (module == null) {
                continue;
            }

            if (module.getTemplate() == startSectionItem) {
                if (single) {
                    reportModuleExposure(module, startSectionItemPos, endSectionItemPos);
                    return;
                }

                reportModuleExposure(module, startSectionItemPos, module.getSectionCount() - 1);
                shouldReport = true;
            } else if (module.getTemplate() == endSectionItem) {
                reportModuleExposure(module, 0, endSectionItemPos);
                return;
            } else {
                if (shouldReport) {
                    reportModuleExposure(module, 0, module.getSectionCount() - 1);
                }
            }
        }
    }

    /**
     * Collects items from the section span, clamped to 0 at the start and to the last data section
     * at the end, and passes them to all three exposure reports; a negative end sends nothing.
     */
    private void reportModuleExposure(final ExposureModule targetModule, final int startSectionItemPos, final int endSectionItemPos) {
        Logger.d(TAG, "real reportExposure ! startSectionItemPos : " + startSectionItemPos
                + ",endSectionItemPos:" + endSectionItemPos);

        if (targetModule == null || targetModule.getItemLists() == null || endSectionItemPos < 0) {
            return;
        }

        final int startPosition = Math.max(0, startSectionItemPos); // 防护某些情况下startSectionItemPos<0的问题
        final List<List<? extends ReportItem>> sections = targetModule.getItemLists();
        if (sections == null) {
            Logger.e(TAG, "reportExposure -- data error !");
            return;
        }
        Logger.d(TAG, "real reportExposure ! mModuleTitle : " + targetModule.getModuleTitle()
                + ",mModuleIndex:" + targetModule.getModuleIndex());

        final List<ReportItem> items = collectItems(sections, startPosition, Math.min(endSectionItemPos, sections.size() - 1));
        reportExposureData(targetModule, items);
        reportPearVideoExposure(targetModule, items);
        reportVideoExposure(targetModule, items);
    }

    /**
     * 常规上报
     */
    private void reportExposureData(@NonNull final ExposureModule module, @NonNull final List<ReportItem> items) {
        // One general exposure request is posted per call, even when the item list is empty.
        CmsReportParams params = buildExposureParams(module, items);
        ReportManager.getInstance().postParams(REPORT_URL, params.combineParams());
    }

    /**
     * 短视频
     */
    private void reportPearVideoExposure(@NonNull final ExposureModule module, @NonNull List<ReportItem> items) {
        // Runs only when the first item is a PearVideoItem, then forwards every PearVideoItem in
        // the list; a list starting with another type sends nothing here.
        List<PearVideoItem> pearVideoItems = new ArrayList<>();
        if (items.size() > 0 && items.get(0) instanceof PearVideoItem) {
            for (ReportItem item : items) {
                if (item instanceof PearVideoItem) {
                    pearVideoItems.add(((PearVideoItem) item));
                }
            }
            ChannelReportController.getInstance().reportShortVideoView(pearVideoItems);
        }
    }

    /**
     * 视频内容本身
     */
    private void reportVideoExposure(@NonNull ExposureModule module, @NonNull List<ReportItem> items) {
        // Uses the same first-item test for ChannelVideoModel and also requires the module's
        // recommended-data flag.
        List<ChannelVideoModel> channelVideoModels = new ArrayList<>();
        if (items.size() > 0 && items.get(0) instanceof ChannelVideoModel && module.isRecData()) {
            for (ReportItem item : items) {
                if (item instanceof ChannelVideoModel) {
                    channelVideoModels.add(((ChannelVideoModel) item));
                }
            }
            ChannelReportController.getInstance().reportRecVideoExposure(module, channelVideoModels);
        }
    }

    /**
     * With a previous range of 3..7: a new range of 5..9 gives 8..9, 1..5 gives 1..2, 10..14 gives
     * 10..14, and the first call (-1..-1) gives the whole new range. A range inside or spanning
     * both ends of the old one yields {-1,-1}; for a spanning range the caller reports both new
     * parts itself.
     */
    private int[] computeDiffRange(int newStartPosition, int newEndPosition) {
        final int[] positions = {-1, -1};
        if (exposureRange == null) {
            return positions;
        }

        final int curStartPosition = exposureRange.getStart();
        final int curEndPosition = exposureRange.getEnd();

        if (newStartPosition > curEndPosition || newEndPosition < curStartPosition) {
            positions[0] = newStartPosition;
            positions[1] = newEndPosition;
        } else if (newStartPosition >= curStartPosition && newEndPosition > curEndPosition) {
            positions[0] = curEndPosition + 1;
            positions[1] = newEndPosition;
        } else if (newStartPosition < curStartPosition && newEndPosition <= curEndPosition) {
            positions[0] = newStartPosition;
            positions[1] = curStartPosition - 1;
        }

        return positions;
    }

    /**
     * The module's data mode goes into the media duration field, as in the click report, and the
     * number sent is the item count.
     */
    private CmsReportParams buildExposureParams(@NonNull ExposureModule module, @NonNull List<ReportItem> items) {
        CmsReportParams.CmsReportBuilder builder = new CmsReportParams.CmsReportBuilder();
        builder.setCpName(pageId)
                .setCpId(channelId)
                .setMediaId(module.getModuleId())
                .setMediaTitle(module.getModuleTitle())
                .setMediaType(module.getOttModuleType())
                .setMediaDuration(module.getDataMode())
                .setMediaPosition(module.getModuleIndex())
                .setNum(items.size())
                .setData(items);
        return builder.build();
    }

    /**
     * Flattens sections start..end inclusive into one list, skipping null sections. Returns an
     * empty list when the collection is empty or either bound is at or past its size. Start must
     * not be negative; callers pass 0 or a clamped value.
     */
    @NonNull
    private List<ReportItem> collectItems(@NonNull List<List<? extends ReportItem>> collection, int start, int end) {
        List<ReportItem> items = new ArrayList<>();
        int size = collection.size();
        if (start < size && end < size && size > 0) {
            for (int i = start; i <= end; i++) {
                if (collection.get(i) != null) {
                    items.addAll(collection.get(i));
                }
            }
        }
        return items;
    }

    /**
     * Only the map entry goes; currentModules still refers to the set if that channel is attached.
     */
    public void removeModuleSet(String channelKey) {
        moduleSetsByChannel.remove(channelKey);
    }

    /**
     * 重置ExposureReporter中的状态
     */
    public void reset() {
        // Cancels any pending report, forgets the reported range, views and ids, and empties the
        // current module set in place, so that channel's map entry remains but holds no modules.
        handler.removeCallbacks(reportRunnable);
        exposureRange.clear();
        adapter = null;
        recyclerView = null;
        pageId = null;
        channelId = null;
        if (currentModules != null) {
            currentModules.clear();
        }
    }
}
