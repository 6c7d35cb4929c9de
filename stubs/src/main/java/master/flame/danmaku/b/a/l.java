// Stand-in for the DanmakuFlameMaster library (not on Maven Central): a collection of danmakus.
package master.flame.danmaku.b.a;

public interface l {
}
