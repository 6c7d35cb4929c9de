/*
 * Checks play history recording. setUp clears three singletons through reflection, so each test
 * builds a new manager, DAO and database helper. The test saves three episodes and reads back the
 * local history.
 */
package com.cyvenor.tv.sdk.history;

import static org.junit.Assert.assertEquals;

import com.cyvenor.tv.sdk.history.bean.PlayHistoryModel;
import com.cyvenor.tv.sdk.history.db.PlayHistoryDao;
import com.cyvenor.tv.sdk.history.db.PlayHistoryDatabaseHelper;
import com.cyvenor.tv.sdk.history.manager.PlayHistoryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Play history recorded while playing: one row per programme, newest first. */
@RunWith(RobolectricTestRunner.class)
public class PlayHistoryManagerTest {

    @Before
    public void setUp() {
        // The singletons would otherwise keep the previous test's database.
        ReflectionHelpers.setStaticField(PlayHistoryManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PlayHistoryDao.class, "instance", null);
        ReflectionHelpers.setStaticField(PlayHistoryDatabaseHelper.class, "instance", null);
    }

    /**
     * Builds a history row from video id, programme id and update time; pType and videoType are
     * fixed at 3 and 1 for every row.
     */
    private static PlayHistoryModel episode(int vid, int pid, long updateTime) {
        PlayHistoryModel m = new PlayHistoryModel();
        m.setVid(vid);
        m.setPid(pid);
        m.setPType(3);
        m.setVideoType(1);
        m.setUpdateTime(updateTime);
        return m;
    }

    @Test
    public void episodesOfOneProgrammeKeepOnlyTheLatestNewestFirst() {
        PlayHistoryManager manager = PlayHistoryManager.getInstance();
        manager.saveHistory(episode(3001, 301, 100), true);
        manager.saveHistory(episode(3101, 302, 200), true);
        // Episode 2 of programme 301 replaces episode 1 and becomes the newest row.
        manager.saveHistory(episode(3002, 301, 300), true);

        List<PlayHistoryModel> list = manager.getLocalHistory();
        // Programme 301 is saved twice but keeps one row, so there are two rows. Row 3002 (time
        // 300) comes before 3101 (time 200).
        assertEquals(2, list.size());
        assertEquals(3002, list.get(0).getVid());
        assertEquals(3101, list.get(1).getVid());
    }
}
