/*
 * Checks that AdapterUserPayManager, on channel 1, reads the login, VIP, ticket and role state
 * from a content provider registered under the user-pay center's authority and follows its
 * changes. The test-local provider serves one user row from a static array, so the test changes
 * what later queries return by replacing that array. It then calls notifyChange on the user URI
 * and idles the main looper. A pay-result URI is notified the same way. Two observers write into
 * one list in the order they are called, so the list's order checks both the content and the
 * sequence of the callbacks.
 */
package com.cyvenor.tv.adapter.userpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.cyvenor.tv.adapter.userpay.userpayobserver.BaseObserver;
import com.cyvenor.tv.adapter.userpay.userpayobserver.PayResultInfo;
import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;
import com.cyvenor.tv.base.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The tvos route (channel 1) reads the user and role rows from the user-pay center's provider,
 * follows its changes and hears pay results; observers get each change.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterUserPayManagerTest {

    /**
     * The authority the manager queries for user and role rows; the test registers
     * UserCenterProvider under it.
     */
    private static final String AUTHORITY = "com.cyvenor.tv.userpaycenter.SDK_USERCENTER_PROVIDER";

    /** The user-pay center's provider as seen from this app: one user row and one role row. */
    public static class UserCenterProvider extends ContentProvider {
        /**
         * Values are in the order of the user cursor's columns: uuid, ticket, viptag, enddata,
         * nickname, avatar, relatemobile. A viptag of "2" gives VIP without full VIP; setting the
         * array to null makes the user query return no row.
         */
        static String[] user = {"u-1", "t-1", "2", "2030-01-01", "Nick", "", ""};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // A path ending in "role" gets the single role row, marked current by isCurRole 1;
            // every other path gets the user cursor.
            if (uri.getPath().endsWith("role")) {
                MatrixCursor c = new MatrixCursor(new String[]{"roleCode", "roleIcon", "roleName", "roleUuid", "isCurRole"});
                c.addRow(new Object[]{"kid", "", "Kid", "r-1", 1});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"uuid", "ticket", "viptag", "enddata", "nickname", "avatar", "relatemobile"});
            // With no row, the cursor still has its columns but is empty, which the manager treats
            // as logged out.
            if (user != null) {
                c.addRow(user);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void userVipRoleAndPayStateFollowTheUserCenter() {
        // The provider must be registered before initChannel, because the first reads made by the
        // asserts below must find it.
        Robolectric.setupContentProvider(UserCenterProvider.class, AUTHORITY);
        AdapterUserPayManager manager = AdapterUserPayManager.getInstance();
        manager.initChannel(1);

        assertTrue(manager.isLoggedIn());
        assertEquals("u-1", manager.getUuid());
        assertEquals("t-1", manager.getTicket());
        assertTrue(manager.isVip());
        assertFalse(manager.isAllVip());
        assertEquals("kid", manager.getRoleCode());
        assertEquals("r-1", manager.getRoleUuid());
        assertEquals("tvossdk", manager.getSdkName());

        final List<Object> heard = new ArrayList<>();
        // Adds the new VIP tag to heard, or "logout" when the update carries no user.
        manager.addUserInfoObserver(new BaseObserver<UserInfo>() {
            @Override
            public void onUpdate(Observable o, UserInfo data) {
                heard.add(data == null ? "logout" : data.getVipTag());
            }
        });
        manager.addPayResultObserver(new BaseObserver<PayResultInfo>() {
            @Override
            public void onUpdate(Observable o, PayResultInfo data) {
                heard.add(data);
            }
        });

        // The user center becomes a full VIP: the provider's change is read back and observers hear it.
        UserCenterProvider.user = new String[]{"u-1", "t-2", "1", "2030-01-01", "Nick", "", ""};
        // Only the notification makes the manager read the provider again; changing the static row
        // alone is not seen.
        AppContext.getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/user"), null);
        // Runs the work the notification posted on the main looper, so the re-read and the
        // observer calls are done before the asserts.
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isAllVip());
        assertEquals("t-2", manager.getTicket());

        // A pay result arrives on the pay provider's uri.
        AppContext.getContext().getContentResolver().notifyChange(Uri.parse(
                "content://com.cyvenor.tv.userpaycenter.OTT_NUNAI_PAY_RESULT_PROVIDER/pay?uniqueNum=o-9&payStatus=1"), null);
        // The order id and status come from the URI's uniqueNum and payStatus query values: "o-9"
        // and 1, as checked below.
        ShadowLooper.idleMainLooper();

        // Logging out: the row disappears.
        UserCenterProvider.user = null;
        AppContext.getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/user"), null);
        ShadowLooper.idleMainLooper();

        // One entry per notification, in order: the tag "1" from the VIP change, the pay result,
        // then "logout".
        assertEquals(3, heard.size());
        assertEquals("1", heard.get(0));
        PayResultInfo pay = (PayResultInfo) heard.get(1);
        assertEquals(1, pay.getPaySucResult());
        assertEquals("o-9", pay.getUniqueNum());
        assertEquals("logout", heard.get(2));

        assertFalse(manager.isLoggedIn());
        assertFalse(manager.isVip());
        // After logout the ticket is null, but the nickname and role UUID read back as empty
        // strings.
        assertNull(manager.getTicket());
        assertEquals("", manager.getNickName());
        assertEquals("", manager.getRoleUuid());
        assertSame(manager, AdapterUserPayManager.getInstance());
    }
}
