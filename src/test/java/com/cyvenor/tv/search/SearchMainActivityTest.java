/*
 * Drives the keyboard search screen, opened through the class router, against a stub server. It
 * reads what is on screen by gathering the text of visible TextViews. StubServerRule.await polls
 * until the screen or the received requests reach the expected state, and only then do the tests
 * assert. Covered: suggestions and results for typed initials, the text for a search with no
 * match, cards laid out two to a row, and an error report naming the failed request's method and
 * address. A last test builds a SuggestRecyclerView and moves focus Down past its last laid-out
 * row.
 */
package com.cyvenor.tv.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.search.view.suggest.SuggestRecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.Reply;

/** Search by the on-screen keyboard: keys typed, suggestions and results from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-television-mdpi")
public class SearchMainActivityTest {
    @Rule
    public final StubServerRule rule = new StubServerRule();
    private Application app;
    private SearchMainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The router is configured before it opens the page. It starts an activity rather than
        // building one, so the started intent is taken from the shadow application and handed to
        // Robolectric to create and set up the activity.
        JumperConfig.configure(0, false);
        ClassRouter.getInstance().open("search/ott/searchInput", null, app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(SearchMainActivity.class, intent).setup().get();
    }

    /**
     * Depth-first walk that adds each visible TextView's text. An invisible or gone group is
     * skipped with its whole subtree, so texts under a hidden panel never count.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the visible texts under the view with the given id, in tree order.
     */
    private List<String> shown(int id) {
        List<String> out = new ArrayList<>();
        texts(activity.findViewById(id), out);
        return out;
    }

    /**
     * Finds a key by its tag among the keyboard's current children and clicks it. Only laid-out
     * children are searched, so a key that is not laid out fails with AssertionError like a
     * missing one.
     */
    private void press(String key) {
        RecyclerView keyboard = (RecyclerView) activity.findViewById(R.id.full_keyboard_gridview);
        for (int i = 0; i < keyboard.getChildCount(); i++) {
            if (key.equals(keyboard.getChildAt(i).getTag())) {
                keyboard.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no key " + key);
    }

    @Test
    public void typedInitialsGiveMatchingSuggestionsAndResults() throws Exception {
        // Suggestions are on screen before anything is typed; the test waits for this title among
        // them.
        StubServerRule.await(() -> shown(R.id.search_suggest_panel).contains("星河往事"));

        press("X");
        press("H");
        // The searches for "X" and "XH" go out side by side, so either may arrive last.
        StubServerRule.await(() -> rule.server.received().stream().anyMatch(r -> r.path.equals("/ott/so4tvapp/search")
                && "XH".equals(r.param("search_key"))));
        // The result tabs and the result cards are on screen.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_result_recycler_view);
        // Waits until the result panel shows this tab label and the result list is shown with at
        // least one card.
        StubServerRule.await(() -> shown(R.id.search_result_panel).contains("全部") && list.isShown() && list.getChildCount() > 0);
        // The same suggestion is still shown after typing, and the message prints the panel texts
        // on failure.
        assertTrue(shown(R.id.search_suggest_panel).toString(), shown(R.id.search_suggest_panel).contains("星河往事"));

        // A keyword nothing matches: the result area says so.
        press("Q");
        // The wait ends only when the result panel shows the string resource for an empty result.
        StubServerRule.await(() -> shown(R.id.search_result_panel).contains(activity.getString(R.string.search_empty_result)));

        // "L" finds three films, two a row: the first two cards stand side by side.
        press(SearchUtils.clearLabel);
        press("L");
        // Waits until the request that rule.find returns for the search path carries "L" and at
        // least two cards are laid out.
        StubServerRule.await(() -> "L".equals(rule.find("/ott/so4tvapp/search").param("search_key")) && list.getChildCount() > 1);
        // The first card starts inside the list and ends at or before the second card's left edge.
        // The cards sit side by side, not one above the other.
        assertTrue(list.getChildAt(0).getLeft() >= 0 && list.getChildAt(0).getRight() <= list.getChildAt(1).getLeft());
    }

    @Test
    public void aFailedSearchIsReportedWithItsMethodAndAddress() throws Exception {
        // Every search request now gets a JSON body with code 500.
        rule.server.route("ott/so4tvapp/search", request -> Reply.json("{\"code\":500,\"msg\":\"busy\"}"));
        press("X");

        // The error report names the request that failed: its method and its address.
        final String failed = "request_method=get,request_uri=" + rule.server.baseUrl() + "ott/so4tvapp/search?";
        // The report is posted to the dispatcher path, so its body is decoded and searched for the
        // fragment.
        StubServerRule.await(() -> rule.server.received().stream().anyMatch(r -> r.path.equals("/dispatcher.do")
                && new String(r.body, StandardCharsets.UTF_8).contains(failed)));
    }

    @Test
    public void downFromTheLastLaidOutSuggestionAtTheTopReachesTheRowsBelow() {
        // A SuggestRecyclerView built in code: ten focusable rows, each 100 pixels high.
        SuggestRecyclerView list = new SuggestRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(activity);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                row.setFocusable(true);
                row.setFocusableInTouchMode(true);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 10;
            }
        });
        // A 400-pixel-high list with 100-pixel rows holds exactly four rows, positions 0 to 3, so
        // position 4 is not laid out at first.
        activity.addContentView(list, new ViewGroup.LayoutParams(400, 400));
        // Idling lets the list measure and lay out its first rows before focus is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Four rows fill the list and the fifth is not laid out yet: Down from the fourth reaches it.
        list.getChildAt(3).requestFocus();
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        // The one-second idle gives the list time to bring the fifth row in and move focus onto
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Adapter position 4 is the fifth row. Focus reached a row that was not laid out when Down
        // was pressed.
        assertEquals(4, list.getChildAdapterPosition(list.getFocusedChild()));
    }
}
