/*
 * Suspends until the owner's billing manager answers a product-details query, then shows a fixed
 * string message; with no manager the message appears at once.
 */
package inappbilling

import app.ui.util.showMessage
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.ui.page.inapp.InAppBillingFragment
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

internal class BillingReadyWaiter(private val owner: InAppBillingFragment) {

    suspend fun awaitBilling() {
        val billingManager = owner.billingManager
        if (billingManager != null) {
            // Resumes on the callback whatever results it delivers.
            suspendCoroutine<Unit> { cont ->
                billingManager.queryProductDetails { _, _ -> cont.resume(Unit) }
            }
        }
        owner.showMessage(R.string.auth_service_name)
    }
}
