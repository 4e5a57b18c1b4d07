// Stand-in for the Google Play Billing Library (not served by any registry here): only the members
// this app calls. It answers every purchase unpaid; see playbilling.BillingClient.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
