// Stand-in for the Google Play Billing Library's internals that this app calls (not served by any
// registry here). It answers every purchase unpaid; see playbilling.BillingClient.
package playbilling;

import com.android.billingclient.api.BillingResult;

public final class BillingErrors {
    private BillingErrors() {
    }

    /** A log record of a failed operation: the failure reason, the operation, and its result. */
    public static Object newEvent(int reason, int operation, BillingResult result) {
        return "billing failure " + reason + " in operation " + operation + ": " + result;
    }
}
