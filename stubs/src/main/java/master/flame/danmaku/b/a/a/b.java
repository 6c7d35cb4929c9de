// Stand-in for the DanmakuFlameMaster library (not on Maven Central): the cache stuffer that
// measures and draws danmakus, and its proxy.
package master.flame.danmaku.b.a.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

public abstract class b {

    /** measure */
    public abstract void a(master.flame.danmaku.b.a.d danmaku, TextPaint paint, boolean fromWorkerThread);

    /** draw background */
    public abstract void a(master.flame.danmaku.b.a.d danmaku, Canvas canvas, float left, float top);

    /** draw text */
    public abstract void a(master.flame.danmaku.b.a.d danmaku, String lineText, Canvas canvas, float left, float top,
                           TextPaint paint, boolean fromWorkerThread);

    /** draw stroke */
    public abstract void a(master.flame.danmaku.b.a.d danmaku, String text, Canvas canvas, float left, float top,
                           Paint paint);

    public static abstract class a {
        /** prepare drawing */
        public abstract void a(master.flame.danmaku.b.a.d danmaku, boolean fromCache);

        /** release resource */
        public abstract void a(master.flame.danmaku.b.a.d danmaku);
    }
}
