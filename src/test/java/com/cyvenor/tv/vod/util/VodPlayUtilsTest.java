package com.cyvenor.tv.vod.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvenor.tv.sdk.playerframework.ui.model.QualityInfo;
import com.cyvenor.tv.vod.data.model.videoInfo.DefBean;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoAttachModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VideoInfoDataModel;
import com.cyvenor.tv.vod.data.model.videoInfo.VipInfoOttModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Which quality a title starts in: the first the user may watch without VIP. */
@RunWith(RobolectricTestRunner.class)
public class VodPlayUtilsTest {

    private static VideoInfoDataModel video(List<Integer> vipDefs, int... types) {
        List<DefBean> defs = new ArrayList<>();
        for (int t : types) {
            DefBean d = new DefBean();
            d.setType(t);
            d.setName("q" + t);
            defs.add(d);
        }
        VideoInfoAttachModel attach = new VideoInfoAttachModel();
        attach.setDefs(defs);
        VipInfoOttModel vip = new VipInfoOttModel();
        vip.setVip_defs(vipDefs);
        VideoInfoDataModel data = new VideoInfoDataModel();
        data.setAttach(attach);
        data.setVipInfoOtt(vip);
        return data;
    }

    @Test
    public void defaultQualitySkipsVipOnlyDefinitions() {
        // Server order 4, 3, 2 with 4 VIP-only: 3 is chosen.
        VideoInfoDataModel data = video(Arrays.asList(4), 4, 3, 2);
        QualityInfo quality = VodPlayUtils.getDefaultQuality(data);
        assertEquals(3, quality.getStream());
        assertEquals("q3", quality.getName());
        assertTrue(VodPlayUtils.isVipDefinition(4, data));
        assertFalse(VodPlayUtils.isVipDefinition(3, data));

        // Every definition VIP-only: the lowest stream 0; no info at all: 2.
        assertEquals(0, VodPlayUtils.getDefaultQuality(video(Arrays.asList(3, 4), 4, 3)).getStream());
        assertEquals(2, VodPlayUtils.getDefaultQuality(null).getStream());
    }

    @Test
    public void tagIdWithoutValueIsAbsent() {
        // A filter whose tagId has no value has no tag: null, as when the key is missing.
        assertNull(VodPlayUtils.getTagId("channelId=3&tagId="));
        assertEquals("12", VodPlayUtils.getTagId("tagId&channelId=3&tagId=12"));
    }
}
