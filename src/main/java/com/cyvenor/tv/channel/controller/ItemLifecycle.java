package com.cyvenor.tv.channel.controller;

/**
 * 生命周期
 */
public interface ItemLifecycle {
    /** on attach */
    void onAttach();

    /** on detach */
    void onDetach();

}
