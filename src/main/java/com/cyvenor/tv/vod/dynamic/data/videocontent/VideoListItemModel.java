/*
 * Describes one entry of a video list: its ids, artwork, labels and ordering fields, plus derived
 * getters that decide where selecting the entry leads. getJumpKind and getJumpId both test whether
 * clipId is empty, so they must be read as a pair: a clip id gives kind 12 with the clip id,
 * otherwise kind 13 with plId. Display getters map onto stored fields, and the corner getters
 * spare callers from checking for a missing style. Every field is mutable and unchecked, and clone
 * makes a shallow copy.
 */
package com.cyvenor.tv.vod.dynamic.data.videocontent;

import com.cyvenor.tv.channel.data.bean.videocontent.CornerLabelStyleModel;
import com.cyvenor.tv.base.core.StringUtils;

public class VideoListItemModel implements Cloneable {
	// 短视频短库ID
	private String clipId;

	// 角标样式
	private CornerLabelStyleModel cornerLabelStyle;

	// 描述
	private String desc;

	// 图片
	private String image;

	// 序号
	private int index;

	private String name;

	// 节目id
	private String plId;

	private String title;

	// 类型
	private int type;
	
	// 点播单视频视频id
	private String videoId;

	private int mDataType;
	
	private int mPlayerOrder;
	
	private int playIndex;
	
	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public CornerLabelStyleModel getCornerLabelStyle() {
		return cornerLabelStyle;
	}

	public void setCornerLabelStyle(CornerLabelStyleModel cornerLabelStyle) {
		this.cornerLabelStyle = cornerLabelStyle;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getJumpKind() {
		// Returns the string "12" when StringUtils.isStringEmpty reports clipId as non-empty, and
		// "13" otherwise. With clipId "c1" the kind is "12"; with clipId null the kind is "13".
		return String.valueOf(!StringUtils.isStringEmpty(clipId) ? 12 : 13);
	}

	public String getJumpId() {
		// Falls back to plId whenever clipId is empty, which matches the kind chosen by
		// getJumpKind. It returns null when clipId is empty and plId is null.
		return StringUtils.isStringEmpty(clipId) ? plId : clipId;
	}
	
	public String getChildId() {
		return videoId;
	}
	
	public String getAssetId() {
		// Always returns null, because the model stores no asset id.
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getOttTitle() {
		// Returns name, not title, as getShowName also does.
		return name;
	}

	public String getPlId() {
		return plId;
	}

	public void setPlId(String plId) {
		this.plId = plId;
	}

	public String getCornerFont() {
		// Returns null when no style is set, so callers need not null-check cornerLabelStyle
		// themselves.
		return cornerLabelStyle == null ? null : cornerLabelStyle.getFont();
	}

	public String getCornerColor() {
		return cornerLabelStyle == null ? null : cornerLabelStyle.getColor();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public int getDataType() {
		return mDataType;
	}

	public void setDataType(int dataType) {
		this.mDataType = dataType;
	}
	
	public String getVideoId() {
		return videoId;
	}
	
	public String getVid() {
		// Always returns null, unlike getVideoId, which returns the stored videoId.
		return null;
	}

	public String getShowName() {
		return this.name;
	}

	public String getShowImage() {
		return this.image;
	}
	
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	} 

	public int getPlayerOrder() {
		return mPlayerOrder;
	}

	public void setPlayerOrder(int playerOrder) {
		this.mPlayerOrder = playerOrder;
	}
	
	public int getPlayIndex() {
		return playIndex;
	}

	public void setPlayIndex(int playIndex) {
		this.playIndex = playIndex;
	}

	@Override
	public VideoListItemModel clone() {
		try {
			// Object.clone copies each field, so the copy shares the same CornerLabelStyleModel
			// instance with the original. Because the class implements Cloneable, the null return
			// after the catch is not reached through this call.
			return (VideoListItemModel) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
    }

	@Override
	public String toString() {
		return "VideoListItemModel["
				+ ", clipId : " + clipId
				+ ", cornerLabelStyle : " + (cornerLabelStyle == null ? "null" : cornerLabelStyle.toString())
				+ ", desc: " + desc
				+ ", image: " + image
				+ ", index: " + index
				+ ", name: " + name
				+ ", plId: " + plId
				+ ", title: " + title
				+ ", type: " + type
				+ "，videoId：" + videoId
				+ ", mDataType: " + mDataType
				+ ", mPlayerOrder: " + mPlayerOrder
				+ "]"
				;
	}
}
