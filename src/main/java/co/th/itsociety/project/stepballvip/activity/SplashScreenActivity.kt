/*
 * Runs the app's start-up checks before the main screen opens. It first checks the network, then
 * reads the API base URL from shared preferences and posts a config request that carries the app
 * version. The first record of the response decides the next step: save its token, ad flag and
 * store links, show an update dialog, or open TdedBallSingleActivity. All dialogs are built
 * through GeneralHelper().dialogSettings from a DialogData. Each dialog uses one of two listeners:
 * onClickExist closes the screen, and onClickUpdate opens the store links that getConfigAPI saves.
 */
package co.th.itsociety.project.stepballvip.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.common.models.DialogData
import co.th.itsociety.project.stepballvip.common.models.RequestAPIConfig
import co.th.itsociety.project.stepballvip.common.service.TdedBallAPI
import co.th.itsociety.project.stepballvip.helper.ApplicationConfig
import co.th.itsociety.project.stepballvip.helper.GeneralHelper
import com.google.gson.Gson
import com.thecode.aestheticdialogs.AestheticDialog
import com.thecode.aestheticdialogs.DialogStyle
import com.thecode.aestheticdialogs.DialogType
import com.thecode.aestheticdialogs.OnDialogClickListener

class SplashScreenActivity : AppCompatActivity(R.layout.activity_splash_screen) {
    /**
     * Holds this activity. It is used as the Context for every preference read and write and for
     * the intent to the main screen.
     */
    var mContext: Context = this@SplashScreenActivity
    private val mStyleCon = DialogStyle.CONNECTIFY
    private val mTypeError = DialogType.ERROR
    private val mTypeWarning = DialogType.WARNING
    
    // Click Dialog Action.
    private val onClickExist: OnDialogClickListener by lazy {
        object : OnDialogClickListener {
            override fun onClick(dialog: AestheticDialog.Builder) {
                dialog.dismiss()
                finish()
            }
        }
    }
    
    /**
     * Its click opens the store without finishing this activity. The links are read from
     * preferences, with ApplicationConfig values passed as the third argument to getSP.
     */
    private val onClickUpdate: OnDialogClickListener by lazy {
        object : OnDialogClickListener {
            override fun onClick(dialog: AestheticDialog.Builder) {
                dialog.dismiss()
                val appMarket = GeneralHelper().getSP(
                    mContext,
                    R.string.sp_app_market_key,
                    ApplicationConfig.appMarket
                )
                val webMarket = GeneralHelper().getSP(
                    mContext,
                    R.string.sp_web_market_key,
                    ApplicationConfig.webMarket
                )
                // If no installed app can handle the app-market URI, startActivity throws
                // ActivityNotFoundException. The catch then opens the web-market URL in its place.
                try {
                    val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(appMarket))
                    startActivity(marketIntent)
                } catch (error: ActivityNotFoundException) {
                    val marketWeb = Intent(Intent.ACTION_VIEW, Uri.parse(webMarket))
                    startActivity(marketWeb)
                }
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        
        // Network Available Checking.
        if (!GeneralHelper().isNetworkAvailable(this)) {
            val dialogData = DialogData(
                R.string.network_title, R.string.network_message,
                mStyleCon, mTypeError, onClickExist
            )
            
            GeneralHelper().dialogSettings(this, dialogData).show()
            
        } else {
            // Get API URL.
            val baseUrl: String? = GeneralHelper().getSP(
                mContext,
                R.string.sp_api_url_key,
                "https://api.example/api/TDEDBallVip/"
            )
            
            // This branch only runs if getSP returns null despite being given a non-null third
            // argument.
            if (baseUrl == null) {
                val dialogData = DialogData(
                    R.string.error_title, R.string.error_message,
                    mStyleCon, mTypeError, onClickExist
                )
                
                GeneralHelper().dialogSettings(this, dialogData).show()
            } else {
                // Get API configuration.
                getConfigAPI(baseUrl)
            }
        }
    }
    
    // API Configuration.
    private fun getConfigAPI(baseurl: String) {
        // The request body is this object turned into JSON by Gson.
        val data = RequestAPIConfig(ApplicationConfig.appVersion, "YOUR_API_KEY")
        val tdedBallAPI = TdedBallAPI()
        // The callback gets a list of config records. Only index 0 is read, and an empty list
        // leads to the error dialog below.
        tdedBallAPI.getAPIConfig(baseurl, Gson().toJson(data)) { dataAPI ->
            
            // API Checking.
            if (dataAPI.isNotEmpty()) {
                
                val config = dataAPI[0]
                
                // IsUse and IsUpdate are forced non-null, so a response missing either field
                // throws here.
                if (config.IsUse!!) {
                    // Save SP.
                    GeneralHelper().setSP(
                        mContext,
                        R.string.sp_api_token_key,
                        config.TokenKey
                    )
                    // IsAds is stored as its string form. A null IsAds passes null to setSP.
                    GeneralHelper().setSP(
                        mContext,
                        R.string.sp_ad_status_key,
                        config.IsAds?.toString()
                    )
                    GeneralHelper().setSP(
                        mContext,
                        R.string.sp_app_market_key,
                        config.AppMarket
                    )
                    GeneralHelper().setSP(
                        mContext,
                        R.string.sp_web_market_key,
                        config.WebMarket
                    )
                    
                    // if there has a new Update.
                    if (config.IsUpdate!!) {
                        
                        // The button sends the user to the store, as when IsUse is false.
                        val dialogData = DialogData(
                            R.string.update_title, R.string.update_message,
                            mStyleCon, mTypeWarning, onClickUpdate
                        )
                        
                        // The splash screen stays open under the update dialog, so the main screen
                        // is never reached on this path.
                        GeneralHelper().dialogSettings(this, dialogData).show()
                        
                    } else {
                        // go to Main Page.
                        val nextPage = Intent(mContext, TdedBallSingleActivity::class.java)
                        startActivity(nextPage)
                        // Finishing removes the splash screen from the back stack, so Back from
                        // the main screen does not return here.
                        finish()
                    }
                    
                } else {
                    
                    // When IsUse is false, the user is sent to the store through onClickUpdate.
                    // None of the config values are saved in this case.
                    val dialogData = DialogData(
                        R.string.update_title, R.string.update_message,
                        mStyleCon, mTypeWarning, onClickUpdate
                    )
                    
                    // The store links saved in the branch above are not written here.
                    // onClickUpdate therefore uses whatever getSP returns from earlier runs or its
                    // third argument.
                    GeneralHelper().dialogSettings(this, dialogData).show()
                }
                
            } else {
                
                val dialogData = DialogData(
                    R.string.error_title, R.string.error_message,
                    mStyleCon, mTypeError, onClickExist
                )
                
                // An empty response is treated like a missing URL: it shows the error dialog and
                // closes the screen on click.
                GeneralHelper().dialogSettings(this, dialogData).show()
            }
        }
    }
}
