/*
 * Supplies an array of angles, which WaveIndicator uses as per-bar phases.
 */
package com.cyvenor.tv.lib.indicator;

public interface AngleSource {
    double[] getAngles();
}
