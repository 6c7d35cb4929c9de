/*
 * Menu overlay for the player that hands its logic to a MenuViewController created in initMenu.
 * Until initMenu runs, setting the listener and forwarding touches do nothing. Key events are kept
 * inside the menu except unconsumed volume keys, and consumed keys play a focus sound. Every touch
 * event goes to the controller before normal dispatch. Adjust-type choices reach the player
 * through eventHandler, which the controller receives.
 */
package com.cyvenor.tv.sdk.playerframework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyvenor.tv.lib.baseview.ScaleRelativeLayout;
import com.cyvenor.tv.lib.coreplayer.api.Player;
import com.cyvenor.tv.lib.coreplayer.util.AdjustType;
import com.cyvenor.tv.lib.scale.ViewUtils;
import com.cyvenor.tv.sdk.playerframework.controller.PlaybackState;
import com.cyvenor.tv.sdk.playerframework.controller.PlayerEventListener;
import com.cyvenor.tv.sdk.playerframework.function.InfoModelFunction;
import com.cyvenor.tv.sdk.playerframework.function.ResourcesFunction;
import com.cyvenor.tv.sdk.playerframework.ui.MenuViewController;

public class PlayMenuView extends ScaleRelativeLayout {
    private Player menuPlayer;
    private MenuViewController menuController;
    /**
     * Acts on the player passed as the argument, which shadows the field of the same name; a null
     * player is ignored.
     */
    private final MenuEventHandler eventHandler = new MenuEventHandler() {
        @Override
        public void handle(Player menuPlayer, AdjustType whichType) {
            if (menuPlayer != null) {
                menuPlayer.setAdjustType(whichType);
            }
        }
    };

    public PlayMenuView(Context context) {
        super(context);
    }

    public PlayMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Each call builds a new controller. A listener set on an earlier controller is not carried
     * over and must be set again.
     */
    public void initMenu(Player menuPlayer, ResourcesFunction config, InfoModelFunction infoModel, PlaybackState controller) {
        this.menuPlayer = menuPlayer;
        menuController = new MenuViewController(this, menuPlayer, controller, config, infoModel, eventHandler);
    }

    public void setOnMenuEventListener(PlayerEventListener listener) {
        if (menuController != null) {
            menuController.setEventListener(listener);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Example: an unconsumed VOLUME_UP returns false and moves on to outer handlers, while an
        // unconsumed DPAD_LEFT returns true and is swallowed. A null event also returns true.
        boolean consumed = super.dispatchKeyEvent(event);
        if (consumed) {
            ViewUtils.playFocusSound(this, event);
        }

        // 未消费的音量键交给外部处理, 其余按键均在此拦截
        return consumed || event == null || (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (menuController != null) {
            // The controller sees every touch, even ones a child consumes later, and its result
            // does not change dispatch.
            menuController.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface MenuEventHandler {
        void handle(Player menuPlayer, AdjustType whichType);
    }
}
