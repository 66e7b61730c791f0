/*
 * Chooses ad unit and SDK ids and places ads. Each id getter reads the is_developer_mode_disabled
 * boolean resource and takes a string resource when it is true, or a BuildConfig field otherwise.
 * Banners try AdMob first and switch to a StartApp banner when loading fails. The general
 * interstitial is throttled by a counter in shared preferences, while the splash interstitial is
 * requested on every call.
 */
package com.melmeria.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talleza.utilities.Preferences;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.banner.Banner;
import com.melmeria.BuildConfig;
import com.melmeria.R;

public class AdsManager {
    /**
     * Every getter here follows the same rule, whichever way its ternary is written: developer
     * mode disabled picks the string resource, and enabled picks the BuildConfig value.
     */
    public static String getCarrotApiKey(Context context) {
        Boolean isDeveloperModeDisabled = context.getResources().getBoolean(R.bool.is_developer_mode_disabled);
        return (isDeveloperModeDisabled == false) ? BuildConfig.CarrotKey : context.getString(R.string.carrot_key);
    }

    public static String getCarrotPlacementKey(Context context) {
        Boolean isDeveloperModeDisabled = context.getResources().getBoolean(R.bool.is_developer_mode_disabled);
        return (isDeveloperModeDisabled == false) ? BuildConfig.CarrotPlacementKey : context.getString(R.string.carrot_placement_key);
    }

    private static String getAdmobBannerId(Context context) {
        Boolean isDeveloperModeDisabled = context.getResources().getBoolean(R.bool.is_developer_mode_disabled);
        return (isDeveloperModeDisabled == false) ? BuildConfig.DevAdmobBanner : context.getString(R.string.admob_footer_general);
    }

    private static String getAdmobBannerIdForPlayer(Context context) {
        Boolean isDeveloperModeDisabled = context.getResources().getBoolean(R.bool.is_developer_mode_disabled);
        return (isDeveloperModeDisabled) ? context.getString(R.string.admob_footer_player) : BuildConfig.DevAdmobBannerForPlayer;
    }

    private static String getAdmobInterstitialId(Context context) {
        Boolean isDeveloperModeDisabled = context.getResources().getBoolean(R.bool.is_developer_mode_disabled);
        return (isDeveloperModeDisabled) ? context.getString(R.string.admob_publisher_id_interstitial) : BuildConfig.DevAdmobInterstitial;
    }

    private static String getAdmobInterstitialIdForSplash(Context context) {
        Boolean isDeveloperModeDisabled = context.getResources().getBoolean(R.bool.is_developer_mode_disabled);
        return (isDeveloperModeDisabled) ? context.getString(R.string.admob_interstitial_splash) : BuildConfig.DevAdmobInterstitialSplash;
    }


    private static String getStartAppId(Context context) {
        Boolean isDeveloperModeDisabled = context.getResources().getBoolean(R.bool.is_developer_mode_disabled);
        return (isDeveloperModeDisabled) ? context.getString(R.string.startapp) : BuildConfig.DevAdmobStartapp;
    }

    /**
     * Initialises the StartApp SDK with the id chosen by getStartAppId.
     */
    public static void initializeStartAppSDK(Activity activity) {
        StartAppSDK.init(activity, AdsManager.getStartAppId(activity), true);
    }

    /**
     * Replaces whatever the container holds with a smart-size AdMob banner, then loads it and
     * makes the container visible. The listener is attached before loadAd so that a failed load is
     * reported to it.
     */
    public static void requestBanner(final Activity context, final ViewGroup adViewContainer) {
        AdView adView = new AdView(context);
        String banner = AdsManager.getAdmobBannerId(context);
        adView.setAdUnitId(banner);
        adView.setAdSize(AdSize.SMART_BANNER);
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);
        // Fall back to a StartApp banner when the AdMob banner fails to load
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // On failure the AdMob view is removed and a StartApp banner takes its place. The
                // layout rules centre it horizontally at the bottom when the container is a
                // RelativeLayout.
                Banner startAppBanner = new Banner(context);
                RelativeLayout.LayoutParams bannerParameters =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adViewContainer.removeAllViews();
                adViewContainer.addView(startAppBanner, bannerParameters);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Runs right after loadAd starts the asynchronous request, so the container is visible
        // while the ad is still pending.
        adViewContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Same flow as requestBanner, but with the player's banner id. Any change to the fallback has
     * to be made in both methods.
     */
    public static void requestBannerForPlayer(final Activity context, final ViewGroup adViewContainer) {
        AdView adView = new AdView(context);
        String banner = AdsManager.getAdmobBannerIdForPlayer(context);
        adView.setAdUnitId(banner);
        adView.setAdSize(AdSize.SMART_BANNER);
        adViewContainer.removeAllViews();
        adViewContainer.addView(adView);
        // Fall back to a StartApp banner when the AdMob banner fails to load
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Banner startAppBanner = new Banner(context);
                RelativeLayout.LayoutParams bannerParameters =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adViewContainer.removeAllViews();
                adViewContainer.addView(startAppBanner, bannerParameters);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adViewContainer.setVisibility(View.VISIBLE);

    }

    /**
     * Throttles the interstitial with the stored counter total_searches_inters. From a fresh
     * start, calls one to four store 1, 2, 3 and 4. The fifth call reads 4, requests an ad and
     * stores 0, so an ad is requested on every fifth call.
     */
    public static void requestAdmobInterstitial(Context context) {
        // The counter is read as a long with a default of 0 and narrowed to int.
        int totalSearches = (int) Preferences.readSharedPreference(context, "total_searches_inters", 0L);
        if (totalSearches == 4) {
            final InterstitialAd interstitial = new InterstitialAd(context);
            String interstitialId = AdsManager.getAdmobInterstitialId(context);
            interstitial.setAdUnitId(interstitialId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest);
            // The ad is shown from onAdLoaded as soon as it arrives. If loading fails, nothing is
            // shown.
            interstitial.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    interstitial.show();
                }
            });
            totalSearches = 0;
        } else {
            totalSearches++;
        }
        // Written on both branches, so the reset to 0 is stored in the same call that requested
        // the ad.
        Preferences.writeSharedPreference(context, "total_searches_inters", totalSearches);
    }

    /**
     * No counter here, so every call loads a splash interstitial and shows it once it is loaded.
     */
    public static void requestAdmobInterstitialForSplash(Context context) {
        final InterstitialAd interstitial = new InterstitialAd(context);
        String interstitialId = AdsManager.getAdmobInterstitialIdForSplash(context);
        interstitial.setAdUnitId(interstitialId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                interstitial.show();
            }
        });
    }
}
