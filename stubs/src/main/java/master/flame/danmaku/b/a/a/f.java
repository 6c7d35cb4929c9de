// Stand-in for the DanmakuFlameMaster library (not on Maven Central): an empty danmaku collection.
package master.flame.danmaku.b.a.a;

import master.flame.danmaku.b.a.l;

public class f implements l {
}
