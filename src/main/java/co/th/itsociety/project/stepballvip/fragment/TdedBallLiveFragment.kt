/*
 * Shows a grid of live channels only after two checks pass, then plays the chosen channel in an
 * outside video player, with optional banner and interstitial ads. onCreate reads the API base
 * URL, token and ad flag from shared preferences through GeneralHelper. onCreateView first
 * requires a supported player app to be installed, then shows a code entry whose correct value
 * starts the network fetch for the list. Tapping a channel sometimes shows a preloaded
 * interstitial first; the channel is then kept in mTdedLive and opened from the full-screen
 * callback instead. onResume loads an interstitial whenever none is held, and liveOnClick clears
 * it after each show so the next resume loads a fresh one.
 */
package co.th.itsociety.project.stepballvip.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.adapter.TdedBallLiveRecyclerViewAdapter
import co.th.itsociety.project.stepballvip.common.callback.LiveOnClickListener
import co.th.itsociety.project.stepballvip.common.models.TdedBallLive
import co.th.itsociety.project.stepballvip.common.service.TdedBallAPI
import co.th.itsociety.project.stepballvip.helper.ApplicationConfig
import co.th.itsociety.project.stepballvip.helper.GeneralHelper
import com.fraggjkee.smsconfirmationview.SmsConfirmationView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class TdedBallLiveFragment : Fragment() {
    private var mView: View? = null
    private var mContext: Context? = null
    private var mBaseUrl: String = ""
    private var mToken: String = ""
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * The entered code must equal this value, and the entry must be complete, before the live list
     * is fetched.
     */
    private var mLivePassword: String = "000000"
    /**
     * Keeps the tapped channel while an interstitial is on screen, so the dismiss or failure
     * callback can open it afterwards.
     */
    private var mTdedLive: TdedBallLive? = null
    /**
     * Set with toBoolean in onCreate, so only a stored "true" in any letter case keeps ads on.
     * Both the banner and the interstitial path check it.
     */
    private var mIsAds = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity?.applicationContext
        mBaseUrl = mContext?.let { GeneralHelper().getSP(it, R.string.sp_api_url_key, "https://api.example/api/") }.toString()
        mToken = mContext?.let { GeneralHelper().getSP(it, R.string.sp_api_token_key, null) }.toString()
        mIsAds = mContext?.let { GeneralHelper().getSP(it, R.string.sp_ad_status_key, "true") }.toString().toBoolean()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_tded_ball_live, container, false)

        if(mIsAds) {
            getAdBanner()
        }
        // When a player is installed, validateAppInstall has already switched to the password
        // panel, so the branch below repeats that switch. When none is installed, the same call
        // wires the store buttons instead.
        mView?.let { view ->

            if (validateAppInstall()){
                view.findViewById<View>(R.id.includeAppPlayer).visibility = View.GONE
                view.findViewById<View>(R.id.includePassword).visibility = View.VISIBLE
            }
            // Validate password
            view.findViewById<LinearLayout>(R.id.linearLayoutLine).setOnClickListener {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://line.me/ti/p/~@example_account")))
            }

            // The listener fires on every change to the entry. On a match it swaps the code panel
            // for the list panel and starts the fetch. Any other entry, including a partial one,
            // leaves the error label shown by validatePassword.
            view.findViewById<SmsConfirmationView>(R.id.smsConfirmationView).setOnChangeListener { code, completed ->
                if (validatePassword(code, completed)) {
                    view.findViewById<View>(R.id.includePassword).visibility = View.GONE
                    view.findViewById<View>(R.id.includeItem).visibility = View.VISIBLE

                    // Load the live list
                    getAPILive(mBaseUrl, mToken)

                    return@setOnChangeListener
                }
            }
        }

        return mView
    }

    override fun onResume() {
        super.onResume()

        // A failed load or a shown ad leaves mInterstitialAd null, so each return to the fragment
        // tries again.
        if (mInterstitialAd == null) {
            getAdFullView()
        }
    }

    /**
     * Returns true only when the entry is complete and equals mLivePassword. It hides the error
     * label on success and shows it otherwise.
     */
    private fun validatePassword(_code: String, _completed: Boolean): Boolean {
        mView?.let { view ->
            if (_code == mLivePassword && _completed) {
                view.findViewById<TextView>(R.id.textViewErrorPass).visibility = View.GONE
                return true
            } else {
                view.findViewById<TextView>(R.id.textViewErrorPass).visibility = View.VISIBLE
            }
        }

        return false
    }

    private fun validateAppInstall(): Boolean {
        val isMX = GeneralHelper().isAppInstalledOrNot(mContext!!, ApplicationConfig.mxPackage)
        val isMXPro = GeneralHelper().isAppInstalledOrNot(mContext!!, ApplicationConfig.mxProPackage)
        val isVLC = GeneralHelper().isAppInstalledOrNot(mContext!!, ApplicationConfig.vlcPackage)
        val isKM = GeneralHelper().isAppInstalledOrNot(mContext!!, ApplicationConfig.kmPackage)
        val isKMPro = GeneralHelper().isAppInstalledOrNot(mContext!!, ApplicationConfig.kmProPackage)

        // Any one of the five players is enough, and the order of the cases does not change the
        // result.
        val isInstall = when {
            isMX -> true
            isVLC -> true
            isKM -> true
            isKMPro -> true
            isMXPro -> true
            else -> false
        }

        mView?.let { view ->
            if (!isInstall) {
                view.findViewById<View>(R.id.includeAppPlayer).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.imageViewVLC).setOnClickListener {
                    getOpenPlayStore(ApplicationConfig.vlcPackage)
                }

                view.findViewById<ImageView>(R.id.imageViewMX).setOnClickListener {
                    getOpenPlayStore(ApplicationConfig.mxPackage)
                }

                view.findViewById<ImageView>(R.id.imageViewKM).setOnClickListener {
                    getOpenPlayStore(ApplicationConfig.kmPackage)
                }
                view.findViewById<Button>(R.id.buttonCheckApp).setOnClickListener {
                    validateAppInstall()
                }
            } else {
                view.findViewById<View>(R.id.includeAppPlayer).visibility = View.GONE
                view.findViewById<View>(R.id.includePassword).visibility = View.VISIBLE
            }
        }

        return isInstall
    }

    /**
     * Tries the store app's market scheme first. It falls back to the web store page when no
     * activity can handle that scheme.
     */
    private fun getOpenPlayStore(_packageId: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$_packageId")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$_packageId")))
        }
    }

    private val onItemClickLive: LiveOnClickListener = object : LiveOnClickListener {
        override fun liveOnClick(live: TdedBallLive) {
            // Open Ad
            val i = (1..1000).random()
            // Chooses roughly one tap in three for an ad. For example, i = 9 gives k = 0 and may
            // show the ad, while i = 10 gives 1 and i = 11 gives 2, which both open the stream
            // directly.
            val k = when {
                i % 3 == 0 -> {
                    0
                }
                i % 3 == 1 -> {
                    1
                }
                else -> 2
            }

            // The ad path also needs ads enabled and a loaded ad. The field is nulled after use,
            // so onResume loads the next one and later taps go direct until it arrives.
            if (k == 0 && mIsAds && mInterstitialAd != null) {
                mInterstitialAd?.let {
                    mTdedLive = live
                    mInterstitialAd?.show(activity as Activity)
                    mInterstitialAd?.fullScreenContentCallback = fullScreenContentCallback
                }
                mInterstitialAd = null
            } else {
                // Sets both the stream URL and a MIME type of "video/" plus the channel's CHType,
                // so the system offers video-capable apps to open it.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(live.CHUrl))
                intent.setDataAndType(Uri.parse(live.CHUrl), "video/${live.CHType}")
                startActivity(intent)
            }
        }
    }

    /**
     * Both outcomes open the kept channel, so a tap that chose an ad still reaches the stream
     * whether the ad is closed or fails to show.
     */
    private val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            // Called when ad is dismissed.
            mTdedLive?.let { live ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(live.CHUrl))
                intent.setDataAndType(Uri.parse(live.CHUrl), "video/${live.CHType}")
                startActivity(intent)
            }
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {

            // Called when ad fails to show.
            mTdedLive?.let { live ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(live.CHUrl))
                intent.setDataAndType(Uri.parse(live.CHUrl), "video/${live.CHType}")
                startActivity(intent)
            }
        }
    }

    /**
     * Initializes the ads SDK and loads the banner declared in the layout. The banner is made
     * visible only when onAdLoaded fires, and a failed load changes nothing on screen.
     */
    private fun getAdBanner() {
        MobileAds.initialize(mContext!!) {}

        val adRequest = AdRequest.Builder().build()
        val adView = AdView(mContext!!).also { it.setAdSize(AdSize.FULL_BANNER) }
        adView.setAdUnitId(getString(R.string.ads_banner_id))

        mView?.let { view ->

            view.findViewById<AdView>(R.id.adViewBanner).loadAd(adRequest)
            view.findViewById<AdView>(R.id.adViewBanner).adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    view.findViewById<AdView>(R.id.adViewBanner).visibility = View.VISIBLE
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                }
            }
        }
    }

    /**
     * Loads asynchronously into mInterstitialAd. Until onAdLoaded runs, taps handled by
     * liveOnClick take the direct path.
     */
    private fun getAdFullView() {
        mContext?.let { context ->
            val adRequest = AdRequest.Builder().build()
            val adUnitId = getString(R.string.ads_full_id)

            InterstitialAd.load(context, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    mInterstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                }
            })
        }
    }

    /**
     * The request URL is the base URL, then the token, then a slash: a base ending in "api/" and
     * token "abc" give ".../api/abc/". An empty list changes nothing, so the list stays hidden.
     */
    private fun getAPILive(_baseurl: String, _token: String) {
        val mTdedBallAPI = TdedBallAPI()
        mTdedBallAPI.getAPILive(_baseurl + _token + "/") { list ->
            if (list.isNotEmpty()) {
                mView?.let { view ->
                    val mTdedBallLiveRecyclerViewAdapter = mContext?.let { TdedBallLiveRecyclerViewAdapter(it, list, onItemClickLive) }
                    view.findViewById<RecyclerView>(R.id.recyclerViewLive).apply {
                        // Lays the channels out in three columns, scrolling vertically.
                        layoutManager = mContext?.let { GridLayoutManager(it, 3, GridLayoutManager.VERTICAL, false) }
                        isNestedScrollingEnabled = false
                        adapter = mTdedBallLiveRecyclerViewAdapter
                        onFlingListener = null
                        mTdedBallLiveRecyclerViewAdapter!!.notifyDataSetChanged()
                    }

                    view.findViewById<RecyclerView>(R.id.recyclerViewLive).visibility = View.VISIBLE
                    // Scrolling to the end and then back to position 0 leaves the list showing its
                    // first row.
                    view.findViewById<RecyclerView>(R.id.recyclerViewLive).scrollToPosition(list.size)
                    view.findViewById<RecyclerView>(R.id.recyclerViewLive).scrollToPosition(0)
                }
            }
        }
    }
}
