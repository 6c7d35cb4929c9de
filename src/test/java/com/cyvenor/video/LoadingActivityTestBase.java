package com.cyvenor.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyvenor.tv.lib.network.StubServerRule;
import com.cyvenor.tv.sdk.burrow.tvapp.util.JumperConfig;
import com.cyvenor.video.activity.LoadingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;

/**
 * The brief player's deep-link entry, opened with a link, against the stand-in server.
 */
public abstract class LoadingActivityTestBase {

    @Rule
    public final StubServerRule rule = new StubServerRule();

    @Before
    public void setUp() {
        // As the program's start does.
        JumperConfig.configure(0, false);
    }

    protected Activity open(String link) {
        return Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                .setup().get();
    }
}
