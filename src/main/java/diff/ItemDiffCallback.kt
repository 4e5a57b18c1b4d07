/*
 * One callback serves two kinds of item, chosen by the constructor's kind.
 */
package diff

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import app.adapter.DelegateAdapterItem

/**
 * The list diff of the app's ListAdapters. Kind 3 compares DelegateAdapter items: the same item is
 * one of the same class and itemId, unchanged when its content is equal. Any other kind (2: the
 * colour names) compares the values themselves.
 */
class ItemDiffCallback<T : Any>(private val kind: Int) : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = when (kind) {
        // The class is checked first, so items of different classes that share an itemId count as
        // different rows; items that don't implement DelegateAdapterItem fail the cast.
        3 -> oldItem.javaClass == newItem.javaClass &&
            (oldItem as DelegateAdapterItem).itemId == (newItem as DelegateAdapterItem).itemId
        else -> oldItem == newItem
    }

    /**
     * Lint's DiffUtilEquals warning about using == here is suppressed.
     */
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = when (kind) {
        3 -> (oldItem as DelegateAdapterItem).content == (newItem as DelegateAdapterItem).content
        else -> oldItem == newItem
    }
}
