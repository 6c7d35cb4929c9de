/*
 * Text view on the payment page that, for a logged-out user, opens a path from the agreement text
 * to the login view on a right press.
 */
package com.cyvenor.tv.ott.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.cyvenor.tv.adapter.userpay.AdapterUserPayManager;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.ott.pay.R;

public class OttPayVipTextView extends ScaleTextView{

    private View loginView; //未登录时按右键可获得焦点的登录视图


    public OttPayVipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OttPayVipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OttPayVipTextView(Context context) {
        super(context);
    }

    public void setvLogin(View loginView){
        this.loginView = loginView;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // Only the view with id ott_pay_qrcode_vip_agreement_tv reacts, and only when
                    // not logged in with a login view set; it just makes the login view focusable
                    // and never consumes the key, so the default focus search in super can then
                    // pick it.
                    if (!(AdapterUserPayManager.getInstance().isLoggedIn() || loginView == null
                            || getId() != R.id.ott_pay_qrcode_vip_agreement_tv)) {
                        loginView.setFocusable(true);
                    }
                    break;

            }
        }
        return super.dispatchKeyEvent(event);
    }

}
