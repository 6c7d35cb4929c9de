/*
 * Hosts the search page: on creation it sets the window background and layout, then places a
 * SearchMainFragment into fragment_content. A later intent to the running activity refreshes that
 * fragment instead of rebuilding it, unless none exists yet.
 */
package com.cyvenor.tv.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.cyvenor.tv.base.core.activity.tv.TVBaseFragmentActivity;

/**
 * 搜索主页
 */
public class SearchMainActivity extends TVBaseFragmentActivity {
    private SearchMainFragment searchMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.sdk_templateview_default_bg);
        setContentView(R.layout.search_input_layout);
        initFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first so later getIntent calls see the new intent rather than the one
        // that created the activity.
        setIntent(intent);
        if (searchMainFragment == null) {
            initFragment();
        } else {
            searchMainFragment.refresh();
        }
    }

    /**
     * Builds a new SearchMainFragment and replaces whatever is in
     * fragment_content. The previous instance and its state are dropped.
     */
    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        searchMainFragment = new SearchMainFragment();
        transaction.replace(R.id.fragment_content, searchMainFragment);
        transaction.commit();
    }

}
