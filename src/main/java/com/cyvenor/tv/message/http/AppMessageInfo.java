/*
 * Plain data holder for one in-app message, with helpers that derive its identity key, display
 * ratio, relative position and flags. Status and type are read only through the valid and
 * immediate checks. getRatio() decides canShow(), so a message without a well-formed ratio string
 * is not shown. The ext string is built lazily from the id and order and then cached.
 */
package com.cyvenor.tv.message.http;

import com.alibaba.fastjson.JSON;
import com.cyvenor.tv.base.core.StringParser;

public class AppMessageInfo {
    /**
     * getId() joins id and order with this; messageId 12 and order 3 give "12_3".
     */
    private final String SPLIT = "_";
    /**
     * The messageType value isImmediateMessage() looks for; the default type 0 is not immediate.
     */
    private final int STATUS_IMMEDIATE_MESSAGE = 2;
    private final int STATUS_VALID = 1;
    private int messageId;
    private int messageOrder;
    private String title;
    private String intro;
    private String imgurl;
    private String imgurlRatio;
    private String cornerIcon;
    private String jumpKindValue;
    private String abValue;
    private long openTime;
    private int messageStatus;
    private int positionX;
    private int positionY;
    /**
     * No setter exists; it stays null until getExtInfo() fills it.
     */
    private String ext;
    private int messageType;
    private int showTimeSecond;

    public String getId() {
        return messageId + SPLIT + messageOrder;
    }

    public String getExtInfo() {
        // Built once from ExtInfo with id and order as strings and serialised by fastjson; later
        // calls return the cached string even if id or order have changed since.
        if (ext == null) {
            ext = JSON.toJSONString(new ExtInfo(String.valueOf(messageId), String.valueOf(messageOrder)));
        }
        return ext;
    }

    /**
     * Showable only when imgurlRatio splits into exactly two parts; the parsed numbers themselves
     * are not checked.
     */
    public boolean canShow() {
        return getRatio() != null;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public int getMessageOrder() {
        return messageOrder;
    }

    public void setMessageOrder(int messageOrder) {
        this.messageOrder = messageOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int[] getRatio() {
        int[] ratio = null;
        // Splits on a literal asterisk, so "16*9" gives {16, 9}. "16*9*2" or text with no asterisk
        // gives null, and so does "16*", because split drops trailing empty strings.
        // StringParser.toInt decides the value of non-numeric parts.
        if (imgurlRatio != null && imgurlRatio.contains("*")) {
            String[] ratioStrings = imgurlRatio.split("\\*");
            if (ratioStrings.length == 2) {
                ratio = new int[2];
                ratio[0] = StringParser.toInt(ratioStrings[0]);
                ratio[1] = StringParser.toInt(ratioStrings[1]);
            }
        }
        return ratio;
    }

    public String getCornerIcon() {
        return cornerIcon;
    }

    public void setCornerIcon(String cornerIcon) {
        this.cornerIcon = cornerIcon;
    }

    public String getJumpKindValue() {
        return jumpKindValue;
    }

    public void setJumpKindValue(String jumpKindValue) {
        this.jumpKindValue = jumpKindValue;
    }

    public String getAbValue() {
        return abValue;
    }

    public void setAbValue(String abValue) {
        this.abValue = abValue;
    }

    public long getOpenTime() {
        return openTime;
    }

    public void setOpenTime(long openTime) {
        this.openTime = openTime;
    }

    /**
     * Valid only when messageStatus is exactly 1; any other status, including the default 0, is
     * not valid.
     */
    public boolean isMessageValid() {
        return messageStatus == STATUS_VALID;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    /**
     * Position is stored as a whole-number percentage and returned as a fraction; positionX 25
     * gives 0.25.
     */
    public float getPosX() {
        return (float) positionX / 100;
    }

    public float getPosY() {
        return (float) positionY / 100;
    }

    public String getImgurlRatio() {
        return imgurlRatio;
    }

    public void setImgurlRatio(String imgurlRatio) {
        this.imgurlRatio = imgurlRatio;
    }

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    public boolean isImmediateMessage() {
        return messageType == STATUS_IMMEDIATE_MESSAGE;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getShowTimeSecond() {
        return showTimeSecond;
    }

    public void setShowTimeSecond(int showTimeSecond) {
        this.showTimeSecond = showTimeSecond;
    }

    @Override
    public String toString() {
        return "AppMessageInfo{" +
                "messageId=" + messageId +
                ", messageOrder=" + messageOrder +
                ", title='" + title + '\'' +
                ", intro='" + intro + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", imgurlRatio='" + imgurlRatio + '\'' +
                ", cornerIcon='" + cornerIcon + '\'' +
                ", jumpKindValue='" + jumpKindValue + '\'' +
                ", abValue='" + abValue + '\'' +
                ", openTime=" + openTime +
                ", messageStatus=" + messageStatus +
                ", positionX=" + positionX +
                ", positionY=" + positionY +
                ", messageType=" + messageType +
                ", showTimeSecond=" + showTimeSecond +
                '}';
    }
}
