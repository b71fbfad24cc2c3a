// Plain stand-in for Google Mobile Ads (an ad service, which can't be had here): banners are a box
// with the word "Ad" that reports loaded; no ad is requested or shown.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

object MobileAds {
    fun initialize(context: Context, listener: () -> Unit) {
        listener()
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val FULL_BANNER = AdSize(468, 60)
    }
}

open class AdError

class LoadAdError : AdError()

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}

class AdView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var adSize: AdSize? = null
    var adListener: AdListener? = null
    // Both adUnitId = ... and setAdUnitId(...) are used, as with the Java library.
    var adUnitId: String? = null
        @JvmName("assignAdUnitId") set

    init {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.DKGRAY)
        setBackgroundColor(Color.LTGRAY)
    }

    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun loadAd(request: AdRequest) {
        // Always reports loaded and never fails; the real AdView requests an ad and may fail.
        Handler(Looper.getMainLooper()).post { adListener?.onAdLoaded() }
    }
}
