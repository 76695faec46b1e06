/*
 * Holds at most one loaded AdMob interstitial and shows it on request. InitAdmobInterstitial
 * stores the activity and starts the first load, so it must run before showInterstitialAd. A
 * successful load stores the ad and attaches a full-screen callback whose dismissal clears it and
 * loads the next one. Every load is gated by AppActivity.ad_admob.canRequestAds().
 */
package org.cocos2dx.cpp.AdmobSdk.Interstitial;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.cocos2dx.cpp.AppActivity;

public class AdmobInterstitial {
    /**
     * Set by InitAdmobInterstitial and used as the context for load, show and runOnUiThread.
     */
    private AppActivity _activity;

    private final String Interstitial_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    // 插页式广告实体
    private InterstitialAd mInterstitialAd = null;

    // 广告请求状态
    private boolean adIsLoading = false;

    public void InitAdmobInterstitial(AppActivity activity) {
        _activity = activity;
        if(AppActivity.ad_admob.canRequestAds()) {
            loadInterstitialAd();
        }
    }

    /**
     * When no ad is held, nothing is shown and the call only starts a load, so a later call can
     * succeed; the caller is not told which case happened.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd != null) {   //广告实体对象不为空时
            _activity.runOnUiThread(new Runnable() {    //启动主线程处理界面绘制
                @Override
                public void run() {
                    // Runs later on the UI thread and reads mInterstitialAd at that time, not when
                    // the check above was made.
                    mInterstitialAd.show(_activity);   //显示广告
                }
            });
        }else {   //广告实体不存在时
            if(AppActivity.ad_admob.canRequestAds()) {
                loadInterstitialAd();   //重新加载广告
            }
        }
    }

    /**
     * Returns early while a request is in flight or an ad is held, so at most one request runs and
     * a loaded ad is never replaced.
     */
    private void loadInterstitialAd() {
        if(adIsLoading){
            return;
        }

        if(mInterstitialAd != null){
            return;
        }

        // Set before posting so that a second call arriving before the Runnable runs is turned
        // away by the check above.
        adIsLoading = true;
        _activity.runOnUiThread(new Runnable() {    //启动主线程处理界面绘制
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();  //创建新的广告请求

                InterstitialAd.load(_activity, Interstitial_UNIT_ID, adRequest, new InterstitialAdLoadCallback() {   //加载插页式完整版广告
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No retry is scheduled on failure; the next request waits for another
                        // showInterstitialAd call.
                        mInterstitialAd = null;   //设置广告实体为空
                        adIsLoading = false;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;   //设置广告实体为获取的广告实体
                        adIsLoading = false;
                        // Attached right after storing the ad so that its dismissal reaches the
                        // reload below.
                        setInterstitialAdShowLinstener();
                    }
                });
            }
        });
    }

    private void setInterstitialAdShowLinstener() {
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {  //为广告分配显示监听器
            @Override
            public void onAdClicked() {  //当广告为点击状态时
                AppActivity.ad_admob.ShowAdmobLog("interstitialAd: onAdClicked");
            }

            @Override
            public void onAdDismissedFullScreenContent() {  //当广告的完整内容被移除时
                AppActivity.ad_admob.ShowAdmobLog("interstitialAd: onAdDismissedFullScreenContent");
                // Cleared first because loadInterstitialAd returns early while an ad is held.
                mInterstitialAd = null;   //将广告内容设置为空
                if(AppActivity.ad_admob.canRequestAds()) {
                    loadInterstitialAd();   //重新加载广告
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {  //当广告的完整内容无法显示时
                AppActivity.ad_admob.ShowAdmobLog("interstitialAd: onAdFailedToShowFullScreenContent error:" + adError);
                // Unlike dismissal, this path does not reload; the next request waits for
                // showInterstitialAd.
                mInterstitialAd = null;   //将广告实体设置为空
            }

            @Override
            public void onAdImpression() {
                AppActivity.ad_admob.ShowAdmobLog("interstitialAd: onAdImpression");
            }

            @Override
            public void onAdShowedFullScreenContent() {  //当广告完整内容被显示时
                AppActivity.ad_admob.ShowAdmobLog("interstitialAd: onAdShowedFullScreenContent");
            }
        });
    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onDestroy() {

    }
}
