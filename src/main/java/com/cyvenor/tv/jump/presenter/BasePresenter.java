/*
 * Turns a launch Intent into a page jump. handleIntent passes the Intent to the subclass's
 * dispatch, which resolves a Uri and reports it through UriCallback back into handleUri; a null
 * Intent or Uri closes the view instead. initData reads the uri's "from" parameter: when it is
 * absent or names another package, the presenter shows its layout and starts a
 * StartProTaskPresenter, otherwise it calls JumpDispatcher directly and closes the view once the
 * jump reports back.
 */
package com.cyvenor.tv.jump.presenter;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.cyvenor.tv.adapter.config.api.ConfigManager;
import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.base.core.AppUtils;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.activity.manager.state.ActivityStateManager;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.jump.callback.UriCallback;
import com.cyvenor.tv.jump.route.JumpDispatcher;
import com.cyvenor.tv.jump.view.JumpView;
import com.cyvenor.tv.jump.view.StartProTaskPresenter;
import com.cyvenor.tv.sdk.burrow.tvapp.callback.FlagCallback;

public abstract class BasePresenter<V extends JumpView> {
    private final String TAG = "BasePresenter";

    /**
     * Nulled by finish and release, so every use checks it first.
     */
    private V view;

    private boolean fromApp;

    private final String fromKey = "from";
    private final String actionSourceIdKey = "actionSourceId";
    private final String actionSourceIdAltKey = "action_source_id";
    private final String mguiPackage = "com.cyvenor.mgui";

    private StartProTaskPresenter pageView;
    private Uri uri;

    public BasePresenter(V view){
        this.view = view;
    }

    /**
     * Implementations resolve a Uri from the intent and hand it, possibly null, to
     * callback.handleUri; a null Uri closes the view.
     */
    protected abstract void dispatch(@NonNull Intent intent, UriCallback callback);

    public final void handleIntent(Intent intent){
        if(intent == null){
            finish();
            return;
        }
        dispatch(intent, new UriCallback() {
            @Override
            public void handleUri(Uri uri) {
                BasePresenter.this.handleUri(uri);
            }
        });
    }

    private void handleUri(Uri uri){
        // Stored before anything else because initData and jumpToPage read this field, not a
        // parameter.
        this.uri = uri;
        if(this.uri == null){
            finish();
            return;
        }

        //初始化失败，finish
        if(!initData()){
            finish();
            return;
        }

        //开始任务
        if (fromApp){
            if(view != null){
                view.showLayout();
            }
            // Only this branch gives setProgress and pause something to forward to; in the
            // direct-jump branch they do nothing.
            pageView = new StartProTaskPresenter();
            pageView.start(this.uri, BasePresenter.this);
        }else{//直接落地页
            pageView = null;
            jumpToPage();
        }

    }

    public final void setProgress(long position, boolean back){
        if(pageView != null){
            pageView.reportProgress(position, back);
        }
    }

    public final void pause(){
        if(pageView != null){
            pageView.startSession();
        }
    }

    public final void release(){
        if(pageView != null){
            pageView.release();
        }
        pageView = null;
        view = null;
    }

    /**
     * Reads the stored uri, so it needs handleUri to have run first; the callback closes the view
     * whether the jump succeeded or failed.
     */
    public void jumpToPage(){
        FlagCallback callback = new FlagCallback() {
            @Override
            public void onFlag(boolean result) {
                finish();
            }
        };
        JumpDispatcher.dispatchJumpToPage(uri, callback);
    }

    protected void finish(){
        if(view != null){
            view.close();
        }
        // Nulling the view makes a second finish, such as a jump callback arriving after release,
        // close nothing.
        view = null;
    }

    /**
     * 初始化, 解析URI中的from，来自外部时把actionSourceID设置给SDK。
     * actionSourceId为空时取action_source_id；仍为空且from为com.mgtv.mgui时取"0"。
     */
    private boolean initData() {
        // An opaque uri (no "/" after the scheme) has no query to read: it reads as one without.
        Uri query = uri.isHierarchical() ? uri : Uri.EMPTY;
        String from = query.getQueryParameter(fromKey);
        String packageName = AppUtils.getPackageName(AppContext.getContext());
        // For example, an absent from or a different package gives true, while from equal to this
        // app's package name gives false and leads to the direct jump.
        this.fromApp = StringUtils.isEmpty(from) || !from.equals(packageName);
        Logger.i(TAG, "initData from: " + from + ", mIsFromApp:" + fromApp);
        if (fromApp) {
            String actionSourceId = query.getQueryParameter(actionSourceIdKey);
            if(StringUtils.isEmpty(actionSourceId)){
                actionSourceId = query.getQueryParameter(actionSourceIdAltKey);
            }
            if(StringUtils.isEmpty(actionSourceId) && mguiPackage.equals(from)){
                actionSourceId = "0";
            }
            // The id passed on may still be null or empty when neither key nor the fallback
            // applied.
            ConfigManager.getInstance().initActionSourceId(actionSourceId);
            // Enabling this lets JumpDispatcher close open VodDynamicActivity pages before a
            // windowed vod jump.
            ActivityStateManager.getInstance().setEnabled(true);
        }
        // Always true, so handleUri's failure branch is not reached through this method.
        return true;
    }

}
