/*
 * Opens the voice search screen through the class router, with a SearchVoiceJumpParams carrying
 * the spoken text as its search key. It then waits on the screen and the stub server. Spoken text
 * that matches fills the results list and is sent unchanged as the search_key of the search
 * request. Text that matches nothing makes the status view visible.
 */
package com.cyvenor.tv.search.voicesearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.params.SearchVoiceJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.tv.search.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Voice search: the spoken text arrives as the page's search key; its results, or the empty state. */
@RunWith(RobolectricTestRunner.class)
public class SearchVoiceActivityTest {
    @Rule
    public final StubServerRule rule = new StubServerRule();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // The router is configured in setUp, before any test calls open.
        JumperConfig.configure(0, false);
    }

    /**
     * The router starts the activity through the application, so the started intent, which carries
     * the params, is taken from the shadow application. Robolectric then builds the activity from
     * it and runs it through setup.
     */
    private SearchVoiceActivity open(String spoken) {
        SearchVoiceJumpParams params = new SearchVoiceJumpParams();
        params.setSearchKey(spoken);
        ClassRouter.getInstance().open("search/ott/searchVoice", params, app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(SearchVoiceActivity.class, intent).setup().get();
    }

    @Test
    public void theSpokenTitleIsSearchedAndListed() throws Exception {
        SearchVoiceActivity activity = open("山海");
        final RecyclerView results = (RecyclerView) activity.findViewById(R.id.search_voice_recycler_view);
        // The adapter can be null until results arrive, so the wait checks for a non-null adapter
        // with at least one item.
        StubServerRule.await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        // The spoken text is expected to reach the server as search_key exactly as it was given.
        StubServerRule.await(() -> "山海".equals(rule.find("/ott/so4tvapp/search").param("search_key")));
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyState() throws Exception {
        // "ZZZ" is the text this test expects to match nothing, so the empty state must appear.
        SearchVoiceActivity activity = open("ZZZ");
        final View status = activity.findViewById(R.id.search_half_status_view);
        // The wait ends only when the status view becomes visible.
        StubServerRule.await(() -> status.getVisibility() == View.VISIBLE);
    }
}
