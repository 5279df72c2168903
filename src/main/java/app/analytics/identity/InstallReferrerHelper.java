/*
 * Fetches the install referrer from the Play install referrer service and caches it. fetchReferrer
 * opens a client connection, and the listener stores the referrer when setup returns OK;
 * getReferrer only reads the cached string, which stays empty until then. The connecting flag,
 * guarded by the object's lock, keeps overlapping calls from opening a second connection.
 */
package app.analytics.identity;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class InstallReferrerHelper {

    private static final InstallReferrerHelper instance = new InstallReferrerHelper();
    /**
     * Volatile because the listener writes it from a callback while getReferrer reads it without
     * locking; empty means not yet known.
     */
    private volatile String referrer = "";
    private boolean connecting = false;

    private InstallReferrerHelper() {
    }

    private synchronized void clearConnecting() {
        connecting = false;
    }

    public static InstallReferrerHelper getInstance() {
        return instance;
    }

    /**
     * Returns at once when a referrer is cached, the context is null or a connection is pending;
     * otherwise it opens a new connection.
     */
    public synchronized void fetchReferrer(Context context) {
        if (!TextUtils.isEmpty(referrer) || context == null || connecting) {
            return;
        }
        connecting = true;
        final InstallReferrerClient client = InstallReferrerClient.newBuilder(context).build();

        InstallReferrerStateListener listener = new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Cleared first, so a non-OK response or a failed read leaves the helper ready to
                // retry on the next call.
                clearConnecting();
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        ReferrerDetails response = client.getInstallReferrer();
                        referrer = response.getInstallReferrer();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The connection is closed after every setup result, OK or not.
                    client.endConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A disconnect also clears the flag, so a later fetch can connect again.
                clearConnecting();
            }
        };
        client.startConnection(listener);
    }

    public String getReferrer() {
        return referrer;
    }

}
