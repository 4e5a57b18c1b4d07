/*
 * Maps each list item to an ItemDelegate by comparing the item's runtime class with each
 * delegate's modelClass, and uses that delegate's SparseArray key as the RecyclerView view type.
 * View creation, binding and the attach, detach and recycle callbacks all look the delegate up
 * again by that view type, so the keys must not change while the adapter is in use.
 */
package app.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import diff.ItemDiffCallback

public class DelegateAdapter(
    private val delegates: SparseArray<ItemDelegate>,
) : ListAdapter<Any, RecyclerView.ViewHolder>(ItemDiffCallback(3)) {
    /**
     * Scans every delegate on each call and compares classes for equality, so an item whose class
     * is a subclass of a modelClass matches no delegate and throws.
     */
    override fun getItemViewType(position: Int): Int {
        for (key in 0 until delegates.size()) {
            if (delegates.valueAt(key).modelClass == getItem(position).javaClass) {
                return delegates.keyAt(key)
            }
        }
        throw NullPointerException("Can not get viewType for position $position")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding without payloads goes through the payload overload with an empty list, so every
        // bind reaches the delegate the same way.
        onBindViewHolder(holder, position, ArrayList())
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        delegates[viewType].onCreateViewHolder(parent)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // Each lifecycle callback reaches the delegate before the base adapter's handling.
        val delegate = delegates[holder.itemViewType]
        delegate.onViewAttachedToWindow(holder)
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val delegate = delegates[holder.itemViewType]
        delegate.onViewDetachedFromWindow(holder)
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val delegate = delegates[holder.itemViewType]
        delegate.onViewRecycled(holder)
        super.onViewRecycled(holder)
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val delegate = delegates[getItemViewType(position)]
            ?: throw NullPointerException("Can not find adapter for position $position")
        // Every payload is cast to DelegateAdapterItem.Payloadable, so a payload of any other type
        // throws ClassCastException here.
        val payloadables = payloads.map { it as DelegateAdapterItem.Payloadable }
        delegate.onBindViewHolder(getItem(position), holder, payloadables)
    }
}
