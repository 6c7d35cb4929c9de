package com.cyvenor.tv.channel.sports.bean;

public class SportsTopicItemBean {
}
