// Stand-in for the DanmakuFlameMaster library (not on Maven Central): a plain view that scrolls
// the added danmakus from right to left, measured and drawn by the context's cache stuffer.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.a.c;
import master.flame.danmaku.a.f;
import master.flame.danmaku.b.a.a.d;

/**
 * Draws each added danmaku on the UI thread, scrolling it left from its own time at SPEED times
 * the context's scroll factor and dropping it once it is fully past the left edge. Unlike the
 * library's view, it ignores the parser and the drawing-cache and FPS switches, keeps its clock
 * running while paused, never calls the timer or drawing-finished callbacks, and calls prepared at
 * once on the caller's thread.
 */
public class DanmakuView extends View implements f {

    /** pixels per millisecond */
    private static final float SPEED = 0.2f;
    private final List<master.flame.danmaku.b.a.d> items = new ArrayList<>();
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private c.a callback;
    private d context;
    private boolean prepared;
    private boolean paused;
    private long startTime = SystemClock.uptimeMillis();

    public DanmakuView(Context context) {
        super(context);
    }

    @Override
    public void a(boolean enable) {
    }

    @Override
    public void a(master.flame.danmaku.b.b.a parser, d context) {
        this.context = context;
        prepared = true;
        startTime = SystemClock.uptimeMillis();
        if (callback != null) {
            callback.b();
        }
    }

    @Override
    public void b(boolean show) {
    }

    @Override
    public void b(master.flame.danmaku.b.a.d item) {
        synchronized (items) {
            items.add(item);
        }
        if (callback != null) {
            callback.a(item);
        }
        postInvalidate();
    }

    @Override
    public boolean c() {
        return prepared;
    }

    @Override
    public boolean d() {
        return paused;
    }

    @Override
    public void e() {
        paused = false;
        postInvalidate();
    }

    @Override
    public void f() {
        paused = true;
    }

    @Override
    public void g() {
        paused = false;
        postInvalidate();
    }

    @Override
    public void h() {
        prepared = false;
        k();
    }

    @Override
    public void i() {
        setVisibility(VISIBLE);
    }

    @Override
    public void j() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void k() {
        synchronized (items) {
            for (master.flame.danmaku.b.a.d item : items) {
                release(item);
            }
            items.clear();
        }
        postInvalidate();
    }

    @Override
    public long getCurrentTime() {
        return SystemClock.uptimeMillis() - startTime;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setCallback(c.a callback) {
        this.callback = callback;
    }

    private void release(master.flame.danmaku.b.a.d item) {
        if (context != null && context.proxy != null) {
            context.proxy.a(item);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (context == null || context.stuffer == null) {
            return;
        }
        long now = getCurrentTime();
        float lineHeight = 0;
        int line = 0;
        synchronized (items) {
            Iterator<master.flame.danmaku.b.a.d> iterator = items.iterator();
            while (iterator.hasNext()) {
                master.flame.danmaku.b.a.d item = iterator.next();
                context.stuffer.a(item, paint, false);
                float left = getWidth() - (now - item.getTime()) * SPEED * context.scrollSpeed;
                if (left + item.o < 0) {
                    release(item);
                    iterator.remove();
                    continue;
                }
                lineHeight = Math.max(lineHeight, item.p);
                float top = (line % Math.max(1, context.maxLines)) * lineHeight;
                line++;
                paint.setColor(item.f);
                paint.setAlpha((int) (255 * context.transparency));
                context.stuffer.a(item, canvas, left, top);
                if (item.b != null) {
                    context.stuffer.a(item, item.b.toString(), canvas, left, top + paint.getTextSize(), paint, false);
                }
            }
            if (!paused && !items.isEmpty()) {
                postInvalidateOnAnimation();
            }
        }
    }
}
