/*
 * Builds one of several objects for the in-app billing fragment, chosen by the id fixed at
 * construction; each invoke call creates a new value, so a caller wanting one shared instance must
 * keep it.
 */
package inappbilling

import app.loaders.ProductsLoader
import app.state.CreditsState
import app.tempimage.TempImageViewModelFactory
import billing.model.ProductItemInfo
import com.cyvalio.virtualstaging.ui.page.inapp.InAppBillingFragment

internal class InAppProvider(
    private val owner: InAppBillingFragment,
    private val id: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        return when (id) {
            0 -> TempImageViewModelFactory(owner.requireContext())

            1 -> {
                listOf(
                    ProductItemInfo("design_render_1", 1),
                    ProductItemInfo("design_render_2", 2),
                    ProductItemInfo("design_render_3", 3),
                    ProductItemInfo("design_render_12", 12),
                )
            }

            // Reads the fragment's product list and package credits at the moment of the call.
            2 -> {
                CreditsState(
                    products = owner.products.value,
                    credits = owner.viewModel.value.packageCredits
                )
            }

            else -> {
                ProductsLoader(owner.requireContext().applicationContext)
            }
        }
    }
}
