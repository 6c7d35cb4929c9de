/*
 * Builds a horizontal strip of tab items, one per ViewPager page, and keeps their look in step
 * with the pager. setViewPager must be called first: it registers the page listener and inflates
 * the items, each titled from the adapter's page title. Clicking or focusing an item switches the
 * pager page and styles the items directly. Page changes that come from elsewhere are styled in
 * the page listener instead. The ignorePageSelect flag links these two paths so that a page change
 * the strip started itself is not restyled a second time.
 */
package com.cyvenor.tv.personal.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvenor.tv.lib.baseview.ScaleLinearLayout;
import com.cyvenor.tv.lib.baseview.ScaleTextView;
import com.cyvenor.tv.personal.R;

import java.util.ArrayList;

public class OttPersonalLoginTopView extends ScaleLinearLayout {
    /**
     * ViewPager
     */
    private ViewPager viewPager;

    /**
     * Items are kept in page order, so a list position equals a page index; the page listener
     * looks items up by position.
     */
    private ArrayList<ScaleLinearLayout> itemViews = new ArrayList<ScaleLinearLayout>();

    private LayoutInflater inflater;

    /**
     * currentIndex is the page last reported by the pager, and lastIndex is the page before it,
     * which is needed to unstyle the previous tab.
     */
    private int currentIndex;

    private int pageCount;
    private int lastIndex;

    /**
     * Set just before the strip calls setCurrentItem; the next onPageSelected clears it and skips
     * restyling.
     */
    private boolean ignorePageSelect;

    public OttPersonalLoginTopView(Context context) {
        super(context);
        init(context);
    }

    public OttPersonalLoginTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OttPersonalLoginTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Bind the LinearLayout to ViewPager
     *
     * @param viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(pageChangeListener);

        populateItems();
    }

    public void populateItems() {
        // Reads the count from the pager's adapter, so the pager must already have an adapter when
        // this runs.
        pageCount = viewPager.getAdapter().getCount();

        for (int index = 0; index < pageCount; index++) {
            addItem(index);
        }
    }

    public void addItem(final int index) {
        ScaleLinearLayout item = (ScaleLinearLayout) inflater.inflate(
                R.layout.ott_personal_item_top_loagin, this, false);
        // Indices 0, 1 and 2 get fixed ids; any other index keeps the id from the inflated layout.
        switch (index) {
            case 0:
                item.setId(R.id.ott_personal_scan_qrcode_login_item);
                break;
            case 1:
                item.setId(R.id.ott_personal_account_login_item);
                break;
            case 2:
                item.setId(R.id.ott_personal_identif_login_item);
                break;

        }
        item.setFocusable(true);
        ScaleTextView textView = ((ScaleTextView) item
                .findViewById(R.id.ott_personal_topitem_name_tv));
        textView.setText(viewPager.getAdapter().getPageTitle(index).toString());

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until the pager reports at least three child views.
                if (viewPager == null || viewPager.getChildCount() < 3) {
                    return;
                }
                if (currentIndex != index) {
                    ignorePageSelect = true;
                    viewPager.setCurrentItem(index);

                    // The clicked item gets the selected look (state 1) and every other item gets
                    // the normal look (state 2).
                    setItemState(v, 1);
                    if (itemViews != null && itemViews.size() >0){
                        for (int j =0; j < itemViews.size(); j++){
                            View  cview = itemViews.get(j);
                            if (cview != v){
                                setItemState(cview,2);
                            }
                        }
                    }
                }
            }
        });

        item.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, the pager moves to this item's page and the item takes the
                // focused look (state 0).
                if (hasFocus) {
                    if (currentIndex != index) {
                        ignorePageSelect = true;
                        if (viewPager == null || viewPager.getChildCount() < 3) {
                        } else {
                            viewPager.setCurrentItem(index);
                        }
                    }
                    setItemState(v, 0);
                } else {
                    // When focus leaves, the loop checks whether any item still holds focus; i
                    // reaching size means none does. Example: with three items and focus moving to
                    // a view outside the strip, no item has focus, so this item keeps the selected
                    // look (state 1). If focus moved to a sibling item, this one drops to normal
                    // (state 2).
                    if (itemViews != null){
                        int i = 0;
                        for (i =0;i < itemViews.size(); i++){
                            View cview  = itemViews.get(i);
                            if (cview.hasFocus()){
                                break;
                            }
                        }
                        if (i >= itemViews.size()){
                            setItemState(v, 1);
                        }else{
                            setItemState(v, 2);
                        }
                    }
                }
            }
        });

        itemViews.add(item);
        addView(item);

        // The first item starts with the selected look before any page event arrives.
        if (index == 0) {
            setItemState(item, 1);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            // A change started by a click or focus was already styled there, so only the flag is
            // reset.
            if (ignorePageSelect) {
                ignorePageSelect = false;
            } else {
                // For changes made elsewhere, such as a swipe, the new tab gets the selected look
                // and the previous one the normal look.
                setItemState(itemViews.get(currentIndex), 1);
                setItemState(itemViews.get(lastIndex), 2);
            }

            // Updated in both branches so that the next unstyle targets the page just left.
            lastIndex = currentIndex;

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * State 0 is focused (white text, focus-coloured line), 1 is selected (white text, white line)
     * and 2 is normal (normal text colour, line hidden but still taking space). Any other value
     * changes nothing.
     */
    public void setItemState(View v, int state) {
        ScaleTextView tv = (ScaleTextView) v.findViewById(R.id.ott_personal_topitem_name_tv);
        View view = v.findViewById(R.id.ott_personal_item_top_line_tv);
        switch (state) {
            case 0:
                tv.setTextColor(getResources().getColor(android.R.color.white));
                view.setVisibility(View.VISIBLE);
                view.setBackgroundColor(getResources().getColor(
                        R.color.ott_personal_login_line_top_focus));
                break;
            case 1:
                tv.setTextColor(getResources().getColor(android.R.color.white));
                view.setVisibility(View.VISIBLE);
                view.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
            case 2:
                tv.setTextColor(getResources().getColor(R.color.ott_personal_login_tv_top_normal));
                view.setVisibility(View.INVISIBLE);
                break;

        }
    }
}
