/*
 * Lists gifts as pairs of an ID and an image.
 */
package com.cyvenor.tv.live.data.model.barragemodel;

import java.util.List;

/**
 * 礼物列表
 */
public class GiftModel {
    private List<GiftsBean> gifts;

    public List<GiftsBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftsBean> gifts) {
        this.gifts = gifts;
    }

    public static class GiftsBean {
        /**
         * gid is text while the barrage models carry gift IDs as the int p, so matching an item to
         * its gift needs a conversion, such as comparing p 12 with gid "12".
         */
        private String gid;
        private String photo;

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getPhoto() {
            return photo;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }
    }
}
