/*
 * Renders a list of products handed in whole through submitItems. Each bind reads the product's
 * state to choose the price text, the row's enabled look and whether a tap reaches the callback.
 */
package com.cyvalio.playx.ui.inapp.simple

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import billing.model.InAppProductDisplayInfo
import billing.model.ProductState
import com.cyvalio.virtualstaging.R

/**
 * The credit packages list: one row per product with its title and price. A tap on a product that
 * can be bought calls [onProductClicked]; a product with a pending purchase shows that instead of
 * its price.
 */
class InAppProductAdapter(
    private val onProductClicked: (InAppProductDisplayInfo) -> Unit,
) : RecyclerView.Adapter<InAppProductAdapter.ProductViewHolder>() {

    private var items: List<InAppProductDisplayInfo> = emptyList()

    /**
     * Keeps the given list as it is and redraws every row, with no diffing; the adapter reads that
     * list until the next call.
     */
    fun submitItems(list: List<InAppProductDisplayInfo>) {
        items = list
        notifyDataSetChanged()
    }

    fun getItem(position: Int): InAppProductDisplayInfo = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder =
        ProductViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_in_app_product, parent, false)
        )

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val item = getItem(position)
        // Any state other than CAN_BE_PURCHASED takes the pending branch below.
        val canBuy = item.state == ProductState.CAN_BE_PURCHASED
        holder.title.text = item.title
        holder.price.text =
            if (canBuy) item.formattedPrice else holder.itemView.context.getString(R.string.product_pending)
        holder.itemView.isEnabled = canBuy
        // Set on every bind because holders are recycled: the lambda captures this row's item and
        // canBuy, so a reused holder never calls back with an earlier product.
        holder.itemView.setOnClickListener { if (canBuy) onProductClicked(item) }
    }

    class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.product_title)
        val price: TextView = view.findViewById(R.id.product_price)
    }
}
