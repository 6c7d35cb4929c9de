/*
 * Menu response whose payload is a private nested model of main channel titles and top buttons;
 * callers read the two lists through null-safe accessors instead of the model itself.
 */
package com.cyvenor.tv.channel.data.bean;

import java.util.List;

/**
 * 频道菜单列表bean
 */
public class ChannelTitleBean extends BaseChannelBean {

    /**
     * Private, so code outside this class cannot name the type; setData can be filled only from
     * inside here or by reflection-based mapping.
     */
    private static class DataModel {
        private List<TitleDataModel> mainChannels;
        private List<TopTitleModel> topButtons;

        public List<TitleDataModel> getMainChannels() {
            return mainChannels;
        }

        public void setMainChannels(List<TitleDataModel> mainChannels) {
            this.mainChannels = mainChannels;
        }

        public List<TopTitleModel> getTopButtons() {
            return topButtons;
        }

        public void setTopButtons(List<TopTitleModel> topButtons) {
            this.topButtons = topButtons;
        }

        @Override
        public String toString() {
            return "DataModel{" +
                    "mainChannels=" + mainChannels +
                    ", topButtons=" + topButtons +
                    '}';
        }
    }


    private DataModel data;

    /**
     * Returns null both when the whole payload is missing and when it has no main channel list.
     */
    public List<TitleDataModel> getTabTitleData() {
        return data == null ? null : data.getMainChannels();
    }

    public List<TopTitleModel> getTopTitleData() {
        return data == null ? null : data.getTopButtons();
    }

    public void setData(DataModel data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ChannelTitleBean{" +
                "data=" + data +
                '}';
    }
}
