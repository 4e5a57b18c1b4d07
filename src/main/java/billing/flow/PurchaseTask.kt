/*
 * Moves a purchase from acknowledgement to consumption, with mode choosing the stage. In mode 0,
 * an OK acknowledge result starts consumeAsync with a new mode-1 task as the callback, provided
 * the fragment knows all of the purchase's products. In mode 1, an OK consume result launches
 * PurchaseConsumer on the fragment's lifecycle scope on the main thread.
 */
package billing.flow

import app.billing.PurchaseProcessor
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.cyvalio.virtualstaging.ui.page.inapp.InAppBillingFragment
import inappbilling.PurchaseConsumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PurchaseTask(
    val viewModel: PurchaseProcessor,
    val purchase: Purchase,
    val mode: Int
) : ResultListener {

    /** The acknowledge result, for mode 0. */
    fun onAcknowledged(result: BillingResult) = onResult(result)

    override fun onResult(result: BillingResult) {
        // Modes other than 0 and 1 ignore the result, and non-OK codes also end here with no
        // further action.
        when (mode) {
            1 -> {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // viewModel.holder must be an InAppBillingFragment, or the cast throws.
                    val fragment = viewModel.holder as InAppBillingFragment
                    fragment.lifecycleScope.launch(Dispatchers.Main) {
                        PurchaseConsumer(
                            fragment,
                            purchase,
                            viewModel
                        ).consume()
                    }
                }
            }
            0 -> {
                if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                    // consume only when every product of the purchase is a known item
                    (purchase.products.takeIf { it.isNotEmpty() }
                        ?.all { accessoryId ->
                            (viewModel.holder as InAppBillingFragment).products.value.any { it.productId == accessoryId }
                        } ?: true)
                        .takeIf { it }
                        ?.let {
                            PurchaseTask(
                                viewModel,
                                purchase,
                                1
                            )
                        }
                        ?.let {
                            val consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                            viewModel.billingClient.consumeAsync(consumeParams, BillingCallback(it)::onConsumed)
                        }
                }
            }
        }
    }
}
