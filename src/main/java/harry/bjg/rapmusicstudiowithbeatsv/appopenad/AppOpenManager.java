/*
 * Keeps one app-open ad loaded and shows it on the process's ON_START event over the activity last
 * started or resumed. The activity callbacks only track that host, and ProcessLifecycleOwner
 * drives showing. A shown ad is dropped when dismissed and another is fetched. Other screens set
 * the static flags to hold it back.
 */
package harry.bjg.rapmusicstudiowithbeatsv.appopenad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import harry.bjg.rapmusicstudiowithbeatsv.HARRY_SplashActivity;

/**
 * Shows an app-open ad when the app comes to the foreground. needToShow is true while another
 * full-screen ad is up; isShowArea is false where an app-open ad must not interrupt.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public static boolean needToShow = false;
    public static boolean isShowArea = true;
    private final Application myApplication;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;
    private boolean isShowingAd = false;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        // ON_START from ProcessLifecycleOwner fires when the app as a whole comes forward, not on
        // each switch between its own activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // All five must hold: an ad loaded, none showing, no other full-screen ad, an allowed
        // screen and a host activity.
        if (appOpenAd != null && !isShowingAd && !needToShow && isShowArea && currentActivity != null) {
            isShowingAd = true;
            appOpenAd.show(currentActivity, () -> {
                isShowingAd = false;
                // Cleared after one show, so fetchAd, which returns early while an ad is held,
                // loads a new one.
                appOpenAd = null;
                fetchAd();
            });
        } else {
            // When nothing is shown, this makes sure an ad is loading or held; on the first start
            // it makes the first load.
            fetchAd();
        }
    }

    public void fetchAd() {
        // Keeps a held ad instead of requesting another.
        if (appOpenAd != null) {
            return;
        }
        AppOpenAd.load(myApplication, HARRY_SplashActivity.appopen, ConsentSDK.getAdRequest(myApplication), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Failure is only logged; the next foreground start tries again.
                Log.d("AppOpenManager", "app-open ad failed to load: " + error);
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only if the destroyed activity is the current host, so a newer one set meanwhile
        // stays.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
