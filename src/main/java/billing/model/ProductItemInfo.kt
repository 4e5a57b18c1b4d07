package billing.model

/**
 * Items are consumable unless stated otherwise. amount has no default.
 */
data class ProductItemInfo(
    val productId: String,
    val altTitle: String = "",
    val isConsumable: Boolean = true,
    val amount: Int
) {
    /** A consumable package of [amount] credits, titled by the store. */
    constructor(productId: String, amount: Int) : this(productId, "", true, amount)

    val title: String
        get() = altTitle

    val credits: Int
        get() = amount
}
