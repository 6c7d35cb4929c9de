/*
 * Data for one sports game, plus two values derived on the device: whether it is booked, read
 * lazily from GameAppointCache by game id, and a status code derived from the start time, end
 * time, game date and which of activityId and partId are set. Both are computed once and then
 * cached in the bean. The id setters ignore "0", so "0" reads as an absent id.
 */
package com.cyvenor.tv.channel.sports.bean;

import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.TimeUtil;
import com.cyvenor.tv.channel.sports.appoint.GameAppointCache;
import com.cyvenor.tv.channel.sports.appoint.SportsGameUtils;

/**
 * HasAppoint预约状态字段需要端上去缓存读取
 * CornerText角标
 * CornerColor角标颜色
 */
public class SportGameBean {

    private int sportGameId;

    private int gameTypeId;

    private String gameTypeName;

    private String title;

    private String subTitle;

    private String gameDate;

    private String startTime;

    private String endTime;

    private String partId;

    private String activityId;

    /**
     * 实时评论或者文字直播
     */
    private String commentary;

    private String cornerText;

    private String cornerColor;

    private String showType;

    private String imageHead1;

    private String imageHead2;

    private String teamName1;

    private String teamName2;

    private String score1;

    private String score2;

    private String showDate;

    //本地生成（非服务端设置），是否已经预约
    private boolean hasAppointed;

    //本地生成（非服务端设置），游戏状态
    private int gameStatus;
    /**
     * Set by every setHasAppointed call, so a value set explicitly is never overwritten by a cache
     * lookup.
     */
    private boolean isAppointInited;

    public String getShowDate() {
        return showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    /**
     * initGameStatus can return 5 but never 4, so a status of 4 comes only through setGameStatus.
     */
    public boolean isAppointable() {
        //状态为4或5时可预约
        return getGameStatus() == 4
                || getGameStatus() == 5;
    }

    /**
     * Only the first call reads the cache; later cache changes are not seen unless setHasAppointed
     * is called.
     */
    public boolean hasAppointed() {
        if (!isAppointInited) {
            setHasAppointed(GameAppointCache.getInstance().hasAppoint(String.valueOf(sportGameId)));
        }
        return hasAppointed;
    }

    public void setHasAppointed(boolean hasAppointed) {
        this.isAppointInited = true;
        this.hasAppointed = hasAppointed;
    }

    public int getGameStatus() {
        // Zero means not yet computed. initGameStatus never returns 0, so the status is computed
        // once; setGameStatus(0) forces it to be computed again.
        if (gameStatus == 0) {
            gameStatus = initGameStatus();
        }
        return gameStatus;
    }

    private int initGameStatus() {
        // With no start time: both ids empty gives 8; a game date that compareDateWithToday
        // reports as 2 gives 2; otherwise activityId gives 7, else partId gives 6. At least one id
        // is set in that last case, so this branch always returns, and time parsing is never
        // reached with an empty start time.
        if (StringUtils.isEmpty(startTime)) {
            if (StringUtils.isEmpty(activityId) && StringUtils.isEmpty(partId)) {
                return 8;
            } else {
                //如果本身的日期晚于今天
                if (SportsGameUtils.compareDateWithToday(gameDate)
                        == 2) {
                    return 2;
                }

                if (!StringUtils.isEmpty(activityId)) {
                    //本身是直播就跳转到直播 7
                    return 7;
                }

                if (!StringUtils.isEmpty(partId)) {
                    return 6;
                }
            }
        }
        long endLong = TimeUtil.parseTimeMillis(endTime, "yyyy-MM-dd HH:mm:ss");
        long startLong = TimeUtil.parseTimeMillis(startTime, "yyyy-MM-dd HH:mm:ss");
        long now = TimeUtil.now();
        // Both checks are strict, so at exactly the start time the game counts as not started.
        boolean isGameStart = now > startLong;
        boolean isGameFinished = now > endLong;

        // Example: start 20:00, end 22:00, now 21:00 and activityId set gives 3; with no
        // activityId it gives 1. After 22:00 an empty partId gives 1, a set one 2. Before 20:00 it
        // is 7 if activityId is set, 6 if partId is set, else 5.
        if (isGameFinished) {
            //已结束
            if (StringUtils.isEmpty(partId)) {
                return 1;
            } else {
                return 2;
            }
        } else {
            if (isGameStart) {
                //进行中
                //如果为直播返回对应时间段的直播
                if (!StringUtils.isEmpty(activityId)) {
                    return 3;
                } else {
                    return 1;
                }
            } else {
                //未开始
                if (!StringUtils.isEmpty(activityId)) {
                    //本身是直播就跳转到直播 7
                    return 7;
                }
                if (!StringUtils.isEmpty(partId)) {
                    return 6;
                } else {
                    return 5;
                }
            }
        }
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    public int getSportGameId() {
        return sportGameId;
    }

    public void setSportGameId(int sportGameId) {
        this.sportGameId = sportGameId;
    }

    public int getGameTypeId() {
        return gameTypeId;
    }

    public void setGameTypeId(int gameTypeId) {
        this.gameTypeId = gameTypeId;
    }

    public String getGameTypeName() {
        return gameTypeName;
    }

    public void setGameTypeName(String gameTypeName) {
        this.gameTypeName = gameTypeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getGameDate() {
        return gameDate;
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        // "0" is ignored, not stored, so the earlier value stays. On a new bean setPartId("0")
        // leaves null, which StringUtils.isEmpty treats as absent in the status rules.
        if (!"0".equals(partId)) {
            this.partId = partId;
        }
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        // Same "0" rule as setPartId, so a "0" activity id never makes the game count as live.
        if (!"0".equals(activityId)) {
            this.activityId = activityId;
        }
    }

    public String getCommentary() {
        return commentary;
    }

    public void setCommentary(String commentary) {
        this.commentary = commentary;
    }

    public String getCornerText() {
        return cornerText;
    }

    public void setCornerText(String cornerText) {
        this.cornerText = cornerText;
    }

    public String getCornerColor() {
        return cornerColor;
    }

    public void setCornerColor(String cornerColor) {
        this.cornerColor = cornerColor;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getImageHead1() {
        return imageHead1;
    }

    public void setImageHead1(String imageHead1) {
        this.imageHead1 = imageHead1;
    }

    public String getImageHead2() {
        return imageHead2;
    }

    public void setImageHead2(String imageHead2) {
        this.imageHead2 = imageHead2;
    }

    public String getTeamName1() {
        return teamName1;
    }

    public void setTeamName1(String teamName1) {
        this.teamName1 = teamName1;
    }

    public String getTeamName2() {
        return teamName2;
    }

    public void setTeamName2(String teamName2) {
        this.teamName2 = teamName2;
    }

    public String getScore1() {
        return score1;
    }

    public void setScore1(String score1) {
        this.score1 = score1;
    }

    public String getScore2() {
        return score2;
    }

    public void setScore2(String score2) {
        this.score2 = score2;
    }

    /**
     * Calling getGameStatus here computes and caches the status as a side effect, while the raw
     * hasAppointed field is printed without reading the cache.
     */
    @Override
    public String toString() {
        return "SportGameBean{" +
                "sportGameId=" + sportGameId +
                ", gameTypeId=" + gameTypeId +
                ", gameTypeName='" + gameTypeName + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", gameDate='" + gameDate + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", partId='" + partId + '\'' +
                ", activityId='" + activityId + '\'' +
                ", commentary='" + commentary + '\'' +
                ", cornerText='" + cornerText + '\'' +
                ", cornerColor='" + cornerColor + '\'' +
                ", showType='" + showType + '\'' +
                ", imageHead1='" + imageHead1 + '\'' +
                ", imageHead2='" + imageHead2 + '\'' +
                ", teamName1='" + teamName1 + '\'' +
                ", teamName2='" + teamName2 + '\'' +
                ", score1='" + score1 + '\'' +
                ", score2='" + score2 + '\'' +
                ", gameStatus=" + getGameStatus() +
                ", hasAppointed=" + hasAppointed +
                ", showDate=" + showDate +
                '}';
    }
}
