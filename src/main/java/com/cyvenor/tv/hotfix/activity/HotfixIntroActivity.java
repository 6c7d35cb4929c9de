/*
 * Full-screen guide shown after a patch is applied, paging through the cached intro images with a
 * dot indicator that follows the selected page. The images come from HotfixManager's update notes;
 * if there are none, the activity closes at once. Once the pager is built, the "hotfix_cache"
 * config is cleared so the guide is not shown again. Whenever the activity finishes, the image
 * files are deleted in the background. The confirm and back keys close the guide only on the last
 * image, and the right key closes it there as well.
 */
package com.cyvenor.tv.hotfix.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.cyvenor.lib.tv.imageloader.ImageLoader;
import com.cyvenor.nunai.hotfix.model.UpdateNotes;
import com.cyvenor.tv.base.core.ConfigUtils;
import com.cyvenor.tv.base.core.activity.tv.TVBaseActivity;
import com.cyvenor.tv.hotfix.HotfixManager;
import com.cyvenor.tv.hotfix.R;
import com.cyvenor.tv.hotfix.ui.CircleIndicatorView;
import com.cyvenor.tv.hotfix.ui.IntroPagerAdapter;
import com.cyvenor.tv.hotfix.ui.ViewHolder;
import com.cyvenor.tv.hotfix.ui.ViewHolderFactory;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 补丁功能更新引导页
 */
public class HotfixIntroActivity extends TVBaseActivity {
    private ViewPager viewPager;
    private CircleIndicatorView indicator;
    /**
     * Kept so finish can delete the same files the pager showed.
     */
    private UpdateNotes updateNotes;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotfix_intro);
        initViews();
        // initViews must run first because loadPics uses viewPager and indicator.
        loadPics();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.patch_intro_viewpager);
        indicator = (CircleIndicatorView) findViewById(R.id.patch_intro_indicator);
    }

    private void loadPics() {
        updateNotes = HotfixManager.getInstance().getUpdateNotes();
        if (null != updateNotes && null != updateNotes.picPaths && updateNotes.picPaths.size() > 0) {
            // Each page gets a new ViewHolder whose ImageView is inflated once in createView and
            // then loaded with the file path for its position.
            IntroPagerAdapter introPagerAdapter = new IntroPagerAdapter<>(updateNotes.picPaths, new ViewHolderFactory() {
                @Override
                public ViewHolder createViewHolder() {
                    return new ViewHolder<String>() {
                        private ImageView imageView;

                        @Override
                        public View createView(Context context) {
                            imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.imageview_hotfix_intro, null);
                            return imageView;
                        }

                        @Override
                        public void bindItem(Context context, int position, String filePath) {
                            ImageLoader.getInstance().displayImage(context, filePath, imageView);
                        }
                    };
                }
            });
            viewPager.setAdapter(introPagerAdapter);
            // Only page selection matters here: it slides the indicator's highlighted dot to the
            // new page.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    indicator.setSelectedIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // One dot per image; with a single image there is nothing to navigate, so the
            // indicator is hidden.
            indicator.setIndicatorCount(introPagerAdapter.getCount());
            if (indicator.getIndicatorCount() <= 1){
                indicator.setVisibility(View.GONE);
            }
            // The indicator starts at index 0, and animateToIndex skips an unchanged index, so on
            // a new view this call does nothing.
            indicator.setSelectedIndex(0);
            // Clearing the cache here means the notes are shown only once, while the in-memory
            // updateNotes still holds the paths that finish needs.
            ConfigUtils.clear("hotfix_cache");
        } else {
            // Nothing to show; finish checks the same condition, so no deletion is queued.
            finish();
        }
    }

    @Override
    protected boolean handleKeyEvent(KeyEvent keyEvent) {
        // Only key-down events are handled here; key-up events go to the base class.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_ESCAPE:
                    // All four keys are consumed but close the guide only on the last image. With
                    // 3 images, Back on item 1 does nothing, and on item 2 it finishes.
                    return onConfirmKey();
                // On the last image, right closes the guide; on earlier images it falls out of the
                // switch to the base handler, so the pager can move.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (finishIfLastPicture()) {
                        return true;
                    }
            }
        }
        return super.handleKeyEvent(keyEvent);
    }

    private boolean onConfirmKey() {
        // getCount() - 1 is the last index; with no adapter, as when loadPics found no images, the
        // key is still consumed.
        if (viewPager.getAdapter() != null && viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
            finish();
        }
        return true;
    }

    private boolean finishIfLastPicture() {
        if (viewPager.getAdapter() != null && viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Overridden so every way of closing, including the early finish in loadPics, goes through
     * image deletion.
     */
    @Override
    public void finish() {
        if (null != updateNotes && null != updateNotes.picPaths && updateNotes.picPaths.size() > 0) {
            //删除图片
            HotfixManager.getInstance().deletePicPaths(new WeakReference<List<String>>(updateNotes.picPaths));
        }
        super.finish();
    }
}
