package stubserver;

/** Computes the answer for one request. */
public interface Route {
    Reply handle(Request request) throws Exception;
}
