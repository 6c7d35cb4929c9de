/*
 * Base class for the login-page fragments. It holds the presenter, the time-out panel and its
 * button, which subclasses bind, and turns D-pad keys into page moves on the hosting
 * UserLoginActivity. Subclasses must set loginTimeOutView and timeOutButton for the RIGHT-key
 * redirect to work, and set loginPresenter so onDestroy can detach it. Errors are shown as a long
 * toast, and a loaded user is passed to the activity's jumpAfterLogin.
 */
package com.cyvenor.tv.personal.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvenor.tv.base.core.fragment.BaseV4Fragment;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.lib.baseview.ScaleButton;
import com.cyvenor.tv.lib.function.view.MgtvToast;
import com.cyvenor.tv.personal.activity.UserLoginActivity;
import com.cyvenor.tv.personal.contract.BasePresenter;
import com.cyvenor.tv.sdk.usercenter.common.UserInfo;
import com.cyvenor.tv.sdk.usercenter.system.bean.UserCenterBaseBean;

public abstract class OttPersonalBaseFragment extends BaseV4Fragment implements View.OnKeyListener {
    /**
     * Set by subclasses. While this panel is shown, RIGHT from an edit text sends focus to
     * timeOutButton instead of changing the page.
     */
    protected View loginTimeOutView;
    protected ScaleButton timeOutButton;
    protected BasePresenter loginPresenter;
    protected boolean keyEnabled = true;
    protected long userId;

    /**
     * Each subclass sets this in its data setup, and the account fragment uses "2". init() returns
     * it unchanged.
     */
    protected String loginType;

    public String init() {
        return loginType;
    }


    public boolean isKeyEnabled() {
        return keyEnabled;
    }

    public void setKeyEnabled(boolean keyEnabled) {
        this.keyEnabled = keyEnabled;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Only errorMsg is shown; the request error, bean and code are ignored. Nothing is shown once
     * the fragment has no activity.
     */
    public void onError(RequestError requestError, UserCenterBaseBean userCenterBaseBean, String errorCode, String errorMsg) {
        if (getActivity() != null) {
            MgtvToast.makeToast(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only key-down is handled. Key-up and every other action return false, so the view's
        // default handling still runs.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Precondition: the hosting activity must be a UserLoginActivity, because both page
            // moves cast getActivity() to it.
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT on a button is consumed and shows the previous page. LEFT on any other view is left to
                    // the default focus search.
                    if (view instanceof Button) {
                        ((UserLoginActivity) getActivity()).showPreviousPage();
                        return true;
                    }
                    return false;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (view instanceof EditText) {
                        EditText textView = (EditText) view;
                        int position = textView.getSelectionStart();
                        String content = textView.getText().toString();
                        // The time-out panel comes before the cursor position. While it is
                        // visible, RIGHT from either edit text moves focus to its button.
                        if (loginTimeOutView != null && loginTimeOutView.isShown() && timeOutButton != null) {
                            timeOutButton.requestFocus();
                            return true;
                        }
                        // Inside non-empty text with the cursor before the end, RIGHT is not
                        // consumed so the cursor can advance. At the end, or on empty text, it
                        // shows the next page.
                        if (!TextUtils.isEmpty(content) && position < content.length()) {
                            // For example, with "abc" and the cursor at 1, 1 < 3, so the key
                            // passes through. With the cursor at 3 the test fails, and the else
                            // branch advances the page.
                            return false;
                        } else {
                            ((UserLoginActivity) getActivity()).showNextPage();
                            return true;
                        }
                    }
                // A RIGHT key on a view that is not an EditText falls through to here and is not
                // consumed.
                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Receives the logged-in user and hands it to the activity. This is skipped once the fragment
     * is detached.
     */
    public void onUserInfo(UserInfo info) {
        if (getActivity() != null) {
            ((UserLoginActivity) getActivity()).jumpAfterLogin(info);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached and dropped before the base class tears down, so it stops
        // holding this view.
        if (loginPresenter != null) {
            loginPresenter.detachView();
            loginPresenter = null;
        }
        super.onDestroy();

    }

    /**
     * Puts the caret after the last character. A null Editable counts as length 0, so the
     * selection is set to 0.
     */
    protected void moveCursorToEnd(final EditText editText) {
        Editable etText = editText.getText();
        int length = etText != null ? etText.length() : 0;
        editText.setSelection(length);
    }
}
