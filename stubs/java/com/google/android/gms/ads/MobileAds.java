package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's entry point (an ad service is not rebuilt here): there
 * is no ad service to start.
 */
public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
