// Stand-in for the DanmakuFlameMaster library (not on Maven Central): the danmaku source parser.
package master.flame.danmaku.b.b;

import master.flame.danmaku.b.a.l;

public abstract class a {
    /** parse the source into danmakus */
    protected abstract l a();
}
