// Stand-in for the DanmakuFlameMaster library (not on Maven Central), under the obfuscated names
// the live barrage code uses: the danmaku view interface.
package master.flame.danmaku.a;

import android.view.View;

import master.flame.danmaku.b.a.a.d;

public interface f {
    /** enable drawing cache */
    void a(boolean enable);

    /** prepare with parser and context; calls the callback's prepared (b()) */
    void a(master.flame.danmaku.b.b.a parser, d context);

    /** show fps */
    void b(boolean show);

    /** add a danmaku */
    void b(master.flame.danmaku.b.a.d item);

    /** is prepared */
    boolean c();

    /** is paused */
    boolean d();

    /** start */
    void e();

    /** pause */
    void f();

    /** resume */
    void g();

    /** release */
    void h();

    /** show */
    void i();

    /** hide */
    void j();

    /** remove all danmakus */
    void k();

    long getCurrentTime();

    View getView();

    void setCallback(c.a callback);
}
