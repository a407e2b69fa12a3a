// Stand-in for Google Play Billing (a billing service, not rebuilt here): see README.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The store that the stand-in client answers from. It lists the app's two products, as its
 * developer set them up in the store: the Prime subscription (R.string.sub) and the remove-ads
 * item (MainActivity.purchaseItemID). It holds no purchases, and a purchase flow takes no payment:
 * only a test's own call adds purchases or lets the next flow be paid.
 */
public class BillingStore {
    public static final List<SkuDetails> skus = new ArrayList<>();
    public static final List<ProductDetails> products = new ArrayList<>();
    public static final List<Purchase> purchases = new ArrayList<>();
    public static boolean payNextFlow = false;

    static {
        clear();
    }

    /** Puts the store back as it starts. */
    public static void clear() {
        skus.clear();
        skus.add(new SkuDetails("ultimate_zoomer_prime", BillingClient.SkuType.SUBS, "Prime (Ultimate Image Zoomer)", "$1.99", "P1M"));
        products.clear();
        products.add(new ProductDetails("com.obdalio.ultimateimagezoomer", BillingClient.ProductType.INAPP));
        purchases.clear();
        payNextFlow = false;
    }
}
