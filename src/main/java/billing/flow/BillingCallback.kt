/*
 * Adapts Play Billing acknowledge and consume callbacks to one ResultListener, so each entry point
 * forwards just its BillingResult to listener.onResult and keeps nothing else.
 */
package billing.flow

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult

class BillingCallback(val listener: ResultListener) : AcknowledgePurchaseResponseListener {

    fun onConsumed(result: BillingResult, purchaseToken: String) {
        listener.onResult(result)
    }

    fun onAcknowledged(result: BillingResult) {
        listener.onResult(result)
    }

    override fun onAcknowledgePurchaseResponse(result: BillingResult) = onAcknowledged(result)

    fun onResult(result: BillingResult) = listener.onResult(result)
}
