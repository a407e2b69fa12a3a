/*
 * Robolectric tests of the subscription and remove-ads flows against a stubbed billing store:
 * BillingStore.skus and purchases supply what the store lists and owns, and payNextFlow makes the
 * next purchase flow pay. Each test launches MainActivity, clicks views, lets pending work run
 * with idle, and checks toasts, the flag stored under the sub string, and the activities started.
 */
package LorbeRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStore;
import com.obdalio.ultimateimagezoomer.Harness;
import com.obdalio.ultimateimagezoomer.MainActivity;
import com.obdalio.ultimateimagezoomer.R;
import com.obdalio.ultimateimagezoomer.Setting;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import obdalio.preference.PSharedPreference;

public class BillingTest extends Harness {
    String sub() {
        return app().getString(R.string.sub);
    }

    int flag() {
        // The prime flag: 1 after a paid subscription or a matching store purchase, 0 otherwise or
        // when never stored.
        return PSharedPreference.getInteger(app(), sub(), 0);
    }

    String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void primeListsTheSubscriptionAndOnlyAPaidFlowMakesAPrimeUser() {
        launch();
        main.findViewById(R.id.layout_prime).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Prime ", text(dialog, R.id.prime_title));
        assertEquals("$1.99 /1 Month", text(dialog, R.id.prime_Duration));

        // Without payNextFlow the flow ends cancelled, so the flag stays 0.
        dialog.findViewById(R.id.prime_buy).performClick();
        idle();
        assertEquals("Purchase Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(0, flag());

        // The next flow pays: the purchase is acknowledged, the flag becomes 1, and MainActivity
        // is started again while the current one finishes.
        BillingStore.payNextFlow = true;
        dialog.findViewById(R.id.prime_buy).performClick();
        idle();
        assertEquals(1, flag());
        assertTrue(BillingStore.purchases.get(0).isAcknowledged());
        assertEquals(app().getString(R.string.prime), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A further buy of the item already owned only reports it.
        dialog.findViewById(R.id.prime_buy).performClick();
        idle();
        assertEquals("you are already a premium user for this item", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void primeWithoutProductsSaysSoAndDestroyEndsTheConnection() {
        // An empty catalogue makes the prime click toast instead of opening the dialog.
        BillingStore.skus.clear();
        launch();
        main.findViewById(R.id.layout_prime).performClick();
        idle();
        assertEquals("Subscriptions are not available", ShadowToast.getTextOfLatestToast());
        // Destroying the activity must release the billing client.
        controller.pause().stop().destroy();
        assertNull(AllinOneSub.billingClient);
    }

    @Test
    public void checkAtStartSetsTheFlagFromTheStore() {
        // A subscription already owned in the store: the check at start sets the flag, and the
        // next resume shows the prime text.
        BillingStore.purchases.add(new com.android.billingclient.api.Purchase(sub(), BillingClient.SkuType.SUBS));
        launch();
        waitFor(() -> flag() == 1);
        controller.pause().resume();
        assertEquals(app().getString(R.string.prime), ((TextView) main.findViewById(R.id.prime_txt)).getText().toString());
    }

    @Test
    public void checkAtStartEndsAnExpiredSubscription() {
        // The local flag claims a subscription and ShouldCheck asks for a store check; with no
        // purchase in the store, that check sets the flag back to 0.
        PSharedPreference.setInteger(app(), sub(), 1);
        PSharedPreference.setInteger(app(), "ShouldCheck", 1);
        launch();
        waitFor(() -> "All subscriptions are expired".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, flag());
    }

    @Test
    public void removeAdsInSettingsTakesAPaidPurchaseOnly() {
        launch();
        main.findViewById(R.id.layout_setting).performClick();
        Setting setting = next(main, Setting.class);
        idle();
        setting.findViewById(R.id.remove_ads).performClick();
        idle();
        // An unpaid remove-ads flow toasts "Expired1" and leaves the purchase preference false;
        // only after payNextFlow does it become true.
        assertEquals("Expired1", ShadowToast.getTextOfLatestToast());
        assertFalse(Inapp.GetPurchaseItemValueFromPref(app()));
        BillingStore.payNextFlow = true;
        setting.findViewById(R.id.remove_ads).performClick();
        idle();
        assertTrue(Inapp.GetPurchaseItemValueFromPref(app()));
    }
}
