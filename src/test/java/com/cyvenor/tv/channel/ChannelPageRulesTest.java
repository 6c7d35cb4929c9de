/*
 * Checks three rules of the channel home under Robolectric. The first is which fragment
 * NavigatePagerAdapter creates for each tab's vclassId. The second is which adapter
 * ModuleFactory.createModule builds for each module type and item count. The third is that
 * FocusNavigator takes focus off a list that holds it and gives it to a child. setUp gives
 * AppContext the Robolectric application before every test. The helpers title and module build
 * minimal beans that each test hands straight to the code under test, so the tests share no other
 * state.
 */
package com.cyvenor.tv.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvenor.tv.base.core.AppContext;
import com.cyvenor.tv.channel.adapter.NavigatePagerAdapter;
import com.cyvenor.tv.channel.controller.FocusNavigator;
import com.cyvenor.tv.channel.data.bean.ChannelModuleListBean;
import com.cyvenor.tv.channel.data.bean.ChannelVideoModel;
import com.cyvenor.tv.channel.data.bean.TagModel;
import com.cyvenor.tv.channel.data.bean.TitleDataModel;
import com.cyvenor.tv.channel.fragment.ChannelFragment;
import com.cyvenor.tv.channel.fragment.InnerSetUpFragment;
import com.cyvenor.tv.channel.fragment.MineFragment;
import com.cyvenor.tv.channel.views.module.ChannelClassifyAdapter;
import com.cyvenor.tv.channel.views.module.HistoryPianKuAdapter;
import com.cyvenor.tv.channel.views.module.MultiRowAdapter;
import com.cyvenor.tv.channel.views.module.ModuleFactory;
import com.cyvenor.tv.channel.views.module.TitleOutHorAdapter;
import com.cyvenor.tv.channel.views.module.TitleOutVerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the home pages rest on: which page a tab gets, which view a module becomes, and where
 * focus goes when a page is shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageRulesTest {

    @Before
    public void setUp() {
        // Runs before each test, so code under test that reaches AppContext finds the Robolectric
        // application set.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a tab bean whose title is "t" plus its id. For example, title("52") has vclassId "52"
     * and title "t52"; the test checks pages by vclassId only.
     */
    private static TitleDataModel title(String vclassId) {
        TitleDataModel title = new TitleDataModel();
        title.setVclassId(vclassId);
        title.setTitle("t" + vclassId);
        return title;
    }

    @Test
    public void aPageShownAgainMovesFocusFromItsListOntoItsFirstItem() {
        // The page's items were laid out while the list blocked them: the list holds focus itself.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout list = new LinearLayout(activity);
        list.setFocusable(true);
        list.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        View first = new View(activity);
        first.setFocusable(true);
        list.addView(first, 100, 100);
        activity.setContentView(list);
        // With FOCUS_BEFORE_DESCENDANTS the list takes focus for itself here instead of handing it
        // to first.
        list.requestFocus();
        // Changing the focusability only afterwards leaves the list focused while descendants come
        // first again, which is the state moveFocus has to resolve.
        list.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        FocusNavigator navigator = new FocusNavigator();
        navigator.setParent(list);
        // With both positions 0, the test expects focus to land on first, the list's only child.
        navigator.setPositions(0, 0);

        navigator.moveFocus();

        assertTrue(first.isFocused());
    }

    @Test
    public void tabsGetTheirPageByVclassId() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Tab order sets the positions the assertions use: "52" at 0, "55" at 1, "56" at 2 and
        // "53" at 3.
        ArrayList<TitleDataModel> titles = new ArrayList<>(Arrays.asList(title("52"), title("55"), title("56"), title("53")));
        NavigatePagerAdapter adapter = new NavigatePagerAdapter(activity.getSupportFragmentManager(), titles, false);

        assertEquals(4, adapter.getCount());
        // "52" gives a ChannelFragment, "55" a MineFragment and "56" an InnerSetUpFragment. "53"
        // gives a fragment whose arguments carry its vclassId and tab position.
        assertTrue(adapter.createItem(0) instanceof ChannelFragment);
        assertTrue(adapter.createItem(1) instanceof MineFragment);
        assertTrue(adapter.createItem(2) instanceof InnerSetUpFragment);
        assertEquals("53", adapter.createItem(3).getArguments().getString("vclassId"));
        assertEquals(3, adapter.createItem(3).getArguments().getInt("position"));
        // "55" is the Mine tab; no "58" means no live home tab.
        assertEquals(1, adapter.getMineIndex());
        assertEquals(-1, adapter.getHomeIndex());
        // indexOfVclass returns a tab's position, or -1 when no tab has that id.
        assertEquals(2, adapter.indexOfVclass("56"));
        assertEquals(-1, adapter.indexOfVclass("99"));
        // With four tabs, position 4 is past the end and createItem returns null instead of
        // throwing.
        assertNull(adapter.createItem(4));
    }

    /**
     * Builds a module of the given type with videos items named v0, v1 and so on, id "m-" plus the
     * type and display "0". For example, module("head1", 3) has id "m-head1" and items v0 to v2.
     */
    private static ChannelModuleListBean module(String type, int videos) {
        ChannelModuleListBean module = new ChannelModuleListBean();
        module.setOttModuleType(type);
        module.setModuleId("m-" + type);
        module.setDisplay("0");
        List<ChannelVideoModel> list = new ArrayList<>();
        for (int i = 0; i < videos; i++) {
            ChannelVideoModel video = new ChannelVideoModel();
            video.setName("v" + i);
            list.add(video);
        }
        module.setVideoList(list);
        return module;
    }

    @Test
    public void modulesBecomeTheirViewsByType() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Type strings pick the adapter: "head1" history, "head2_rec" multi-row, "Horizontal"
        // horizontal titles and "hypsog" vertical titles.
        assertTrue(ModuleFactory.createModule(module("head1", 3), context) instanceof HistoryPianKuAdapter);
        assertTrue(ModuleFactory.createModule(module("head2_rec", 9), context) instanceof MultiRowAdapter);
        assertTrue(ModuleFactory.createModule(module("Horizontal", 4), context) instanceof TitleOutHorAdapter);
        assertTrue(ModuleFactory.createModule(module("hypsog", 6), context) instanceof TitleOutVerAdapter);
        // A notice module needs six items; unknown and empty types build nothing.
        assertNull(ModuleFactory.createModule(module("notice", 5), context));
        assertNull(ModuleFactory.createModule(module("nosuchtype", 4), context));
        assertNull(ModuleFactory.createModule(module("", 4), context));
        // Every item carries the module id it came from.
        ChannelModuleListBean horizontal = module("Horizontal", 2);
        // createModule stamps the module id on each item as its fpa. Reading item 1 of two shows
        // this reaches past the first item.
        ModuleFactory.createModule(horizontal, context);
        assertEquals("m-Horizontal", horizontal.getVideoList().get(1).getFpa());
    }

    @Test
    public void modulesWithoutItemsStillBuild() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // A library module with no tags shows only the "All" entry.
        ChannelModuleListBean library = module("library", 0);
        library.setLibTags(new ArrayList<TagModel>());
        assertEquals(1, ((ChannelClassifyAdapter) ModuleFactory.createModule(library, context)).getCount());
        // A calendar module without a video list builds nothing.
        ChannelModuleListBean calendar = module("calendar", 0);
        // The helper's empty list is replaced with null, so the calendar case checks a missing
        // list rather than an empty one.
        calendar.setVideoList(null);
        assertNull(ModuleFactory.createModule(calendar, context));
    }
}
