package com.cyvalio.virtualstaging.ui.page.inapp

import adapter.ActionCallback
import android.os.Bundle
import android.view.View
import android.view.animation.CycleInterpolator
import androidx.fragment.app.activityViewModels
import base.BaseBindingFragment
import app.billing.PurchaseProcessor
import com.cyvalio.virtualstaging.R
import app.ui.binding.PlayerPanelBinding
import inappbilling.InAppBindingInflater
import util.startLoadingAnimation
import app.tempimage.TempImageViewModel

class InAppBillingFragment: BaseBindingFragment<PlayerPanelBinding>(InAppBindingInflater) {

    private val viewModel: TempImageViewModel by activityViewModels()
    private val products by lazy { viewModel.products }
    private val subscriptions by lazy { viewModel.subs }
    private val purchases by lazy { viewModel.purchases }

    /**
     * Created in onViewCreated and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    var billingManager: PurchaseProcessor? = null

    private fun showCredits() {
        // credits must hold at least one entry here.
        binding.balance.text = getString(R.string.balance_credits, viewModel.items.credits[0])
        binding.balance.animate().apply {
            // Cancelling first makes a repeated tap restart the pulse instead of stacking on a
            // running one.
            cancel()
            // Half a cycle runs up to the target and back, so the text swells to 1.25x and returns
            // to 1x.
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
            // Pivot on the left edge so the pulse grows rightward; set before showCredits
            // animates.
            pivotX = 0f
            showCredits()
            visibility = View.GONE
        }

        binding.products.apply {
            adapter = ActionCallback { product -> billingManager?.launchPurchaseFlow(product) }
            visibility = View.GONE
        }

        binding.errorPanel.apply {
            visibility = View.GONE
        }

        binding.loadingIndicator.startLoadingAnimation()

        billingManager = PurchaseProcessor(
            fragment = this,
            askedContext = requireContext(),
            product_identifiers = products.map { it.productId }
        )
    }

    override fun onDestroyView() {
        billingManager = null
        super.onDestroyView()
    }
}
