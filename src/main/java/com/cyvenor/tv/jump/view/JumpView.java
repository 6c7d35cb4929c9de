/*
 * Implemented by BaseJumpActivity: showLayout sets its content view and close finishes it.
 */
package com.cyvenor.tv.jump.view;

public interface JumpView {

    void showLayout();

    void close();

}
