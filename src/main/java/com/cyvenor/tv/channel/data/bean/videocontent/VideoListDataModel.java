package com.cyvenor.tv.channel.data.bean.videocontent;

public class VideoListDataModel {
}
