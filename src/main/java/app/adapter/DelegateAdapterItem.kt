/*
 * Describes a list item by an integer id and a content value, and marks the payload types used for
 * partial rebinds.
 */
package app.adapter

/**
 * An item of a DelegateAdapter list. Items are the same when their class and itemId match, and
 * unchanged when their content is equal too.
 */
interface DelegateAdapterItem {
    val itemId: Int
    val content: Any

    /** A partial-update payload handed to a delegate's bind. */
    interface Payloadable
}
