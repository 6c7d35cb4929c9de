/*
 * Runs NetworkInitialTools.init against the local server and checks, through StartOutcome, the
 * three ways the start can end. On success it fills ServerSideConfigs from the server's answers
 * and goes on to the guid request. A server error code from startAuth stops the chain, and an
 * unreachable server ends it as a request failure.
 */
package com.cyvenor.tv.lib.network;

import static com.cyvenor.tv.lib.network.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.network.RequestError;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Reply;
import stubserver.Request;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkInitialToolsTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();
    /**
     * JUnit makes a new test instance per test method, so each test gets a fresh outcome.
     */
    private final StartOutcome<Object> outcome = new StartOutcome<>();

    @Test
    public void startUpLoadFillsServerSideConfigsFromTheServer() throws Exception {
        // Set before init, since the id is expected as configAppId in the getConfig request.
        NetworkInitialTools.setAppConfigId("42");
        NetworkInitialTools.init(outcome);
        // await idles the main looper until one of the callbacks has set done.
        await(() -> outcome.done);

        assertTrue(outcome.success);
        // getConfig and encryptTalk go out encrypted; the server decoded them and saw the app's parameters.
        Request config = rule.find("/inott/start/getConfig");
        assertNotNull(config.param("codec"));
        assertEquals("42", config.param("configAppId"));
        assertNotNull(rule.find("/inott/start/encryptTalk").param("codec"));
        // The API address from the server's config points at the local server, so later requests
        // reach it.
        assertEquals(rule.server.baseUrl(), ServerSideConfigs.getPathInfo("liveapi_api_addr", "any").getUrl().get(0));
        assertEquals("1000", ServerSideConfigs.getBusinessId());
        // startAuth's licence (derived from the mac the app sent) is now sent with every request.
        assertTrue(ServerSideConfigs.getLicense().startsWith("LIC"));
        // GuidRequest's fixed guid.example host was sent here by the setting.
        assertNotNull(rule.find("/ott/distribute.do"));
    }

    @Test
    public void aServerErrorReachesTheStartTaskFailure() throws Exception {
        // Overrides the startAuth route so it answers with server code 2040 and a message.
        rule.server.route("inott/start/startAuth", request -> Reply.error("2040", "device blocked"));
        NetworkInitialTools.init(outcome);
        await(() -> outcome.done);

        assertEquals("2040", outcome.serverError.getServerCode());
        assertEquals("device blocked", outcome.serverError.getErrorMessage());
        assertFalse(outcome.success);
        // After the startAuth error the chain stops, so the guid distribute request is never sent.
        assertNull(rule.find("/ott/distribute.do"));
    }

    @Test
    public void anUnreachableServerReachesTheRequestFailure() throws Exception {
        rule.server.stop();
        NetworkInitialTools.init(outcome);
        await(() -> outcome.done);

        // With the server stopped, the callback is a request failure of type no-connect, not a
        // server error.
        assertEquals(RequestError.ERROR_TYPE_NO_CONNECT, outcome.requestError.getErrorType());
        // Puts a running server back in the rule's field for the rule's after() to stop.
        rule.server = StubServer.start(0);
    }
}
