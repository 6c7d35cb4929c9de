/*
 * Produces count phase angles spread evenly from 0 up to, but not including, π. For example, four
 * gives 0, π/4, π/2 and 3π/4.
 */
package com.cyvenor.tv.lib.indicator;

public class AngleGenerator implements AngleSource {
    private int count;

    public AngleGenerator(int count) {
        this.count = count;
    }

    @Override
    public double[] getAngles() {
        double[] anglesValues = new double[count];
        for (int i = 0; i < count; i++) {
            anglesValues[i] = Math.PI * i / count;
        }
        return anglesValues;
    }
}
