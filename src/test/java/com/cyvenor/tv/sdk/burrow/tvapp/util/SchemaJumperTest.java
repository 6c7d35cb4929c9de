/*
 * Checks how SchemaJumper turns schema strings into page opens, by host, with query keys renamed
 * to the target page's param names. Each jump is followed by opened, which takes the next started
 * intent and parses its JSON params. The two trailing arguments to jump, "11402" and "14", are the
 * caller's source and entrance. setUp configures the route tables first.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SchemaJumperTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        JumperConfig.configure(0, false);
    }

    /**
     * Unlike a null-checked lookup, a jump that opened nothing fails here with a
     * NullPointerException on the missing intent.
     */
    private JSONObject opened(String activity) {
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(activity, intent.getComponent().getClassName());
        return JSON.parseObject(intent.getStringExtra(PageJumpParams.PAGE_JUMP_PARAMS));
    }

    @Test
    public void eachSchemaHostMapsItsKeysOntoTheScreensParams() {
        // roomId is renamed to channelId and type to categoryId; the extra "other" key is not
        // checked.
        SchemaJumper.jump("mgtvapp://livePlayer?roomId=7&type=2&other=x", "11402", "14");
        JSONObject live = opened("com.cyvenor.tv.live.activity.LiveFullModeActivity");
        assertEquals("7", live.getString("channelId"));
        assertEquals("2", live.getString("categoryId"));

        SchemaJumper.jump("mgtvapp://subjectpage?subjectId=55", "11402", "14");
        assertEquals("55", opened("com.cyvenor.tv.channel.activity.ChannelHomeBaseActivity").getString("vclassId"));

        // store: the source query becomes the pay page's actid; the caller's source and entrance
        // become clocation and ftype.
        SchemaJumper.jumpWithSource("mgtvapp://store?source=vip7", "11402", "14", "900", "901");
        JSONObject pay = opened("com.cyvenor.tv.ott.pay.activity.OttPayOpenVipActivity");
        assertEquals("vip7", pay.getString("actid"));
        assertEquals("11402", pay.getString("clocation"));
        assertEquals("14", pay.getString("ftype"));
        // The two extra arguments of jumpWithSource arrive as partId and vodId.
        assertEquals("900", pay.getString("partId"));
        assertEquals("901", pay.getString("vodId"));

        // No data at all opens the pay page; an unknown host opens nothing.
        SchemaJumper.jump("", "11402", "14");
        // An empty string opens the pay page with productType "1".
        assertEquals("1", opened("com.cyvenor.tv.ott.pay.activity.OttPayOpenVipActivity").getString("productType"));
        SchemaJumper.jump("mgtvapp://unknown?x=1", "11402", "14");
        // Null means the unknown host started no activity.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
