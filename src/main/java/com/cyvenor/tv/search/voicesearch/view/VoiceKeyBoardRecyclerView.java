/*
 * Keyboard list that stops the right D-pad key at its last item and passes every other key to the
 * base recycler.
 */
package com.cyvenor.tv.search.voicesearch.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.cyvenor.tv.sdk.recyclerview.TvRecyclerView;

public class VoiceKeyBoardRecyclerView extends TvRecyclerView {
    public VoiceKeyBoardRecyclerView(Context context) {
        super(context);
    }

    public VoiceKeyBoardRecyclerView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public VoiceKeyBoardRecyclerView(Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    // Swallows DPAD_RIGHT on the last item so focus does not leave the keyboard.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Both down and up are consumed, since the action is not checked.
        if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            View focusedChild = this.getFocusedChild();
            if(focusedChild != null) {
                // With no adapter or no focused child, the key is never swallowed.
                if(this.getAdapter() != null) {
                    // With 10 items, focus at position 9 is consumed here, while position 8 falls
                    // through to super.
                    int position = this.getChildAdapterPosition(focusedChild);
                    int itemCount = this.getAdapter().getItemCount();
                    if(position == itemCount - 1) {
                        return true;
                    }
                }
            }
        }

        // Other keys, and DPAD_RIGHT at any position but the last, keep the base handling.
        return super.dispatchKeyEvent(event);
    }
}
