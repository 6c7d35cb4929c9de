package com.cyvenor.tv.pianku.http.param;

import com.cyvenor.tv.base.network.RequestParameter;

/**
 * Builds the parameters for one page of items under a tag: the common set plus tagId, the page
 * number pn and a fixed page count pc of 60.
 */
public class TagPageParams extends CommonParams {

    private static final String KEY_TAG_ID = "tagId";
    public static final String KEY_PN = "pn";
    public static final String KEY_PC = "pc";
    public static final int PRE_PAGE_COUNT = 60;

    private RequestParameter mParameter;
    private int mTagId;
    private int mPn;

    public TagPageParams(int tagId, int pn) {
        mTagId = tagId;
        mPn = pn;
    }

    @Override
    public RequestParameter combineParams() {
        mParameter = super.combineParams();
        // tagId, pn and pc are put as ints, unlike the string values that CommonParams adds.
        mParameter.put(KEY_TAG_ID, mTagId);
        mParameter.put(KEY_PN, mPn);
        mParameter.put(KEY_PC, PRE_PAGE_COUNT);
        return mParameter;
    }
}
