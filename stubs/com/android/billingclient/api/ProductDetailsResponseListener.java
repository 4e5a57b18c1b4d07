// Stand-in for the Google Play Billing Library (not served by any registry here): only the members
// this app calls. It answers every purchase unpaid; see playbilling.BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
