// Stand-in for the DRM runtime (com.intertrust.wasabi): the licence store; licences live in Runtime.
package com.intertrust.wasabi.licensestore;

import com.intertrust.wasabi.ErrorCodeException;

public class LicenseStore {

    public LicenseStore() throws ErrorCodeException {
    }

    public void expungeExpiredLicenses() throws ErrorCodeException {
    }

    public void close() throws ErrorCodeException {
    }
}
