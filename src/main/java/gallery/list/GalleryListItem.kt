/*
 * Ties gallery rows to DelegateAdapterItem, whose itemId and content ItemDiffCallback compares;
 * content must not be null.
 */
package gallery.list

import app.adapter.DelegateAdapterItem

/**
 * A row of the gallery list: a group title or a group's image strip. itemId is the row's position
 * in the list, content what the row shows.
 */
abstract class GalleryListItem(override val itemId: Int) : DelegateAdapterItem {
    abstract override val content: Any
}
