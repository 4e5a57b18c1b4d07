/*
 * The two display states of a product row.
 */
package billing.model

/**
 * What a product row shows: the product can be bought, or a purchase of it is pending.
 */
enum class ProductState {
    CAN_BE_PURCHASED,
    PENDING,
}
