// Stand-in for Play Billing's BillingClient: billing is a service that is not rebuilt. A small
// in-process store with a fixed catalogue of two in-app products; it answers on the main looper.
// Purchase flows end unpaid: only a test's own call to recordPurchase makes a paid purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final List<SkuDetails> CATALOGUE = Arrays.asList(
            new SkuDetails("gold_3", "₹89.00", 89000000L, "INR"),
            new SkuDetails("gems_3", "₹449.00", 449000000L, "INR"));
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<BillingClient> connectedClients = new ArrayList<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Records a paid purchase for this user, as the store does once a payment goes through. Only
     * tests call it. Connected clients hear of it through their PurchasesUpdatedListener.
     */
    public static synchronized void recordPurchase(String token, String... skus) {
        Purchase purchase = new Purchase(token, new ArrayList<>(Arrays.asList(skus)));
        purchases.add(purchase);
        for (BillingClient client : connectedClients) {
            List<Purchase> update = Arrays.asList(purchase);
            client.main.post(() -> client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), update));
        }
    }

    /**
     * Always answers OK and never calls onBillingServiceDisconnected, unlike the library, which
     * reports a failed or lost connection to the store service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        synchronized (BillingClient.class) {
            if (!connectedClients.contains(this)) {
                connectedClients.add(this);
            }
        }
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    /**
     * No call here checks for a finished connection, while the library answers
     * SERVICE_DISCONNECTED until startConnection has reported OK.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : CATALOGUE) {
            if (params.skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /** Starts the flow for a catalogued product; the user leaves it without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!CATALOGUE.contains(params.skuDetails)) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * The SKU type is ignored, so every recorded purchase is returned; the library returns only
     * purchases of the given type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> owned;
        synchronized (BillingClient.class) {
            owned = new ArrayList<>(purchases);
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean owned = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    owned = purchases.remove(purchase);
                    break;
                }
            }
        }
        BillingResult result = new BillingResult(owned ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        main.post(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even with no listener and without enablePendingPurchases, where the library's
         * build throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
