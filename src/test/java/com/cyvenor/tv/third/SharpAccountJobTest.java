package com.cyvenor.tv.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import com.cyvenor.tv.adapter.userpay.route.PayCallback;
import com.cyvenor.tv.adapter.userpay.route.model.PayTicketInfo;
import com.cyvenor.tv.third.common.sharp.SharpUserInfoManager;
import com.welrirel.fxc.sharpaccountimpl.R;
import com.welrirel.fxc.sharpaccountimpl.payment.ThirdPartyPaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Sharp vendor account: the app reads the vendor's SHARP_MEMBER rows (here a provider standing
 * in for the vendor's account service) to learn the login state and account uuid, and the vendor's
 * third-party pay page shows the product it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class SharpAccountJobTest {

    /** The vendor's account provider: one enabled row, or none. */
    public static class SharpMemberProvider extends ContentProvider {
        static String[] row;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"ACCOUNT_UUID", "ACCESS_TOKEN", "ACCOUNT_NAME", "DISPLAY_NAME", "ACCOUNT"});
            if (row != null) {
                c.addRow(row);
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

    private static Object[] loginState() throws Exception {
        final Object[] result = new Object[2];
        SharpUserInfoManager.getInstance().handleRefund(new PayCallback() {
            @Override
            public void onPayError(int errorCode, PayTicketInfo ticketInfo) {
                result[0] = errorCode;
                result[1] = ticketInfo == null ? null : ticketInfo.getTicket();
            }
        }, RuntimeEnvironment.getApplication());
        for (int i = 0; i < 300 && result[0] == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return result;
    }

    @Test
    public void loginStateAndUuidComeFromTheVendorAccount() throws Exception {
        Robolectric.setupContentProvider(SharpMemberProvider.class, "com.welrirel.FxcIQIYIProvider");
        SharpMemberProvider.row = null;
        Object[] state = loginState();
        assertEquals(0, state[0]);
        assertNull(state[1]);

        SharpMemberProvider.row = new String[]{"sharp-uuid-7", "", "Carol", "Carol", "carol"};
        state = loginState();
        assertEquals(1, state[0]);
        assertEquals("sharp-uuid-7", state[1]);
    }

    @Test
    public void paymentPageShowsTheProduct() {
        Robolectric.setupContentProvider(SharpMemberProvider.class, "com.welrirel.FxcIQIYIProvider");
        // no access token: the page shows the product but does not order
        SharpMemberProvider.row = new String[]{"sharp-uuid-7", "", "Carol", "Carol", "carol"};
        Intent intent = new Intent().putExtra("THIRDPARTYPRODUCTDATA", "{\"Provider\":\"IQIYI\",\"ShowPoster\":\"\","
                + "\"ShowName\":\"Mountain Road\",\"ShowSubtitle\":\"Episode 1\",\"ThirdPartyProductInfo\":{"
                + "\"OrderId\":\"o1\",\"PackageId\":\"p1\",\"ValidTime\":\"30\",\"PayAmount\":1990,"
                + "\"GoodsName\":\"Film\",\"GoodsNum\":1,\"PrivateData\":\"\"}}");
        ThirdPartyPaymentActivity page = Robolectric.buildActivity(ThirdPartyPaymentActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        assertEquals("Mountain Road", ((TextView) page.findViewById(R.id.payment_show_name_text)).getText().toString());
        assertEquals(" 19.9 ", ((TextView) page.findViewById(R.id.payment_money_amount)).getText().toString());
    }
}
