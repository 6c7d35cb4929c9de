// Stand-in for the vendor pay SDK's QR code library: answers a blank white bitmap of the asked
// size (no QR encoder here).
package com.example.qrcodeapi;

import android.graphics.Bitmap;
import android.graphics.Color;

public class QRCodeAPI {

    public static Bitmap CreateImage(String content, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
