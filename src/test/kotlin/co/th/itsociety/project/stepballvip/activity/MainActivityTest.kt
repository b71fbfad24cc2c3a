/*
 * Launches MainActivity from its launcher entry and checks that its bottom bar drives the
 * navigation controller hosted in main_fragment. The bar has two children, and the first starts
 * selected on the single-tips destination. Clicking the second child moves to the live destination
 * and selects it, and clicking the first moves back. The support action bar stays hidden
 * throughout.
 */
package co.th.itsociety.project.stepballvip.activity

import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.idle
import co.th.itsociety.project.stepballvip.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun bottomBarSwitchesTabsWithActionBarHidden() {
        val main = launch("MainActivity") as AppCompatActivity
        // Runs work that was posted to the main looper during startup, so the navigation state is
        // settled before it is read.
        idle()
        val nav = main.findNavController(R.id.main_fragment)
        val bar = main.findViewById<ViewGroup>(R.id.bottomBar)
        assertFalse(main.supportActionBar!!.isShowing)
        assertEquals(R.id.tdedBallSingleFragment, nav.currentDestination!!.id)
        assertEquals(2, bar.childCount)
        assertTrue(bar.getChildAt(0).isSelected)

        bar.getChildAt(1).performClick()
        // The looper is idled after each click, before the destination is checked.
        idle()
        assertEquals(R.id.tdedBallLiveFragment, nav.currentDestination!!.id)
        assertTrue(bar.getChildAt(1).isSelected)
        bar.getChildAt(0).performClick()
        idle()
        assertEquals(R.id.tdedBallSingleFragment, nav.currentDestination!!.id)
    }
}
