// Stand-in for Play Billing's Purchase: a paid purchase recorded in the stand-in store.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String purchaseToken;
    private final ArrayList<String> skus;

    Purchase(String purchaseToken, ArrayList<String> skus) {
        this.purchaseToken = purchaseToken;
        this.skus = skus;
    }

    /**
     * Always PURCHASED here; the library can also report PENDING.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public ArrayList<String> getSkus() {
        return skus;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
