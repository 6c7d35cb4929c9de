package com.cyvenor.tv.vod.player.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvenor.tv.vod.data.model.EPG.IVodEpgBaseItem;
import com.cyvenor.tv.vod.data.model.EPG.VideoListDataModel;
import com.cyvenor.tv.vod.data.model.EPG.VideoListItemModel;
import com.cyvenor.tv.vod.data.model.EPG.VideoListModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Episode lists arrive a page at a time and fill fixed slots. */
public class PagedEpgDataTest {

    private static VideoListModel page(int pageNo, int pageSize, int total, int firstEpisode, int count) {
        List<VideoListItemModel> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            VideoListItemModel item = new VideoListItemModel();
            item.setVideoId(String.valueOf(firstEpisode + i));
            rows.add(item);
        }
        VideoListDataModel data = new VideoListDataModel();
        data.setRows(rows);
        data.setPageNo(pageNo);
        data.setPageSize(pageSize);
        data.setTotal(total);
        VideoListModel model = new VideoListModel();
        model.setData(data);
        return model;
    }

    @Test
    public void pagesFillTheirSlotsAndUnloadedSlotsAreSkipped() {
        // 250 episodes at 100 a page: pages 1..3, page 1 arrives first.
        PagedEpgData epg = new PagedEpgData(page(1, 100, 250, 1, 100));
        assertTrue(epg.needsPage(1));
        assertFalse(epg.needsPage(2));
        assertFalse(epg.needsPage(3));
        assertEquals(250, epg.getTotalSize());

        epg.loadPage(page(3, 100, 250, 201, 50));
        assertTrue(epg.needsPage(3));
        assertFalse(epg.needsPage(2));

        // Slots 95..104: 95..99 hold episodes 96..100 of page 1; page 2 (100..199) is not loaded.
        List<IVodEpgBaseItem> items = epg.getItems(95, 10);
        assertEquals(5, items.size());
        assertEquals("96", items.get(0).getVideoId());
        assertEquals("100", items.get(4).getVideoId());
        // Slots 198..201: only page 3's first two episodes.
        items = epg.getItems(198, 4);
        assertEquals(2, items.size());
        assertEquals("201", items.get(0).getVideoId());

        // Page 2's slots are empty, so a window over them yields nothing.
        assertEquals(0, epg.getItems(100, 20).size());
    }
}
