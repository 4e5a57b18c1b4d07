/*
 * Credits a purchase by summing, from the owner's subscription state, the credits of each product
 * id it contains. The total is added to the store, the display is refreshed and the balance is
 * shown. The processor marks the purchase either way.
 */
package inappbilling

import app.billing.PurchaseProcessor
import app.ui.util.showMessage
import com.android.billingclient.api.Purchase
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.ui.page.inapp.InAppBillingFragment

internal class PurchaseConsumer(
    private val owner: InAppBillingFragment,
    private val purchase: Purchase,
    private val billingManager: PurchaseProcessor,
) {
    fun consume() {
        val state = owner.subscriptions.value
        var creditsToAdd = 0

        for (productId in purchase.products) {
            val product = state.products.firstOrNull { it.productId == productId }
            // Unmatched ids add nothing: ids worth 3 and 12 plus an unknown one give 15.
            creditsToAdd += product?.credits ?: 0
        }

        if (creditsToAdd > 0) {
            state.credits.store.add(creditsToAdd)

            owner.showCredits()

            val balance = owner.viewModel.value.credits.store.getBalance(0)
            val message = owner.getString(R.string.credits_balance_available_message, balance)

            owner.showMessage(message)
        }

        PurchaseProcessor.markPurchasedItems(billingManager, purchase)
    }
}
