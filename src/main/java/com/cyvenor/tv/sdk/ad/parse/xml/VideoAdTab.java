/*
 * Describes a video ad. On top of BaseAdTab it adds a media file, a QR code URL, a click URI and
 * companion ads, all filled through package-private setters and read through public getters. The
 * nested MediaFile holds a creative's type, width, height and URL, and follows the same setter and
 * getter split. Fields that are never set stay null or 0.
 */
package com.cyvenor.tv.sdk.ad.parse.xml;

/**
 * 视频广告实体
 */
public class VideoAdTab extends BaseAdTab {

    private MediaFile mediaFile;

    private String qrCodeUrl;

    private String clickUri;

    private CompanionAdsTab companionAdsTab;

    void setCompanionAdsTab(CompanionAdsTab companionAdsTab) {
        this.companionAdsTab = companionAdsTab;
    }

    void setClickUri(String clickUri) {
        this.clickUri = clickUri;
    }

    void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    void setMediaFile(MediaFile mediaFile) {
        this.mediaFile = mediaFile;
    }

    public CompanionAdsTab getCompanionAdsTab() {
        return companionAdsTab;
    }

    public String getClickUri() {
        return clickUri;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public MediaFile getMediaFile() {
        return mediaFile;
    }

    /**
     * 素材文件
     */
    public static class MediaFile {
        /**
         * Filled only by code in this package, through the package-private setters below.
         */
        private String type;

        private int width;

        private int height;

        private String url;

        void setType(String type) {
            this.type = type;
        }

        void setWidth(int width) {
            this.width = width;
        }

        void setHeight(int height) {
            this.height = height;
        }

        void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            // Prints all four MediaFile fields, so a missing URL appears as url='null'.
            return "MediaFile{" +
                    "type='" + type + '\'' +
                    ", width=" + width +
                    ", height=" + height +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // Prints only mediaFile and qrCodeUrl. clickUri, companionAdsTab and the BaseAdTab fields
        // are left out, and the label reads VideoAdInfo.
        return "VideoAdInfo{" +
                "mediaFile=" + mediaFile +
                ", qrCodeUrl='" + qrCodeUrl + '\'' +
                '}';
    }
}
