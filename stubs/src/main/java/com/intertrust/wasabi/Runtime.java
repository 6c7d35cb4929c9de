// Stand-in for the DRM runtime (com.intertrust.wasabi): keeps its state in memory. No content is
// decrypted; a licence check passes only for a content id whose service token was processed.
package com.intertrust.wasabi;

import java.util.HashSet;
import java.util.Set;

/**
 * Every call except setProperty and shutdown fails with ErrorCodeException until initialize has
 * been given a non-null directory. After that, personalize only sets a flag, and shutdown clears
 * initialization, personalization and licences but keeps the ROOTED_OK setting.
 */
public final class Runtime {

    public enum Property {
        ROOTED_OK
    }

    private static boolean initialized;
    private static boolean personalized;
    private static boolean rootedOk;
    private static final Set<String> licensedContent = new HashSet<>();

    private Runtime() {
    }

    public static synchronized void setProperty(Property property, Object value) {
        if (property == Property.ROOTED_OK) {
            rootedOk = Boolean.TRUE.equals(value);
        }
    }

    public static synchronized void initialize(String storageDir) throws ErrorCodeException {
        if (storageDir == null) {
            throw new ErrorCodeException(-100001, "no storage dir");
        }
        initialized = true;
    }

    public static synchronized boolean isPersonalized() throws ErrorCodeException {
        checkInitialized();
        return personalized;
    }

    public static synchronized void personalize() throws ErrorCodeException {
        checkInitialized();
        personalized = true;
    }

    /** A token names the content ids it licenses, separated by commas. */
    public static synchronized void processServiceToken(String token) throws ErrorCodeException {
        checkInitialized();
        if (token == null || token.length() == 0) {
            throw new ErrorCodeException(-100003, "empty service token");
        }
        for (String cid : token.split(",")) {
            licensedContent.add(cid.trim());
        }
    }

    public static synchronized void checkLicense(String cid) throws ErrorCodeException {
        checkInitialized();
        if (!licensedContent.contains(cid)) {
            throw new ErrorCodeException(-100004, "no license for " + cid);
        }
    }

    public static synchronized void shutdown() throws ErrorCodeException {
        initialized = false;
        personalized = false;
        licensedContent.clear();
    }

    private static void checkInitialized() throws ErrorCodeException {
        if (!initialized) {
            throw new ErrorCodeException(-100002, "runtime not initialized");
        }
    }
}
