/*
 * Reports which short-video list items have become visible, for the recommendation view report.
 * scheduleReport runs reportVisible either at once or after a one-second debounce. reportVisible
 * uses computeUnexposedRange to skip positions already reported, stamps each newly exposed item
 * with a view time and queues it in pendingItems. When the queue reaches batchSize it is sent
 * through ReportCenter.reportView and emptied. setRecyclerView and setContentItems must be called
 * first, or reportVisible does nothing.
 */
package com.cyvenor.tv.shortvideo.report;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.reporter.ReportUtil;
import com.cyvenor.tv.shortvideo.data.model.IShortVideoContentItem;
import com.cyvenor.tv.shortvideo.data.model.PearVideoItem;

import java.util.ArrayList;
import java.util.List;

public class ExposureReportHelper{

    private static ExposureReportHelper instance;
    private final int maxIdleCount = 3;
    private final int delayMs = 1000;
    private final int batchSize = 20;
    private RecyclerView recyclerView;
    /**
     * The helper's own copy of the adapter data; positions from the layout manager index straight
     * into it.
     */
    private List<IShortVideoContentItem> contentItems = new ArrayList<>();
    /**
     * Last reported range, starting at [-1, -1] so the first visible position, even 0, falls
     * outside it and gets reported.
     */
    private ExposureRange range = new ExposureRange();
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * delayed reports run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Items exposed but not yet sent; emptied after each send.
     */
    private List<PearVideoItem> pendingItems = new ArrayList<>();

    private ExposureReportHelper() {
    }

    public static ExposureReportHelper getInstance() {
        if (instance == null) {
            instance = new ExposureReportHelper();
        }
        return instance;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Copies the given items into the helper's list; null keeps the previous contents.
     */
    public void setContentItems(List<IShortVideoContentItem> items) {
        if (items != null) {
            contentItems.clear();
            contentItems.addAll(items);
        }
    }

    private Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            reportVisible();
        }
    };

    /**
     * Removing reportTask first keeps at most one delayed report queued: repeated calls within a
     * second keep pushing it back, and an immediate report also cancels the queued one.
     */
    public void scheduleReport(boolean delayed) {
        handler.removeCallbacks(reportTask);
        if (delayed) {
            handler.postDelayed(reportTask, delayMs);
        } else {
            reportVisible();
        }
    }

    private void reportVisible() {
        if (recyclerView == null || contentItems == null || contentItems.size() <= 0) return;
        // Only lists whose first item is a PearVideoItem are tracked.
        if (!(contentItems.get(0) instanceof PearVideoItem)) return;

        // The layout manager must be a LinearLayoutManager, otherwise this cast throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int startPosition = layoutManager.findFirstVisibleItemPosition();
        // Only the first visible position is examined, so at most one item is exposed per call.
        int endPosition = startPosition;

        int diffStart = -1;
        int diffEnd = -1;

        // Example: with last range [5,5] and position 6 now first, the ranges are disjoint and
        // [6,6] comes back; with 5 still first, no case matches, [-1,-1] comes back and the method
        // logs and returns. A first position of -1 is rejected the same way.
        int[] diffPosition = computeUnexposedRange(startPosition, endPosition);
        if (diffPosition[0] >= 0 && diffPosition[1] >= 0 && diffPosition[0] <= diffPosition[1]) {
            // The range is recorded only when the result is valid, so a rejected call leaves the
            // last range unchanged.
            range.start = startPosition;
            range.end = endPosition;
            diffStart = diffPosition[0];
            diffEnd = diffPosition[1];
        } else {
            Logger.d("ShortVideoExposureReportHelper", "diffPosition error !!! diffPosition[0] : " +
                    diffPosition[0] + ",diffPosition[1] :" + diffPosition[1]);
            return;
        }
        Logger.d("ShortVideoExposureReportHelper", "startPosition : " + startPosition +
                ",endPosition:" + endPosition + ",diffStart:" + diffStart + ",diffEnd:" + diffEnd +
                "，mSourceDataList.size():" + contentItems.size());
        // Skips the loop when the adapter reports positions beyond the copied list.
        if (contentItems.size() > diffEnd) {
            List<PearVideoItem> newItems = new ArrayList<>();
            for (int i = diffStart; i <= diffEnd; i++) {
                IShortVideoContentItem item = contentItems.get(i);
                if (item instanceof PearVideoItem) {
                    ((PearVideoItem) item).setVTime(ReportUtil.getTimestamp());
                    newItems.add((PearVideoItem) item);
                }
            }

            // 攒够一批后统一上报
            if ((pendingItems.size() + newItems.size()) < batchSize) {
                pendingItems.addAll(newItems);
            } else {
                // Example: 19 pending plus 1 new reaches batchSize 20, so all 20 are sent and the
                // queue is emptied.
                pendingItems.addAll(newItems);
                ReportCenter.getInstance().reportView(pendingItems);
                pendingItems.clear();
            }
        }
    }

    /**
     * Sends whatever is queued even below batchSize; call it before reset to keep those items.
     */
    public void flushPending() {
        if (pendingItems.size() > 0) {
            ReportCenter.getInstance().reportView(pendingItems);
            pendingItems.clear();
        }
    }

    /**
     * 计算 [addItem, curItem] 中尚未曝光的区间。
     * 与上次曝光区间无交集时返回整个区间；
     * 向后或向前部分重叠时只返回新增的部分；
     * 其余情况返回 [-1, -1]。
     */
    private int[] computeUnexposedRange(int addItem, int curItem) {
        int[] result = {-1, -1};
        if (range == null) {
            return result;
        }
        int start = range.start;
        int end = range.end;

        // Two ranges intersect when each starts no later than the other ends; for example, [3,4]
        // against last [5,5] fails 4 >= 5, so [3,4] is returned whole.
        if (!(addItem <= end && curItem >= start)) {
            result[0] = addItem;
            result[1] = curItem;
            return result;
        }

        // 情况1
        if (addItem >= start && curItem > end) {
            result[0] = end + 1;
            result[1] = curItem;
            return result;
        }

        // 情况2
        if (addItem < start && curItem <= end) {
            result[0] = addItem;
            result[1] = start - 1;
            return result;
        }

        // Reached when the new range lies inside the last one or extends past it on both sides.
        return result;
    }

    /**
     * Drops queued items without sending them and detaches the list; later reports need
     * setRecyclerView and setContentItems again.
     */
    public void reset() {
        handler.removeCallbacks(reportTask);
        pendingItems.clear();
        contentItems.clear();
        recyclerView = null;
    }

    /**
     * Inclusive adapter positions of the last reported range.
     */
    private class ExposureRange {
        int start = -1;
        int end = -1;
    }
}
