/*
 * Plain data holder for one displayed entry. It adds display type, size, ids, playback flags, tips
 * and a corner tag to the inherited fields that toString prints (title and image). Nearly all
 * members are getters and setters; setItemType is the one with logic, resetting width and height
 * to a default for the chosen type. Cards read it when building and updating their views, for
 * example the icon resource for a simple image item and the size and playing flag for a titled
 * item.
 */
package com.cyvenor.tv.sdk.templateview.data;

import com.cyvenor.tv.sdk.templateview.item2.ItemType;
import com.cyvenor.tv.sdk.templateview.style.TextStyle;

/**
 * 展示的项目实体类
 * */
public class ItemData extends DataSource {

    /** ItemType, default LANDSCAPE */
	private ItemType mItemType = ItemType.LANDSCAPE;

	/** description */
	private String mDescirption;
	/** 子栏目ID */
	private String mClipId;
	/** 专辑ID */
	private String mPlId;
	/** 剧集视频ID */
	private String mVideoId;
    /**
     * 是否播放中
     */
	@SuppressWarnings("javadoc")
	private boolean isPlaying = false;
	/** 顺序 */
	private int mPlayerOrder;
	
	/**
	 * Drawable resource id that SimpleImageItem shows as its image.
	 */
	@SuppressWarnings("javadoc")
	private int mIconRes;
	
	private int mType;
	
	@SuppressWarnings("javadoc")
	private String videoNo;
	
	private int mDataType;
	/** 显示的文字提示 */
	private String mTips;
	/**
	 * 数据位置
	 */
	private int mIndex;
	
	private boolean hasVipCorner;
	
	private int mPlayerIndex;
	
	/**
	 * TittOutItem passes width and height to its view when it creates the view, so both must be
	 * set before that.
	 */
	@SuppressWarnings("javadoc")
	private int mWidth;
	@SuppressWarnings("javadoc")
	private int mHigh;
	/** item corner tag*/
	private TextStyle mItemCorner;
	
	/** 获取模板呈现Item宽度*/
	public int getWidth() {
        return mWidth;
    }
	/** 设置宽度*/
    public void setWidth(int width) {
        this.mWidth = width;
    }
    
	/** 获取模板呈现Item高度 */
    public int getHeight() {
        return mHigh;
    }
    /** 设置高度 */
    public void setHigh(int high) {
        this.mHigh = high;
    }

    /**
     * 获取顺序
     * */
	public int getPlayerOrder() {
		return mPlayerOrder;
	}

	/** 设置顺序 */
	public void setPlayerOrder(int playerOrder) {
		this.mPlayerOrder = playerOrder;
	}

	/**
	 * 模板的类型
	 */
	public ItemType getItemType() {
		return mItemType;
	}

	/** 设置模板的类型, 同时设置默认宽高 */
	public void setItemType(ItemType modelType) {
		// Any width or height set earlier is overwritten here, so custom sizes must be set after
		// the type. Example: PORTRAIT gives 250 by 452, LANDSCAPE gives 410 by 325, and NONE gives
		// 300 by 300. A null type throws NullPointerException at the switch.
		this.mItemType = modelType;
		switch (modelType) {
		case PORTRAIT:
			mHigh = 452;
			mWidth = 250;
			break;
		case LANDSCAPE:
			mHigh = 325;
			mWidth = 410;
			break;
		default:
			mHigh = 300;
			mWidth = 300;
			break;
		}
	}

    @Override
    public String toString() {
        // Prints only part of the fields: tips, index, video number, player index, corner tag and
        // the VIP flag are left out.
        return "ItemData [mTitle=" + mTitle + ", mItemType=" + mItemType + ", mImage=" + mImage + ", mWidth=" + mWidth
                + ", mHigh=" + mHigh + ", mIconRes=" + mIconRes + ", mDescirption=" + mDescirption + ", mClipId="
                + mClipId + ", mPlId=" + mPlId + ", mVideoId=" + mVideoId + ", type=" + mType + ", mType=" + mDataType
                + ", mIsPlaying = " + isPlaying + ", mPlayerOrder=" + mPlayerOrder;
    }

    /** 专辑ID */
    public String getmPlId() {
        return mPlId;
    }

    @SuppressWarnings("javadoc")
    public void setPlId(String mPlId) {
        this.mPlId = mPlId;
    }

    /** 子栏目ID */
    public String getClipId() {
        return mClipId;
    }

    @SuppressWarnings("javadoc")
    public void setClipId(String mClipId) {
        this.mClipId = mClipId;
    }

    /** 剧集视频ID */
    public String getVideoId() {
        return mVideoId;
    }
    
    public void setVideoId(String mVideoId) {
        this.mVideoId = mVideoId;
    }
    
    
    public int getIconRes() {
        return mIconRes;
    }
    /** set icon res */
    public void setIconRes(int mIconRes) {
        this.mIconRes = mIconRes;
    }
    
    /** corner tag */
    public TextStyle getItemCorner() {
        return mItemCorner;
    }
    
    /** corner tag*/
    public void setItemCorner(TextStyle itemCorner) {
        this.mItemCorner = itemCorner;
    }

    @SuppressWarnings("javadoc")
    public String getDescirption() {
        return mDescirption;
    }

    public void setDescirption(String mDescirption) {
        this.mDescirption = mDescirption;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getDataType() {
        return mDataType;
    }

    public void setDataType(int mDataType) {
        this.mDataType = mDataType;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public boolean isHasVipCorner() {
        return hasVipCorner;
    }

    public void setHasVipCorner(boolean hasVipCorner) {
        this.hasVipCorner = hasVipCorner;
    }

    public String getVideoNo() {
        return videoNo;
    }

    public void setVideoNo(String videoNo) {
        this.videoNo = videoNo;
    }

    /**
     * When true, TittOutItem shows its playing tip and reports itself locked.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public int getPlayerIndex() {
        return mPlayerIndex;
    }

    public void setPlayerIndex(int mPlayerIndex) {
        this.mPlayerIndex = mPlayerIndex;
    }

	public String getTips() {
		return mTips;
	}

	public void setTips(String mTips) {
		this.mTips = mTips;
	}
}
