// Stand-in for the DanmakuFlameMaster library (not on Maven Central): one danmaku item, with the
// obfuscated public fields the live barrage code sets.
package master.flame.danmaku.b.a;

public class d {
    /** text */
    public CharSequence b;
    /** extra data */
    public Object e;
    /** text colour */
    public int f;
    /** text shadow colour */
    public int i;
    /** text size */
    public float k;
    /** padding */
    public int m;
    /** priority */
    public byte n;
    /** measured width */
    public float o;
    /** measured height */
    public float p;
    /** is live */
    public boolean x;

    private long time;

    /** set the time the danmaku appears */
    public void d(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
