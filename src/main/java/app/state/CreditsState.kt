package app.state

import billing.model.ProductItemInfo

/**
 * The credit packages for sale and the balance their purchases add to.
 */
data class CreditsState(
    val products: List<ProductItemInfo>,
    val credits: StateHolder,
)
