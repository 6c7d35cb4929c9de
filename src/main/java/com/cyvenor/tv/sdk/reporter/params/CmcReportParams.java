/*
 * Parameters for a cmc report, filled entirely in the private constructor. Values gathered by
 * CmcReportBuilder are put under short wire keys, together with the fixed act "cmc" and bid
 * "3.1.26". Because everything is put at construction, the builder is the only way to supply
 * values, and a built instance holds its parameters from the start.
 */
package com.cyvenor.tv.sdk.reporter.params;

public class CmcReportParams extends CommonParamsReport
{
    /**
     * Wire keys for the request; renaming one changes the field name the server receives.
     */
    private final String actKey = "act";
    private final String bidKey = "bid";
    private final String posKey = "pos";
    private final String bodyKey = "mbody";
    private final String extKey = "ext";
    private String mediaIdKey = "mid";
    private String mediaTitleKey = "mtitle";
    private String mediaTypeKey = "mtype";
    private String numKey = "num";
    private String durationKey = "mdrt";
    private String positionKey = "mpos";
    private String cpIdKey = "cpid";
    private String cpNameKey = "cpn";
    private String businessKey = "lob";

    /**
     * Puts each argument under its key without checks, so builder strings left unset go in as null
     * and unset ints as 0. Note that pos carries position while mpos carries mediaPosition.
     */
    private CmcReportParams(String mediaId, String mediaTitle, String mediaType, int num,
                            String mediaDuration, int mediaPosition, int position, Object body, String ext,
                            String cpId, String cpName, String business)
    {
        put(actKey, "cmc");
        put(bidKey, "3.1.26");
        put(mediaIdKey, mediaId);
        put(mediaTitleKey, mediaTitle);
        put(mediaTypeKey, mediaType);
        put(numKey, num);
        put(durationKey, mediaDuration);
        put(positionKey, mediaPosition);
        put(posKey, position);
        put(bodyKey, body);
        put(extKey, ext);
        put(cpIdKey, cpId);
        put(cpNameKey, cpName);
        put(businessKey, business);
    }

    /**
     * Collects values through chained setters, each of which returns the same builder; build may
     * be called more than once to produce separate params objects.
     */
    public static class CmcReportBuilder
    {
        private String mediaId;
        private String mediaTitle;
        private String mediaType;
        private int num;
        private String mediaDuration;
        private int mediaPosition;
        private int position;
        private Object body;
        private String ext;
        private String cpId;
        private String cpName;
        private String business;

        public CmcReportBuilder setMediaId(String mediaId)
        {
            this.mediaId = mediaId;
            return this;
        }

        public CmcReportBuilder setMediaTitle(String mediaTitle)
        {
            this.mediaTitle = mediaTitle;
            return this;
        }

        public CmcReportBuilder setMediaType(String mediaType)
        {
            this.mediaType = mediaType;
            return this;
        }

        public CmcReportBuilder setNum(int num)
        {
            this.num = num;
            return this;
        }

        /**
         * Duration is kept as text and sent under mdrt.
         */
        public CmcReportBuilder setMediaDuration(String mediaDuration)
        {
            this.mediaDuration = mediaDuration;
            return this;
        }

        public CmcReportBuilder setMediaPosition(int mediaPosition)
        {
            this.mediaPosition = mediaPosition;
            return this;
        }

        public CmcReportBuilder setPosition(int position)
        {
            this.position = position;
            return this;
        }

        /**
         * Any object is accepted for mbody and handed to put unchanged.
         */
        public CmcReportBuilder setBody(Object body)
        {
            this.body = body;
            return this;
        }

        public CmcReportBuilder setCpId(String cpId)
        {
            this.cpId = cpId;
            return this;
        }

        public CmcReportBuilder setCpName(String cpName)
        {
            this.cpName = cpName;
            return this;
        }

        public CmcReportBuilder setBusiness(String business)
        {
            this.business = business;
            return this;
        }

        /**
         * Passes the builder's current values to the private constructor, which puts them
         * immediately.
         */
        public CmcReportParams build()
        {
            return new CmcReportParams(mediaId, mediaTitle, mediaType, num, mediaDuration,
                                       mediaPosition, position, body, ext, cpId, cpName, business);
        }
    }
}
