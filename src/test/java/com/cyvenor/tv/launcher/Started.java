package com.cyvenor.tv.launcher;

import static com.cyvenor.tv.lib.network.StubServerRule.await;

import android.app.Application;
import android.content.Intent;

import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.network.NetworkInitialTools;
import com.cyvenor.tv.lib.network.ServerErrorObject;
import com.cyvenor.tv.lib.network.StartTaskCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * What the program started, for the tests of its start: the activities and services it started
 * (skipping the others it starts along the way, such as LogService), and the server config load.
 */
public final class Started {

    private Started() {
    }

    /** Waits until the program starts the activity, and returns its intent. */
    public static Intent activity(String className) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while (found[0] == null && (next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                found[0] = className.equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next started service of the class, or null. */
    public static Intent service(Class<?> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Loads the server config as the start tasks do (getConfig points every api type at the stand-in server). */
    public static void loadConfig() throws Exception {
        final boolean[] done = new boolean[1];
        NetworkInitialTools.init(new StartTaskCallback() {
            @Override
            public void onSuccess(NetworkResult result) {
                done[0] = true;
            }

            @Override
            public void onStartTaskFailure(ServerErrorObject errorObject) {
            }

            @Override
            public void onRequestFailure(RequestError error, String errorMsg) {
            }
        });
        await(() -> done[0]);
    }
}
