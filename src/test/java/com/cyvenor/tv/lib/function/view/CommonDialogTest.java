/*
 * Builds error-type CommonDialogs in a bare activity and checks what they show and how they react.
 * The title comes from ErrorDialogUtils' message for a code, and the sub-message is shown as
 * given. A click on the negative button reaches the listener and closes the dialog, and for one
 * code the negative button is hidden. The tests also check that unknown and empty codes get the
 * same message as code 2010101.
 */
package com.cyvenor.tv.lib.function.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.tv.lib.baseview.R;
import com.cyvenor.tv.lib.scale.ErrorDialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {

    @Test
    public void errorDialogShowsTheMessagesAndReportsTheClickedButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records the listener calls in order, so the first entry shows which button fired.
        final List<String> clicks = new ArrayList<>();
        CommonDialog dialog = new CommonDialog.Builder(activity, CommonDialog.DialogType.TYPE_ERROR)
                .setTitleMessage(ErrorDialogUtils.getErrorMessage("2010206"))
                .setContentSubMessage("2010204")
                .setPositiveText("重试")
                .setNegativeText("用户反馈")
                .setListener(new CommonDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onPositiveClick() {
                        clicks.add("positive");
                    }

                    @Override
                    public void onNegativeClick() {
                        clicks.add("negative");
                    }
                }).build();
        dialog.show();

        assertEquals("网络连接失败，请检查网络设置",
                ((TextView) dialog.findViewById(R.id.title_msg)).getText().toString());
        assertEquals("2010204", ((TextView) dialog.findViewById(R.id.content_sub_msg)).getText().toString());
        // With negative text set and this code as the sub-message, the negative button is visible.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.negative_btn).getVisibility());

        dialog.findViewById(R.id.negative_btn).performClick();
        assertEquals("negative", clicks.get(0));
        // The click also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackButtonIsHiddenForTheNoNetworkCodeAndUnknownCodesFallBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonDialog dialog = new CommonDialog.Builder(activity, CommonDialog.DialogType.TYPE_ERROR)
                .setContentSubMessage("2010206")
                .setNegativeText("用户反馈")
                .build();
        dialog.show();

        // With 2010206 as the sub-message the negative button is GONE, even though negative text
        // was set.
        assertEquals(View.GONE, dialog.findViewById(R.id.negative_btn).getVisibility());
        // An unknown code and an empty string both get the same message as 2010101.
        assertEquals(ErrorDialogUtils.getErrorMessage("2010101"), ErrorDialogUtils.getErrorMessage("9999999"));
        assertEquals(ErrorDialogUtils.getErrorMessage("2010101"), ErrorDialogUtils.getErrorMessage(""));
    }
}
