// Stand-in for Google Play Billing (a billing service, not rebuilt here): see README.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** Connects at once and answers from BillingStore; every callback comes on the main thread. */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, whereas the Play Billing library uses it to bind to the Play
     * Store's billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    /**
     * Always reports OK on the main looper and never calls onBillingServiceDisconnected, unlike
     * the library, whose connection to Google Play can fail or drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(String type, PurchasesResponseListener responseListener) {
        main.post(() -> {
            List<Purchase> owned = new ArrayList<>();
            for (Purchase purchase : BillingStore.purchases) {
                if (purchase.type.equals(type)) owned.add(purchase);
            }
            responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned);
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        main.post(() -> {
            List<SkuDetails> found = new ArrayList<>();
            for (SkuDetails details : BillingStore.skus) {
                if (details.type.equals(params.type) && params.skus.contains(details.sku)) found.add(details);
            }
            responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        main.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            for (ProductDetails details : BillingStore.products) {
                for (QueryProductDetailsParams.Product product : params.products) {
                    if (product.productId.equals(details.productId) && product.productType.equals(details.productType)) found.add(details);
                }
            }
            responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
        });
    }

    /** Unpaid unless BillingStore.payNextFlow was set: then the purchase joins the store. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown, unlike the library; the outcome is only posted to the
        // listener, and the method returns OK whether or not the flow is paid.
        if (!BillingStore.payNextFlow) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        } else {
            BillingStore.payNextFlow = false;
            Purchase purchase = new Purchase(params.productId, params.type);
            BillingStore.purchases.add(purchase);
            List<Purchase> bought = new ArrayList<>();
            bought.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), bought));
        }
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        if (purchase != null) purchase.acknowledged = true;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        BillingStore.purchases.remove(purchase);
        main.post(() -> responseListener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }

    private static Purchase find(String token) {
        for (Purchase purchase : BillingStore.purchases) {
            if (purchase.getPurchaseToken().equals(token)) return purchase;
        }
        return null;
    }
}
