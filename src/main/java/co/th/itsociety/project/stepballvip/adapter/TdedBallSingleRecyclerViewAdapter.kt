/*
 * Renders TdedBallSingle entries as item_single_ball rows showing league, both team names, price,
 * hi-low, expected score and analysis text. Each bind writes every text field and resets both team
 * colours to black. It then marks the winning team in red according to TeamWin, and finally loads
 * four fonts and applies them to the data fields and the fixed labels. Rows have no click
 * handling, and the list is fixed at construction.
 */
package co.th.itsociety.project.stepballvip.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.common.models.TdedBallSingle
import kotlinx.android.synthetic.main.item_single_ball.view.*

class TdedBallSingleRecyclerViewAdapter(
    private val _context: Context,
    private var items: List<TdedBallSingle>
) : RecyclerView.Adapter<TdedBallSingleRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(_context)
            .inflate(R.layout.item_single_ball, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(itemsView: View) : RecyclerView.ViewHolder(itemsView) {
        fun bind(item: TdedBallSingle) {
            // The league name is shown after a fixed text prefix. The other fields are copied as
            // they are.
            itemView.textViewLeague.text = "ลีก : " + item.League
            itemView.textViewTeam1.text = item.Team1
            itemView.textViewTeam2.text = item.Team2
            itemView.textViewBallPrice.text = item.ScorePrice
            itemView.textViewBallHiLow.text = item.ScoreHiLow
            itemView.textViewBallExpected.text = item.ScoreExpected
            itemView.textViewBallAnalyze.text = item.Analyze

            // Both colours are reset before the TeamWin check because holders are reused. Without
            // the reset, a team name could stay red from an earlier item whose TeamWin pointed at
            // it.
            itemView.textViewTeam1.setTextColor(ContextCompat.getColor(itemView.context,R.color.black))
            itemView.textViewTeam2.setTextColor(ContextCompat.getColor(itemView.context,R.color.black))
            // TeamWin 1 marks the first team in red and 2 the second; any other value, such as 0,
            // leaves both black.
            if(item.TeamWin==1){
                itemView.textViewTeam1.setTextColor(ContextCompat.getColor(itemView.context,R.color.red))
            }
            if(item.TeamWin==2){
                itemView.textViewTeam2.setTextColor(ContextCompat.getColor(itemView.context,R.color.red))
            }

            // The fonts are looked up again on every bind rather than once per holder, so each row
            // gets them from its own itemView context.
            val printable4uBoldItalic = ResourcesCompat.getFont(itemView.context, R.font.printable4u_bold_italic)
            val printable4uBold = ResourcesCompat.getFont(itemView.context, R.font.printable4u_bold)
            val robotoRegular = ResourcesCompat.getFont(itemView.context, R.font.roboto_regular)
            val robotoBold = ResourcesCompat.getFont(itemView.context, R.font.roboto_bold)

            // Typefaces are set on fixed labels such as textViewTeamVS, textViewPrice and
            // textViewA1 as well as on the data fields, so the layout's own labels share the row's
            // fonts.
            itemView.textViewLeague.setTypeface(printable4uBoldItalic)
            itemView.textViewTeamVS.setTypeface(printable4uBoldItalic)
            itemView.textViewTeam1.setTypeface(printable4uBold)
            itemView.textViewTeam2.setTypeface(printable4uBold)
            itemView.textViewPrice.setTypeface(robotoRegular)
            itemView.textViewBallPrice.setTypeface(robotoRegular)
            itemView.textViewHiLow.setTypeface(robotoRegular)
            itemView.textViewBallHiLow.setTypeface(robotoRegular)
            itemView.textViewExpected.setTypeface(robotoRegular)
            itemView.textViewBallExpected.setTypeface(robotoRegular)
            itemView.textViewBallAnalyze.setTypeface(robotoRegular)
            itemView.textViewA1.setTypeface(robotoBold)
            itemView.textViewA2.setTypeface(robotoBold)
        }
    }
}
