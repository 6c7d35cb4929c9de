// Stand-in for the vendor player SDK (com.rallerel.media): a SurfaceView (type 1) or TextureView
// (type 2) that reports its surface to the registered render callbacks.
package com.rallerel.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MgtvRenderView implements IMgtvRenderView {

    private static final int RENDER_VIEW_TEXTURE = 2;

    private final int renderViewType;
    private final View view;
    private final List<IRenderCallback> callbacks = new CopyOnWriteArrayList<>();
    private ISurfaceHolder currentHolder;

    public MgtvRenderView(Context context, int renderViewType, boolean keepScreenOn,
                          AttributeSet attrs, Bundle options) {
        this.renderViewType = renderViewType;
        if (renderViewType == RENDER_VIEW_TEXTURE) {
            TextureView textureView = new TextureView(context, attrs);
            textureView.setSurfaceTextureListener(new TextureListener());
            view = textureView;
        } else {
            SurfaceView surfaceView = new SurfaceView(context, attrs);
            surfaceView.getHolder().addCallback(new SurfaceCallback());
            view = surfaceView;
        }
        view.setKeepScreenOn(keepScreenOn);
    }

    @Override
    public View getView() {
        return view;
    }

    public IMgtvRenderView getRenderView() {
        return this;
    }

    public int getRenderViewType() {
        return renderViewType;
    }

    public void addRenderCallback(IRenderCallback callback) {
        callbacks.add(callback);
        // A callback added after the surface exists hears about it at once.
        ISurfaceHolder holder = currentHolder;
        if (holder != null) {
            callback.onSurfaceCreated(holder, view.getWidth(), view.getHeight());
        }
    }

    public void removeRenderCallback(IRenderCallback callback) {
        callbacks.remove(callback);
    }

    private final class Holder implements ISurfaceHolder {
        private final SurfaceHolder surfaceHolder;
        private final Surface surface;

        Holder(SurfaceHolder surfaceHolder, Surface surface) {
            this.surfaceHolder = surfaceHolder;
            this.surface = surface;
        }

        @Override
        public IMgtvRenderView getRenderView() {
            return MgtvRenderView.this;
        }

        @Override
        public SurfaceHolder getSurfaceHolder() {
            return surfaceHolder;
        }

        @Override
        public Surface getSurface() {
            return surface;
        }
    }

    private void created(ISurfaceHolder holder, int width, int height) {
        currentHolder = holder;
        for (IRenderCallback cb : callbacks) {
            cb.onSurfaceCreated(holder, width, height);
        }
    }

    private void changed(int format, int width, int height) {
        if (currentHolder == null) {
            return;
        }
        for (IRenderCallback cb : callbacks) {
            cb.onSurfaceChanged(currentHolder, format, width, height);
        }
    }

    private void destroyed() {
        ISurfaceHolder holder = currentHolder;
        currentHolder = null;
        if (holder == null) {
            return;
        }
        for (IRenderCallback cb : callbacks) {
            cb.onSurfaceDestroyed(holder, true);
        }
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            created(new Holder(holder, null), view.getWidth(), view.getHeight());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            changed(format, width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            destroyed();
        }
    }

    private final class TextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            created(new Holder(null, new Surface(texture)), width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            changed(0, width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            ISurfaceHolder holder = currentHolder;
            destroyed();
            if (holder != null && holder.getSurface() != null) {
                holder.getSurface().release();
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    }
}
