/*
 * Wraps the Play Billing client in one process-wide instance that the game script drives through
 * JsBridge, answering each request later through JsBridge.callJs. init must run first to build the
 * client. The other public calls connect lazily: a call made while disconnected only starts the
 * connection and returns, so the caller has to retry. Once setup succeeds, owned purchases and the
 * last requested SKU list are refreshed on their own. launchPurchase can only use SKU details
 * cached by the latest query.
 */
package app.analytics.identity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.billing.bridge.JsBridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingManager {
    /**
     * Built eagerly, so every caller shares the same client, connection flag and caches.
     */
    private static final BillingManager instance = new BillingManager();
    /**
     * Only the setup listener sets this; a failed setup or a dropped service clears it. Every
     * public action checks it before using the client.
     */
    private boolean connected = false;
    private BillingClient billingClient;
    /**
     * Replaced as a whole by each SKU details response; it stays null until the first one arrives,
     * and launchPurchase refuses while it is null.
     */
    private List<SkuDetails> skuDetailsList;
    /**
     * Holds the last non-empty comma list, before the suffix is added, so a connection that
     * finishes later can replay the query.
     */
    private String lastSkus;

    private BillingManager() {
    }

    /**
     * Returns at once before init or while connected, so each public entry can call it freely
     * whenever it finds the flag cleared.
     */
    private void connect() {
        if (billingClient == null) return;
        if (connected) return;
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    // Replays pending work. If no list was ever requested, querySkuDetails(null)
                    // finds the flag set and returns on the empty-data check.
                    queryPurchases();
                    querySkuDetails(lastSkus);
                } else {
                    connected = false;
                }

            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    /**
     * Callers have already checked that the client exists. An empty piece, as the middle of "a,,b"
     * gives, is skipped. On success the token goes back under name "9", which callJs turns into
     * "c":"v9".
     */
    private void consumePurchase(String token) {
        if (TextUtils.isEmpty(token)) return;
        ConsumeParams consumeParam = ConsumeParams.newBuilder().setPurchaseToken(token)
                .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    JsBridge.callJs("9", purchaseToken);
                }
            }
        };
        billingClient.consumeAsync(consumeParam, listener);
    }

    /**
     * Shared by live purchase updates and by owned-purchase queries. Nothing is sent unless the
     * code is OK and a list exists. Non-PURCHASED states such as pending are dropped, and even an
     * empty result still sends "[]" under "8".
     */
    private void handlePurchases(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            List<JSONObject> purchases = new ArrayList<>();
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    JSONObject json = new JSONObject();
                    // getSkus gives a list, so productIds serialises as a JSON array.
                    json.put("productIds", purchase.getSkus());
                    json.put("token", purchase.getPurchaseToken());
                    purchases.add(json);
                }
            }
            JsBridge.callJs("8", JSON.toJSONString(purchases));
        }
    }

    private void queryPurchases() {
        if (billingClient == null) return;
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                handlePurchases(billingResult, list);
            }
        });
    }

    public static BillingManager getInstance() {
        return instance;
    }

    /**
     * True only means the billing flow opened. The outcome arrives later through the listener set
     * in init and then handlePurchases. Any missing precondition gives false, and a disconnected
     * client also starts connecting so that a retry can succeed.
     */
    public boolean launchPurchase(final Activity activity, final String sku) {
        if (activity == null) return false;
        if (TextUtils.isEmpty(sku)) return false;
        if (billingClient == null) return false;
        if (skuDetailsList == null) return false;
        if (!connected) {
            connect();
            return false;
        }
        SkuDetails detail = null;
        // Linear search that needs sku to equal the store's id exactly; the first match wins.
        for (int i = 0; i < skuDetailsList.size(); i++) {
            SkuDetails candidate = skuDetailsList.get(i);
            if (candidate.getSku().equals(sku)) {
                detail = candidate;
                break;
            }
        }
        if (detail == null) {
            return false;
        }
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(detail).build();
        BillingResult res = billingClient.launchBillingFlow(activity, flowParams);
        if (res.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            return true;
        }
        return false;
    }

    /**
     * synchronized together with the null check means only the first call builds the client, and
     * later calls keep the existing one even if given another context.
     */
    public synchronized void init(Context context) {
        if (context == null) return;
        if (billingClient != null) return;
        PurchasesUpdatedListener listener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                handlePurchases(billingResult, list);
            }
        };
        billingClient = BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build();
    }

    /**
     * data is a comma list of purchase tokens, each consumed on its own. Unlike SKU lists, tokens
     * given while disconnected are not kept, so they must be sent again.
     */
    public void consumePurchases(String data) {
        if (TextUtils.isEmpty(data)) return;
        if (billingClient == null) return;
        if (!connected) {
            connect();
            return;
        }
        String[] tokens = data.split(",");
        for (String token : tokens) {
            consumePurchase(token);
        }
    }

    public void querySkuDetails(String data) {
        if (billingClient == null) return;
        // Stored before the connection check so the setup callback can replay it. Empty data
        // leaves the earlier list in place.
        if (!TextUtils.isEmpty(data)) lastSkus = data;
        if (!connected) {
            connect();
            return;
        }
        if (TextUtils.isEmpty(data)) return;
        String[] skus = data.split(",");
        // Store SKU ids carry a "_3" suffix
        for (int i = 0; i < skus.length; i++) {
            // For example "gold,gem" becomes "gold_3" and "gem_3".
            skus[i] = skus[i] + "_3";
        }
        List<String> list = Arrays.asList(skus);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(list).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> details) {
                // Overwritten whatever the response code. A null result empties the cache, and
                // launchPurchase returns false until a later response fills it.
                skuDetailsList = details;
                List<JSONObject> products = new ArrayList<>();
                if (details != null) {
                    for (int i = 0; i < details.size(); i++) {
                        SkuDetails detail = details.get(i);
                        JSONObject json = new JSONObject();
                        json.put("productId", detail.getSku());
                        json.put("price", detail.getPrice());
                        json.put("price_amount_micros", detail.getPriceAmountMicros());
                        json.put("price_currency_code", detail.getPriceCurrencyCode());
                        products.add(json);
                    }
                }
                // Always sent under "7", as "[]" when nothing came back.
                JsBridge.callJs("7", JSON.toJSONString(products));
            }
        });
    }
}
