/*
 * Sells a one-time in-app product through the Play Billing client and records ownership as the
 * boolean preference "AD". init stores the context, builds a static client whose listener turns
 * purchase results into that flag, connects, and on success loads details for the first ID in
 * MainActivity.purchaseItemID into productDetails. The given image view's click then calls
 * makePurchase, which launches the billing flow with those details. The static fields ctx,
 * billingClient, productDetails and pur are shared by every method, so init must run and the
 * details must arrive before makePurchase, and consume relies on a purchase already seen by the
 * listener.
 */
package LorbeRix;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.obdalio.ultimateimagezoomer.MainActivity;

import java.util.List;

import obdalio.popup.PToast;
import obdalio.preference.PSharedPreference;

public class Inapp {
    static String TAG = "LOG";

    private static BillingClient billingClient;
    private static ProductDetails productDetails;
    /**
     * Set by init and cast to Activity by makePurchase, so it must hold an Activity.
     */
    public static Context ctx;

    static String base64Key = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * When consume is true, the last purchase stored in pur is consumed; purchase_back becomes the
     * buy button.
     */
    public static void init(final Context c, boolean consume, ImageView purchase_back) {


        ctx = c;
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                // Every purchase is stored in pur before completing it, so after the loop pur
                // holds the last one for a later consume.
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (final Purchase purchase : purchases) {
                        pur = purchase;
                        completePurchase(pur);
                    }
                } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // A cancel and ITEM_NOT_OWNED set the flag false, ITEM_ALREADY_OWNED sets it
                    // true, and any other code leaves the flag unchanged.
                    savePurchaseItemValueToPref(ctx, false);
                    show(ctx, "Expired1");
                } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    savePurchaseItemValueToPref(ctx, true);
                    show(ctx, "ALREADY");
                } else if (responseCode == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                    savePurchaseItemValueToPref(ctx, false);
                    show(ctx, "NOT OWNED");
                }
            }
        };
        billingClient = BillingClient.newBuilder(ctx)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

// Start setup. This is asynchronous and the specified listener will be called
// once setup completes.
// It also starts to report all the new purchases through onPurchasesUpdated() callback.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // The product query is only made after a successful setup, since it needs a
                // connected client.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    show(ctx, "OK");
                    queryProduct();
                } else {
                    show(ctx, "Failed");
                    Log.e(TAG, "OnBillingSetupFinish failed");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only reported; nothing reconnects here.
                show(ctx, "LoST");
                Log.i(TAG, "OnBillingSetupFinish connection lost");
            }
        });
        // pur is only set by the purchase listener, so consumption happens only after a purchase
        // has arrived earlier in this process.
        if (consume && pur != null) {
            consume(pur);
        }
        purchase_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                makePurchase();
            }
        });
    }

    /**
     * Any exception thrown by PToast.showT is caught, so a failed toast does not stop the billing
     * callbacks.
     */
    private static void show(Context ctx, String s) {
        try {
            PToast.showT(ctx, s);
        } catch (Exception e) {
        }
    }

    static Purchase pur;

    /**
     * Only the PURCHASED state sets the flag; a pending purchase shows nothing and changes
     * nothing.
     */
    private static void completePurchase(final Purchase pur) {
        if (pur.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            show(ctx, "Purchased");
            savePurchaseItemValueToPref(ctx, true);
        }
    }

    /**
     * Asks for a single INAPP product whose ID is the first entry of MainActivity.purchaseItemID.
     */
    private static void queryProduct() {
        // Query for available products to buy
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(MainActivity.purchaseItemID.get(0))
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // Only the list's emptiness is checked, not the result code; the first
                        // details entry is kept for makePurchase.
                        if (!productDetailsList.isEmpty()) {
                            productDetails = productDetailsList.get(0);
                            show(ctx, "Get List" + productDetails);
                        } else {
                            show(ctx, "No Product");
                            Log.i(TAG, "onProductDetailsResponse: No products");
                        }
                    }
                }
        );
    }

    /**
     * Builds the flow from productDetails, which queryProduct must have filled first; the result
     * is delivered to the listener built in init.
     */
    public static void makePurchase() {
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                ImmutableList.of(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

// Build the billing flow params with the list of product details
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

// Launch the billing flow using the billingClient instance
        billingClient.launchBillingFlow((Activity) ctx, billingFlowParams);
    }

    /**
     * Consuming a one-time product lets it be bought again; on OK the flag is reset to false, and
     * any other result leaves it as it was.
     */
    public static void consume(final Purchase pur) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(pur.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Handle the success of the consume operation.
                    savePurchaseItemValueToPref(ctx, false);

                    show(ctx, "Consumed");
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);

    }


    /**
     * Ends the connection but keeps the field, so later calls still see the ended client until
     * init builds a new one.
     */
    public static void destroyall() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Ownership flag; reads false when "AD" has never been written.
     */
    public static boolean GetPurchaseItemValueFromPref(Context ctx) {
        return PSharedPreference.getBoolean(ctx, "AD", false);
    }

    /**
     * Shows a toast with the new value on every save before storing it under "AD".
     */
    public static void savePurchaseItemValueToPref(Context ctx, boolean value) {
        show(ctx, "Purchasing ... " + value);
        PSharedPreference.setBoolean(ctx, "AD", value);
    }
}
