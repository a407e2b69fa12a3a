// Stand-in for Google Play Billing (a billing service, not rebuilt here): see README.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The store that the stand-in client answers from. It holds no products and no purchases, and a
 * purchase flow takes no payment: only a test's own call fills it or lets the next flow be paid.
 */
public class BillingStore {
    public static final List<SkuDetails> skus = new ArrayList<>();
    public static final List<ProductDetails> products = new ArrayList<>();
    public static final List<Purchase> purchases = new ArrayList<>();
    public static boolean payNextFlow = false;

    public static void clear() {
        skus.clear();
        products.clear();
        purchases.clear();
        payNextFlow = false;
    }
}
