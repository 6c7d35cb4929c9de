/*
 * Backs the top navigation pager with one page per TitleDataModel, choosing the fragment class
 * from the title's vclassId. init copies the title list once at construction, fixes the page count
 * and records where the "58" and "55" entries sit; a null or empty list skips all of that and
 * leaves the count at 0. createItem builds a new fragment for a position. instantiateFragment goes
 * through the base pager's instantiateItem and then wires the live, common, page and player
 * callbacks into whatever fragment comes back. setFragmentListener and setControllers therefore
 * have to be called before pages are instantiated for their values to reach those fragments.
 */
package com.cyvenor.tv.channel.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.cyvenor.tv.adapter.config.FlavorFilter;
import com.cyvenor.tv.adapter.config.api.ServerSideConfigs;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.fragment.ChannelBaseFragment;
import com.cyvenor.tv.base.core.fragment.ChannelPageListener;
import com.cyvenor.tv.base.core.fragment.ChannelViewCallback;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.channel.common.ChannelDataUtils;
import com.cyvenor.tv.channel.controller.FocusKeyGuard;
import com.cyvenor.tv.channel.controller.HomeController;
import com.cyvenor.tv.channel.controller.PlayerControl;
import com.cyvenor.tv.channel.controller.VideoListView;
import com.cyvenor.tv.channel.data.bean.TitleDataModel;
import com.cyvenor.tv.channel.fragment.ChannelFragment;
import com.cyvenor.tv.channel.fragment.InnerSetUpFragment;
import com.cyvenor.tv.channel.fragment.MineFragment;
import com.cyvenor.tv.channel.fragment.NullFragment;
import com.cyvenor.tv.channel.fragment.SetUpFragment;
import com.cyvenor.tv.live.activity.MGTVFragment;
import com.cyvenor.tv.live.activity.WindowModeListener;
import com.cyvenor.tv.sdk.templateview.BaseFragmentPagerAdapter;

import java.util.ArrayList;

public class NavigatePagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Passed to each ChannelFragment as its "usecache" argument.
     */
    private boolean useCache;
    /**
     * Set once in init from the copied title list; it stays 0 when the list was empty, and every
     * position check below compares against it.
     */
    private int count;
    /**
     * Position of the last title whose vclassId is "58", or -1 when there is none or init returned
     * early.
     */
    private int homeIndex = -1;
    /**
     * Position of the last title whose vclassId is "55", or -1 when there is none.
     */
    private int mineIndex = -1;
    private ChannelPageListener fragmentListener;

    private ArrayList<TitleDataModel> titles = new ArrayList<>();
    private ChannelViewCallback commonCallback;
    private WindowModeListener liveController;
    private PlayerControl playerController;
    private VideoListView immersiveController;

    /**
     * The channel list is copied into titles, so later changes to the caller's list do not change
     * the pages.
     */
    public NavigatePagerAdapter(FragmentManager fm, ArrayList<TitleDataModel> channelList, boolean useCache) {
        super(fm);
        init(channelList, useCache);
    }

    public void setFragmentListener(ChannelPageListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    public void setControllers(PlayerControl playerController, VideoListView immersiveController) {
        this.playerController = playerController;
        this.immersiveController = immersiveController;
    }

    /**
     * An empty or null list returns before anything is set, leaving commonCallback and
     * liveController null and the count at 0.
     */
    private void init(ArrayList<TitleDataModel> channelList, boolean useCache) {
        if (ChannelDataUtils.isEmptyList(channelList)) {
            Logger.d("NavigatePagerAdapter", "NavigatePagerAdapter datas is NULL----");
            return;
        }

        commonCallback = FocusKeyGuard.createFocusDelegate();
        liveController = HomeController.getInstance();
        this.useCache = useCache;
        // Clears and refills the existing list instead of keeping the caller's list.
        titles.clear();
        titles.addAll(channelList);
        count = titles.size();
        findSpecialIndexes(channelList);
        Logger.d("NavigatePagerAdapter", "init finish size: " + titles.size());
    }

    /**
     * Loops over the caller's list but reads entries from titles, which hold the same elements
     * after addAll. The loop does not stop at a match, so a repeated id keeps its last position:
     * "58" at 0 and 3 gives homeIndex 3.
     */
    private void findSpecialIndexes(ArrayList<TitleDataModel> channelList) {
        for (int i = 0; i < channelList.size(); i++) {
            TitleDataModel titleBean = titles.get(i);
            if (titleBean != null) {
                if (titleBean.getVclassId().equals("58")) {
                    homeIndex = i;
                } else if (titleBean.getVclassId().equals("55")) {
                    mineIndex = i;
                }
            }
        }
    }

    /**
     * Chooses and builds a new fragment for one position; an out-of-range position or a null title
     * yields null.
     */
    private ChannelBaseFragment createFragment(int posotion) {
        ChannelBaseFragment fragment = null;
        if (titles == null || posotion >= titles.size()) {
            return null;
        }
        TitleDataModel titleBean = titles.get(posotion);

        // A null title leaves fragment null.
        if (titleBean == null) {

        } else if (titleBean.getVclassId().equals("58")) {
            // With small-window play disabled, a "58" page gets a NullFragment; otherwise it gets
            // the live fragment, and a non-empty background URL from the title is pushed to
            // HomeController.
            if (!ServerSideConfigs.isSmallWindowsPlayEnable()) {
                fragment = new NullFragment();
            } else {
                fragment = new MGTVFragment();
                String bgUrl = titleBean.getBgImgUrl();
                if (!StringUtils.isEmpty(bgUrl)) {
                    HomeController.getInstance().updateBackImage(bgUrl);
                }
            }
        } else if (titleBean.getVclassId().equals("55")) {
            fragment = new MineFragment();
        } else if (titleBean.getVclassId().equals("56")) {
            // The "56" page chooses between two setup fragments according to the build flavor
            // filter.
            if (FlavorFilter.isUseNunaiOSSetUp()) {
                fragment = new SetUpFragment();
            } else {
                fragment = new InnerSetUpFragment();
            }
        } else {
            // Every other vclassId becomes a ChannelFragment whose arguments carry the id, page
            // type, position, cache flag and cid.
            Bundle args = new Bundle();
            args.putString("vclassId", titleBean.getVclassId());
            args.putString("pagetype", titleBean.getPageType());
            args.putInt("position", posotion);
            args.putBoolean("usecache", useCache);
            args.putString("cid", titleBean.getCid());
            fragment = ChannelFragment.newInstance(args);
        }

        return fragment;
    }

    /**
     * Each call builds a new fragment through getFragment; this adapter keeps no fragment cache of
     * its own.
     */
    @Override
    public Fragment createItem(int position) {
        return getFragment(position);
    }

    /**
     * A position past the end logs a warning and returns two spaces as the title instead of
     * throwing.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (position >= titles.size()) {
            Logger.w("NavigatePagerAdapter", "getPageTitle position = " + position + ", mTitleBeans Size = " + titles.size());
            return "  ";
        }

        return titles.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateFragment(container, position);
    }

    /**
     * Returns null at or beyond count, otherwise a newly created fragment; negative positions are
     * not checked here.
     */
    public ChannelBaseFragment getFragment(int position) {
        if (position >= count) {
            return null;
        }
        return createFragment(position);
    }

    /**
     * Returns null at or beyond count. Otherwise it takes the fragment from the base pager's
     * instantiateItem and attaches listeners to it, so each returned page is wired every time it
     * is instantiated.
     */
    public ChannelBaseFragment instantiateFragment(ViewGroup container, int position) {
        if (position >= count) {
            return null;
        }
        // The cast assumes every page fragment extends ChannelBaseFragment, which holds for every
        // branch of createFragment.
        ChannelBaseFragment fragment = (ChannelBaseFragment) super.instantiateItem(container, position);
        if (fragment == null) {
            return null;
        }

        // 如果是直播的fragment,则注册直播的监听事件
        if (fragment instanceof MGTVFragment) {
            ((MGTVFragment) fragment).setWindowModeListener(liveController);
        }

        // 注册通用的监听事件
        fragment.registerEvent(commonCallback);
        // The page listener is attached only once setFragmentListener has supplied one.
        if (fragmentListener != null) {
            fragment.setPageListener(fragmentListener);
        }

        // Only ChannelFragment pages get the player callbacks, and only after setControllers has
        // given a player controller; the immersive controller is passed even when it is null.
        if (playerController != null && fragment instanceof ChannelFragment) {
            ((ChannelFragment) fragment).setCallbacks(playerController, immersiveController);
        }

        return fragment;
    }

    /**
     * -1 when no "58" title exists.
     */
    public int getHomeIndex() {
        return homeIndex;
    }

    public int getMineIndex() {
        return mineIndex;
    }

    /**
     * Returns the first position whose vclassId equals the given id, or -1 for an empty id, an
     * empty title list or no match; null entries are skipped.
     */
    public int indexOfVclass(String vclassId) {
        if (StringUtils.isEmpty(vclassId) || titles == null || titles.size() <= 0) {
            return -1;
        }
        int index = -1;
        int titleSize = titles.size();
        for (int i = 0; i < titleSize; i++) {
            TitleDataModel titleBean = titles.get(i);
            if (titleBean != null) {
                if (vclassId.equals(titleBean.getVclassId())) {
                    index = i;
                    break;

                }
            }

        }

        return index;
    }

    /**
     * Null for a negative or out-of-range position, an empty list or a null title entry.
     */
    public String getVclassId(int position) {
        String vclassId = null;
        if (position < 0 || titles == null || titles.size() <= 0) {
            return vclassId;
        }
        if (position < titles.size()) {
            TitleDataModel titleBean = titles.get(position);
            if (titleBean == null) {
                vclassId = null;
            } else {
                vclassId = titleBean.getVclassId();
            }
        }
        return vclassId;
    }

    /**
     * Any Exception thrown by the base finishUpdate is logged and dropped, whatever its type,
     * although the log text names NullPointerException.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (Exception e) {
            Logger.e("NavigatePagerAdapter", "Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
        }
    }

}
