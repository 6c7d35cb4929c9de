/*
 * Loads a single route table by class name, then opens the feedback route with null params and an
 * unknown route. It asserts that the shadow application started no activity for either call,
 * because getNextStartedActivity would return whichever intent came first.
 */
package com.cyvenor.tv.sdk.pagenav;

import static org.junit.Assert.assertNull;

import android.app.Application;

import com.cyvenor.tv.lib.jumper.router.ClassRouter;
import com.cyvenor.tv.lib.jumper.util.CommonConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NetworkFeedbackRouterTest {

    @Test
    public void aRouteNoTableNamesOpensNothing() {
        CommonConstants.init(Collections.singletonList("com.cyvenor.tv.jumper.networkcheck.ActionNames$$JUMPER"));
        Application app = RuntimeEnvironment.getApplication();
        NetworkFeedbackRouter.openFeedback(null, app);
        ClassRouter.getInstance().open("no/such/route", null, app);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
