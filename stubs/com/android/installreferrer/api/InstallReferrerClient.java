// Stand-in for the Play install referrer client (a store service that is not rebuilt). It answers
// on the main looper with the referrer that the store recorded for this install, or
// FEATURE_NOT_SUPPORTED when none was recorded (the app was not installed from the store). Only a
// test's own call to recordReferrer records one.
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

public class InstallReferrerClient {
    public static final class InstallReferrerResponse {
        public static final int OK = 0;
        public static final int FEATURE_NOT_SUPPORTED = 2;
    }

    private static volatile String recordedReferrer;

    public static void recordReferrer(String referrer) {
        recordedReferrer = referrer;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(InstallReferrerStateListener listener) {
        int code = recordedReferrer == null ? InstallReferrerResponse.FEATURE_NOT_SUPPORTED : InstallReferrerResponse.OK;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInstallReferrerSetupFinished(code));
    }

    public ReferrerDetails getInstallReferrer() throws RemoteException {
        return new ReferrerDetails(recordedReferrer);
    }

    /**
     * Does nothing here; in the library, getInstallReferrer fails after the connection is ended.
     */
    public void endConnection() {
    }

    public static final class Builder {
        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }
}
