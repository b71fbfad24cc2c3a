/*
 * Shows a horizontal timeline of dates and, below it, the TdedBallSingle list for the selected
 * date, with banner and interstitial ads. onCreate reads the base URL, token and ad flag from
 * preferences, then getAPIDate fetches the available dates, builds the timeline and loads the
 * newest date through getAPISingle. Each tap on the timeline goes through onItemClickTimeLine,
 * which marks the date active and calls getAPISingle again. mInterstitialAd is shared state:
 * getAdFullView(false) preloads it, getAPISingle shows and clears it, and
 * fullScreenContentCallback preloads the next one.
 */
package co.th.itsociety.project.stepballvip.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.adapter.TdedBallSingleRecyclerViewAdapter
import co.th.itsociety.project.stepballvip.adapter.TimelineDateRecyclerAdapter
import co.th.itsociety.project.stepballvip.common.callback.TimelineClickListener
import co.th.itsociety.project.stepballvip.common.models.RequestAPISingle
import co.th.itsociety.project.stepballvip.common.models.TdedBallSingle
import co.th.itsociety.project.stepballvip.common.service.TdedBallAPI
import co.th.itsociety.project.stepballvip.helper.ApplicationConfig
import co.th.itsociety.project.stepballvip.helper.GeneralHelper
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
import com.google.gson.Gson
import com.mikhaellopez.ratebottomsheet.RateBottomSheet
import com.mikhaellopez.ratebottomsheet.RateBottomSheetManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TdedBallSingleActivity : AppCompatActivity(R.layout.activity_tded_ball_single) {
    /**
     * Application context set in onCreate, used for adapters, layout managers and ad loads.
     */
    private var mContext: Context? = null
    /**
     * Starts true but is always overwritten in onCreate from the stored ad status.
     */
    private var mIsAds: Boolean = true
    /**
     * Holds a loaded interstitial until it is shown; null means none is ready.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Together with mBaseUrl this forms every request URL as base URL, then token, then a trailing
     * slash.
     */
    private var mToken: String = ""
    private var mBaseUrl: String = ""
    /**
     * Turns a Calendar into the year-month-day text sent to the server as the requested date.
     */
    private var mSimple: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private var mAdapterTimeline: TimelineDateRecyclerAdapter? = null
    private val onItemClickTimeLine = object : TimelineClickListener {
        // The month arrives 1-based and is shifted for Calendar, so month 1 becomes Calendar index
        // 0, January.
        override fun onDateSelected(year: Int, month: Int, day: Int, dayOfWeek: Int) {
            val tempSimple: String
            val cal = Calendar.getInstance().apply {
                set(year, month - 1, day)
            }
            // mAdapterTimeline is set in getAPIDate before the timeline becomes visible, so a tap
            // always finds it.
            mAdapterTimeline!!.setActiveDate(cal)
            mAdapterTimeline!!.notifyDataSetChanged()
            tempSimple = mSimple.format(cal.time)
            // Uses the stored URL and token, not values passed by the adapter.
            getAPISingle(mBaseUrl, mToken, tempSimple)
        }
    }
    /**
     * After an interstitial closes or fails to show, a new one is loaded but not shown, so
     * getAPISingle has one ready next time.
     */
    private val fullScreenContentCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            getAdFullView(false)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            getAdFullView(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        val manager = RateBottomSheetManager(this)
        // The rating sheet may appear after 2 install days and 2 launches, with a 2-day remind
        // interval; monitor records this launch before the condition check below.
        manager
            .setInstallDays(2)
            .setLaunchTimes(2)
            .setRemindInterval(2)
            .setShowAskBottomSheet(true)
            .setShowLaterButton(true)
            .setShowCloseButtonIcon(true)
            .monitor()
        RateBottomSheet.showRateBottomSheetIfMeetsConditions(this)

        mContext = applicationContext
        mBaseUrl = mContext?.let { GeneralHelper().getSP(it, R.string.sp_api_url_key, ApplicationConfig.defaultAPI) }.toString()
        mToken = mContext?.let { GeneralHelper().getSP(it, R.string.sp_api_token_key, null) }.toString()
        // The stored text counts as true only when it reads "true", ignoring case; any other value
        // turns ads off.
        mIsAds = mContext?.let { GeneralHelper().getSP(it, R.string.sp_ad_status_key, "true") }.toBoolean()
        // The banner and the first interstitial preload happen only when ads are on.
        if (mIsAds) {
            getAdBanner()
            getAdFullView(false)
        }
        // Dates are fetched whether or not ads are on.
        getAPIDate(mBaseUrl, mToken)
    }

    private fun getAdBanner() {
        // The ads SDK is initialised before any ad request is made.
        MobileAds.initialize(mContext!!) {}
        val adRequest = AdRequest.Builder().build()
        val adView = AdView(mContext!!)
        adView.setAdSize(AdSize.FULL_BANNER)
        adView.adUnitId = getString(R.string.ads_banner_id)
        // The ad is loaded into the AdView from the layout, which the listener makes visible only
        // once an ad has loaded.
        findViewById<AdView>(R.id.adViewBanner).loadAd(adRequest)
        findViewById<AdView>(R.id.adViewBanner).adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                findViewById<AdView>(R.id.adViewBanner).visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
            }
        }
    }

    /**
     * When _isShow is true the ad is shown as soon as it loads; when false it is only stored. The
     * calls here all pass false.
     */
    private fun getAdFullView(_isShow: Boolean) {
        if (mContext != null) {
            val adRequest = AdRequest.Builder().build()
            // Loading is asynchronous, so mInterstitialAd stays unchanged until onAdLoaded runs.
            InterstitialAd.load(
                mContext!!,
                getString(R.string.ads_full_id),
                adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(interstitialAd: InterstitialAd) {
                        super.onAdLoaded(interstitialAd)
                        mInterstitialAd = interstitialAd
                        if (_isShow) {
                            mInterstitialAd?.let {
                                it.show(this@TdedBallSingleActivity)
                                it.fullScreenContentCallback = fullScreenContentCallback
                            }
                        }
                    }

                    // A failed load leaves mInterstitialAd unchanged, so after a show no
                    // interstitial appears until another load succeeds.
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    }
                }
            )
        }
    }

    private fun getAPIDate(_baseurl: String, _token: String) {
        // The spinner shown here stays up until getAPISingle hides it or the date list comes back
        // empty.
        findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerViewTimeline).visibility = View.GONE
        findViewById<TextView>(R.id.textViewError).visibility = View.GONE
        TdedBallAPI().getAPIDate("$_baseurl$_token/") { result ->
            if (result.isNotEmpty()) {
                val calAll: MutableList<Calendar> = ArrayList()
                for (i: String in result) {
                    // Each date string is split on "-" into year, month and day; a month part of
                    // 03 becomes Calendar index 2.
                    val tempYear = i.split("-")[0].toInt()
                    val tempMonth = i.split("-")[1].toInt()
                    val tempDay = i.split("-")[2].toInt()
                    val cal = Calendar.getInstance().apply {
                        set(tempYear, tempMonth-1, tempDay)
                    }
                    calAll.add(cal)
                }
                // The adapter gets onItemClickTimeLine, so taps on dates come back to this
                // activity.
                mAdapterTimeline = mContext?.let { TimelineDateRecyclerAdapter(it, calAll, onItemClickTimeLine) }
                findViewById<RecyclerView>(R.id.recyclerViewTimeline).apply {
                    layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    isNestedScrollingEnabled = false
                    adapter = mAdapterTimeline
                    // Clearing onFlingListener removes any custom fling handling from the list.
                    onFlingListener = null
                }
                // The newest date, the last in the server's order, becomes the active one. It is
                // also the date loaded first, below.
                mAdapterTimeline!!.setActiveDate(calAll.last())
                mAdapterTimeline!!.notifyDataSetChanged()
                // The last element is always found at the last index, so with 7 dates this scrolls
                // to position 6, the end of the timeline.
                findViewById<RecyclerView>(R.id.recyclerViewTimeline).scrollToPosition(calAll.lastIndexOf(calAll.last()))
                findViewById<RecyclerView>(R.id.recyclerViewTimeline).visibility = View.VISIBLE

                // The same newest date that was marked active is requested here.
                val tempSimple: String = mSimple.format(calAll.last().time)
                getAPISingle(mBaseUrl, mToken, tempSimple)
            } else {
                findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.GONE
                findViewById<TextView>(R.id.textViewError).visibility = View.VISIBLE
                // An empty date list ends loading with the error text; no picks are requested.
                findViewById<TextView>(R.id.textViewError).text = "ไม่สามารถแสดงข้อมูลวันที่ได้"
            }
        }
    }

    private fun getAPISingle(_baseurl: String, _token: String, _date: String) {
        // The request body is the JSON form of RequestAPISingle holding the date text.
        val req = RequestAPISingle(_date)
        // The previous list and any error are hidden while the new date loads.
        findViewById<RecyclerView>(R.id.recyclerViewTdedSingleBall).visibility = View.GONE
        findViewById<TextView>(R.id.textViewError).visibility = View.GONE
        TdedBallAPI().getAPISingle("$_baseurl$_token/", Gson().toJson(req)) { result: List<TdedBallSingle> ->
            if (result.isNotEmpty()) {
                // A new adapter is built for each result, replacing the list of the previous date.
                val adapter = mContext?.let { TdedBallSingleRecyclerViewAdapter(it, result) }
                findViewById<RecyclerView>(R.id.recyclerViewTdedSingleBall).apply {
                    layoutManager = mContext?.let { LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false) }
                    isNestedScrollingEnabled = false
                    this.adapter = adapter
                    onFlingListener = null
                }
                // The banner and spinner state depend only on this result; the spinner is hidden
                // once the list is shown.
                adapter!!.notifyDataSetChanged()
                findViewById<RecyclerView>(R.id.recyclerViewTdedSingleBall).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.GONE

                // Show the interstitial on roughly one load in three
                val rndAds = (1..1000).random() % 3
                if (rndAds == 0 && mIsAds) {
                    // If no interstitial has finished loading, this load shows none.
                    if (mInterstitialAd != null) {
                        mInterstitialAd?.let {
                            it.show(this@TdedBallSingleActivity)
                            it.fullScreenContentCallback = fullScreenContentCallback
                        }
                        // Each loaded ad is shown once; the callback loads the next.
                        mInterstitialAd = null
                    }
                }
            } else {
                findViewById<ProgressBar>(R.id.progressBarLoading).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recyclerViewTdedSingleBall).visibility = View.GONE
                findViewById<TextView>(R.id.textViewError).visibility = View.VISIBLE
                // An empty result shows the error text with the requested date appended.
                findViewById<TextView>(R.id.textViewError).text = "ไม่พบทีเด็ดวันที่ $_date"
            }
        }
    }
}
