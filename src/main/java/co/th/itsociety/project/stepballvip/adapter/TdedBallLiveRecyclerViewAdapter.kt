/*
 * Shows a list of TdedBallLive items as item_live rows, each showing the item's CHThumbnail loaded
 * through Glide. The adapter inflates a row per view holder. On every bind it loads the picture
 * and installs a click handler that passes the bound item to the LiveOnClickListener given at
 * construction. The list is fixed at construction, and getItemCount reports its size.
 */
package co.th.itsociety.project.stepballvip.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.common.callback.LiveOnClickListener
import co.th.itsociety.project.stepballvip.common.models.TdedBallLive
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chayangkoon.champ.glide.ktx.clear
import kotlinx.android.synthetic.main.item_live.view.*

class TdedBallLiveRecyclerViewAdapter(
    private val _context: Context,
    private var items: List<TdedBallLive>,
    private var listener: LiveOnClickListener
) : RecyclerView.Adapter<TdedBallLiveRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(_context)
            .inflate(R.layout.item_live, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(_context, items[position])
        // The click handler is set again on every bind, so a reused holder reports the item it now
        // shows rather than the one it was first bound to.
        holder.liveOnClick(listener, items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(itemsView: View) : RecyclerView.ViewHolder(itemsView) {
        fun liveOnClick(listener: LiveOnClickListener, item: TdedBallLive) {
            itemView.setOnClickListener { v ->
                listener.liveOnClick(item)
            }
        }

        fun bind(_context: Context, item: TdedBallLive) {
            // The image view is cleared before the new load starts, so a reused row does not
            // briefly keep the previous item's thumbnail.
            itemView.imageViewCH.clear()
            itemView.imageViewCH.let {
                // fitCenter scales the picture to fit inside the view while keeping its aspect
                // ratio.
                Glide.with(it)
                    .load(item.CHThumbnail)
                    .apply(RequestOptions().fitCenter()).into(it)
            }
        }
    }
}
