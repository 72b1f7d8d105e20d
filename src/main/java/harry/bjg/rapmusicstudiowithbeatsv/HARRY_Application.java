/*
 * Creates the app-open ad manager once per process start, so it tracks every activity and each
 * return to the foreground.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import android.app.Application;

import harry.bjg.rapmusicstudiowithbeatsv.appopenad.AppOpenManager;

public class HARRY_Application extends Application {
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
