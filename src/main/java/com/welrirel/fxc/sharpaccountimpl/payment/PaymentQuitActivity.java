/*
 * Reads two intent extras and shows the title and a paid or not-paid text.
 */
package com.welrirel.fxc.sharpaccountimpl.payment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welrirel.fxc.sharpaccountimpl.R;

/**
 * Shown after a third-party payment ends: paid or not, for the title named in the extras.
 */
public class PaymentQuitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_quit_page);
        // A missing PaymentStatus extra counts as not paid.
        boolean paid = getIntent().getBooleanExtra("PaymentStatus", false);
        // A missing ShowName extra leaves the title text empty instead of null.
        String showName = getIntent().getStringExtra("ShowName");
        ((TextView) findViewById(R.id.payment_quit_name_text)).setText(showName == null ? "" : showName);
        ((TextView) findViewById(R.id.payment_quit_status_text))
                .setText(paid ? R.string.payment_quit_paid : R.string.payment_quit_not_paid);
    }
}
