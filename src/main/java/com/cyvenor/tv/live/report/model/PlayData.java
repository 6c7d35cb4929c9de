package com.cyvenor.tv.live.report.model;

public class PlayData {
}
