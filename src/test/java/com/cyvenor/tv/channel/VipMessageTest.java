/*
 * Opens the VIP message page through the channel/vipmsg route with a JSON text message. It checks
 * that the title and content fill the two text views, and that clicking the back icon finishes the
 * activity.
 */
package com.cyvenor.tv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.channel.activity.VipMessageActivity;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VipMsgJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The VIP message pop-up from its route: a text message shows, and its back icon closes it. */
@RunWith(RobolectricTestRunner.class)
public class VipMessageTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        JumperConfig.configure(0, false);
    }

    @Test
    public void textMessageShowsAndBackCloses() {
        VipMsgJumpParams params = new VipMsgJumpParams();
        params.setChannelId("52");
        // The message arrives as one JSON string; with material_type 1 the page fills the
        // text-message views read below.
        params.setData("{\"material_type\":1,\"material_title\":\"VIP week\",\"material_content\":\"All films free\"}");
        // The router only records an activity start on the application, so the intent is taken
        // from the shadow and the activity is built from it by Robolectric.
        ClassRouter.getInstance().open("channel/vipmsg", params, RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VipMessageActivity.class.getName(), intent.getComponent().getClassName());

        VipMessageActivity activity = Robolectric.buildActivity(VipMessageActivity.class, intent).setup().get();
        assertEquals("VIP week", ((TextView) activity.findViewById(R.id.channel_vip_textmsg_title_tv)).getText().toString());
        assertEquals("All films free", ((TextView) activity.findViewById(R.id.channel_vip_msg_content_tv)).getText().toString());
        activity.findViewById(R.id.channel_vip_textmsg_back_iv).performClick();
        // isFinishing turns true once finish() has been called, which is all the back icon is
        // checked for.
        assertTrue(activity.isFinishing());
    }
}
