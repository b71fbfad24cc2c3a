/*
 * Shows one row per Calendar in items, with English weekday, month abbreviation and two-digit day
 * of month, and highlights the row whose day matches activeDate. Tapping a row sends that day's
 * year, 1-based month, day of month and day of week to the TimelineClickListener. setActiveDate
 * replaces activeDate, and later binds read the new value. The items list is fixed at
 * construction.
 */
package co.th.itsociety.project.stepballvip.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.common.callback.TimelineClickListener
import kotlinx.android.synthetic.main.item_time_line_date.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TimelineDateRecyclerAdapter(
    private val _context: Context,
    private var items: List<Calendar>,
    private var listener: TimelineClickListener
) : RecyclerView.Adapter<TimelineDateRecyclerAdapter.ViewHolder>() {

    private var selectPositions: Int = 0
    /**
     * activeDate starts at the current moment, so today's row is highlighted until setActiveDate
     * is called.
     */
    private var activeDate: Calendar = Calendar.getInstance()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(_context)
            .inflate(R.layout.item_time_line_date, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position], activeDate)
        // The click handler is reattached on every bind, so a reused holder reports the date it
        // currently displays.
        holder.onDateSelected(listener, items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(itemsView: View) : RecyclerView.ViewHolder(itemsView) {
        fun onDateSelected(listener: TimelineClickListener, item: Calendar) {
            // Calendar.MONTH is zero-based, hence the +1: a March date gives 2 and is reported as
            // 3. DAY_OF_WEEK is passed as Calendar defines it, from 1 for Sunday to 7 for
            // Saturday.
            itemView.setOnClickListener { v ->
                listener.onDateSelected(
                    item.get(Calendar.YEAR),
                    item.get(Calendar.MONTH) + 1,
                    item.get(Calendar.DAY_OF_MONTH),
                    item.get(Calendar.DAY_OF_WEEK)
                )
            }
        }

        fun bind(item: Calendar, activeDate: Calendar) {
            // Both dates are reduced to yyyyMMdd strings, so two instants on the same calendar day
            // at different hours count as equal.
            val activeStr = SimpleDateFormat("yyyyMMdd", Locale.US).format(activeDate.time)
            val itemStr = SimpleDateFormat("yyyyMMdd", Locale.US).format(item.time)

            if (activeStr == itemStr) {
                itemView.rootView.setBackgroundResource(R.drawable.background_shape)
            } else {
                // A resource id of 0 removes the background. This undoes a highlight set when the
                // view last matched the active date.
                itemView.rootView.setBackgroundResource(0)
            }

            // Locale.US fixes the weekday and month names to English abbreviations such as Mon and
            // Jan, whatever the device language.
            itemView.dayView.text = SimpleDateFormat("EEE", Locale.US).format(item.time)
            itemView.monthView.text = SimpleDateFormat("MMM", Locale.US).format(item.time)
            itemView.dateView.text = SimpleDateFormat("dd", Locale.US).format(item.time)
        }
    }

    fun setActiveDate(activeDate: Calendar) {
        this.activeDate = activeDate
        // lastIndexOf compares with Calendar.equals, not by day as bind does, and yields -1 when
        // no item equals activeDate.
        val index = items.lastIndexOf(activeDate)
        selectPositions = index
    }
}
