/*
 * Checks TdedBallSingleActivity, reached from the splash or started directly. It shows a timeline
 * of play dates with the chosen date highlighted and a list of tips for that date. It shows an
 * error text when dates or tips are missing, picks team colours from the winner field, and shows a
 * rate prompt. The helpers find rows by adapter position through view holders, so a row must be
 * laid out before it is read. A non-null row background is read as the highlighted date.
 */
package co.th.itsociety.project.stepballvip.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.th.itsociety.project.stepballvip.ApiTest
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.adapter.TdedBallSingleRecyclerViewAdapter
import co.th.itsociety.project.stepballvip.app
import co.th.itsociety.project.stepballvip.awaitUntil
import co.th.itsociety.project.stepballvip.common.models.TdedBallSingle
import co.th.itsociety.project.stepballvip.launch
import co.th.itsociety.project.stepballvip.start
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class TdedBallSingleActivityTest : ApiTest() {
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    /**
     * findViewHolderForAdapterPosition gives null for a row not laid out, and the !! turns that
     * into a test failure.
     */
    private fun Activity.row(id: Int, position: Int) = list(id).findViewHolderForAdapterPosition(position)!!.itemView
    private fun Activity.league(position: Int) = row(R.id.recyclerViewTdedSingleBall, position).findViewById<TextView>(R.id.textViewLeague).text.toString()
    /**
     * Reads the first three timeline rows, one for each play date the shipped data gives.
     */
    private fun Activity.highlighted() = (0 until 3).map { row(R.id.recyclerViewTimeline, it).background != null }

    /**
     * Follows the user's path: the splash saves the config and finishes, then the intent it
     * started is run with start(). The visible tips list marks that the data has loaded.
     */
    private fun openFromSplash(): Activity {
        val splash = launch("SplashScreenActivity")
        awaitUntil { splash.isFinishing }
        val tips = start(shadowOf(app).nextStartedActivity)
        awaitUntil { tips.list(R.id.recyclerViewTdedSingleBall).visibility == View.VISIBLE }
        return tips
    }

    private fun openDirectly() = start(Intent(app, TdedBallSingleActivity::class.java))

    private fun Activity.error() = findViewById<TextView>(R.id.textViewError)

    @Test
    fun showsNewestDateAndItsTipsWithBanner() {
        serve()
        val tips = openFromSplash()

        assertEquals(3, tips.list(R.id.recyclerViewTimeline).adapter!!.itemCount)
        // ApiServer's Date answer sorts dates ascending, so the third row is the newest, and it is
        // highlighted on open.
        assertEquals(listOf(false, false, true), tips.highlighted())
        assertEquals(2, tips.list(R.id.recyclerViewTdedSingleBall).adapter!!.itemCount)
        assertEquals("ลีก : บุนเดสลีกา เยอรมัน", tips.league(0))
        assertEquals(View.VISIBLE, tips.findViewById<View>(R.id.adViewBanner).visibility)
    }

    @Test
    fun tappedDateIsHighlightedAndLoaded() {
        serve()
        val tips = openFromSplash()

        tips.row(R.id.recyclerViewTimeline, 0).performClick()
        // Both dates have two tips, so the wait also needs row 0's league to change before the
        // tapped date counts as loaded.
        awaitUntil { tips.list(R.id.recyclerViewTdedSingleBall).adapter!!.itemCount == 2 && tips.league(0) == "ลีก : พรีเมียร์ลีก อังกฤษ" }
        assertEquals(listOf(true, false, false), tips.highlighted())
    }

    @Test
    fun noDatesAndNoTipsShowTheirTexts() {
        // With the tips array emptied, the Date answer has an empty OBJ and Status false.
        serve { it.add("tips", JsonArray()) }
        val noDates = openDirectly()
        awaitUntil { noDates.error().visibility == View.VISIBLE }
        assertEquals("ไม่สามารถแสดงข้อมูลวันที่ได้", noDates.error().text)

        // The first server is shut so MockWebServer can bind the same port, which the base URL
        // names. Its two answers go out in request order: one date, then no tips with Status
        // false.
        closeServer()
        serve("""{"Message":"","OBJ":["2026-12-01"],"Status":true}""", """{"Message":"","OBJ":[],"Status":false}""")
        val noTips = openDirectly()
        awaitUntil { noTips.error().text == "ไม่พบทีเด็ดวันที่ 2026-12-01" }
        // When a date has no tips, the list is hidden entirely rather than shown empty.
        assertEquals(View.GONE, noTips.list(R.id.recyclerViewTdedSingleBall).visibility)
    }

    @Test
    fun winnerIsRed() {
        val parent = LinearLayout(app)
        // Builds the adapter without an activity from three tips whose sixth argument runs 1, 2,
        // 0. The expected colours show that 1 makes team 1 red, 2 makes team 2 red, and 0 leaves
        // both black.
        val adapter = TdedBallSingleRecyclerViewAdapter(app, listOf(1, 2, 0).map {
            TdedBallSingle(it, "L", "T", "A", "B", it, "0.5", "2.5", "1-0", "-", "2026-12-01", "20:00", true, 0, "", true, "", "", "", "")
        })
        val colours = (0..2).map { position ->
            val holder = adapter.createViewHolder(parent, 0).also { adapter.bindViewHolder(it, position) }
            listOf(R.id.textViewTeam1, R.id.textViewTeam2).map { holder.itemView.findViewById<TextView>(it).currentTextColor }
        }
        val red = ContextCompat.getColor(app, R.color.red)
        val black = ContextCompat.getColor(app, R.color.black)
        assertEquals(listOf(listOf(red, black), listOf(black, red), listOf(black, black)), colours)
    }

    @Test
    fun ratePromptAfterSecondLaunchOnceInstalledTwoDays() {
        serve()
        // Moves the first install time three days back, beyond the two days the test name gives.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).firstInstallTime =
            System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L
        openDirectly()
        // The first open shows no dialog and the second shows one, so the count of opens is kept
        // beyond a single activity instance.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        openDirectly()
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
