/*
 * Robolectric tests that open VodPlayerActivity through the "vod/player" route, while a stub
 * server answers the app's requests and a served-media rule supplies playback. open sends route
 * parameters, checks which activity the route started, and builds that activity from the captured
 * intent. play then keeps idling the main looper and hands a surface to each new TextureView until
 * the engine reports a position above zero. The tests check the played URL and title, that pausing
 * holds the position, the overlay's card rows and DOWN-key focus, and the double-back exit that
 * opens a pending video.
 */
package com.cyvenor.tv.vod.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.StartProgram;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.ad.Views;
import com.cyvenor.tv.sdk.burrow.tvapp.params.VodJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.sdk.playerframework.ServedMediaRule;
import com.cyvenor.tv.sdk.templateview.View.BasicCardView;
import com.cyvenor.tv.sdk.templateview.View.VerticalCardScrollView;
import com.cyvenor.tv.vod.R;
import com.cyvenor.tv.vod.loft.api.IPlayerControllerFactory;
import com.cyvenor.tv.vod.util.VodJumper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The older full-screen player, opened by its route: it plays the served title after the front ads. */
@RunWith(RobolectricTestRunner.class)
public class VodPlayerActivityTest {
    /**
     * Answers the page's network calls; stub.find reads back the parameters of a received request,
     * such as the part id sent for auth.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();
    /**
     * Supplies the media side; its static findTexture and giveSurface are what open and play use
     * to get render views drawing.
     */
    @Rule
    public ServedMediaRule media = new ServedMediaRule();

    @Before
    public void setUp() {
        // Runs before each test so the application context exists before open routes anything.
        AppContext.init(RuntimeEnvironment.getApplication());
        JumperConfig.configure(0, false);
    }

    /** Opens the episode through the route and starts the page it names. */
    private ActivityController<VodPlayerActivity> open(int partId) {
        // Clip 301 is fixed and only the part varies, so each test picks its episode by part id
        // alone, for example 3001 or 3002.
        VodJumpParams params = new VodJumpParams();
        params.setClipId(301);
        params.setPartId(partId);
        ClassRouter.getInstance().open("vod/player", params, null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails at once if the route resolves to another page, rather than later as a missing
        // view.
        assertEquals(VodPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its loading has begun
        // when the controller is returned.
        return Robolectric.buildActivity(VodPlayerActivity.class, intent).setup();
    }

    /** Gives each render view its surface until the title plays (after the front ads). */
    private static IPlayerControllerFactory play(ActivityController<VodPlayerActivity> controller) {
        View root = controller.get().getWindow().getDecorView();
        // The engine is read by reflection from the private playerSession field and its loftPlayer
        // field, so renaming either of them breaks every test that calls play.
        IPlayerControllerFactory player = ReflectionHelpers.getField(
                ReflectionHelpers.getField(controller.get(), "playerSession"), "loftPlayer");
        // Remembers the last surfaced TextureView, so a new render view gets one giveSurface call
        // and the same one is never surfaced twice.
        TextureView given = null;
        // At most 3000 steps of 100 ms of looper time (300 s simulated); the loop stops as soon as
        // the position moves above zero.
        for (int i = 0; i < 3000 && player.getCurrentPosition() <= 0; i++) {
            TextureView texture = ServedMediaRule.findTexture(root);
            if (texture != null && texture != given) {
                given = texture;
                ServedMediaRule.giveSurface(root);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Returned even if the bound ran out; the callers' assertions catch a title that never
        // started.
        return player;
    }

    @Test
    public void playsServedTitleOpenedByRoute() throws Exception {
        ActivityController<VodPlayerActivity> controller = open(3002);
        final View root = controller.get().getWindow().getDecorView();
        // A texture can exist only after the page has asked for the play URL, so the auth request
        // read next has already been received.
        StubServerRule.await(() -> ServedMediaRule.findTexture(root) != null);
        assertEquals("3002", stub.find("/epg5/getVodPlayUrl_v2").param("part_id"));

        // A viewer without VIP gets the front ads first; each render view gets its surface.
        IPlayerControllerFactory player = play(controller);
        // startsWith rather than equals, so anything appended after the served media path still
        // matches.
        assertTrue(player.getVideoUrl().startsWith(stub.server.baseUrl() + "media/sample.wav"));
        TextView title = root.findViewById(R.id.vod_player_title);
        assertTrue(title.getText().toString().startsWith("山海之间"));
        // Position must move forward across 2 s of looper time, which shows real playback rather
        // than a single reported frame.
        int position = player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.getCurrentPosition() > position);

        // Leaving the page pauses the title.
        controller.pause();
        // After pause, 2 s of looper time must leave the position exactly where it was.
        position = player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(position, player.getCurrentPosition());
        controller.stop().destroy();
    }

    @Test
    public void relatedRowOfTheOverlayShowsThePosters() throws Exception {
        final View root = open(3002).get().getWindow().getDecorView();
        // A one-element array, because the lambda below can only capture effectively final locals
        // yet must update the last surfaced view.
        final TextureView[] given = new TextureView[1];
        // Past the front ads the overlay shows 选集 and, as the first card row under it, 相关推荐.
        StubServerRule.await(() -> {
            TextureView texture = ServedMediaRule.findTexture(root);
            if (texture != null && texture != given[0]) {
                given[0] = texture;
                ServedMediaRule.giveSurface(root);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Takes the first BasicCardView under the root and then its first ImageView; a set
            // drawable means the poster image has loaded.
            ImageView poster = Views.find(Views.find(root, BasicCardView.class), ImageView.class);
            return poster != null && poster.getDrawable() != null;
        });
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi", shadows = StartProgram.TvResources.class)
    public void downAfterOverlayHidBringsBackTheCardListWithFocus() throws Exception {
        // A TV is out of touch mode: keys go to the focused view.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ActivityController<VodPlayerActivity> controller = open(3001);
        final View root = controller.get().getWindow().getDecorView();
        play(controller);
        // The first showing of the overlay hides by itself; DOWN brings it back with its cards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Either no card list exists yet or it is not shown; both count as hidden.
        VerticalCardScrollView hidden = Views.find(root, VerticalCardScrollView.class);
        assertTrue(hidden == null || !hidden.isShown());
        // A full DOWN press and release are sent, as a remote would send them.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        // the cards come with the served list, on its own thread
        StubServerRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            VerticalCardScrollView shown = Views.find(root, VerticalCardScrollView.class);
            return shown != null && shown.isShown() && shown.getChildCount() > 0;
        });
        VerticalCardScrollView cards = Views.find(root, VerticalCardScrollView.class);
        // Focus has to land on the returned card list, not just the list being visible.
        assertTrue(cards.hasFocus());
        controller.pause().stop().destroy();
    }

    @Test
    public void backExitsOnlyWhenPressedTwiceWithinFiveSecondsThenOpensPendingVideo() throws Exception {
        VodPlayerActivity activity = open(3002).get();
        // What an ad click leaves behind: the video to come back to after the ad's page.
        VodJumpParams pending = new VodJumpParams();
        pending.setClipId(301);
        pending.setPartId(3001);
        // The pending parameters are set before any back press, as if an ad click had left them
        // behind.
        VodJumper.setPendingParams(pending);

        // The first back press only shows the confirmation toast and keeps the page open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次返回键退出播放", toastText(ShadowToast.getLatestToast().getView()));
        // Six seconds is past the five-second window, so the next press counts as a first press
        // again and only shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // This press comes within the window of the previous one, so the page finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VodDynamicActivity.class.getName(), next.getComponent().getClassName());
        // The pending parameters travel as JSON in the page_jump_params extra; part 3001 proves
        // the pending video, not the one playing (3002), was sent.
        VodJumpParams sent = JSON.parseObject(next.getStringExtra("page_jump_params"), VodJumpParams.class);
        assertEquals(3001, sent.getPartId());
    }

    /**
     * Searches the toast view depth first and returns the text of the first TextView found, or
     * null when there is none; a view that is not a ViewGroup ends the loop at once.
     */
    private static String toastText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = toastText(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }
}
