// Stand-in for the DanmakuFlameMaster library (not on Maven Central): the caching policy.
package master.flame.danmaku.b.a.a;

public class c {
    /** default policy */
    public static final c c = new c();
}
