/*
 * Builds and drives an in-app purchase screen. onViewCreated hides the credit button, balance,
 * product list and error panel, starts the loading indicator, and creates a PurchaseProcessor from
 * the product ids. The processor's connection opens in onStart and closes in onStop. Tapping a
 * product in the adapter starts that processor's purchase flow. showProducts hands the non-null
 * store details to ProductListUpdater along with the show flag.
 */
package com.cyvalio.virtualstaging.ui.page.inapp

import com.cyvalio.playx.ui.inapp.simple.InAppProductAdapter
import android.os.Bundle
import android.view.View
import android.view.animation.CycleInterpolator
import androidx.fragment.app.activityViewModels
import base.BindingFragment
import app.billing.PurchaseProcessor
import com.cyvalio.virtualstaging.R
import app.ui.binding.PlayerPanelBinding
import inappbilling.InAppBindingInflater
import extensions.start
import app.tempimage.TempImageViewModel
import app.tempimage.TempImageViewModelFactory
import app.state.CreditsState
import billing.model.ProductItemInfo
import com.android.billingclient.api.ProductDetails
import inappbilling.InAppProvider
import inappbilling.ProductListUpdater

class InAppBillingFragment: BindingFragment<PlayerPanelBinding>(InAppBindingInflater) {

    /**
     * The factory lambda is evaluated only when viewModel.value is first read.
     */
    internal val viewModel = activityViewModels<TempImageViewModel> { InAppProvider(this, 0)() as TempImageViewModelFactory }
    /**
     * This is first read in onViewCreated to build the processor's id list.
     */
    internal val products = lazy { InAppProvider(this, 1)() as List<ProductItemInfo> }
    internal val subscriptions = lazy { InAppProvider(this, 2)() as CreditsState }
    private val purchases = lazy(InAppProvider(this, 3))

    /**
     * This is null before onViewCreated and after onDestroyView, and every caller uses ?., so
     * those calls are skipped while it is null.
     */
    var billingManager: PurchaseProcessor? = null

    internal fun showCredits() {
        // The balance comes from the credits store.
        binding.balance.text = getString(R.string.balance_credits, viewModel.value.credits.store.getBalance(0))
        // cancel() first so repeated taps restart the pulse instead of stacking. With 0.5 cycles
        // the interpolation follows sin(πt), so the scale rises to 1.25 and returns to its start
        // within 350 ms.
        binding.balance.animate().apply {
            cancel()
            setInterpolator(CycleInterpolator(0.5f))
            scaleX(1.25f)
            scaleY(1.25f)
            setDuration(350L)
            start()
        }
    }

    override fun onStart() {
        super.onStart()
        billingManager?.startConnection()
    }


    override fun onStop() {
        super.onStop()
        billingManager?.stopConnection()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().invalidateMenu()

        binding.creditInfoButton.apply {
            setOnClickListener { showCredits() }
            visibility = View.GONE
        }

        binding.balance.apply {
            // With a zero pivot the text grows to the right from its left edge.
            pivotX = 0f
            // The text is filled in now, while the balance is still hidden.
            showCredits()
            visibility = View.GONE
        }

        binding.products.apply {
            // A tap after the processor is cleared does nothing.
            adapter = InAppProductAdapter { product -> billingManager?.launchPurchaseFlow(product) }
            visibility = View.GONE
        }

        binding.errorPanel.apply {
            visibility = View.GONE
        }

        binding.loadingIndicator.start()

        billingManager = PurchaseProcessor(
            fragment = this,
            context = requireContext(),
            productIds = ArrayList(products.value.map { it.productId })
        )
    }

    /**
     * Lists the store's products, or shows the error panel when [show] is false or none is left.
     */
    suspend fun showProducts(details: List<ProductDetails?>?, show: Boolean) {
        // A null list becomes empty and null entries are dropped, e.g. [a, null] becomes [a].
        ProductListUpdater(show, details.orEmpty().filterNotNull(), this).update()
    }

    override fun onDestroyView() {
        // Dropping the reference lets the next onViewCreated build a fresh processor.
        billingManager = null
        super.onDestroyView()
    }
}
