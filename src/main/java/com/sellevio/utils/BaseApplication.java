/*
 * Application subclass that runs the parent's startup first, then initializes DataAgent as soon as
 * the application is created.
 */
package com.sellevio.utils;

import com.sellevio.utils.data.DataAgent;

public class BaseApplication extends com.sellevio.utils.plugin.BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        DataAgent.initInApplication();
    }

}
