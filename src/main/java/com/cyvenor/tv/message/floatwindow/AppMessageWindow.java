/*
 * Shows one full-screen floating message window inside the app and removes it when the message
 * view reports a close. show() hides any window still showing, builds a new controller through
 * FloatWindowManager, displays it, then binds the message into the inflated layout and reports a
 * page view. The showing flag and the manager's static current controller are the shared state.
 */
package com.cyvenor.tv.message.floatwindow;

import android.view.ViewGroup;

import com.cyvenor.tv.R;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.message.AppMessageView;
import com.cyvenor.tv.message.http.AppMessageInfo;

/**
 * desc  :应用内全局消息弹窗
 */

public class AppMessageWindow {
    private String TAG = "AppMessageWindow";
    private FloatWindowManager.Builder viewBuilder = null;

    private AppMessageView messageView = new AppMessageView();
    private boolean showing;

    public void show(AppMessageInfo messageInfo, int windowType) {
        Logger.d(TAG, "show" + showing + ",type:" + windowType);
        // Runs before build(), because build() replaces the manager's current controller and the
        // earlier one could then no longer be removed from the window.
        if (showing) {
            hide();
        }
        showing = true;
        createBuilder(windowType);
        viewBuilder.build();
        FloatWindowController built = FloatWindowManager.getCurrent();
        built.show();
        // Binds into the builder's view, which build() inflated from the layout id, so this must
        // follow build().
        messageView.bind((ViewGroup) viewBuilder.view, messageInfo, listener);

        messageView.reportPV();
    }

    private void hide() {
        showing = false;

        FloatWindowController built = FloatWindowManager.getCurrent();
        if (built != null) {
            built.hide();
        }

        FloatWindowManager.dismiss();
        messageView.release();

    }

    private void createBuilder(int windowType) {
        viewBuilder = FloatWindowManager.builder()
                .setLayoutId(R.layout.mgtv_app_message)
                .setWindowType(windowType)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * A close from the message view goes through hide(), which detaches the window and releases
     * the view.
     */
    private AppMessageView.OnCloseListener listener = new AppMessageView.OnCloseListener() {
        @Override
        public void onClose() {
            hide();
        }
    };
}
