/*
 * Keeps at most one loaded AdMob rewarded ad and plays it for the game. Each outcome goes to
 * AppActivity.watchVideoComplete with the tag passed to playVideo: 0 when the user earns the
 * reward, 1 when no ad is ready or the ad fails to show. InitAdmobReward stores the activity and
 * starts the first load, so it must run before hasVideoAd or playVideo. hasVideoAd and the failure
 * paths start a new load when AppActivity.ad_admob.canRequestAds() allows it, and dismissal clears
 * the ad and loads the next one.
 */
package org.cocos2dx.cpp.AdmobSdk.Reward;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.cocos2dx.cpp.AppActivity;

public class AdmobReward {
    private AppActivity _activity;

    private final String Reward_UNIT_ID = "ca-app-pub-0000000000000000/0000000001";
    // 激励视频广告实体
    private RewardedAd rewardedAd = null;

    // 广告请求状态
    private boolean adIsLoading = false;

    /**
     * Written by playVideo and read by the callbacks when they fire, so a newer playVideo call
     * changes the tag that an earlier ad reports.
     */
    private String videoShowTag = "";

    public void InitAdmobReward(AppActivity activity) {
        _activity = activity;
        if(AppActivity.ad_admob.canRequestAds()) {
            loadRewardAd();
        }
    }

    /**
     * Also starts a load when empty, so polling this method drives loading; a call that returns
     * false does not wait for that load.
     */
    public boolean hasVideoAd(){
        if(rewardedAd != null){
            AppActivity.ad_admob.ShowAdmobLog("Reward Ad: hasVideoAd = true");
            return true;
        } else  {
            AppActivity.ad_admob.ShowAdmobLog("Reward Ad: hasVideoAd = false");
            if(AppActivity.ad_admob.canRequestAds()) {
                loadRewardAd();
            }
            return false;
        }
    }

    public void playVideo(String tag) {
        videoShowTag = tag;

        if(rewardedAd != null){
            _activity.runOnUiThread(new Runnable() {    //启动主线程处理界面绘制
                @Override
                public void run() {
                    rewardedAd.show(_activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            AppActivity.ad_admob.ShowAdmobLog("Reward Ad: onUserEarnedReward");
                            // Only an earned reward reports 0; closing the ad without earning it
                            // leads to no watchVideoComplete call from the dismissal callback.
                            AppActivity.watchVideoComplete(0,videoShowTag);
                        }
                    });
                }
            });
        } else {
            AppActivity.ad_admob.ShowAdmobLog("Reward Ad: onUserEarnedReward fail");
            // Reported at once on the calling thread, before the reload below is started.
            AppActivity.watchVideoComplete(1,videoShowTag);
            if(AppActivity.ad_admob.canRequestAds()) {
                loadRewardAd();   //重新加载广告
            }
        }
    }

    /**
     * Same guards as the interstitial path: no second request while one is in flight, and no load
     * while an ad is held.
     */
    private void loadRewardAd() {
        if(adIsLoading){
            return;
        }

        if(rewardedAd != null){
            return;
        }

        // Set before posting so that repeated hasVideoAd calls made before the Runnable runs do
        // not queue extra requests.
        adIsLoading = true;
        _activity.runOnUiThread(new Runnable() {    //启动主线程处理界面绘制
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();   //创建新的广告请求

                RewardedAd.load(_activity, Reward_UNIT_ID, adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AppActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdFailedToLoad error:" + loadAdError.toString());
                        rewardedAd = null;   //将广告实体设置为空
                        // No retry here; the next request waits for hasVideoAd or playVideo.
                        adIsLoading = false;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        AppActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdLoaded");
                        rewardedAd = ad;   //将广告实体设置为获取的实体
                        adIsLoading = false;
                        // Attached immediately so that the dismiss and show-failure handlers below
                        // apply to this ad.
                        setRewardAdShowLinstner();
                    }
                });
            }
        });
    }

    private void setRewardAdShowLinstner() {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {  //设置广告显示监听器
            @Override
            public void onAdClicked() {  //当广告完整内容为点击状态时
                AppActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdClicked");
            }

            @Override
            public void onAdDismissedFullScreenContent() {  //当广告完整内容被移除时
                AppActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdDismissedFullScreenContent");
                // Cleared before reloading because loadRewardAd returns early while an ad is held.
                rewardedAd = null;   //将广告实体设置为空
                if(AppActivity.ad_admob.canRequestAds()) {
                    loadRewardAd();   //重新加载广告
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {  //当广告完整内容无法显示时
                AppActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdFailedToShowFullScreenContent");
                rewardedAd = null;   //将广告实体设置为空
                // A show failure both reports 1 to the game and reloads, unlike the interstitial,
                // which only clears its ad.
                AppActivity.watchVideoComplete(1,videoShowTag);
                if(AppActivity.ad_admob.canRequestAds()) {
                    loadRewardAd();   //重新加载广告
                }
            }

            @Override
            public void onAdImpression() {   //当广告显示时
                AppActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdImpression");
            }

            @Override
            public void onAdShowedFullScreenContent() {  //当广告完整内容被显示时
                AppActivity.ad_admob.ShowAdmobLog("Reward Ad: onAdShowedFullScreenContent");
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
