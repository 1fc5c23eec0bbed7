package com.eldanor.android.ilm.util

import android.view.View
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

/**
 * Utility class for ads showing
 */
object AdUtils {

    /**
     * Loads ads if [showAds] enabled, otherwise hide [adView]
     */
    fun showAds(adView: AdView, showAds: Boolean){
        if (showAds) {
            adView.visibility = View.VISIBLE
            // Each call builds a fresh request with no extra targeting.
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }else{
            // GONE, unlike INVISIBLE, frees the banner's layout space when ads are off.
            adView.visibility = View.GONE
        }
    }
}
