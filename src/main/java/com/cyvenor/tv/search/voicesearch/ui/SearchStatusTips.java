/*
 * Fills and shows the voice-search status views with a network-error or empty-result message,
 * using strings read from resources once at construction. The half-height view gets the whole
 * network-error string, while the full-screen controller gets it split into a title and a hint.
 * The retry listener goes on the right button of the half view or the negative button of the full
 * view. Each show method does nothing when it is given a null view.
 */
package com.cyvenor.tv.search.voicesearch.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.cyvenor.tv.search.R;
import com.cyvenor.tv.search.voicesearch.view.FullStatusController;
import com.cyvenor.tv.search.voicesearch.view.SearchHalfStatusView;

public class SearchStatusTips {

    private Context context;

    private String netErrorText;
    private String netErrorTitle;
    private String netErrorHint;
    private String emptyText;
    private String retryText;

    public SearchStatusTips(Context context) {
        this.context = context;
        initTexts();
    }

    /**
     * Must run before any show method, because all of them use these cached strings.
     */
    private void initTexts() {
        Resources resources = context.getResources();
        netErrorText = resources.getString(R.string.search_net_error_str);
        // The error string is split at fixed offsets: characters 0 to 3 become the title,
        // character 4 is skipped, and the rest becomes the hint. The string therefore needs at
        // least five characters, or substring throws.
        netErrorTitle = netErrorText.substring(0, 4);
        netErrorHint = netErrorText.substring(5);
        emptyText = resources.getString(R.string.search_empty_result);
        retryText = resources.getString(R.string.search_btn_retry);
    }

    public void showNetErrorView(SearchHalfStatusView statusView, View.OnClickListener listener) {
        if (statusView != null) {
            statusView.setStatus(0, netErrorText);
            statusView.setLeftButton("", null);
            statusView.setRightButton(retryText, listener);
            statusView.show();
        }
    }

    public void showNetErrorListView(FullStatusController statusView, View.OnClickListener listener, boolean showTopTime) {
        if (statusView != null) {
            statusView.setTopTipVisible(showTopTime);
            statusView.setContent(netErrorTitle, netErrorHint);
            statusView.setPositiveButton(null, null);
            statusView.setNegativeButton(retryText, listener);
            statusView.show();
        }
    }

    /**
     * Both buttons are cleared, so the empty-result view offers no action.
     */
    public void showEmptyView(SearchHalfStatusView statusView) {
        if (statusView != null) {
            statusView.setStatus(0, emptyText);
            statusView.setRightButton(null, null);
            statusView.setLeftButton(null, null);
            statusView.show();
        }
    }
}
