/*
 * Keeps a sliding window of the most recent key codes, as long as the target sequence, and calls
 * the callback when the window matches the sequence element by element.
 */
package com.cyvenor.tv.base.core;

import java.util.LinkedList;

/**
 * 记录最近按下的键，最近的按键序列与给定序列一致时回调（如连按 5 次菜单键）
 */
public class KeyEventTracker {

    private final Integer[] sequence;
    private final LinkedList<Integer> recent = new LinkedList<>();
    private Callback callback;

    public KeyEventTracker(Integer[] sequence) {
        this.sequence = sequence;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 记录一次按键；匹配后清空记录，需重新按完整序列才会再次回调
     */
    public void record(int keyCode) {
        if (sequence == null || sequence.length == 0) {
            return;
        }
        recent.addLast(keyCode);
        if (recent.size() > sequence.length) {
            // Drops the oldest code so the window never grows past the sequence length; with
            // sequence [M,M,M] and keys X,M,M,M, X is dropped on the fourth key and the window
            // then matches.
            recent.removeFirst();
        }
        if (recent.size() < sequence.length) {
            return;
        }
        for (int i = 0; i < sequence.length; i++) {
            // A null element in the sequence can never match, so such a sequence never triggers.
            if (sequence[i] == null || sequence[i] != recent.get(i).intValue()) {
                return;
            }
        }
        // The window is cleared before the callback runs, so keys recorded from inside the
        // callback start a new window.
        recent.clear();
        if (callback != null) {
            callback.onTrigger();
        }
    }

    public void release() {
        recent.clear();
        // After release, a completed sequence still clears the window but triggers nothing until
        // setCallback is called again.
        callback = null;
    }

    public interface Callback {
        void onTrigger();
    }
}
