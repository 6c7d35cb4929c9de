// Stand-in for the vendor pay SDK's image loader (obfuscated names): the loader. It shows the
// options' loading image; it fetches nothing over the network.
package com.b.a.b;

import android.widget.ImageView;

public class d_2 {
    private static d_2 instance;
    private e_2 config;

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** Initialises the loader. */
    public void a(e_2 configuration) {
        this.config = configuration;
    }

    /** Displays the image of uri in the view. */
    public void a(String uri, ImageView imageView, c_2 options) {
        if (imageView != null && options != null && options.loadingRes != 0) {
            imageView.setImageResource(options.loadingRes);
        }
    }
}
