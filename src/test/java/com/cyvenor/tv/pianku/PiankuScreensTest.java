/*
 * Opens the film library (PiankuActivity) and the rank lists (RankActivity) through PageJumper and
 * builds each started activity with Robolectric. The tests then check what the screens ask the
 * rule's server for and what their RecyclerViews hold afterwards. Route tables are configured
 * before each test. Some tests first replace a server route to shape the answer: a 62-video tag, a
 * failing tag list, a late filter config with no items, or rank lists with chosen content. Waits
 * use StubServerRule.await on adapter counts, and the main looper is advanced by hand where a
 * screen delays its work.
 */
package com.cyvenor.tv.pianku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.activity.params.PageJumpParams;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.pianku.http.bean.RankVideo;
import com.cyvenor.tv.sdk.burrow.tvapp.jump.PageJumper;
import com.cyvenor.tv.sdk.burrow.tvapp.params.PiankuJumpParams;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import stubserver.Reply;
import stubserver.Request;

/** The film library and the rank lists, each opened by its route against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PiankuScreensTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        // Registers the route tables PageJumper needs to resolve the library and rank pages.
        JumperConfig.configure(0, false);
    }

    /**
     * Answers the intent of the next activity the app started and removes it from the shadow's
     * queue.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the film library of channel 2; the first tag takes focus and its videos are asked for. */
    private static PiankuActivity openLibraryAtItsFirstTag() throws Exception {
        PiankuJumpParams params = new PiankuJumpParams();
        params.setChannelId("2");
        // This only records a start intent; the activity is built from it on the next line.
        PageJumper.openPianku(params);
        PiankuActivity activity = Robolectric.buildActivity(PiankuActivity.class, nextStarted()).setup().get();
        final RecyclerView tags = activity.findViewById(R.id.pianku_tag_list_menu);
        // Channel 2 has three tags in the server's default answer.
        StubServerRule.await(() -> tags.getAdapter().getItemCount() == 3);
        // The first tag takes focus; its videos load half a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Returned after the looper has run 600 ms, past the 500 ms delay before the focused tag's
        // videos are requested.
        return activity;
    }

    @Test
    public void libraryShowsTheFocusedTagsVideos() throws Exception {
        PiankuActivity activity = openLibraryAtItsFirstTag();
        final RecyclerView grid = activity.findViewById(R.id.rank_video_list_recycler_view);
        // The default answer for the first tag holds two videos.
        StubServerRule.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);

        // 101 is the first tag's id, which shows that the request came from focusing that tag.
        assertEquals("101", stub.find("/rider/tag-data").param("tagId"));
        assertEquals("热播", ((TextView) activity.findViewById(R.id.pianku_filter_result_title)).getText().toString());
        // The unit text shows the total count, 2 here.
        assertEquals("共2部", ((TextView) activity.findViewById(R.id.pianku_filter_result_unit)).getText().toString());
    }

    @Test
    public void aFurtherPageOfTheLibraryIsAddedAfterTheRowsShown() throws Exception {
        // A tag of 62 videos: page 1 has 60, page 2 the last 2.
        stub.server.route("rider/tag-data", request -> {
            // pn 1, or no pn at all, starts at video 0; any other page starts at 60.
            int first = request.intParam("pn", 1) == 1 ? 0 : 60;
            StringBuilder docs = new StringBuilder();
            // Page 1 runs i from 0 to 59, giving 60 videos. Page 2 runs i from 60 to min(120, 62)
            // - 1 = 61, giving two videos.
            for (int i = first; i < Math.min(first + 60, 62); i++) {
                // No comma goes before the first document of a page.
                docs.append(i == first ? "" : ",").append("{clipId:'").append(i).append("',title:'V").append(i).append("'}");
            }
            // totalHits is 62 on both pages.
            return Reply.ok(JSON.parse("{totalHits:62,hitDocs:[" + docs + "]}"));
        });
        PiankuActivity activity = openLibraryAtItsFirstTag();
        final RecyclerView grid = activity.findViewById(R.id.rank_video_list_recycler_view);
        // Only page 1 has been loaded at this point.
        StubServerRule.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 60);
        final int[] inserted = new int[2];
        // Registered after page 1, so only the later insertion is recorded.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });

        // Showing the last rows loads page 2; the list is told of its two rows after the 60.
        grid.scrollToPosition(59);
        // Scrolling to the 60th row brings the page-2 request; the count reaching 62 means the
        // rows were appended.
        StubServerRule.await(() -> grid.getAdapter().getItemCount() == 62);
        // The last recorded insertion starts at position 60 with two rows.
        assertArrayEquals(new int[]{60, 2}, inserted);
    }

    @Test
    public void aTagListWithoutTagsIsReportedWithItsMethodAndAddress() throws Exception {
        // Every tag-list request fails with server code 2040300.
        stub.server.route("rider/tag-list", request -> Reply.error("2040300", "busy"));
        PiankuJumpParams params = new PiankuJumpParams();
        params.setChannelId("2");
        PageJumper.openPianku(params);
        // The activity is not kept; only the requests it causes are checked.
        Robolectric.buildActivity(PiankuActivity.class, nextStarted()).setup();

        // The error report names the request that failed: its method and its address.
        final String failed = "request_method=get,request_uri=" + stub.server.baseUrl() + "rider/tag-list?";
        // The report is the body of a dispatcher.do request, and its text must name the method get
        // and the tag-list URL ending in "?".
        StubServerRule.await(() -> stub.server.received().stream().anyMatch(r -> r.path.equals("/dispatcher.do")
                && new String(r.body, StandardCharsets.UTF_8).contains(failed)));
    }

    @Test
    public void filterConfigWithoutItemsAfterTheTagsStillShowsTheTags() throws Exception {
        // A channel with no filters: its config has no items and answers after the tag list.
        stub.server.route("rider/list-config", request -> {
            // The handler holds back the config answer until the tag list has been requested.
            while (stub.find("/rider/tag-list") == null) {
                Thread.sleep(10);
            }
            // It then waits 500 ms more, so the config's answer comes well after the tag list.
            Thread.sleep(500);
            return Reply.ok(JSON.parse("{items:[]}"));
        });
        PiankuJumpParams params = new PiankuJumpParams();
        params.setChannelId("2");
        PageJumper.openPianku(params);
        PiankuActivity activity = Robolectric.buildActivity(PiankuActivity.class, nextStarted()).setup().get();
        final RecyclerView tags = activity.findViewById(R.id.pianku_tag_list_menu);
        StubServerRule.await(() -> stub.find("/rider/list-config") != null);
        // The three tags must still appear, even though the config that arrives last has no items.
        StubServerRule.await(() -> tags.getAdapter().getItemCount() == 3);
    }

    @Test
    public void enteringWithFiltersNarrowsTheLibrary() throws Exception {
        PiankuJumpParams params = new PiankuJumpParams();
        params.setChannelId("2");
        // Uses the group:value format that FilterHelper parses: category 2 with area a1 and year
        // y2024.
        params.setFilterData("fstlvlId:2|area:a1|year:y2024");
        PageJumper.openPianku(params);
        PiankuActivity activity = Robolectric.buildActivity(PiankuActivity.class, nextStarted()).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.rank_video_list_recycler_view);
        // Only one video matches both choices.
        StubServerRule.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);

        Request sent = stub.find("/rider/list/ott");
        assertEquals("2", sent.param("fstlvlId"));
        assertEquals("a1", sent.param("area"));
        assertEquals("y2024", sent.param("year"));
        // The description lists the category, area and year names in that order.
        assertEquals("电视剧 | 内地 | 2024",
                ((TextView) activity.findViewById(R.id.pianku_filter_result_desc)).getText().toString());
    }

    @Test
    public void rankListWithoutVideosThenOneWithVideosShowsOnlyTheVideos() throws Exception {
        // Rank B has two videos, then rank A has none.
        stub.server.route("ott/rank", request -> Reply.ok(JSON.parse("[{c:7,ctxt:'B',body:["
                + "{index:1,type:2,collection_id:9,collection_name:'Nine',desc:'9万次播放'},"
                + "{index:2,type:2,collection_id:8,collection_name:'Eight',desc:'8万次播放'}]},"
                + "{c:3,ctxt:'A',body:[]}]")));
        PageJumper.openPiankuRank(new PageJumpParams());
        RankActivity activity = Robolectric.buildActivity(RankActivity.class, nextStarted()).setup().get();
        final RecyclerView tags = activity.findViewById(R.id.rank_tag_list_menu);
        final RecyclerView grid = activity.findViewById(R.id.rank_video_list_recycler_view);
        // Rank B comes first and is shown when the page opens.
        StubServerRule.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        View noData = activity.findViewById(R.id.rank_result_no_data_layout);

        // The empty list shows the no-data text and none of the other list's videos.
        tags.getLayoutManager().findViewByPosition(1).requestFocus();
        // Focusing rank A, which is empty, shows the no-data view.
        assertEquals(View.VISIBLE, noData.getVisibility());
        // The grid may have no adapter or an empty one, but none of B's two videos.
        assertTrue(grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0);

        // Back on the first list: its videos, without the no-data text.
        tags.getLayoutManager().findViewByPosition(0).requestFocus();
        // Focusing rank B again brings back its two videos.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, noData.getVisibility());
    }

    @Test
    public void rankListsVideosByPlays() throws Exception {
        PageJumper.openPiankuRank(new PageJumpParams());
        RankActivity activity = Robolectric.buildActivity(RankActivity.class, nextStarted()).setup().get();
        final RecyclerView tags = activity.findViewById(R.id.rank_tag_list_menu);
        final RecyclerView grid = activity.findViewById(R.id.rank_video_list_recycler_view);
        // The first list in the default rank answer has four videos.
        StubServerRule.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);
        // The default answer has two rank tags.
        assertEquals(2, tags.getAdapter().getItemCount());
        assertEquals("电视剧榜", ((TextView) activity.findViewById(R.id.rank_filter_result_title)).getText().toString());

        // The first list's videos, most played first, numbered from 1.
        List<RankVideo> shown = ReflectionHelpers.getField(grid.getAdapter(), "items");
        // Reads the adapter's private items list; each video's index must equal its position plus
        // one.
        int[] clips = new int[shown.size()];
        for (int i = 0; i < clips.length; i++) {
            clips[i] = shown.get(i).getCollection_id();
            assertEquals(i + 1, shown.get(i).getIndex());
        }
        // These are the default answer's video ids, in the order the adapter holds them.
        assertArrayEquals(new int[]{303, 304, 301, 305}, clips);

        // RIGHT from a tag goes on to the list's first video, as in the film library
        View tag = tags.getLayoutManager().findViewByPosition(0);
        // RIGHT from the first tag must land on a view inside the grid at adapter position 0.
        View right = tag.focusSearch(View.FOCUS_RIGHT);
        assertEquals(0, grid.getChildAdapterPosition(grid.findContainingItemView(right)));
    }
}
