package co.th.itsociety.project.stepballvip.activity

import android.os.Bundle
import android.view.Menu
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.setupActionBarWithNavController
import co.th.itsociety.project.stepballvip.R
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.mikhaellopez.ratebottomsheet.RateBottomSheet
import com.mikhaellopez.ratebottomsheet.RateBottomSheetManager
import me.ibrahimsn.lib.SmoothBottomBar

/**
 * Hosts the navigation graph in R.id.main_fragment and wires the action bar, the bottom bar and
 * the rating prompt to it.
 */
class MainActivity : AppCompatActivity(R.layout.activity_main) {
    private lateinit var navController: NavController
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // navController must be assigned here, before the action bar setup and before
        // onCreateOptionsMenu reads it, or the lateinit access throws.
        navController = findNavController(R.id.main_fragment)
        setupActionBarWithNavController(navController)
        // The action bar still gets the nav controller so up-navigation works, but it is kept
        // hidden on screen.
        supportActionBar?.hide()
        
        // Rate prompt.
        RateBottomSheetManager(this)
            .setInstallDays(2) // How many days before the first prompt should appear
            .setLaunchTimes(2) // How many launches before the first prompt should appear
            .setRemindInterval(2) // Every how many days should the prompt appear if the first time user selected `Later`
            .setShowAskBottomSheet(true) // Whether to display a rating alert dialog or skip to bottom sheet
            .setShowLaterButton(true) // Whether to show the later button
            .setShowCloseButtonIcon(true) // Whether to show the close top-right button
            .monitor()
        // This only shows the sheet once the thresholds set just above are met, so monitor() has
        // to run first and count this launch.
        RateBottomSheet.showRateBottomSheetIfMeetsConditions(this)
    }
    
    // Navigation Bar Bottom.
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main,menu)
        // menu is forced non-null because the bottom bar takes its items from this inflated menu.
        // Inflation must come before this call.
        findViewById<SmoothBottomBar>(R.id.bottomBar).setupWithNavController(menu!!,navController)
        return true
    }
    
    /**
     * Always reports the event as handled, even when navigateUp finds nothing to pop.
     */
    override fun onSupportNavigateUp(): Boolean {
        navController.navigateUp()
        return true
    }
    
    // In App Rating & Reviews.
    private fun getInAppReview() {
        // The request runs asynchronously. launchReviewFlow is only reached when the ReviewInfo
        // request succeeded.
        val manager: ReviewManager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo: ReviewInfo = task.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { _ ->
                    // The review flow has finished.
                    Toast.makeText(this, "addOnCompleteListener", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                // The review request failed.
                Toast.makeText(this,"Error", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
