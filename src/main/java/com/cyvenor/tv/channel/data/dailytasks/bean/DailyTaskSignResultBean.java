package com.cyvenor.tv.channel.data.dailytasks.bean;

public class DailyTaskSignResultBean {
}
