/*
 * Contract between the channel page's view and its presenter: the view takes a module list, single
 * module updates, errors, and reports its page position.
 */
package com.cyvenor.tv.channel.fragment;

import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;

import java.util.ArrayList;

public interface ChannelFragmentContract {

    interface ChannelView {

        void showModuleList(ArrayList<ChannelModuleListBean> moduleList, String bgImgUrl);

        void showModule(ChannelModuleListBean channelModuleListBean, int index);

        void showError(String msg);

        int getPosition();
    }

}
