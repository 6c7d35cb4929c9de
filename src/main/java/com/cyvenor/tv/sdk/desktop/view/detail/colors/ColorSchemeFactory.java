package com.cyvenor.tv.sdk.desktop.view.detail.colors;

public class ColorSchemeFactory {
    /**
     * Holds the most recently created scheme; each call to createColorScheme replaces it.
     */
    private static ColorScheme scheme;
    public ColorSchemeFactory() {
    }

    /**
     * Each call builds a new scheme. Flag 1 gives the vendor scheme, and 0 or any other value
     * gives the default scheme.
     */
    public static ColorScheme createColorScheme(int flag) {
        switch (flag) {
            case 1:
                scheme = new VendorColorScheme();
                break;
            case 0:
            default:
                scheme = new DefaultColorScheme();
                break;
        }
        return scheme;
    }
}
