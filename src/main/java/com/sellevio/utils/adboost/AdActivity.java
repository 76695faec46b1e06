/*
 * Hosts one full-screen ad page, picked from an intent extra, and forwards lifecycle events to it.
 * onCreate locks the screen to its current orientation and reads view_type. The values are 1
 * splash, 2 reward, 3 interstitial, 4 native and 5 offer wall. It then builds the matching
 * AdPageController and calls create on it. The activity later sends resume, saveState, canExit and
 * destroy to that same controller.
 */
package com.sellevio.utils.adboost;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sellevio.utils.adboost.page.AdPageController;
import com.sellevio.utils.adboost.page.InterstitialAdPage;
import com.sellevio.utils.adboost.page.NativeAdPage;
import com.sellevio.utils.adboost.page.OfferWallAdPage;
import com.sellevio.utils.adboost.page.RewardAdPage;
import com.sellevio.utils.adboost.page.SplashAdPage;

public class AdActivity extends Activity{
    private int viewType;
    private AdPageController pageController;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back navigation closes the activity only when the page allows it; otherwise the press is
        // swallowed.
        if(pageController.canExit()){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locks the activity to the orientation it started in, so rotating the device does not
        // change the page's orientation.
        int ori = getResources().getConfiguration().orientation; //获取屏幕方向
        if(ori == Configuration.ORIENTATION_LANDSCAPE){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if(getIntent() != null){
            // A missing extra falls back to 1, which selects the splash page.
            viewType = getIntent().getIntExtra("view_type", 1);
        }
        switch (viewType){
            case 1:
                pageController = new SplashAdPage();
                break;
            case 2:
                pageController = new RewardAdPage();
                break;
            case 3:
                pageController = new InterstitialAdPage();
                break;
            case 4:
                pageController = new NativeAdPage();
                break;
            case 5:
                pageController = new OfferWallAdPage();
                break;
        }
        // The controller set in the switch above is the one that resume, saveState, canExit and
        // destroy use later.
        pageController.create(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The page is torn down before the activity's own destroy runs.
        pageController.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageController.resume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Page state is added to the same bundle after the activity's own state.
        pageController.saveState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
