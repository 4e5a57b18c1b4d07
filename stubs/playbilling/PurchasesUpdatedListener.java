// Stand-in for the Google Play Billing Library's internals that this app calls (not served by any
// registry here). It answers every purchase unpaid; see playbilling.BillingClient.
package playbilling;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import java.util.List;

/** The answer to a purchases query (the library's PurchasesResponseListener). */
public interface PurchasesUpdatedListener {
    void onResult(BillingResult billingResult, List<Purchase> purchases);
}
