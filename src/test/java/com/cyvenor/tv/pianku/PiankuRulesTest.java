/*
 * Tests the film-library filter rules without a screen. FilterHelper.applyFilter parses a
 * pipe-separated group:value string against a parsed PiankuConfigBean into a FilterBean.
 * PiankuPresenter then turns that bean into one rider/list/ott request, and the result and
 * subtitle come back through Recorder. A second test routes ott/rank to chosen answers and checks
 * how RankPresenter reports each one. Recorder implements both callback interfaces and keeps only
 * the values the asserts read.
 */
package com.cyvenor.tv.pianku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.pianku.callback.PiankuDataCallback;
import com.cyvenor.tv.pianku.callback.RankDataCallback;
import com.cyvenor.tv.pianku.http.bean.ChannelTagBean;
import com.cyvenor.tv.pianku.http.bean.PiankuConfigBean;
import com.cyvenor.tv.pianku.http.bean.PiankuDataBean;
import com.cyvenor.tv.pianku.http.bean.RankDataBean;
import com.cyvenor.tv.pianku.presenter.PiankuPresenter;
import com.cyvenor.tv.pianku.presenter.RankPresenter;
import com.cyvenor.tv.pianku.presenter.bean.FilterBean;
import com.cyvenor.tv.pianku.util.FilterHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.Reply;
import stubserver.Request;

/** How chosen filters combine into one library request, and how rank answers are taken. */
@RunWith(RobolectricTestRunner.class)
public class PiankuRulesTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Two categories. fstlvlId 2 has area tags 0, a1 and a2, and year tags 0 and y2024. fstlvlId 3
     * has only area tags 0 and a2, so a1 and y2024 exist only under category 2. Tag 0 is each
     * group's all value.
     */
    private static final String CONFIG = "{items:["
            + "{fstlvlId:'2',fstlvlName:'电视剧',items:[{typeId:'area',eName:'area',items:[{tagId:'0',tagName:'全部'},{tagId:'a1',tagName:'内地'},{tagId:'a2',tagName:'香港'}]},"
            + "{typeId:'year',eName:'year',items:[{tagId:'0',tagName:'全部'},{tagId:'y2024',tagName:'2024'}]}]},"
            + "{fstlvlId:'3',fstlvlName:'电影',items:[{typeId:'area',eName:'area',items:[{tagId:'0',tagName:'全部'},{tagId:'a2',tagName:'香港'}]}]}]}";

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Counts the requests whose path ends in rider/list/ott, so a repeated choice that sends
     * nothing leaves the count unchanged.
     */
    private int filterRequests() {
        int n = 0;
        for (Request r : stub.server.received()) {
            if (r.path.endsWith("rider/list/ott")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void filtersCombineOnePerGroupAndOnlyAChangeIsSent() throws Exception {
        PiankuConfigBean config = JSON.parseObject(CONFIG, PiankuConfigBean.class);
        FilterBean filter = new FilterBean();
        // The category comes from fstlvlId; a later value of a group replaces the earlier one;
        // malformed pairs and values the category lacks are dropped.
        FilterHelper.applyFilter("year:y2024|fstlvlId:2|area:a2|area:a1|bad|x:y:z|area:a9", config, filter);
        // Category 2 is the first entry of the config's items, hence index 0.
        assertEquals(0, filter.getFirstItem().getIndex());
        // Tracing the string: year y2024 is kept. For area, a2 comes first and a1 then replaces
        // it. bad and x:y:z are not single group:value pairs, and a9 is not an area of category 2.
        // That leaves two groups, year and area.
        assertEquals(2, filter.getFilterItemList().size());
        // The second entry is the area group, holding a1.
        assertEquals("a1", filter.getFilterItemList().get(1).getItem().getTagId());

        Recorder view = new Recorder();
        PiankuPresenter presenter = new PiankuPresenter();
        presenter.setView(view);
        presenter.applyFilter(filter);
        // The presenter answers asynchronously through onDataLoaded.
        StubServerRule.await(() -> view.data != null);
        Request sent = stub.find("/rider/list/ott");
        assertEquals("a1", sent.param("area"));
        assertEquals("y2024", sent.param("year"));
        // A newly applied filter asks for page 1.
        assertEquals("1", sent.param("pn"));
        assertEquals(1, view.data.getTotalHits());

        // The same choice again sends nothing; the "all" value of a group widens the result.
        presenter.applyFilter(filter);
        // Still one request, because applying an unchanged filter sends nothing.
        assertEquals(1, filterRequests());
        // Only the year changes, to its all value; area a1 from the earlier call stays chosen.
        FilterHelper.applyFilter("fstlvlId:2|year:0", config, filter);
        view.data = null;
        presenter.applyFilter(filter);
        StubServerRule.await(() -> view.data != null);
        assertEquals(2, filterRequests());
        // The wider answer has two hits, where the narrower one had one.
        assertEquals(2, view.data.getTotalHits());
        // The subtitle holds the category name and then the area tag's name; the year at its all
        // value adds nothing.
        assertEquals("电视剧 | 内地", view.subtitle);

        // Another category drops every chosen value.
        filter.updateFirstItem(config.getItems().get(1), 1);
        // Switching to category 3 at index 1 empties the chosen values.
        assertEquals(0, filter.getFilterItemList().size());
    }

    @Test
    public void rankAnswersAreTakenAsSentOrReportedAsUnreadable() throws Exception {
        Recorder view = new Recorder();
        RankPresenter presenter = new RankPresenter();
        presenter.setView(view);
        // An object comes back where the presenter reads a list, so the answer goes to
        // onRankServerError with that code.
        stub.server.route("ott/rank", r -> Reply.ok(JSON.parse("{c:1}")));
        presenter.loadRankData();
        StubServerRule.await(() -> view.rankError != null);
        assertEquals("2010205", view.rankError.getErrorCode());
        // Rank requests ask for 30 entries.
        assertEquals("30", stub.find("/ott/rank").param("limit"));

        stub.server.route("ott/rank", r -> Reply.ok(JSON.parse(
                "[{c:7,ctxt:'B',body:[{index:1,collection_id:9}]},{c:3,ctxt:'A',body:[]}]")));
        // The same presenter is now given a list of two ranks.
        presenter.loadRankData();
        StubServerRule.await(() -> view.ranks != null);
        // Ranks keep the server's order, B before A.
        assertEquals(7, view.ranks.get(0).getC());
        assertEquals(9, view.ranks.get(0).getBody().get(0).getCollection_id());
        assertEquals("A", view.ranks.get(1).getCtxt());
        // Neither rank load reached onRankRequestFailed or onRequestFailed.
        assertNull(view.requestError);
    }

    /** Keeps what the presenters hand back. */
    private static class Recorder implements PiankuDataCallback, RankDataCallback {
        /**
         * Set by onDataLoaded. The filter test nulls it before a request so it can wait for the
         * next answer.
         */
        PiankuDataBean data;
        String subtitle;
        List<RankDataBean> ranks;
        ServerErrorObject rankError;
        RequestError requestError;

        @Override public void onRequestFailed(RequestError error) { requestError = error; }
        @Override public void onRequestFailedWithMessage(RequestError error, String message) { }
        @Override public void onServerError(ServerErrorObject errorObject) { }
        @Override public void onConfigLoaded(PiankuConfigBean configBean) { }
        @Override public void onChannelTagLoaded(ChannelTagBean tagBean) { }
        @Override public void onDataLoaded(PiankuDataBean bean, int dataType, int page) { data = bean; }
        /**
         * Always answers a new tag named with category 2's name from CONFIG.
         */
        @Override public ChannelTagBean getSelectedChannelTag() {
            ChannelTagBean bean = new ChannelTagBean();
            bean.setChannelName("电视剧");
            return bean;
        }
        @Override public void setFilterTitle(String title) { }
        @Override public void hideLoading() { }
        @Override public void showLoading() { }
        /**
         * Keeps the subtitle that the filter test asserts.
         */
        @Override public void setFilterDesc(String msg) { subtitle = msg; }
        @Override public void onRankRequestFailed(RequestError error, String message) { requestError = error; }
        @Override public void onRankServerError(ServerErrorObject errorObject) { rankError = errorObject; }
        @Override public void onRankLoaded(List<RankDataBean> dataList) { ranks = dataList; }
        @Override public void hideRankLoading() { }
        @Override public void showRankLoading() { }
    }
}
