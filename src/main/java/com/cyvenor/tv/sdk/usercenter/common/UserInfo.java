/*
 * A user record that is Serializable and mapped to a database table through ORMLite annotations,
 * with the uuid column as its id. Almost every member is a plain string field with a getter and
 * setter. Only three places apply logic: the two VIP checks read vipTag, getVipTag replaces a null
 * tag with an empty string, and setEndData shortens long values to the length of the "yyyy-MM-dd"
 * pattern.
 */
package com.cyvenor.tv.sdk.usercenter.common;

import com.j256.ormlite.field.DatabaseField;
import com.cyvenor.tv.base.core.StringUtils;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * uuid is the id column, so ORMLite uses it as the key for reads and updates of this record.
     */
    @DatabaseField(columnName = "uuid", id = true)
    private String uuid;

    @DatabaseField(columnName = "loginaccount")
    private String loginAccount;

    @DatabaseField(columnName = "firsttime")
    private String firstTime;

    /**
     * Fields annotated without a columnName, such as rtype, avatar, email and ticket, are stored
     * under ORMLite's default column name.
     */
    @DatabaseField
    private String rtype;

    @DatabaseField(columnName = "wechatype")
    private String wechatType;

    @DatabaseField(columnName = "logintype")
    private String loginType;

    @DatabaseField
    private String avatar;

    @DatabaseField(columnName = "relatemobile")
    private String relateMobile;

    @DatabaseField(columnName = "nickname")
    private String nickName;

    @DatabaseField
    private String email;

    @DatabaseField(columnName = "logintime")
    private String loginTime;

    @DatabaseField(columnName = "loginouttime")
    private String loginOutTime;

    @DatabaseField(columnName = "currentuser")
    private String currentUser;

    @DatabaseField
    private String ticket;

    @DatabaseField(columnName = "viptag")
    private String vipTag;

    @DatabaseField(columnName = "enddata")
    private String endData;


    /**
     * Only the exact tag "1" passes here. isVip also accepts "2", so a user tagged "2" is a VIP
     * but not an all-VIP. A null tag fails both checks.
     */
    public boolean isAllVip() {
        return "1".equals(vipTag);
    }

    public boolean isVip() {
        return "1".equals(vipTag) || "2".equals(vipTag);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getFirstTime() {
        return firstTime;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getWechatType() {
        return wechatType;
    }

    public void setWechatType(String wechatType) {
        this.wechatType = wechatType;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRelateMobile() {
        return relateMobile;
    }

    public void setRelateMobile(String relateMobile) {
        this.relateMobile = relateMobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginOutTime() {
        return loginOutTime;
    }

    public void setLoginOutTime(String loginOutTime) {
        this.loginOutTime = loginOutTime;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getVipTag() {
        // A null tag is replaced by "" and written back to the field, so after the first call the
        // field is no longer null.
        if (vipTag == null) {
            vipTag = "";
        }
        return vipTag;
    }

    public void setVipTag(String vipTag) {
        this.vipTag = vipTag;
    }


    public String getEndData() {
        return endData;
    }

    public void setEndData(String endData) {
        // A trimmed value longer than 10 characters keeps only its first 10. For example, "
        // 0123456789XYZ " trims to 13 characters and is stored as "0123456789". Null, empty or
        // shorter values are stored exactly as given, without trimming.
        if (!StringUtils.isEmpty(endData) && endData.trim().length() > "yyyy-MM-dd".length()) {
            this.endData = endData.trim().substring(0, "yyyy-MM-dd".length());
        } else {
            this.endData = endData;
        }

    }
}
