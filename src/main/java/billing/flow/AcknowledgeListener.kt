package billing.flow

/**
 * The acknowledge listener is the PurchaseTask in mode 0.
 */
typealias AcknowledgeListener = PurchaseTask
