/*
 * Holds a live room's chat key, its chat flag and its member list; each member has a uid and an
 * owner marker, all kept as text.
 */
package com.cyvenor.tv.live.data.model;

import java.util.List;

/**
 * 直播房间详情
 */
public class RoomDetailResponseModel {
    private String chatKey;
    private String chatFlag;
    /**
     * Null until set; nothing here guarantees exactly one owner among the users.
     */
    private List<UsersBean> users;

    public String getChatKey() {
        return chatKey;
    }

    public void setChatKey(String chatKey) {
        this.chatKey = chatKey;
    }

    public String getChatFlag() {
        return chatFlag;
    }

    public void setChatFlag(String chatFlag) {
        this.chatFlag = chatFlag;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public void setUsers(List<UsersBean> users) {
        this.users = users;
    }

    public static class UsersBean {
        private String uid;
        /**
         * Owner marker kept as text, so callers compare the string themselves and must decide how
         * to treat null.
         */
        private String isowner;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getIsowner() {
            return isowner;
        }

        public void setIsowner(String isowner) {
            this.isowner = isowner;
        }
    }
}
