package com.welrirel.fxc.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the screens of the TV vendor's account app (outside this project), started by the
 * actions com.foxconn.intent.action.FXC_ACCOUNTMANUALLOGIN (log in) and
 * com.foxconn.intent.action.FXC_AccountManagerMain (the account). Logged out, the user types an
 * account name and confirms: the SHARP_MEMBER row is stored (the account's uuid, a new access token
 * that names the account), the login-status broadcast goes out and the screen closes. Logged in, it
 * names the account and logs it out: the row goes, the broadcast says so and the screen shows the
 * login form. Views are built in code.
 */
public class AccountActivity extends Activity {

    static final String ACTION_LOGIN_STATUS = "com.welrirel.fxc.intent.action.loginstatus";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show();
    }

    private void show() {
        final String account = loggedInAccount();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText name = new EditText(this);
        TextView title = new TextView(this);
        Button confirm = new Button(this);
        layout.addView(title);
        if (account == null) {
            title.setText("Log in to your TV account");
            name.setHint("Account name");
            name.setSingleLine(true);
            layout.addView(name);
            confirm.setText("Log in");
        } else {
            title.setText("Logged in as " + account);
            confirm.setText("Log out");
        }
        layout.addView(confirm);
        setContentView(layout);
        (account == null ? name : confirm).requestFocus();
        confirm.setOnClickListener(v -> {
            String typed = name.getText().toString().trim();
            if (account == null && typed.isEmpty()) {
                return;
            }
            getContentResolver().delete(SharpMemberProvider.CONTENT_URI, null, null);
            if (account == null) {
                getContentResolver().insert(SharpMemberProvider.CONTENT_URI, row(typed));
            }
            sendBroadcast(new Intent(ACTION_LOGIN_STATUS).putExtra("login_status", account == null));
            if (account == null) {
                finish();
            } else {
                show();
            }
        });
    }

    private String loggedInAccount() {
        try (Cursor cursor = getContentResolver().query(SharpMemberProvider.CONTENT_URI, new String[]{"ACCOUNT"},
                "ENABLE_STATUS=?", new String[]{"1"}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private static ContentValues row(String account) {
        byte[] name = account.getBytes(StandardCharsets.UTF_8);
        ContentValues values = new ContentValues();
        values.put("ACCOUNT_UUID", UUID.nameUUIDFromBytes(name).toString());
        // the vendor's server reads the account from its token (see stubserver UserHandler CheckToken)
        values.put("ACCESS_TOKEN", Base64.encodeToString(name, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
                + "." + UUID.randomUUID());
        values.put("ACCOUNT", account);
        values.put("ACCOUNT_NAME", account);
        values.put("LOGIN_STATUS", "1");
        values.put("LOGIN_DATE_TIME", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
        values.put("ENABLE_STATUS", "1");
        return values;
    }
}
