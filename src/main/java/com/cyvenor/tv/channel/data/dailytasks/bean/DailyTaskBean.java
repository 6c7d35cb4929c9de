/*
 * Mutable holder for one sign-in task as it will be shown: the source event, its sign-in type, its
 * texts, the award entries, the calendar cells and the progress flags. GetDailyTaskJob creates one
 * and fills it in buildTaskBean before passing it to its callback.
 */
package com.cyvenor.tv.channel.data.dailytasks.bean;

import android.support.annotation.Keep;

import com.cyvenor.tv.base.core.activity.tv.signin.SignInType;

import java.util.List;

/**
 * Keeps the class and its members through code shrinking, so they are not stripped or renamed.
 */
@Keep
public class DailyTaskBean {

    /**
     * Set in the job constructor before any request runs, so it is present even when an error is
     * reported.
     */
    private DailyTaskEventBean.Event event;
    private SignInType taskType;

    private String taskId;
    /**
     * When filled by GetDailyTaskJob this holds at most 5 entries, in the order of the task
     * detail's gift list.
     */
    private List<DailyTaskAwardBean> awardList;
    /**
     * When filled by GetDailyTaskJob this holds one cell per day from the task start to its end,
     * capped at 33 cells.
     */
    private List<DailyTaskCalenderBean> calenderList;
    private String title;
    private String subTitle;
    private String name;
    /**
     * Set to the number of check-in records received, so two records on the same day count twice.
     */
    private int signedDay; // 已签到数量
    /**
     * Stays false unless a check-in falls on today's Asia/Shanghai day inside the calendar range.
     */
    private boolean todaySigned;// 今天是否签到了
    private boolean checkUserMac;

    public DailyTaskEventBean.Event getEvent() {
        return event;
    }

    public void setEvent(DailyTaskEventBean.Event event) {
        this.event = event;
    }

    public SignInType getTaskType() {
        return taskType;
    }

    public void setTaskType(SignInType taskType) {
        this.taskType = taskType;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public List<DailyTaskAwardBean> getAwardList() {
        return awardList;
    }

    public void setAwardList(List<DailyTaskAwardBean> awardList) {
        this.awardList = awardList;
    }

    public List<DailyTaskCalenderBean> getCalenderList() {
        return calenderList;
    }

    public void setCalenderList(List<DailyTaskCalenderBean> calenderList) {
        this.calenderList = calenderList;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSignedDay() {
        return signedDay;
    }

    public void setSignedDay(int signedDay) {
        this.signedDay = signedDay;
    }

    public boolean isTodaySigned() {
        return todaySigned;
    }

    public void setTodaySigned(boolean todaySigned) {
        this.todaySigned = todaySigned;
    }

    public boolean isCheckUserMac() {
        return checkUserMac;
    }

    public void setCheckUserMac(boolean checkUserMac) {
        this.checkUserMac = checkUserMac;
    }
}
