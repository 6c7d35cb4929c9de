/*
 * Copies the fields UserPayInfo holds out of a UserInfo, and returns null for null input.
 */
package com.cyvenor.tv.adapter.userpay.userinfo;

import com.cyvenor.tv.adapter.userpay.userpayobserver.UserInfo;

public class UserInfoConverter {
    /**
     * Copies only avatar, login account, uuid, ticket and vip tag, so nickname and the VIP flags
     * are dropped. A null input, meaning logout, passes through as null and is broadcast that way.
     */
    static UserPayInfo toPayInfo(UserInfo old) {
        if (old == null) {
            return null;
        }

        UserPayInfo newInfo = new UserPayInfo();
        newInfo.setAvatar(old.getAvatar());
        newInfo.setLoginAccount(old.getLoginAccount());
        newInfo.setUuid(old.getUuid());
        newInfo.setTicket(old.getTicket());
        newInfo.setVipTag(old.getVipTag());

        return newInfo;
    }
}
