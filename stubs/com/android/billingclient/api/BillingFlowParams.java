// Stand-in for Google Play Billing (a billing service, not rebuilt here): see README.
package com.android.billingclient.api;

import java.util.List;

/** Names the one product that a purchase flow buys: a subscription's sku or an item's product. */
public class BillingFlowParams {
    String productId, type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails details) {
            params.productId = details.sku;
            params.type = details.type;
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            params.productId = list.get(0).details.productId;
            params.type = list.get(0).details.productType;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }

    public static class ProductDetailsParams {
        ProductDetails details;

        public static Builder newBuilder() {
            return new Builder();
        }

        public static class Builder {
            private final ProductDetailsParams params = new ProductDetailsParams();

            public Builder setProductDetails(ProductDetails details) {
                params.details = details;
                return this;
            }

            public ProductDetailsParams build() {
                return params;
            }
        }
    }
}
