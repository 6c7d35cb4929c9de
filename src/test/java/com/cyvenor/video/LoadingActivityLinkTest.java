package com.cyvenor.video;

import static com.cyvenor.tv.lib.network.StubServerRule.await;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Links the brief player's entry cannot open: once the start tasks are done, the entry is put away
 * rather than left on its empty loading screen. A class of its own, as the start tasks are done
 * once a process.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityLinkTest extends LoadingActivityTestBase {

    @Test
    public void aLinkToAPageItDoesNotKnowFinishesTheEntry() throws Exception {
        Activity entry = open("mgtvapp://vod/unknown?clipId=34");

        await(entry::isFinishing);
    }

    @Test
    public void aLinkWithoutAHostFinishesTheEntry() throws Exception {
        Activity entry = open("mgtvapp:/vod/player?clipId=34");
        Activity opaque = open("mgtvapp:vod/player?clipId=34");

        await(() -> entry.isFinishing() && opaque.isFinishing());
    }
}
