/*
 * A schedule row is either a date header or a game. Each constructor fills only one of gameDate
 * and bean, so the null one tells the kind of row, although setBean can later put a game on a date
 * row. itemId stays 0 until setItemId is called.
 */
package com.cyvenor.tv.channel.sports.bean;

/**
 * 赛程列表的一行: 日期标题(gameDate) 或 一场比赛(bean)
 */
public class SportsTopicItemBean {
    private String gameDate;
    private SportGameBean bean;
    private int itemId;

    public SportsTopicItemBean(String gameDate) {
        this.gameDate = gameDate;
    }

    public SportsTopicItemBean(SportGameBean bean) {
        this.bean = bean;
    }

    public String getGameDate() {
        return gameDate;
    }

    public SportGameBean getBean() {
        return bean;
    }

    public void setBean(SportGameBean bean) {
        this.bean = bean;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
