// Stand-in for the DanmakuFlameMaster library (not on Maven Central): the danmaku timer.
package master.flame.danmaku.b.a;

public class f {
    public long a;
}
