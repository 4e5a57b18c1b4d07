// Stand-in for the Google Play Billing Library's internals that this app calls (not served by any
// registry here). It answers every purchase unpaid; see playbilling.BillingClient.
package tasks;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import java.util.ArrayList;
import playbilling.BillingClient;
import playbilling.BillingErrors;
import playbilling.BillingResultConstants;
import playbilling.PurchasesUpdatedListener;

/** The library's timeout answers: kind 18 for a purchases query, kind 21 for an acknowledgement. */
public final class KindedRunnable implements Runnable {
    private final int kind;
    private final Object client;
    private final Object listener;

    public KindedRunnable(int kind, Object client, Object listener) {
        this.kind = kind;
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (kind == 18) {
            ((BillingClient) client).logEvent(BillingErrors.newEvent(24, 9, BillingResultConstants.TIMEOUT));
            ((PurchasesUpdatedListener) listener).onResult(BillingResultConstants.TIMEOUT, new ArrayList<>());
        } else {
            ((BillingClient) client).logEvent(BillingErrors.newEvent(24, 3, BillingResultConstants.TIMEOUT));
            ((AcknowledgePurchaseResponseListener) listener).onAcknowledgePurchaseResponse(BillingResultConstants.TIMEOUT);
        }
    }
}
