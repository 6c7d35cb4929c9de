/*
 * Holds a single JumpHandler in an enum singleton that is shared by every caller.
 */
package com.cyvenor.tv.sdk.burrow.tvapp.dispatch.handler;

/**
 * 保存应用层注册的JumpHandler，后注册的替换先注册的
 */
public enum JumpRegistry {
    INSTANCE;

    /**
     * Null until register is called, and registering null clears it, so readers of getHandler must
     * handle null.
     */
    private JumpHandler handler;

    public void register(JumpHandler handler) {
        this.handler = handler;
    }

    public JumpHandler getHandler() {
        return handler;
    }
}
