// Stand-in for the DanmakuFlameMaster library (not on Maven Central): the plain text stuffer.
package master.flame.danmaku.b.a.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

public class k extends b {

    @Override
    public void a(master.flame.danmaku.b.a.d danmaku, TextPaint paint, boolean fromWorkerThread) {
        paint.setTextSize(danmaku.k);
        String text = danmaku.b == null ? "" : danmaku.b.toString();
        danmaku.o = paint.measureText(text) + danmaku.m * 2;
        danmaku.p = paint.getFontSpacing() + danmaku.m * 2;
    }

    @Override
    public void a(master.flame.danmaku.b.a.d danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void a(master.flame.danmaku.b.a.d danmaku, String lineText, Canvas canvas, float left, float top,
                  TextPaint paint, boolean fromWorkerThread) {
        canvas.drawText(lineText, left + danmaku.m, top, paint);
    }

    @Override
    public void a(master.flame.danmaku.b.a.d danmaku, String text, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(text, left + danmaku.m, top, paint);
    }
}
