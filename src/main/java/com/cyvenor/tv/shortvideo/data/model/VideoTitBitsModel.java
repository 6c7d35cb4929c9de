package com.cyvenor.tv.shortvideo.data.model;

/**
 * 正片的相关短视频应答（video/relative），与视频详情应答同形
 */
public class VideoTitBitsModel extends VideoInfoModel {
}
