/*
 * Publishes the running Application in a static field once onCreate runs, so helpers without a
 * Context can reach one; it is null before that.
 */
package com.selderix.common;

import android.app.Application;

/**
 * 应用的Application，给WordUtil和ToastUtil提供上下文
 */

public class CommonAppContext extends Application {

    public static CommonAppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
