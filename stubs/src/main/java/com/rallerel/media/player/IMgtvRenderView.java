// Stand-in for the vendor player SDK (com.rallerel.media): the render view contract.
package com.rallerel.media.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

public interface IMgtvRenderView {

    View getView();

    interface ISurfaceHolder {
        IMgtvRenderView getRenderView();

        /** The holder of a SurfaceView renderer; null for a TextureView renderer. */
        SurfaceHolder getSurfaceHolder();

        /** The surface of a TextureView renderer; null for a SurfaceView renderer. */
        Surface getSurface();
    }

    interface IRenderCallback {
        void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(ISurfaceHolder holder, boolean willRelease);
    }
}
