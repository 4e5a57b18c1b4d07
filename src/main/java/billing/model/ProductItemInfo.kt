package billing.model

/**
 * Items are consumable unless stated otherwise. amount has no default.
 */
data class ProductItemInfo(
    val productId: String,
    val altTitle: String = "",
    val isConsumable: Boolean = true,
    val amount: Int
)
