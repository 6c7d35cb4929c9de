/*
 * Holds one process-wide list of route table class names; init empties it first, so null leaves it
 * empty.
 */
package com.cyvenor.tv.lib.jumper.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The route tables (ActionNames$$JUMPER class names) that ClassRouter registers.
 */
public class CommonConstants {

    private static final List<String> classNames = new ArrayList<>();

    public static void init(List<String> names) {
        classNames.clear();
        if (names != null) {
            classNames.addAll(names);
        }
    }

    /**
     * Returns the live list, not a copy, so a later init changes what callers already hold.
     */
    public static List<String> getClassNames() {
        return classNames;
    }
}
