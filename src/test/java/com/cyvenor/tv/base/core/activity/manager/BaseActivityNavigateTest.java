package com.cyvenor.tv.base.core.activity.manager;

import static org.junit.Assert.assertEquals;

import com.cyvenor.tv.base.core.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Pages announce themselves through BaseActivity.navigateTo; reports read the current page and
 * the page the user came from (fpn/fpid) from DeviceInfo.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityNavigateTest {

    public static class Page extends BaseActivity {
        void open(String page, String param) {
            navigateTo(page, param);
        }
    }

    @Test
    public void fromPageIsThePreviousNavigation() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        DeviceInfo.getInstance().setLastPage(null);

        page.open("A", null);
        page.open("C1", "vid=1");

        DeviceInfo info = DeviceInfo.getInstance();
        assertEquals("C1", info.getCurrentPageName());
        assertEquals("C1", info.getPage());
        assertEquals("A", info.getFpn());
        assertEquals("A", info.getFromPageName());

        // A live-player config update changes the current page data without a new from-page.
        info.updateConfig(new DeviceInfo.EventMessage.NavigateRequestBuilder().setPage("C1").setPlayType("live").build());
        assertEquals("live", info.getPlayType());
        assertEquals("A", info.getFpn());
    }
}
