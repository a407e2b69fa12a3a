/*
 * Sells a single auto-renewing subscription through the Play Billing client and keeps the buyer's
 * access as integer flags in shared preferences. check resets the flag for the SKU in R.string.sub
 * on a background thread, then queries owned subscriptions and sets that flag back to 1 when a
 * matching purchase is found, or writes 0 under "ShouldCheck" when none are owned. Subscription
 * connects the static billingClient, loads the SKU details and shows a dialog with one row per
 * SKU, and each row's buy button checks ownership before launching the purchase flow. A purchase
 * reported back is acknowledged, its flags are set and the user is sent to MainActivity; destory
 * ends the shared connection.
 */
package LorbeRix;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.obdalio.ultimateimagezoomer.MainActivity;
import com.obdalio.ultimateimagezoomer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import obdalio.extra.PLog;
import obdalio.popup.PToast;
import obdalio.preference.PSharedPreference;
import obdalio.screen.PIntent;

public class AllinOneSub {

    /**
     * Shared client set by Subscription and used later by the buy buttons and by handlePurchase to
     * acknowledge, so Subscription must run before any purchase can be acknowledged; check builds
     * its own separate client and never touches this field.
     */
    static BillingClient billingClient;
    public static void check(Context context) {

        // The check runs while "SHOULDCHECK" reads 1, and 1 is also the default when the key has
        // never been written, so it runs on a fresh install.
        if(PSharedPreference.getInteger(context,"SHOULDCHECK",1)==1) {
            ArrayList<String> subscriptionSkus = new ArrayList<String>();
            // Repeats the outer test, so whenever this block runs the list holds exactly the one
            // SKU from R.string.sub.
            if(PSharedPreference.getInteger(context,"SHOULDCHECK",1)==1){
                subscriptionSkus.add(context.getResources().getString(R.string.sub)); // in app sub
            }
            Runnable runnable = new Runnable() {
                public void run() {
                    ManagePurchase(subscriptionSkus, context);
                }
            };
            // The query runs off the calling thread; its callbacks post flag and toast work back
            // through runOnUiThread, which is why context must be an Activity.
            Thread mythread = new Thread(runnable);
            mythread.start();
        }

    }

    // Here get all subscription purchased
    private static void ManagePurchase(ArrayList<String> skus, Context context) {
        // Each SKU flag is set to 0 before the query, so a subscription that has lapsed stays
        // free, and if billing setup fails the flag also stays 0.
        for(String sku:skus){
            ManageAccess(sku, 0, context);
        }
        // The builder requires a listener, but this client only queries existing purchases, so
        // updates are ignored.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

            }
        };
        // A local client separate from the static field, so destory does not end this connection.
        final BillingClient client = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if(responseCode == BillingClient.BillingResponseCode.OK){
                    // "subs" is the subscription product type; the listener receives the purchases
                    // the account currently holds for that type.
                    client.queryPurchasesAsync("subs", new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                           // An empty list means no subscription is held, which takes the
                           // free-user branch below.
                           if(list.size()>0){
                               //We have purchase record
                               for(Purchase purchase: list){
                                   // Compares each purchase with every SKU; on the first match
                                   // that SKU's flag is set to 1 and break stops the search for
                                   // that purchase.
                                   for (int i = 0; i < skus.size(); i++) {
                                       if(purchase.getSkus().contains(skus.get(i))){
                                           // Copied into a local so the Runnable can capture it,
                                           // since the loop variable i changes.
                                           int index = i;
                                           ((Activity) context).runOnUiThread(new Runnable() {
                                               public void run() {
                                                   ManageAccess(skus.get(index), 1, context); // Set flag as premium user
                                               }
                                           });
                                           break;
                                       }
                                   }
                               }
                           }else {
                               ((Activity) context).runOnUiThread(new Runnable() {
                                   public void run() {
                                       // The toast shows only when "ShouldCheck" is 1, which
                                       // handlePurchase writes after a purchase; the next line
                                       // then writes 0, so the message appears once per lapse. For
                                       // example: buy (ShouldCheck=1), subscription ends, next
                                       // check toasts and sets ShouldCheck=0, and later checks
                                       // stay silent.
                                       if(PSharedPreference.getInteger(context,"ShouldCheck",0)==1) Toast.makeText(context, "All subscriptions are expired", Toast.LENGTH_SHORT).show();
                                       // The key written here is "ShouldCheck" itself, not a SKU;
                                       // the SKU flag was already set to 0 at the start of
                                       // ManagePurchase.
                                       ManageAccess("ShouldCheck", 0, context); // Set flag as free user
                                   }
                               });
                           }
                        }
                    });
                }else{
                    // Setup failure only reports a message when a purchase was recorded; the SKU
                    // flags keep the 0 written before connecting.
                    if(PSharedPreference.getInteger(context,"ShouldCheck",0)==1) Toast.makeText(context, "Error found while refreshing purchases", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

    /**
     * Flags are ints, 1 for premium and 0 for free, stored under the given key, which is either a
     * SKU string or "ShouldCheck".
     */
    private static void ManageAccess(String sku, int accessStatus, Context context) {
        PSharedPreference.setInteger(context,sku,accessStatus);
    }

    /**
     * Opens the subscription dialog; context is cast to Activity for the inflater, the UI thread
     * and the billing flow, so it must be one.
     */
    public static void Subscription(Context context) {
        // Receives the outcome of launchBillingFlow: OK with a non-null list hands each purchase
        // to handlePurchase, a user cancel shows a short toast, and any other code, including OK
        // with a null list, shows the generic error.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                if(responseCode == BillingClient.BillingResponseCode.OK && purchases != null){
                    for(Purchase purchase: purchases){
                        handlePurchase(purchase, context);
                    }
                }else if(responseCode == BillingClient.BillingResponseCode.USER_CANCELED){
                    Toast.makeText(context, "Purchase Cancelled",Toast.LENGTH_SHORT).show();
                }
                else{
                    Toast.makeText(context, "Purchase Cancelled Unexpected error occurred " ,Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Replaces the shared static client, which the buy buttons and handlePurchase read when
        // they run.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // Taken before connecting so the asynchronous details callback can inflate views with it.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if(responseCode == BillingClient.BillingResponseCode.OK){

                    // Requests details for the single SKU held in R.string.sub.
                    List<String> skuList = new ArrayList<>(Arrays.asList(context.getResources().getString(R.string.sub)));
                    if (billingClient.isReady()) {
                        // Details are requested with the SUBS type to match a subscription SKU.
                        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.SUBS);
                        billingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        // Process the result.
                                        if(billingResult.getResponseCode()==BillingClient.BillingResponseCode.OK&&!skuDetailsList.isEmpty()){
                                            // Inflated without a parent; each SKU row is added to
                                            // the LinearLayout inside it, and the whole view
                                            // becomes the dialog's content.
                                            View view = inflater.inflate(R.layout.suscription_alert,null);
                                            LinearLayout lin = (LinearLayout) view.findViewById(R.id.LinearLayout);
                                            PLog.print(skuDetailsList.toString());
                                            for(SkuDetails skuDetailsObject:skuDetailsList){

                                                View itemView = LayoutInflater.from(context).inflate(R.layout.list_item,null);
                                                TextView prime_Duration = (TextView) itemView.findViewById(R.id.prime_Duration);
                                                TextView prime_title = (TextView) itemView.findViewById(R.id.prime_title);
                                                Button prime_buy = (Button) itemView.findViewById(R.id.prime_buy);
                                                TextView prime_details = (TextView) itemView.findViewById(R.id.prime_details);

                                                //Day = P1D
                                                //Week = P1W
                                                //Month = P1M
                                                //Year = P1Y

                                                String SubscriptionPeriod = skuDetailsObject.getSubscriptionPeriod();
                                                // The period is an ISO 8601 duration such as "P1M":
                                                // only the character at index 1 is parsed as the
                                                // count and the rest is the unit, so "P1M" gives 1
                                                // and "M", and "P3D" gives 3 and "D". If that
                                                // character is not a digit the exception is
                                                // swallowed and the count stays 0.
                                                int duration = 0;
                                                try{duration = Integer.parseInt(SubscriptionPeriod.substring(1, 2));}catch(Exception e){};
                                                String month = SubscriptionPeriod.substring(2);
                                                // Maps the unit letter to a word; any other unit
                                                // text leaves it blank.
                                                switch (month){
                                                    case "D":
                                                        month = "Day";
                                                        break;

                                                    case "W":
                                                        month = "Week";
                                                        break;


                                                    case "M":
                                                        month = "Month";
                                                        break;


                                                    case "Y":
                                                        month = "Year";
                                                        break;
                                                    default:
                                                        month = "";
                                                }
                                                prime_details.setText("Access to all Prime features");
                                                // Shows the store's formatted price followed by the
                                                // period, for example a "P1M" SKU reads as "<price>
                                                // /1 Month".
                                                prime_Duration.setText(skuDetailsObject.getPrice()+" /"+duration+" "+month);
                                                String name = skuDetailsObject.getTitle();
                                                // Keeps the title up to the first "(", so "Prime (My
                                                // App)" shows "Prime ". With no "(" indexOf returns
                                                // -1, substring throws, and the full title is shown
                                                // instead.
                                                try{prime_title.setText(name.substring(0,name.indexOf("(")));}catch(Exception e){prime_title.setText(name);};
                                                prime_buy.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        PLog.print("buy");
                                                        // Reads the static billingClient at click time, so
                                                        // it uses whichever client Subscription last stored.
                                                        LaunchPurchaseFlow(skuDetailsObject,billingClient,context);
                                                    }
                                                });
                                                lin.addView(itemView);
                                            }

                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                // The details callback is not assumed to be on the
                                                // UI thread, so creating and showing the dialog is
                                                // posted to it.
                                                public void run() {
                                                    AlertDialog dialog= new AlertDialog.Builder(context).setView(view).create();
                                                    dialog.show();
                                                    // Clears the window background so only the layout's
                                                    // own background is drawn; requireNonNull throws if
                                                    // the dialog has no window.
                                                    Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
                                                }
                                            });



                                        }else{
                                            // Covers both a failed query and an empty details
                                            // list.
                                            Toast.makeText(context, "Subscriptions are not available",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }else{
                        // Setup succeeded but the client reports not ready, so no details are
                        // requested.
                        Toast.makeText(context, "Something went wrong: try again after some time",Toast.LENGTH_SHORT).show();
                        PLog.print("Billing client is not ready: try again");
                    }
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is only logged; nothing reconnects, and the next
                // Subscription call builds a new client.
                PLog.print("Disconnected");
            }
        });

    }
    /**
     * Checks held subscriptions first, so a SKU the account already holds gets a toast instead of
     * a second purchase flow.
     */
    private static void LaunchPurchaseFlow(SkuDetails skuDetails, BillingClient billingClient, Context context) {

        billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> release_details) {
                boolean isPurchased = false;
                if(release_details.size()>0){
                    for(Purchase PurchaseDetail:release_details){
                        // Ownership is decided by SKU match alone, not by purchase state.
                        if(PurchaseDetail.getSkus().contains(skuDetails.getSku())){
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, "you are already a premium user for this item",Toast.LENGTH_SHORT).show();
                                }
                            });
                            isPurchased = true;
                            break;
                        }
                    }
                }
                // Launches only when no held purchase matched; the result arrives in
                // Subscription's PurchasesUpdatedListener.
                if(isPurchased==false){
                    BillingFlowParams billingFlowParams =  BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                    billingClient.launchBillingFlow((Activity) context,billingFlowParams);
                }
            }
        });
    }

    /**
     * Only PURCHASED purchases that are not yet acknowledged are handled; pending or already
     * acknowledged ones change no flags here.
     */
    private static void handlePurchase(Purchase purchase, Context context) {
        if(purchase.getPurchaseState()==Purchase.PurchaseState.PURCHASED){
            if(!purchase.isAcknowledged()){
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                // Play Billing refunds purchases that are not acknowledged, so acknowledgement is
                // sent before access is recorded in the callback.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                // Sets "ShouldCheck" to 1 so a later empty query in ManagePurchase
                                // shows the expired toast once, and marks the purchase's first SKU
                                // as premium.
                                PSharedPreference.setInteger(context,"ShouldCheck",1);
                                PSharedPreference.setInteger(context,purchase.getSkus().get(0),1);
                                Toast.makeText(context,"Purchase Acknowledged Successfully",Toast.LENGTH_SHORT).show();
                                // Moves to MainActivity only when the flag just written matches
                                // the SKU in R.string.sub.
                                initializeTextViews(context, MainActivity.class);
                            }
                        });
                    }
                });
            }

        }
    }

    private static void initializeTextViews(Context context, Class main) {
        // Reads the flag for the R.string.sub SKU, defaulting to 0; when it is 1 the context and
        // the given class go to PIntent.goNewScreenwithFinishedThis and the R.string.prime text is
        // shown.
        if(PSharedPreference.getInteger(context,context.getResources().getString(R.string.sub),0)==1){
            PIntent.goNewScreenwithFinishedThis(context,main);
            PToast.showT(context,context.getResources().getString(R.string.prime));
        }
    }

    /**
     * Ends the shared connection only when it is ready; a client that is not ready is left in the
     * field.
     */
    public static void destory() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

}
