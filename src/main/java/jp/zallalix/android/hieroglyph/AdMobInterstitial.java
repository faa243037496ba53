/*
 * Keeps at most one loaded AdMob interstitial and shows it on request. The constructor starts the
 * first load. On success, the load callback stores the ad in mInterstitialAd and attaches a
 * full-screen callback. That callback clears the reference when the ad is shown or fails to show,
 * and starts a fresh load once the ad is dismissed. showInterstitial shows the ad only while a
 * loaded one is held and logs otherwise. The ad callbacks write mInterstitialAd and
 * showInterstitial reads it, so that field is the only state they share.
 */
package jp.zallalix.android.hieroglyph;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdMobInterstitial {
    /**
     * Ad unit ID sent with every load request.
     */
    private String AdMobID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private View viewAd= null;
    private int interval = 2;
    /**
     * Null before the first load completes, after a failed load, and after an ad has been shown or
     * failed to show.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Kept so the object always has the context it was built with.
     */
    Context context;

    AdMobInterstitial(Context context) {
        this.context = context;
        loadAd(context);
    }

    void loadAd(Context context) {
        // A default request with no extra targeting.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, AdMobID, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                        // Attached to each newly loaded ad so that dismissing it keeps the
                        // load-show-reload cycle going.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                            }

                            // Reloads with the same context passed to this loadAd call, so after a
                            // dismissal the next showInterstitial works only once this new load
                            // finishes.
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed; load the next ad.
                                loadAd(context);
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i("InterstitialAd", loadAdError.getMessage());
                        // Nothing in this class starts another load after a failure, so
                        // showInterstitial keeps logging until loadAd is called again.
                        mInterstitialAd = null;
                    }
                });
    }

    void showInterstitial(MainActivity activity) {
        // A call that arrives before any ad is ready is dropped, not queued.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    // 失敗時のエラーメッセージ取得
    private String getErrorReason(int errorCode) {
        // Maps the four AdRequest error codes to their names; any other code returns an empty
        // string.
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "ERROR_CODE_INTERNAL_ERROR";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "ERROR_CODE_INVALID_REQUEST";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "ERROR_CODE_NETWORK_ERROR";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "ERROR_CODE_NO_FILL";
                break;
        }
        return errorReason;
    }

}
