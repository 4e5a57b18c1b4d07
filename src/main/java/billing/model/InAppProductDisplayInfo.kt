package billing.model

import java.time.Period

/**
 * Only state and purchaseTime are mutable. The other fields are fixed at construction.
 */
data class InAppProductDisplayInfo(
    val productId: String,
    val title: String,
    val description: String = "",
    val formattedPrice: String,
    val offerPeriod: Period = Period.ZERO,
    val offerToken: String = "",
    var state: ProductState = ProductState.CAN_BE_PURCHASED,
    var purchaseTime: Long = 0
) {
    /** A product as the store lists it, ready to be bought. */
    constructor(productId: String, title: String, formattedPrice: String) :
        this(productId, title, "", formattedPrice)
}
