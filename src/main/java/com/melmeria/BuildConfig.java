package com.melmeria;

/**
 * Build constants. The Dev* and Carrot* values are the test ad units AdsManager uses while
 * R.bool.is_developer_mode_disabled is false.
 */
public final class BuildConfig {
    public static final String CarrotKey = "dev-carrot-key";
    public static final String CarrotPlacementKey = "dev-carrot-placement";
    public static final String DevAdmobBanner = "ca-app-pub-3940256099942544/6300978111";
    public static final String DevAdmobBannerForPlayer = "ca-app-pub-3940256099942544/6300978111";
    public static final String DevAdmobInterstitial = "ca-app-pub-3940256099942544/1033173712";
    public static final String DevAdmobInterstitialSplash = "ca-app-pub-3940256099942544/1033173712";
    public static final String DevAdmobStartapp = "200000000";
}
