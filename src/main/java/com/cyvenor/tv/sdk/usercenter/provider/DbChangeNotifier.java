/*
 * Builds the provider's user and role content URIs and posts change notices on them, so content
 * observers learn when either table changes. It also reads a written role row and, when that row
 * is marked current, hands its role code to ErrorMapper as the home activity.
 */
package com.cyvenor.tv.sdk.usercenter.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.sdk.usercenter.system.util.ErrorMapper;

public class DbChangeNotifier {
    public static Uri getUserUri() {
        return Uri.parse("content://" + SdkUserCenterDbProvider.authority + "/user");
    }

    /**
     * A null context or resolver is skipped quietly, and no notice is sent.
     */
    public static void notifyUserChanged(Context context) {
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                resolver.notifyChange(getUserUri(), null);
            }
        }
    }

    public static Uri getRoleUri() {
        return Uri.parse("content://" + SdkUserCenterDbProvider.authority + "/role");
    }

    public static void notifyRoleChanged(Context context) {
        if (context != null) {
            ContentResolver resolver = context.getContentResolver();
            if (resolver != null) {
                resolver.notifyChange(getRoleUri(), null);
            }
        }
    }

    /**
     * The values must carry "isCurRole". getAsInteger returns null when the key is missing, and
     * unboxing that null would throw. Only the value 1 changes the home activity.
     */
    public static void applyRoleProperty(ContentValues values) {
        if (values != null) {
            String roleCode = values.getAsString("roleCode");
            int curRole = values.getAsInteger("isCurRole").intValue();
            Logger.i("setSystemPropertyByContentValues roleCode=" + roleCode + "--isCurRole=" + curRole);
            if (curRole == 1) {
                ErrorMapper.setHomeActivity(roleCode);
            }
        }
    }
}
