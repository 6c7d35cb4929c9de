// Stand-in for the DanmakuFlameMaster library (not on Maven Central): the draw handler's callback.
package master.flame.danmaku.a;

public class c {

    public interface a {
        /** a danmaku was shown */
        void a(master.flame.danmaku.b.a.d danmaku);

        /** drawing finished */
        void a();

        /** timer updated */
        void a(master.flame.danmaku.b.a.f timer);

        /** prepared */
        void b();
    }
}
