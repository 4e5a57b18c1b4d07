/*
 * Works as a cast-based adapter whose target and argument change meaning with the method called.
 * onItemSelected reads them as an AlertDialog and a StagingPreferenceView, and storeProducts reads
 * them as a PurchaseProcessor and a ResultListener. A pair that does not match the method makes
 * the casts throw ClassCastException.
 */
package billing.flow

import androidx.appcompat.app.AlertDialog
import app.billing.PurchaseProcessor
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.cyvalio.virtualstaging.ui.page.staging.view.StagingPreferenceView
import listeners.OnItemSelectedListener
import text.toTitleCase

class BillingTask<T,R>(
    val mode: Int,
    val target: T,
    val argument: R
): OnItemSelectedListener {

    override fun onItemSelected(index: Int) {
        (target as AlertDialog).apply {
            dismiss()
            val preferenceView = argument as StagingPreferenceView
            preferenceView.selectedColorIndex = index
            // selectedColorIndex must lie inside colors, or the lookup throws.
            preferenceView.binding.prefsColor.text =
                preferenceView.colorPreferences.colors[preferenceView.selectedColorIndex].toTitleCase()
            preferenceView.onChangedListener?.onClick(preferenceView) }
    }

    fun storeProducts(result: BillingResult, list: ArrayList<ProductDetails>) = with(target as PurchaseProcessor){
        val listener = argument as ResultListener
        // Details are cached by productId only on OK, but the listener hears every result.
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            list.forEach { details ->
                productDetails.put(details.productId,details)
            }
        }
        listener.onResult(result)
    }



}
