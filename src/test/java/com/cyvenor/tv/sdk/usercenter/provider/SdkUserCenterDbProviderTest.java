/*
 * Acts as another app writing the signed-in user through the user content provider, reached only
 * by uri. It then checks that this app's UserCenter follows those writes. Two inserts with the
 * same uuid leave one row holding the later ticket, which UserCenter reports as logged in.
 * Deleting that uuid then logs the user out.
 */
package com.cyvenor.tv.sdk.usercenter.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.sdk.usercenter.common.UserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app writes the signed-in user through the user provider; this app's user center sees it. */
@RunWith(RobolectricTestRunner.class)
public class SdkUserCenterDbProviderTest {
    /**
     * Base uri of the user table. Inserts and deletes add their own last path segment to it, while
     * the query uses it as is.
     */
    private static final String BASE = "content://com.cyvenor.tv.SDK_USERCENTER_PROVIDER/user";

    /**
     * Builds a row with a fixed uuid "u7" and nickname; only the ticket changes. Two calls
     * therefore clash on uuid, which is what the replace check needs.
     */
    private static ContentValues user(String ticket) {
        ContentValues values = new ContentValues();
        values.put("uuid", "u7");
        values.put("nickname", "Bob");
        values.put("ticket", ticket);
        return values;
    }

    @Test
    public void outsideInsertReplacesAndDeleteLogsOut() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri insert = Uri.parse(BASE + "/sdk_usercenter_insert");
        resolver.insert(insert, user("T7"));
        // the same uuid again replaces the row
        resolver.insert(insert, user("T8"));

        // After T7 and then T8, UserCenter reports the later ticket T8.
        assertTrue(UserCenter.getInstance().isLogin());
        assertEquals("T8", UserCenter.getInstance().getUserInfo().getTicket());
        // Queries just the ticket column; try-with-resources closes the cursor. A count of 1, not
        // 2, shows the second insert replaced the row instead of adding one.
        try (Cursor c = resolver.query(Uri.parse(BASE), new String[]{"ticket"}, null, null, null)) {
            assertEquals(1, c.getCount());
        }

        // delete returns the number of rows removed. 1 means the single u7 row was removed, and
        // UserCenter then reports logged out.
        assertEquals(1, resolver.delete(Uri.parse(BASE + "/sdk_usercenter_delete"), "uuid=?", new String[]{"u7"}));
        assertFalse(UserCenter.getInstance().isLogin());
    }
}
