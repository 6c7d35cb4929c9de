/*
 * Data for one sports topic: its id, name, type, images, scene code, an int showDays, paging
 * information and the list of games it contains. The class only stores and returns what it is
 * given; the games are SportGameBean objects, whose appointment flag and status are derived inside
 * that class.
 */
package com.cyvenor.tv.channel.sports.bean;

import java.util.List;

public class SportTopicModel {

    /**
     * PageInfoBean turns its hasNextPage string into a boolean, so it is true only for "1".
     */
    private PageInfoBean pageInfo;

    private String sportTopicId;

    private String sportTopicName;

    private String sportTopicType;

    private String imageIcon;

    private String imageBackground;

    private int showDays;

    private String sceneCode;

    /**
     * The list is stored and returned as given, with no copy, so changes made through the returned
     * list show up in this model.
     */
    private List<SportGameBean> sportGames;

    public PageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getSportTopicId() {
        return sportTopicId;
    }

    public void setSportTopicId(String sportTopicId) {
        this.sportTopicId = sportTopicId;
    }

    public String getSportTopicName() {
        return sportTopicName;
    }

    public void setSportTopicName(String sportTopicName) {
        this.sportTopicName = sportTopicName;
    }

    public String getSportTopicType() {
        return sportTopicType;
    }

    public void setSportTopicType(String sportTopicType) {
        this.sportTopicType = sportTopicType;
    }

    public String getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(String imageIcon) {
        this.imageIcon = imageIcon;
    }

    public String getImageBackground() {
        return imageBackground;
    }

    public void setImageBackground(String imageBackground) {
        this.imageBackground = imageBackground;
    }

    public int getShowDays() {
        return showDays;
    }

    public void setShowDays(int showDays) {
        this.showDays = showDays;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public List<SportGameBean> getSportGames() {
        return sportGames;
    }

    public void setSportGames(List<SportGameBean> sportGames) {
        this.sportGames = sportGames;
    }
}
