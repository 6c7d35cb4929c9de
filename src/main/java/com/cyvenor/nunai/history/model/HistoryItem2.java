/*
 * Play-history record with no setters whose annotated fields are copied, by reflection, into
 * provider column values. HistoryValues.toContentValues reads every DbField field and uses its
 * columnName as the key, so adding a column means adding an annotated field here.
 * HistoryOperationImpl reads clipId, localUri and watchTime through the getters to validate an
 * item and to match existing rows.
 */
package com.cyvenor.nunai.history.model;

import com.cyvenor.nunai.history.annotation.DbField;

public class HistoryItem2 {

    // 代表一部短剧、电影或者一个栏目
    @DbField(columnName = "importPartId")
    private String partId;

    // 代表短剧、电影或者栏目中的第一期、第一集等
    @DbField(columnName = "importClipId")
    private String clipId;
    @DbField(columnName = "partName")
    private String partName;
    @DbField(columnName = "clipName")
    private String clipName;
    @DbField(columnName = "imageH")
    private String imageH;
    @DbField(columnName = "imageV")
    private String imageV;

    @DbField(columnName = "categoryId")
    private String categoryId;// 内容类型
    @DbField(columnName = "localUri")
    private String localUri;//播放uri
    @DbField(columnName = "duration")
    private Long duration;
    @DbField(columnName = "watchTime")
    private Long watchTime;
    @DbField(columnName = "playType")
    private Integer playType;
    @DbField(columnName = "isIntact")
    private Integer isIntact;
    @DbField(columnName = "isEnd")
    private Integer isEnd;
    @DbField(columnName = "watchExplain")
    private String watchExplain; //观影说明

    /**
     * Enum arguments are reduced to their integer codes; a null enum leaves that field null, so
     * HistoryValues omits the column. The constructor is protected, so instances come from
     * HistoryItemBuilder or other code in this package or subclasses.
     */
    protected HistoryItem2(String partId, String clipId, String partName, String clipName,
                           String imageH, String imageV, String categoryId, String localUri,
                           Long duration, Long watchTime,
                           MediaType playType, ClipType isIntact, Integer isEnd,
                           String watchExplain) {
        this.partId = partId;
        this.clipId = clipId;
        this.partName = partName;
        this.clipName = clipName;
        this.imageH = imageH;
        this.imageV = imageV;
        this.categoryId = categoryId;
        this.localUri = localUri;
        this.duration = duration;
        this.watchTime = watchTime;
        if (playType != null) this.playType = playType.getTypeCode();
        if (isIntact != null) this.isIntact = isIntact.getCode();
        this.isEnd = isEnd;
        this.watchExplain = watchExplain;
    }

    public String getClipId() {
        return clipId;
    }

    public String getLocalUri() {
        return localUri;
    }

    public Long getWatchTime() {
        return watchTime;
    }
}
