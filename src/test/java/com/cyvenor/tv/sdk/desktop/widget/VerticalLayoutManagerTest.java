package com.cyvenor.tv.sdk.desktop.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.sdk.desktop.holder.RowViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The desktop's rows of modules, laid out with the fold animation on (the default).
 */
@RunWith(RobolectricTestRunner.class)
public class VerticalLayoutManagerTest {

    /** A list 720 px high of the given number of rows, each 300 px high. */
    private static VerticalRecyclerView rows(final int count) {
        final Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        VerticalRecyclerView list = new VerticalRecyclerView(context);
        list.setLayoutManager(new VerticalLayoutManager(context));
        list.setModuleAdapter(new BaseModuleAdapter<BaseRowBean>() {
            @Override
            public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                BaseRowView row = new BaseRowView(context);
                FrameLayout head = new FrameLayout(context);
                head.setId(1);
                HorizontalRecyclerView items = new HorizontalRecyclerView(context);
                items.setId(2);
                items.setMinimumHeight(300);
                row.addView(head);
                row.addView(items, new FrameLayout.LayoutParams(1280, 300));
                row.setContentView(1, 2);
                return new RowViewHolder(row);
            }

            @Override
            public int getItemCount() {
                return count;
            }

            @Override
            public List<BaseRowBean> getModuleDataList() {
                return null;
            }

            @Override
            public void onModuleSelected(int position) {
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1280, 720);
        return list;
    }

    @Test
    public void scrollingStopsAtTheFirstAndLastRow() {
        VerticalRecyclerView list = rows(3);
        // the last row brought to the list's top, as a focused row is: only the 180 px below the
        // screen scroll in
        list.scrollBy(0, 600);
        assertEquals(720, list.getChildAt(list.getChildCount() - 1).getBottom());
        // and back past the first row: it stops at the top
        list.scrollBy(0, -600);
        assertEquals(0, list.getChildAt(0).getTop());

        // rows that all fit do not scroll
        VerticalRecyclerView two = rows(2);
        two.scrollBy(0, 300);
        assertEquals(0, two.getChildAt(0).getTop());
    }
}
