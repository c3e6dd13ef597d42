package ads

/** The global ad settings, held by sdk.CAS.settings. */
interface AdsSettingsProvider {
    var testDeviceIDs: Set<String>
    var bannerRefreshInterval: Int
    var interstitialInterval: Int
    fun restartInterstitialInterval()
    var trialAdFreeInterval: Int
    var loadingMode: Int
    var allowInterstitialAdsWhenVideoCostAreLower: Boolean
    var ccpaStatus: Int
    var taggedAudience: Int
    var userConsent: Int
    var mutedAdSounds: Boolean
    var debugMode: Boolean
}
