/*
 * Builds display rows from billing product details and hands them to the list adapter. When any
 * rows exist, it waits for a further product-details query before switching the panel between the
 * product views and the error panel. With showProducts false, the list is empty and only the error
 * panel shows.
 */
package inappbilling

import androidx.core.view.isVisible
import extensions.hide
import billing.model.InAppProductDisplayInfo
import com.android.billingclient.api.ProductDetails
import com.cyvalio.playx.ui.inapp.simple.InAppProductAdapter
import com.cyvalio.virtualstaging.ui.page.inapp.InAppBillingFragment
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class ProductListUpdater(
    private val showProducts: Boolean,
    private val products: List<ProductDetails>,
    private val owner: InAppBillingFragment,
) {
    suspend fun update() {
        val productInfoList = if (showProducts) {
            // Products without one-time purchase offer details are skipped.
            products.mapNotNull { details ->
                details.oneTimePurchaseOfferDetails?.let {
                    val title = owner.products.value.firstOrNull { item -> item.productId == details.productId }?.title.orEmpty()
                    // The title falls back to the billing product name when the owner has no
                    // matching id or an empty title.
                    InAppProductDisplayInfo(
                        details.productId,
                        title.ifEmpty { details.name },
                        it.formattedPrice
                    )
                }
            }
        } else {
            emptyList()
        }

        val binding = owner.binding
        (binding.products.adapter as InAppProductAdapter).submitItems(productInfoList)

        // With rows, wait on the manager's callback; with none, go straight to the error panel.
        if (productInfoList.isNotEmpty()) {
            val billingManager = owner.billingManager
            if (billingManager != null) {
                // Wait for the billing manager's callback before updating the panel
                suspendCoroutine<Unit> { cont ->
                    billingManager.queryProductDetails { _, _ -> cont.resume(Unit) }
                }
            }
        }

        val hasProducts = productInfoList.isNotEmpty()
        // The binding is read again after the possible suspension.
        val shownBinding = owner.binding
        shownBinding.loadingIndicator.hide()
        // The error panel and the product views are never shown together.
        shownBinding.errorPanel.isVisible = !hasProducts
        shownBinding.balance.isVisible = hasProducts
        shownBinding.creditInfoButton.isVisible = hasProducts
        shownBinding.products.isVisible = hasProducts
    }
}
