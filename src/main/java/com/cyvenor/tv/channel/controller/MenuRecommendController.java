/*
 * Decides, for each channel page, whether to offer a recommendation overlay opened with the menu
 * key, and moves that overlay through three states: hidden, a tip bar asking for the menu key, and
 * the full recommendation image. The constructor creates one wrapper per eligible channel and
 * starts one network request. When a successful response with content arrives, each wrapper is
 * bound to its channel's recommendation or to a shared default, and the current page is checked.
 * onPageSelected records the current page and checks it unless the request is still loading; a
 * check may preload the image and shows the tip only if that load succeeds while the page is still
 * current. onKeyEvent, fed by the host, moves between the states, while watchedIds and shownIds
 * stop an opened recommendation from being offered again and stop a duplicate exposure report.
 */
package com.cyvenor.tv.channel.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.lib.tv.imageloader.callback.ValueCallback;
import com.cyvenor.tv.base.core.StringUtils;
import com.cyvenor.tv.base.core.ViewAnimUtil;
import com.cyvenor.tv.base.core.log.Logger;
import com.cyvenor.tv.base.network.NetworkResult;
import com.cyvenor.tv.base.network.RequestError;
import com.cyvenor.tv.base.network.TaskCallback;
import com.cyvenor.tv.channel.R;
import com.cyvenor.tv.channel.data.bean.MenuRecommendWrapper;
import com.cyvenor.tv.channel.data.bean.RecommendContentDatas;
import com.cyvenor.tv.channel.data.bean.RecommendModel;
import com.cyvenor.tv.channel.data.bean.TitleDataModel;
import com.cyvenor.tv.channel.data.request.GlobalOutHangRequest;
import com.cyvenor.tv.channel.report.ChannelReportController;
import com.cyvenor.tv.channel.report.ServerErrorFactory;
import com.cyvenor.tv.lib.network.wapper.MgtvParameterWrapper;
import com.cyvenor.tv.lib.scale.ViewUtils;
import com.cyvenor.tv.sdk.burrow.tvapp.util.UriJumper;
import com.cyvenor.tv.sdk.templateview.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 菜单推荐控制器
 */
public class MenuRecommendController {

    //不可见
    private static final int INVISIBLE = 0;

    //显示与菜单入口
    private static final int SHOW_ENTRY = 1;

    //显示推荐图片
    private static final int SHOW_RECOMMEND = 2;

    private static final String TAG = "MenuRecommendController";

    /**
     * Container the overlay is inflated into and added to; its context is also used for image
     * loading and resource lookup.
     */
    @NonNull
    private ViewGroup parentView;

    /**
     * Inflated lazily on the first show() and reused after that; it is null before then and after
     * reset(), and hide() treats null as nothing to hide.
     */
    private View menuRecommendView;

    private View tipsLayout;
    private TextView tipsTextView;
    private ImageView showImageView;

    /**
     * Channel id of the selected page. The image callback compares it with the id captured at
     * request time, so results for a page the user has left are not shown.
     */
    private String pageId;

    /**
     * Holds each page's bound recommendation and the cached checked/canShow outcome, so a page
     * that has been checked is not validated again.
     */
    private List<MenuRecommendWrapper> wrappers;

    /**
     * Holds INVISIBLE, SHOW_ENTRY or SHOW_RECOMMEND: show() sets SHOW_ENTRY, showRecommendImage()
     * moves SHOW_ENTRY to SHOW_RECOMMEND, and hide() returns to INVISIBLE.
     */
    private int showState = INVISIBLE;

    /**
     * Ids of recommendations whose image was opened with the menu key; checkPage hides the overlay
     * for them from then on.
     */
    @NonNull
    private List<String> watchedIds;

    /**
     * 记录曝光过的推荐数据
     */
    @NonNull
    private List<String> shownIds;

    /**
     * True while the recommendation request is in flight. Page changes in that time only record
     * pageId, and a successful response with content then runs checkPage for the latest page.
     */
    private boolean loading;

    /**
     * Wrappers must exist before the request starts, because bindRecommendData fills them in when
     * the response arrives.
     */
    public MenuRecommendController(@NonNull ViewGroup parent, ArrayList<TitleDataModel> models) {
        parentView = parent;
        watchedIds = new ArrayList<>();
        shownIds = new ArrayList<>();
        buildWrappers(models);
        requestRecommend();
    }

    /*
     * init all page wrapper
     */
    private void buildWrappers(ArrayList<TitleDataModel> models) {
        wrappers = new ArrayList<>();
        if (models != null) {
            for (TitleDataModel model : models) {
                // A null model, an empty vclassId or the id "58" gets no wrapper, so
                // getCurrentWrapper returns null for that page and checkPage hides the overlay
                // there.
                if (model != null && !StringUtils.isStringEmpty(model.getVclassId()) && !"58".equals(model.getVclassId())) {
                    MenuRecommendWrapper wrapper = new MenuRecommendWrapper();
                    wrapper.setChannelId(model.getVclassId());
                    wrappers.add(wrapper);
                }
            }
        }
    }

    public void onPageSelected(String channelId) {
        pageId = channelId;
        if (loading) {
            Logger.d(TAG, "callPageSelected ,but is loading data !mPageId:" + pageId);
        } else {
            checkPage();
        }
    }

    /**
     * Checks run in this order: no wrapper, or a watched or id-less recommendation, hides; a
     * cached check result shows or hides directly; only an unchecked page goes on to validate its
     * image.
     */
    private void checkPage() {
        MenuRecommendWrapper wrapper = getCurrentWrapper();
        if (wrapper == null) {
            Logger.d(TAG, "checkPage ,current page don't need show recommend !mPageId:" + pageId);
            hide();
        } else {
            if (isWatched(wrapper.getId())) {
                Logger.d(TAG, "checkPage ,current page has watched !mPageId:" + pageId);
                hide();
            } else if (wrapper.isChecked()) {
                if (wrapper.isCanShow()) {
                    Logger.d(TAG, "checkPage ,current page has checked and canShow !mPageId:" + pageId);
                    show();
                } else {
                    Logger.d(TAG, "checkPage ,current page has checked but can't Show !mPageId:" + pageId);
                    hide();
                }
            } else if (!wrapper.isChecked()) {
                checkRecommendData(wrapper);
            }
        }
    }

    /**
     * 检查此页面是否看过不需要再显示了
     *
     * @param id 推荐ID
     * @return 看了
     */
    private boolean isWatched(String id) {
        // An empty id counts as watched, so checkPage never shows a recommendation that has no id.
        return StringUtils.isStringEmpty(id) || watchedIds.contains(id);
    }

    /**
     * 确认推荐信息并且显示
     *
     * @param wrapper wrapper
     */
    private void checkRecommendData(@NonNull final MenuRecommendWrapper wrapper) {
        // If nothing is bound (no item names this channel and there is no default), the page is
        // marked checked and not showable, so later visits hide without repeating the lookup.
        if (wrapper.getRecommendData() == null) {
            Logger.d(TAG, "checkRecommendDataAndDealShowState,recommendData is null !mPageId:" + pageId);
            wrapper.setChecked(true);
            wrapper.setCanShow(false);
            hide();
        } else {
            final String imageUrl = wrapper.getImageUrl();
            if (StringUtils.isStringEmpty(imageUrl)) {
                wrapper.setChecked(true);
                wrapper.setCanShow(false);
                hide();
                Logger.d(TAG, "checkRecommendDataAndDealShowState,imageUrl is null !mPageId:" + pageId);
            } else {
                // Captured at request time so the asynchronous result can be matched against the
                // page that is current when it arrives.
                final String requestPageId = pageId;
                // The drawable only tests whether the image can be loaded: a non-null result makes
                // the page showable, and the picture itself is displayed later by
                // showRecommendImage.
                ImageLoader.getInstance().loadDrawableCallbackResized(parentView.getContext(), imageUrl, 1, 1,
                        new ValueCallback<Drawable>() {
                            @Override
                            public void onValue(Drawable drawable) {
                                // pageId is null after reset(), so a callback that arrives after a
                                // reset does nothing.
                                if (pageId == null || wrapper == null) {
                                    return;
                                }
                                // The outcome is cached even when the page has since changed, so a
                                // return to that page uses it without loading again.
                                wrapper.setChecked(true);
                                wrapper.setCanShow(drawable != null);
                                if (!pageId.equals(requestPageId)) {
                                    Logger.d(TAG, "checkRecommendDataAndDealShowState,image load success and page changed !mPageId:" + pageId + ",load attach channelId:" + requestPageId);
                                    return;
                                }
                                if (wrapper.isCanShow()) {
                                    Logger.d(TAG, "checkRecommendDataAndDealShowState,image load success !mPageId:" + pageId);
                                    show();
                                } else {
                                    Logger.d(TAG, "checkRecommendDataAndDealShowState,image load fail !mPageId:" + pageId);
                                    hide();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Linear search for the wrapper whose channel id equals pageId; returns null for an empty
     * pageId or for a page with no wrapper.
     */
    private MenuRecommendWrapper getCurrentWrapper() {
        if (StringUtils.isStringEmpty(pageId) || wrappers == null) {
            return null;
        }
        for (MenuRecommendWrapper item : wrappers) {
            if (item == null) {
                continue;
            }
            if (pageId.equals(item.getChannelId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns true when the overlay consumes the key; nothing is consumed while INVISIBLE. MENU
     * down goes from tip to image, or from image to hidden. BACK down closes only the image. ENTER
     * or DPAD_CENTER down on the image opens the jump URL, reports a click and hides. Direction
     * keys are swallowed while the image is open, so focus behind it does not move.
     */
    public boolean onKeyEvent(KeyEvent event) {
        boolean isHandler = false;
        if (event == null || showState == INVISIBLE) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (showState == SHOW_ENTRY) {
                    showRecommendImage();
                } else {
                    hide();
                }
                isHandler = true;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (showState == SHOW_RECOMMEND) {
                hide();
                isHandler = true;
            }
        } else if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (showState == SHOW_RECOMMEND) {
                MenuRecommendWrapper wrapper = getCurrentWrapper();
                if (wrapper != null && !StringUtils.isStringEmpty(wrapper.getJumpUrl())) {
                    UriJumper.jump(Uri.parse(wrapper.getJumpUrl()));
                }
                // The click is reported even when the wrapper has no jump URL.
                if (wrapper != null)
                    ChannelReportController.getInstance().reportRecommendClick(wrapper.getRecommendData(), false);
                hide();
                isHandler = true;
            }
        } else if (showState == SHOW_RECOMMEND && ViewUtils.keyToFocusDirection(event) != null) {
            isHandler = true;
        }
        return isHandler;
    }

    /**
     * Runs once, from the constructor; loading stays true until one of the two callbacks clears
     * it.
     */
    private void requestRecommend() {
        loading = true;
        GlobalOutHangRequest request = new GlobalOutHangRequest(
                new TaskCallback<RecommendModel>() {
                    @Override
                    public void onSuccess(NetworkResult<RecommendModel> result) {
                        loading = false;
                        if (result == null) {
                            ChannelReportController.getInstance()
                                    .reportCommonError("A", null, null);
                            return;
                        }
                        // Only a result whose getUrl() equals "0" and that has non-null data
                        // counts as success. An empty content list leaves every wrapper unbound
                        // and skips checkPage, so later checks hide the overlay.
                        if (String.valueOf(0).equals(result.getUrl())
                                && result.getData() != null) {
                            List<RecommendContentDatas> models = result.getData().getContentDatas();
                            if (models != null && models.size() > 0) {
                                bindRecommendData(models);
                                Logger.i(TAG, "data load success,do  checkPage!mPageId:" + pageId);
                                checkPage();
                            }
                        } else {
                            // Any other result is passed to ServerErrorFactory together with its
                            // getUrl() and getContentType() values and logged; no wrapper is
                            // bound.
                            ServerErrorFactory
                                    .createErrorObjectFromResponse(String.valueOf(result.getUrl()), result.getContentType(), result,
                                            "2010204");
                            Logger.i(TAG, "server error : " + result.getContentType());
                        }
                    }

                    @Override
                    public void onFailure(RequestError requestError, String s) {
                        // Clearing the flag lets later page selections run checkPage, which hides
                        // the overlay because no data was bound.
                        loading = false;
                        ChannelReportController.getInstance()
                                .reportCommonError("A", requestError, null);
                        Logger.i(TAG, "onFailure : " + s);
                    }
                }, new MgtvParameterWrapper());
        request.execute();
    }

    /*
     * bind recommend data
     */
    private void bindRecommendData(@NonNull List<RecommendContentDatas> models) {
        //find default recommend (all page)
        RecommendContentDatas defaultModel = findDefaultRecommendData(models);
        //bind every page recommend data
        if (wrappers != null && wrappers.size() > 0 && models.size() > 0) {
            for (MenuRecommendWrapper item : wrappers) {
                if (item == null
                        || StringUtils.isStringEmpty(item.getChannelId())) {
                    continue;
                }
                // Each channel wrapper gets the last item that lists its channel, or the shared
                // default; with neither it gets null.
                item.setRecommendData(findRecommendData(item.getChannelId(), models, defaultModel));
            }
        }
    }

    /**
     * 获取某一页的数据,找不到时返回默认数据
     */
    private RecommendContentDatas findRecommendData(@NonNull String channelId, @NonNull List<RecommendContentDatas> models, RecommendContentDatas defaultModel) {
        // Scans from the end, so when several items list the same channel the last one wins.
        // Example: with items A "1|2" and B "2", channel "2" picks B, and channel "3" falls back
        // to defaultModel.
        RecommendContentDatas result = defaultModel;
        int lastIndex = models.size();
        if (lastIndex > 0) {
            lastIndex -= 1;
            for (int i = lastIndex; i >= 0; i--) {
                RecommendContentDatas item = models.get(i);
                if (item == null) {
                    continue;
                }
                if (StringUtils.isStringEmpty(item.getExtend1())) {
                    continue;
                }
                List<String> ids = splitChannelIds(item.getExtend1());
                if (ids != null && ids.contains(channelId)) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 获取默认的推荐数据 (找不到对应页面数据时显示)
     *
     * @param models 全部数据
     */
    private RecommendContentDatas findDefaultRecommendData(@NonNull List<RecommendContentDatas> models) {
        // An item with an empty extend1 applies to all pages. Scanning backward makes the last
        // such item the default; the result is null when there is none.
        RecommendContentDatas result = null;
        int lastIndex = models.size() - 1;
        for (int i = lastIndex; i >= 0; i--) {
            RecommendContentDatas item = models.get(i);
            if (item == null) {
                continue;
            }
            if (StringUtils.isStringEmpty(item.getExtend1())) {
                result = item;
                break;
            }
        }
        return result;
    }

    private List<String> splitChannelIds(String idsStr) {
        List<String> strings = null;
        if (!StringUtils.isStringEmpty(idsStr)) {
            // The pipe is escaped because split takes a regex, so "10|12" gives [10, 12]. Ids are
            // matched exactly, so spaces around an id stop it from matching.
            strings = Arrays.asList(idsStr.split("\\|"));
        }
        return strings;
    }

    /*
     * make menu tips text
     */
    private CharSequence buildTipsText() {
        // Returns an empty string when there is no context, so the tip text is left blank.
        Context context = parentView.getContext();
        if (context == null) {
            return "";
        }
        String text = context.getString(R.string.channel_menu_recommend_tips);
        SpannableString spannableString = new SpannableString(text);
        //将图片转为字符串
        Drawable d = context.getResources().getDrawable(R.drawable.channel_menu_recommend_tip_menu_icon);
        // Bounds must be set before the drawable goes into an ImageSpan, because the span takes
        // the icon's drawn size from them.
        d.setBounds(0, 0,
                ViewHelper.getDimensionPx(context, R.dimen.channel_menu_recommend_menu_icon_width),
                ViewHelper.getScaledDimensionPx(context, R.dimen.channel_menu_recommend_menu_icon_height));
        ImageSpan span = new ImageSpan(d);
        //设置图片所替代的文字
        spannableString.setSpan(span, 4, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /*
     * show menu recommend view
     */
    private void show() {
        // Inflated with attachToRoot false so that show() adds the view itself, with the check
        // below.
        if (menuRecommendView == null) {
            LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
            menuRecommendView = inflater.inflate(R.layout.channel_layout_menu_recommend, parentView, false);

            tipsLayout = menuRecommendView.findViewById(R.id.channel_menu_recommend_tips_sfl);
            tipsTextView = menuRecommendView.findViewById(R.id.channel_menu_recommend_tips_text_view);
            tipsTextView.setText(buildTipsText());

            showImageView = menuRecommendView.findViewById(R.id.channel_menu_recommend_show_img);
        }
        // Adds the view only when it is not already a child of parentView, so repeated shows never
        // add it twice.
        if (parentView.indexOfChild(menuRecommendView) < 0) {
            parentView.addView(menuRecommendView);
        }
        // Keeps the overlay above children that parentView gained after it was added.
        menuRecommendView.bringToFront();
        menuRecommendView.setVisibility(View.VISIBLE);
        MenuRecommendWrapper wrapper = getCurrentWrapper();
        // Exposure is reported once per recommendation id; shownIds skips later shows of the same
        // id.
        if (wrapper != null
                && !StringUtils.isStringEmpty(wrapper.getId())
                && !shownIds.contains(wrapper.getId())) {
            shownIds.add(wrapper.getId());
            ChannelReportController.getInstance()
                    .reportRecommendExposure(wrapper.getRecommendData(), true);
        }
        // Fades in only from INVISIBLE; calling show() while already visible only keeps the state
        // at SHOW_ENTRY.
        if (showState == INVISIBLE) {
            ViewAnimUtil.fadeIn(menuRecommendView);
        }
        showState = SHOW_ENTRY;
    }

    /**
     * Does nothing before the first show(). Clears the image so the next show starts at the tip
     * bar. From SHOW_ENTRY the whole overlay fades out; from SHOW_RECOMMEND the tip bar is
     * restored at full alpha and the overlay is hidden at once.
     */
    private void hide() {
        if (menuRecommendView == null || showImageView == null) {
            return;
        }
        showImageView.setImageDrawable(null);
        showImageView.setVisibility(View.GONE);
        if (showState == SHOW_ENTRY) {
            ViewAnimUtil.fadeOut(menuRecommendView, false);
        } else if (showState == SHOW_RECOMMEND) {
            tipsLayout.setVisibility(View.VISIBLE);
            tipsLayout.setAlpha(1);
            menuRecommendView.setVisibility(View.INVISIBLE);
        }
        showState = INVISIBLE;
    }

    /**
     * Reached by MENU in SHOW_ENTRY. Displays the full image over the fading tip bar, reports both
     * a click and an exposure, and marks the id watched so checkPage hides this recommendation on
     * later visits.
     */
    private void showRecommendImage() {
        if (showState != SHOW_ENTRY) {
            return;
        }
        MenuRecommendWrapper wrapper = getCurrentWrapper();
        if (wrapper == null
                || StringUtils.isStringEmpty(wrapper.getImageUrl())) {
            return;
        }
        ImageLoader.getInstance().displayImage(parentView.getContext(), wrapper.getImageUrl(), showImageView);
        ViewAnimUtil.fadeOut(tipsLayout, false);
        ChannelReportController.getInstance()
                .reportRecommendClick(wrapper.getRecommendData(), true);
        ChannelReportController.getInstance()
                .reportRecommendExposure(wrapper.getRecommendData(), false);
        showImageView.setVisibility(View.VISIBLE);
        ViewAnimUtil.fadeIn(showImageView);
        if (wrapper.getId() != null) {
            watchedIds.add(wrapper.getId());
        }
        showState = SHOW_RECOMMEND;
    }

    /**
     * Drops view references and all per-page state; a null pageId makes pending image callbacks
     * return early. The wrapper list is emptied, so after this every page has no wrapper.
     */
    public void reset() {
        showImageView = null;
        menuRecommendView = null;

        wrappers.clear();
        watchedIds.clear();
        shownIds.clear();

        pageId = null;
        showState = INVISIBLE;

        tipsTextView = null;
        tipsLayout = null;
        loading = false;
    }

}
