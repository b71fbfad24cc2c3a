/*
 * Shows a horizontal timeline of dates from one API call and, for the selected date, a vertical
 * list of single-match items from a second call, plus an optional banner ad. onCreate reads the
 * base URL, token and ad flag from shared preferences, and onCreateView uses them. The date
 * callback builds the timeline, selects the last date and requests its list. Tapping a timeline
 * date requests that date's list again. Either response is ignored when it is empty.
 */
package co.th.itsociety.project.stepballvip.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.th.itsociety.project.stepballvip.R
import co.th.itsociety.project.stepballvip.adapter.TdedBallSingleRecyclerViewAdapter
import co.th.itsociety.project.stepballvip.adapter.TimelineDateRecyclerAdapter
import co.th.itsociety.project.stepballvip.common.callback.TimelineClickListener
import co.th.itsociety.project.stepballvip.common.models.RequestAPISingle
import co.th.itsociety.project.stepballvip.common.models.TdedBallSingle
import co.th.itsociety.project.stepballvip.common.service.TdedBallAPI
import co.th.itsociety.project.stepballvip.helper.GeneralHelper

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TdedBallSingleFragment : Fragment() {
    //---------initial variables------------------------
    private var mContext: Context? = null
    private var mView: View? = null
    private var mAdapterTimeline: TimelineDateRecyclerAdapter? = null
    private var mIsAds = true
    private var mToken: String = ""
    private var mBaseUrl: String = ""
    /**
     * Dates are formatted as yyyy-MM-dd with Locale.US so the digits stay ASCII whatever the
     * device locale. This string becomes the date in the list request body.
     */
    private var mSimple = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    private val onItemClickTimeLine = object: TimelineClickListener {
        override fun onDateSelected(year: Int, month: Int, day: Int, dayOfWeek: Int) {
            val calendar = Calendar.getInstance()
            // The listener's month is 1-based, but Calendar months are 0-based. So month 3, day 15
            // becomes Calendar month 2 (March), day 15. The time of day stays from getInstance,
            // which does not matter because only the date is formatted.
            calendar.set(year, month-1, day)
            // The non-null assertion relies on this listener only being handed to the adapter
            // built in getAPIDate, so the adapter exists whenever a date is tapped.
            mAdapterTimeline!!.setActiveDate(calendar)
            mAdapterTimeline!!.notifyDataSetChanged()
            val reqDate = mSimple.format(calendar.time)
            getAPISingle(mBaseUrl, mToken, reqDate)
        }
    }

    //---------override methods------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity?.applicationContext
        mBaseUrl = mContext?.let { GeneralHelper().getSP(it, R.string.sp_api_url_key, "https://api.example/api/TDEDBallVip/") }.toString()
        mToken = mContext?.let { GeneralHelper().getSP(it, R.string.sp_api_token_key, null)}.toString()
        // Kotlin's String?.toBoolean() returns true only for "true" in any letter case. Null or
        // any other text turns ads off.
        mIsAds = mContext?.let { GeneralHelper().getSP(it, R.string.sp_ad_status_key, "true")}.toBoolean()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_tded_ball_single, container, false)
        if (mIsAds){
            getAdBanner()
        }
        // Only the date list is requested here. The match list is requested from that call's
        // callback once a date is selected.
        getAPIDate(mBaseUrl, mToken)
        return mView
    }

    //---------private methods------------------------
    private fun getAPIDate(_baseurl: String, _token: String){
        // The endpoint URL is base URL, then token, then "/".
        TdedBallAPI().getAPIDate("$_baseurl$_token/") {
            // An empty date list leaves the timeline hidden and sends no match request.
            if (it.isNotEmpty()){
                mView?.let { view ->
                    val dateList = ArrayList<Calendar>()
                    //---- build timeline date list from string date list --------
                    it.forEach { dateStr ->
                        val year = dateStr.split("-")[0].toInt()
                        val month = dateStr.split("-")[1].toInt()
                        val day = dateStr.split("-")[2].toInt()
                        val calendar = Calendar.getInstance()
                        calendar.set(year,month-1, day)
                        dateList.add(calendar)
                    }
                    //------ initial timeline ---------------------
                    mAdapterTimeline = mContext?.let { TimelineDateRecyclerAdapter(it, dateList, onItemClickTimeLine) }
                    val recyclerViewTimeline: RecyclerView = view.findViewById(R.id.recyclerViewTimeline)
                    recyclerViewTimeline.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    recyclerViewTimeline.isNestedScrollingEnabled = false
                    recyclerViewTimeline.adapter = mAdapterTimeline
                    recyclerViewTimeline.onFlingListener = null
                    // The last date in the order the API returned is selected first.
                    mAdapterTimeline!!.setActiveDate(dateList.last())
                    mAdapterTimeline!!.notifyDataSetChanged()
                    // lastIndexOf(last()) returns the final index, size - 1, so the timeline
                    // scrolls to the end where the active date is.
                    view.findViewById<RecyclerView>(R.id.recyclerViewTimeline).scrollToPosition(dateList.lastIndexOf(dateList.last()))
                    view.findViewById<RecyclerView>(R.id.recyclerViewTimeline).visibility = View.VISIBLE
                    val reqDate = mSimple.format(dateList.last().time)
                    getAPISingle(mBaseUrl, mToken, reqDate)
                }
            }
        }
    }

    /**
     * The request body is the JSON of RequestAPISingle holding the date. Each non-empty reply
     * builds a new adapter that replaces the previous list. An empty reply leaves the earlier
     * date's list on screen.
     */
    private fun getAPISingle(_baseurl: String, _token: String, _date: String){
        TdedBallAPI().getAPISingle("$_baseurl$_token/", Gson().toJson(RequestAPISingle(_date))) {
            if (it.isNotEmpty()) {
                mView?.let { _view ->
                    val adapter = mContext?.let { it1 -> TdedBallSingleRecyclerViewAdapter(it1, it) }
                    // The layout manager is set again on every reply, since this method runs once
                    // per selected date.
                    val recyclerView = _view.findViewById<RecyclerView>(R.id.recyclerViewTdedSingleBall)
                    recyclerView.layoutManager = mContext?.let { LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false) }
                    recyclerView.isNestedScrollingEnabled = false
                    recyclerView.adapter = adapter
                    recyclerView.onFlingListener = null
                    adapter!!.notifyDataSetChanged()
                    _view.findViewById<RecyclerView>(R.id.recyclerViewTdedSingleBall).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The banner that loads is the layout's adViewBanner. It stays hidden until onAdLoaded makes
     * it visible.
     */
    private fun getAdBanner() {
        MobileAds.initialize(mContext!!) {}
        val adRequest = AdRequest.Builder().build()
        val adView = AdView(mContext!!)
        adView.setAdSize(AdSize.FULL_BANNER)
        adView.adUnitId = getString(R.string.ads_banner_id)
        mView?.let { mView ->
            mView.findViewById<AdView>(R.id.adViewBanner).loadAd(adRequest)
            mView.findViewById<AdView>(R.id.adViewBanner).adListener = object : AdListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    mView.findViewById<AdView>(R.id.adViewBanner).visibility = View.VISIBLE
                }

                // On failure the banner's visibility is not changed, so it stays hidden.
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                }
            }
        }
    }

}
