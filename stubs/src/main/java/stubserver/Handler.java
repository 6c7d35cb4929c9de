package stubserver;

/**
 * One part's endpoints on the stand-in server. Each part has one handler class, listed in
 * {@link StubServer#HANDLERS}.
 */
public interface Handler {

    /** Adds this part's routes. */
    void register(StubServer server);
}
