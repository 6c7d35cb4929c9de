package com.cyvenor.tv.sdk.playerframework;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.tv.lib.coreplayer.util.PlayerSettings;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * What Robolectric's platform player lacks to play the served file: a 2-minute media info for
 * every data source and a 320x180 frame. Renders on a TextureView (the player setting a device
 * receives by broadcast), whose surface a test hands over with {@link #giveSurface}.
 */
public class ServedMediaRule extends ExternalResource {
    public final List<DataSource> dataSources = new ArrayList<>();

    @Override
    protected void before() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> {
            dataSources.add(ds);
            return new ShadowMediaPlayer.MediaInfo(120000, 0);
        });
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 180);
        });
        PlayerSettings.setPlayerViewType("1");
    }

    @Override
    protected void after() {
        ShadowMediaPlayer.resetStaticState();
    }

    /** The render view's TextureView under root, or null before the player attached it. */
    public static TextureView findTexture(View root) {
        if (root instanceof TextureView) {
            return (TextureView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextureView found = findTexture(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The surface a device gives the TextureView once it is on screen. */
    public static void giveSurface(View root) {
        findTexture(root).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 1920, 1080);
    }
}
