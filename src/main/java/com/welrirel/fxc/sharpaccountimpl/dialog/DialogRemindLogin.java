/*
 * Builds its view on creation, gives the focus to the single button, and slides the root in from
 * the top on each show.
 */
package com.welrirel.fxc.sharpaccountimpl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.welrirel.fxc.sharpaccountimpl.R;
import com.welrirel.fxc.sharpaccountimpl.dialog.dialogeffects.effects.SlideTop;

/**
 * Asks the user to log in to the Sharp account; button 1 leads to the login screen.
 */
public class DialogRemindLogin extends Dialog {
    private View.OnClickListener button1Click;

    public DialogRemindLogin(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sharp_dialog_remind_login);
        Button button1 = (Button) findViewById(R.id.sharp_dialog_remind_login_button1);
        // The listener is read only here, so setButton1Click has to be called before the dialog is
        // first created. A later call does not reach the button.
        button1.setOnClickListener(button1Click);
        button1.requestFocus();
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show() so the root view exists. If it is not found,
        // BaseEffects.start does nothing.
        new SlideTop().start(findViewById(R.id.sharp_dialog_remind_login_root));
    }

    public void setButton1Click(View.OnClickListener listener) {
        this.button1Click = listener;
    }
}
