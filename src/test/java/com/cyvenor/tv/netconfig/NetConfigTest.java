/*
 * Checks the start-up configuration loaders against the rule's stub server. Before each test both
 * loaders' loaded state is reset and NetworkInitialTools.init is run to completion, so every test
 * starts on an initialised network layer. Loaders report through a StartOutcome whose done,
 * success and serverError fields the tests poll and read. Parsed values are read back from
 * ServerSideConfigs, and failure cases reroute one path to an error reply.
 */
package com.cyvenor.tv.netconfig;

import static com.cyvenor.tv.lib.network.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cyvenor.tv.adapter.config.api.ConfigManager;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.lib.network.NetworkInitialTools;
import com.cyvenor.tv.lib.network.StartOutcome;
import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.netconfig.bean.TerminalSettingsModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

import stubserver.Reply;

@RunWith(RobolectricTestRunner.class)
public class NetConfigTest {

    @Rule
    public final StubServerRule rule = new StubServerRule();
    /**
     * JUnit makes a new instance for each test method, so these outcomes start fresh in every
     * test.
     */
    private final StartOutcome<Object> outcome = new StartOutcome<>();
    private final StartOutcome<TerminalSettingsModel> settings = new StartOutcome<>();

    @Before
    public void loadStartConfig() throws Exception {
        // Both resets come first so that state left by an earlier test method in this process does
        // not carry into this one.
        NetConfigInitializer.resetLoaded();
        TerminalSettingsLoader.resetLoaded();
        StartOutcome<Object> init = new StartOutcome<>();
        // init gets its own outcome and the setup waits on it, so network initialisation has
        // finished before any test body runs.
        NetworkInitialTools.init(init);
        await(() -> init.done);
    }

    @Test
    public void sysAndPlayerConfigsLoadFromTheServer() throws Exception {
        new NetConfigInitializer().start(outcome);
        await(() -> outcome.done);

        assertTrue(outcome.success);
        assertNotNull(rule.find("/sys/config"));
        assertEquals("1", ServerSideConfigs.getBootChannelId());
        assertTrue(ServerSideConfigs.isSpeedPlayEnable());
        // the A/B groups are fetched alongside and kept for every later request's abt parameter
        await(() -> ServerSideConfigs.getAbt() != null);
        // The pattern accepts either letter for group 3 and for group 4, e.g. "3=A,4=B" or
        // "3=B,4=B"; only the letters are left open.
        assertTrue(ServerSideConfigs.getAbt().matches("3=[AB],4=[AB]"));
    }

    @Test
    public void terminalSettingsOfAnotherApiTypeComeBackParsed() throws Exception {
        new TerminalSettingsLoader().loadTerminalSettings(settings);
        await(() -> settings.done);

        assertTrue(settings.success);
        // odin_channel_api_addr: the address getConfig gave plus the api name
        assertNotNull(rule.find("/terminal/settings"));
        assertEquals("001001000110101", ServerSideConfigs.getSupport());
    }

    @Test
    public void aTerminalSettingsCodeOtherThan200IsAStartTaskFailure() throws Exception {
        // Only the JSON body carries code 503; the assertions expect that code and the msg to
        // reach serverError as strings.
        rule.server.route("terminal/settings", request -> Reply.json("{\"code\":503,\"msg\":\"busy\",\"data\":{}}"));
        new TerminalSettingsLoader().loadTerminalSettings(settings);
        await(() -> settings.done);

        assertEquals("503", settings.serverError.getServerCode());
        assertEquals("busy", settings.serverError.getErrorMessage());
    }

    @Test
    public void aRefusedAbTestRequestIsReportedWithItsAddress() throws Exception {
        rule.server.route("inott/start/getABTest", request -> Reply.error("2040300", "busy"));
        // Not yet fetched in this process.
        ReflectionHelpers.setField(ConfigManager.getInstance(), "mAbt", null);
        new NetConfigInitializer().start(outcome);

        // The error report names the request that failed by its address.
        final String failed = ",request_uri=" + rule.server.baseUrl() + "inott/start/getABTest?";
        await(() -> rule.server.received().stream().anyMatch(r -> r.path.equals("/dispatcher.do")
                && new String(r.body, StandardCharsets.UTF_8).contains(failed)));
    }
}
