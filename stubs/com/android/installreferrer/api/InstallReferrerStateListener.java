// Stand-in for the Play install referrer's InstallReferrerStateListener.
package com.android.installreferrer.api;

/**
 * The stub's client never calls onInstallReferrerServiceDisconnected.
 */
public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
