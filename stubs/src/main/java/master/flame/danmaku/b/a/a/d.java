// Stand-in for the DanmakuFlameMaster library (not on Maven Central): the danmaku context
// (settings chain and the item factory t).
package master.flame.danmaku.b.a.a;

import java.util.Map;

public class d {

    /** item factory */
    public final e t = new e();
    public b stuffer = new k();
    public b.a proxy;
    public float scrollSpeed = 1f;
    public float transparency = 1f;
    public int maxLines = 3;

    /** create */
    public static d a() {
        return new d();
    }

    /** danmaku style */
    public d a(int style, float... values) {
        return this;
    }

    /** duplicate merging */
    public d a(boolean enabled) {
        return this;
    }

    /** scroll speed factor */
    public d b(float factor) {
        scrollSpeed = factor;
        return this;
    }

    /** cache stuffer and its proxy */
    public d a(b stuffer, b.a proxy) {
        this.stuffer = stuffer;
        this.proxy = proxy;
        return this;
    }

    /** caching policy */
    public d a(c policy) {
        return this;
    }

    /** maximum lines per type */
    public d a(Map<Integer, Integer> maxLines) {
        if (maxLines != null && maxLines.get(1) != null) {
            this.maxLines = maxLines.get(1);
        }
        return this;
    }

    /** overlapping per type */
    public d b(Map<Integer, Boolean> overlapping) {
        return this;
    }

    /** transparency 0-1 */
    public d a(float transparency) {
        this.transparency = transparency;
        return this;
    }

    public static class e {
        /** create a danmaku of the given type */
        public master.flame.danmaku.b.a.d a(int type, d context) {
            return new master.flame.danmaku.b.a.d();
        }
    }
}
