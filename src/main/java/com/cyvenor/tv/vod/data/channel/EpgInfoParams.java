/*
 * Builds the parameters for an episode list request. combineParams first copies every query pair
 * from the given path URL, then adds one key chosen by object type, optional paging and a sort
 * order. Paging is driven by the caller: set page number and size, then call addPageNum to move to
 * the next page before building again.
 */
package com.cyvenor.tv.vod.data.channel;

import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.network.RequestParameter;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 作品分集盘参数
 */
public class EpgInfoParams extends MgtvParameterWrapper {
    private static final String TAG = "EpgInfoParameter";

    public static final String PID = "pid";
    public static final String PART_ID = "partId";
    public static final String SHOW_TYPE = "showtype";
    public static final String PAGE_NUM = "pageNo";
    public static final String PAGE_SIZE = "pageSize";
    private static final String C_TYPE = "ctype";

    private final int NOT_SHOW_SINGLE = 5;
    private final int SHOW_SINGLE = 3;
    private final String STR_SYMBOL_EQUALS = "=";
    private final String STR_SYMBOL_AND = "&";
    private final String STR_SYMBOL_SYMBLO = "?";

    /**
     * The 3 default is always overwritten by the constructor; 2, 3 and 5 each select a different
     * extra key in combineParams, and any other value adds none.
     */
    private int mObjectType = 3;
    private String mPath;
    private String mPlId;
    private int mPageNum;
    private int mPageSize;
    private boolean mSortAsc;
    private int mShowType;

    public EpgInfoParams(String path, int objectType) {
        super();
        mPath = path;
        mObjectType = objectType;
    }

    public int getPageNum() {
        return mPageNum;
    }

    public void setPageNum(int pageNum) {
        this.mPageNum = pageNum;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public void addPageNum() {
        mPageNum++;
    }

    public void setSortAsc(boolean sortAsc) {
        this.mSortAsc = sortAsc;
    }

    public void setShowType(int showType) {
        mShowType = showType;
    }

    public String getPlId() {
        return mPlId;
    }

    public void setPlId(String plId) {
        mPlId = plId;
    }

    /**
     * 将 URL 中的查询参数逐个加入请求参数
     *
     * @param dispatchUrl
     */
    private void parseDispatchUrl(String dispatchUrl) {
        try {

            final URL url = new URL(dispatchUrl);
            String query = url.getQuery();

            if (StringUtils.isEmpty(query)) {
                return;
            }

            // Pieces are split on & and then on =: for x=1&y=&z=a=b this puts x="1" and y="", and
            // skips z because it yields three parts. Values are taken as raw text from the query.
            String[] subStr = query.split(STR_SYMBOL_AND);
            for (String str : subStr) {

                String[] temp = str.split(STR_SYMBOL_EQUALS);
                if (temp.length == 2) {
                    put(temp[0], temp[1]);
                } else if (temp.length == 1) {
                    put(temp[0], "");
                }

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public RequestParameter combineParams() {
        if (mPath != null) {
            // URL parameters are put before the fields below, so a key such as pageNo that appears
            // in both is written twice, with the field value last.
            parseDispatchUrl(mPath);
        }

        // 作品id
        if (mObjectType == 3) {
            put(PART_ID, mPlId);
        }

        // 显示方式
        if (mObjectType == 2) {
            put(SHOW_TYPE, mShowType);
        }

        // 按配置判断显示方式
        if (mObjectType == 5) {
            // ctype is SHOW_SINGLE (3) when ServerSideConfigs.epgShowVipSingle() is true,
            // otherwise NOT_SHOW_SINGLE (5).
            put(C_TYPE, ServerSideConfigs.epgShowVipSingle() ? SHOW_SINGLE : NOT_SHOW_SINGLE);
        }

        if (mPageNum > 0) {
            put(PAGE_NUM, mPageNum);
        }
        if (mPageSize > 0) {
            put(PAGE_SIZE, mPageSize);
        }
        // sort is always sent and defaults to desc because mSortAsc starts false.
        put("sort", mSortAsc ? "asc" : "desc");
        // Returns this directly rather than super.combineParams().
        return this;
    }

}
