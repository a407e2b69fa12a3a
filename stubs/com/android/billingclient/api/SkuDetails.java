// Stand-in for Google Play Billing (a billing service, not rebuilt here): see README.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku, type;
    private final String title, price, subscriptionPeriod;

    /**
     * This constructor takes the fields one by one, while Play Billing's SkuDetails is built from
     * a JSON string.
     */
    public SkuDetails(String sku, String type, String title, String price, String subscriptionPeriod) {
        this.sku = sku;
        this.type = type;
        this.title = title;
        this.price = price;
        this.subscriptionPeriod = subscriptionPeriod;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getSubscriptionPeriod() {
        return subscriptionPeriod;
    }
}
