/*
 * Routes billing results into the processor. Purchase updates pass straight to onPurchasesUpdated,
 * while onResult reports the cached product details with a success flag and, on OK, starts
 * queryProductDetails. That query answers through a fresh listener whose onPurchasesResponse feeds
 * the same onPurchasesUpdated path.
 */
package billing.flow

import app.billing.PurchaseProcessor
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

class PurchaseUpdateListener(val viewModel: PurchaseProcessor) :
    PurchasesUpdatedListener, ResultListener {

    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
        viewModel.onPurchasesUpdated(result = result, purchases = purchases)
    }

    override fun onResult(result: BillingResult) {
        val isSuccess = result.responseCode == BillingClient.BillingResponseCode.OK
        // This runs for failures too, with whatever details are cached at the time.
        viewModel.handleProducts(viewModel.productDetails.values.toList(), isSuccess)
        // find products only if BillingResult has code 'OK' ( == is code for success 0)
        if (result.responseCode == BillingClient.BillingResponseCode.OK)
            viewModel.queryProductDetails(PurchaseUpdateListener(viewModel)::onPurchasesResponse)
    }

    fun onPurchasesResponse(result: BillingResult, purchases: List<Purchase>?) {
        viewModel.onPurchasesUpdated(result = result, purchases = purchases)
    }
}
