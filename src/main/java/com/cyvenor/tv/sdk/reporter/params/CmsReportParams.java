/*
 * Parameters for a cms report, filled entirely in the private constructor. CmsReportBuilder's
 * values are put under short wire keys, along with the fixed act "cms" and bid "3.1.26". Unlike
 * the cmc report, it carries a raw List under mdata and a flag string instead of a body and
 * position.
 */
package com.cyvenor.tv.sdk.reporter.params;

import java.util.List;

public class CmsReportParams extends CommonParamsReport
{
    /**
     * Wire keys sent with the request; changing one renames the field the server gets.
     */
    private String actKey = "act";
    private String bidKey = "bid";
    private String mediaIdKey = "mid";
    private String mediaTitleKey = "mtitle";
    private String mediaTypeKey = "mtype";
    private String numKey = "num";
    private String durationKey = "mdrt";
    private String positionKey = "mpos";
    private String dataKey = "mdata";
    private String extKey = "ext";
    private String cpIdKey = "cpid";
    private String cpNameKey = "cpn";
    private String flagKey = "flag";
    private String businessKey = "lob";

    /**
     * Puts each argument under its key with no checks, so builder strings left unset go in as null
     * and unset ints as 0.
     */
    private CmsReportParams(String mediaId, String mediaTitle, String mediaType, int num,
                            String mediaDuration, int mediaPosition, List data, String ext,
                            String cpId, String cpName, String flag, String business)
    {
        put(actKey, "cms");
        put(bidKey, "3.1.26");
        put(mediaIdKey, mediaId);
        put(mediaTitleKey, mediaTitle);
        put(mediaTypeKey, mediaType);
        put(numKey, num);
        put(durationKey, mediaDuration);
        put(positionKey, mediaPosition);
        put(dataKey, data);
        put(extKey, ext);
        put(cpIdKey, cpId);
        put(cpNameKey, cpName);
        put(flagKey, flag);
        put(businessKey, business);
    }

    /**
     * Chained setters return the same builder; build can be called repeatedly, and each call makes
     * a new params object from the current values.
     */
    public static class CmsReportBuilder
    {
        private String mediaId;
        private String mediaTitle;
        private String mediaType;
        private int num;
        private String mediaDuration;
        private int mediaPosition;
        private List data;
        private String ext;
        private String cpId;
        private String cpName;
        private String flag;
        private String business;

        public CmsReportBuilder setMediaId(String mediaId)
        {
            this.mediaId = mediaId;
            return this;
        }

        public CmsReportBuilder setMediaTitle(String mediaTitle)
        {
            this.mediaTitle = mediaTitle;
            return this;
        }

        public CmsReportBuilder setMediaType(String mediaType)
        {
            this.mediaType = mediaType;
            return this;
        }

        public CmsReportBuilder setNum(int num)
        {
            this.num = num;
            return this;
        }

        /**
         * Duration is text sent under mdrt, while the position is an int sent under mpos.
         */
        public CmsReportBuilder setMediaDuration(String mediaDuration)
        {
            this.mediaDuration = mediaDuration;
            return this;
        }

        public CmsReportBuilder setMediaPosition(int mediaPosition)
        {
            this.mediaPosition = mediaPosition;
            return this;
        }

        /**
         * The untyped List is stored by reference and later passed to put as that same reference.
         */
        public CmsReportBuilder setData(List data)
        {
            this.data = data;
            return this;
        }

        public CmsReportBuilder setCpId(String cpId)
        {
            this.cpId = cpId;
            return this;
        }

        public CmsReportBuilder setCpName(String cpName)
        {
            this.cpName = cpName;
            return this;
        }

        /**
         * flag has no default; if left unset, it is put as null.
         */
        public CmsReportBuilder setFlag(String flag)
        {
            this.flag = flag;
            return this;
        }

        public CmsReportBuilder setBusiness(String business)
        {
            this.business = business;
            return this;
        }

        /**
         * Hands the current values to the private constructor, which puts them at once.
         */
        public CmsReportParams build()
        {
            return new CmsReportParams(mediaId, mediaTitle, mediaType, num, mediaDuration,
                                       mediaPosition, data, ext, cpId, cpName, flag, business);
        }
    }
}
