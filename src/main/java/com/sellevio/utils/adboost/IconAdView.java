/*
 * A 60dp square icon ad view that loads through IconAdapter and is placed on screen by showAd.
 * While the view is attached and focused, it posts an IconAdStarter to its handler with a
 * five-second delay. Losing focus or detaching cancels the pending run. The static adClick and
 * hasIcon forward to IconAdapter and use no instance state.
 */
package com.sellevio.utils.adboost;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sellevio.utils.common.AppHelper;
import com.sellevio.utils.common.ViewPositioner;
import com.sellevio.utils.adboost.adapter.IconAdapter;
import com.sellevio.utils.adboost.listener.AdListener;
import com.sellevio.utils.plugin.AppInitializer;

public class IconAdView extends RelativeLayout {

    AdListener adListener;
    boolean isReady = false;
    final Handler handler = new Handler();
    private final Runnable runnable = new IconAdStarter(this);
    private final IconAdapter iconAdapter = new IconAdapter();

    public IconAdView(Context context) {
        super(context);
        // 60dp is converted to pixels for the screen density; at density 3, for example, this
        // gives 180px per side.
        int width = AppHelper.dpToPx(context, 60);
        int height = AppHelper.dpToPx(context, 60);
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
    }

    public static void adClick() {
        IconAdapter.click();
    }

    public static boolean hasIcon() {
        return IconAdapter.hasIcon();
    }

    private void start() {
        // Runs the starter 5 seconds later. Both attaching and gaining focus schedule it, in
        // place of a run still pending.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 5000L);
    }

    private void stop() {
        handler.removeCallbacks(runnable);
    }

    public void destroy() {
    }

    public String getPlacementId() {
        return "icon";
    }

    public void loadAd() {
        // The ready flag is cleared before each load, and no method in this class sets it to true.
        isReady = false;
        iconAdapter.setLoadListener(new IconAdLoadListener(this));
        iconAdapter.load(getContext());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the delayed starter so it does not run for a view that has left the window.
        stop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            start();
        } else {
            stop();
        }
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void showAd(int iconWidth, int iconHeight, int x, int y) {

        // Screen size is read through the application context, not through this view's context.
        int screenWidth = AppHelper.getScreenWidth(AppInitializer.appContext);
        int screenHeight = AppHelper.getScreenHeight(AppInitializer.appContext);

        int posX;
        int posY;

        // x of -1 centers the icon horizontally: a 1080px screen and a 180px icon give posX =
        // (1080 - 180) / 2 = 450.
        if (x == -1) {
            posX = (int) ((screenWidth - iconWidth) / 2.0f);
        } else {
            posX = x;
        }

        // y of -1 gives half the difference between icon and screen height, which is negative:
        // icon 180 and screen 1920 give (180 - 1920) / 2 = -870. Any other y is negated, so y =
        // 100 gives posY = -100.
        if (y == -1) {
            posY = (int) ((iconHeight - screenHeight) / 2.0f);
        } else {
            posY = -y;
        }

        ViewPositioner.setX(this, posX);
        ViewPositioner.setY(this, posY);

        // The constructor already set layout params, so this call does not return null, and the
        // new size replaces the 60dp default.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = iconWidth;
        layoutParams.height = iconHeight;
        setLayoutParams(layoutParams);
    }
}
