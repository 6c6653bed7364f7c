/*
 * Application subclass whose onCreate only calls the superclass, adding no startup work.
 */
package com.zennotia.siam.sigurih.start;

import android.app.Application;

public class StartApplication extends Application {

    public void onCreate() {
        super.onCreate();
    }
}
