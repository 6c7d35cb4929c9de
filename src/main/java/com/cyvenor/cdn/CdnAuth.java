/*
 * Builds CDN URLs through the native packCdnUrl from the CdnAuthSdk library, and falls back to a
 * plain URL when the library is not loaded. The eager singleton loads the library in its
 * constructor. When libraryLoaded is still false, getCdnUrl tries an explicit load from the app's
 * lib directory but answers that same call with the fallback. Any throwable from the native call
 * also leads to the fallback URL.
 */
package com.cyvenor.cdn;

import android.content.Context;
import android.util.Log;

public class CdnAuth {

    /**
     * Load attempts allowed for the life of the process, shared by all calls; it is decremented
     * before each try, even when no Context is found, so at most five attempts happen.
     */
    private static int retryCount = 5;
    private static boolean libraryLoaded = false;
    private static final CdnAuth instance = new CdnAuth();

    public static CdnAuth getInstance() {
        return instance;
    }

    private CdnAuth() {
        loadLibrary();
    }

    private native String packCdnUrl(String src, String crt);

    private synchronized void loadLibrary() {
        try {
            System.loadLibrary("CdnAuthSdk");
            libraryLoaded = true;
            Log.d("CdnAuth", "Load library success!");
        } catch (UnsatisfiedLinkError e) {
            Log.e("CdnAuth", "Could not load library!");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("CdnAuth", e.getMessage());
            e.printStackTrace();
        } catch (Throwable e) {
            Log.e("CdnAuth", e.getMessage());
            e.printStackTrace();
        }
    }

    private synchronized void retryLoadLibrary() {
        if (retryCount > 0) {
            try {
                retryCount--;
                Context context = AppContextHolder.getContext();
                if (context != null) {
                    // The path is the parent of the files directory plus /lib/libCdnAuthSdk.so;
                    // for example /data/data/p/files gives /data/data/p/lib/libCdnAuthSdk.so.
                    System.load(context.getFilesDir().getParentFile().getAbsolutePath()+"/lib/libCdnAuthSdk.so");
                    libraryLoaded = true;
                    Log.d("CdnAuth", "Retry load library success!");
                }
            } catch (UnsatisfiedLinkError e) {
                Log.e("CdnAuth", "Retry load library failed!");
                e.printStackTrace();
            } catch (Exception e) {
                Log.e("CdnAuth", e.getMessage());
                e.printStackTrace();
            } catch (Throwable e) {
                Log.e("CdnAuth", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private String buildFallbackUrl(String src, String crt) {
        String packageName = "";
        try {
            Context context = AppContextHolder.getContext();
            if (context != null) {
                packageName = context.getPackageName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder url = new StringBuilder(crt);
        if (crt.indexOf("?") > 0) {
            url.append("&crt=999");
        } else {
            url.append("?crt=999");
        }
        if (packageName != null && packageName.length() > 0) {
            packageName = packageName.replace('.', '_');
            url.append("&cpid=").append(packageName);
        }
        return url.toString();
    }

    public String getCdnUrl(String src, String crt) {
        String url = "";
        try {
            if (libraryLoaded) {
                url = packCdnUrl(src, crt);
            } else {
                // A successful retry only helps later calls; this call still returns the fallback.
                retryLoadLibrary();
                url = buildFallbackUrl(src, crt);
            }
        } catch (Exception e) {
            url = buildFallbackUrl(src, crt);
            e.printStackTrace();
        } catch (Error e) {
            url = buildFallbackUrl(src, crt);
            e.printStackTrace();
        } catch (Throwable e) {
            url = buildFallbackUrl(src, crt);
            e.printStackTrace();
        }
        return url;
    }
}
