/*
 * Shows HomeItems in a RecyclerView: the view type is the item's HomeItemViewHolderType ordinal,
 * which onCreateViewHolder turns back into a layout, and binding is left to each item together
 * with the shared click listener.
 */
package de.zenvevan.presentation.components.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class HomeWelcomeTabsAdapter(private val itemClickListener: (HomeItem) -> Unit = {}) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<HomeItem> = emptyList()
        private set

    fun updateDataSet(newItems: List<HomeItem>) {
        items = newItems
        // The whole list is redrawn, since old and new items are not compared.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].viewHolderType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(HomeItemViewHolderType.values()[viewType].layoutRes, parent, false)
        // A bare holder is enough because each item finds its own views in bind.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items[position].bind(holder.itemView, itemClickListener)
    }
}
