// Stand-in for the Google Play Billing Library's internals that this app calls (not served by any
// registry here). It answers every purchase unpaid; see playbilling.BillingClient.
package playbilling;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingResult;
import java.util.ArrayList;
import purchaseparams.ConsumeParamsBuilder;
import java.util.concurrent.Callable;

/** An operation run by BillingClient.executeAsync: kind 2 queries purchases, kind 4 acknowledges. */
public final class BillingRunnable implements Callable<Object> {
    private final BillingClient client;
    private final Object argument;
    private final Object listener;
    private final int kind;

    public BillingRunnable(BillingClient client, Object argument, Object listener, int kind) {
        this.client = client;
        this.argument = argument;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public Object call() {
        if (kind == 2) {
            // The stand-in never sells anything, so no product type has purchases.
            BillingResult result = ProductType.INAPP.equals(argument) || ProductType.SUBS.equals(argument)
                    ? BillingClient.result(BillingResponseCode.OK, "")
                    : BillingResultConstants.INVALID_PRODUCT_TYPE;
            client.getHandler().post(() -> ((PurchasesUpdatedListener) listener).onResult(result, new ArrayList<>()));
        } else {
            // Only the token is checked, against the ones a test delivered, and nothing records
            // the acknowledgement; the real client sends the acknowledgement to the store.
            BillingResult result = client.ownedResult(((ConsumeParamsBuilder) argument).getPurchaseToken());
            client.getHandler().post(() ->
                    ((AcknowledgePurchaseResponseListener) listener).onAcknowledgePurchaseResponse(result));
        }
        return null;
    }
}
