/*
 * Collects the games shown in a range of topic items so they can be reported as exposed.
 * scheduleRange debounces: each call replaces the pending range, and only the last range requested
 * within one second is collected. Games pile up in a set across ranges until saveAndStop reports
 * them and cancels any pending collection.
 */
package com.cyvenor.tv.channel.sports.appoint;

import android.os.Handler;
import android.os.Looper;

import com.cyvenor.tv.channel.sports.bean.SportGameBean;
import com.cyvenor.tv.channel.sports.bean.SportsTopicItemBean;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameBeanCollector {

    private RangeTask rangeTask = new RangeTask();
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * SportGameBean does not override equals or hashCode, so the set removes only repeats of the
     * same object.
     */
    private Set<SportGameBean> games = new HashSet<SportGameBean>();
    private List<SportsTopicItemBean> topicItems;
    private final String tag;

    public GameBeanCollector(String tag) {
        this.tag = tag;
    }

    public void setTopicItems(List<SportsTopicItemBean> topicItems) {
        this.topicItems = topicItems;
    }

    public void cancelTask() {
        handler.removeCallbacks(rangeTask);
    }

    public void scheduleRange(int start, int end) {
        handler.removeCallbacks(rangeTask);
        rangeTask.start = start;
        rangeTask.end = end;
        handler.postDelayed(rangeTask, 1000);
    }


    public void saveAndStop() {
        // The set is not emptied here, so a later call reports the earlier games again.
        SportsReporter.reportGamesExposure(tag, games);
        cancelTask();
    }

    private void collectBeans(int start, int end) {
        // end is exclusive, and a range that goes past the list collects nothing at all. Example:
        // with 10 items, range 8 to 12 is skipped entirely, not cut down to 8 and 9.
        if (topicItems == null || topicItems.size() < start || topicItems.size() < end) {
            return;
        }
        for (int i = start; i < end; i++) {
            if (topicItems.get(i).getBean() != null) {
                games.add(topicItems.get(i).getBean());
            }
        }
    }

    private class RangeTask implements Runnable {

        int start;
        int end;

        @Override
        public void run() {
            collectBeans(start, end);
        }
    }

}
