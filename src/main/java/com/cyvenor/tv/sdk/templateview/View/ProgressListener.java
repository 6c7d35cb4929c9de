package com.cyvenor.tv.sdk.templateview.View;

/**
 * Receives the progress of an animation, from 0 to 1.
 */
public abstract class ProgressListener {
    public abstract void onProgress(float progress);
}
