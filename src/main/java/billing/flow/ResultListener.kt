/*
 * A one-method callback that takes the BillingResult of a billing call.
 */
package billing.flow

import com.android.billingclient.api.BillingResult

/**
 * Receives the result of one billing step.
 */
fun interface ResultListener {
    fun onResult(result: BillingResult)
}
