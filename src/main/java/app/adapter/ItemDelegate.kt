/*
 * Base for a delegate that creates and binds view holders for one item class; callers use the
 * on-prefixed methods, which forward to the abstract ones.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Creates and binds the view holders of one item class (modelClass) for DelegateAdapter.
 */
abstract class ItemDelegate(val modelClass: Class<*>?) {

    abstract fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder

    abstract fun bind(item: Any, viewHolder: RecyclerView.ViewHolder, items: ArrayList<Any>)

    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = createViewHolder(parent)

    /**
     * The payloads are copied into a new ArrayList, so bind may change its list without touching
     * the caller's.
     */
    fun onBindViewHolder(item: Any, holder: RecyclerView.ViewHolder, payloads: List<DelegateAdapterItem.Payloadable>) =
        bind(item, holder, ArrayList(payloads))

    open fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {}

    open fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {}

    open fun onViewRecycled(holder: RecyclerView.ViewHolder) {}
}
