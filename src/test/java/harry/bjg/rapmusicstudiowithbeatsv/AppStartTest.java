/*
 * Drives the app from its launcher intent through the splash screen to the main screen, and checks
 * which ad ids end up in the splash's static fields and in the "bdcPref" preferences. Each test
 * first chooses what the id request meets: the sample server from AppRun.server, a closed port, or
 * a path that answers with an error. Then launch builds the splash activity and runs the looper
 * until the splash starts another activity or shows a consent dialog. AppRun.next builds whichever
 * activity the splash started. The consent test runs under the de-rDE qualifiers and expects the
 * dialog to be showing there.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The app's start: the launcher splash screen fetches the ad ids, then the main screen shows. Also
 * the README's start command, which prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Returns the splash as soon as it has either started its next activity or shown a consent
     * dialog. The caller tells which happened by checking the dialog, or by passing the splash to
     * AppRun.next.
     */
    static Activity launch() {
        // As Android does before Application.onCreate's observers see any activity.
        ConsentSDK.Builder.dialog = null;
        // Sets up the lifecycle-process initializer under its provider authority so that
        // ProcessLifecycleOwner follows the activities built below. The first test's wait for an
        // AppOpenManager log entry relies on those foreground events.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "harry.bjg.rapmusicstudiowithbeatsv.lifecycle-process");
        // The launcher activity that the manifest names.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // getShortClassName starts with a dot for a class in the app's package, so substring(1)
        // drops it and the line matches the "screen: " lines that AppRun prints.
        System.out.println("screen: " + launcher.getComponent().getShortClassName().substring(1));
        Activity splash = Robolectric.buildActivity(HARRY_SplashActivity.class, launcher).setup().get();
        // The build above names the splash class directly, so this check is what catches a
        // manifest whose launcher is some other activity.
        assertEquals(launcher.getComponent().getClassName(), splash.getClass().getName());
        // peekNextStartedActivity leaves the intent queued, so AppRun.next can still take it
        // afterwards.
        AppRun.until(() -> shadowOf(splash).peekNextStartedActivity() != null || ConsentSDK.Builder.dialog != null);
        return splash;
    }

    @Test
    public void startReachesMainScreenWithTheServersIds() throws Exception {
        HttpServer server = AppRun.server();
        Activity main = AppRun.next(launch(), HARRY_MainActivity.class);
        server.stop(0);

        // These values come from the sample data that the server serves.
        assertEquals("ca-app-pub-1111/1002", HARRY_SplashActivity.fullscreen_Main);
        assertEquals("pub-1111", HARRY_SplashActivity.pubid);
        SharedPreferences cached = main.getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        // The app-open and banner ids are read back from the cached preferences, not from static
        // fields.
        assertEquals("ca-app-pub-1111/3001", cached.getString("appopen", null));
        assertEquals("11", cached.getString("banner_Online", null));
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        // Coming to the foreground reached AppOpenManager.onStart through its lifecycle adapter,
        // which asked for an app-open ad (the stand-in never fills).
        AppRun.until(() -> !ShadowLog.getLogsForTag("AppOpenManager").isEmpty());
    }

    @Test
    public void startWithoutTheIdServerKeepsTheCachedIds() {
        // Nothing is expected to listen on port 1 of the loopback address, so the id request fails
        // and the splash has to go on without it.
        AppRun.pointAt("http://127.0.0.1:1/");
        // commit writes synchronously, so the cached id is stored before the splash reads the
        // preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("bdcPref", Context.MODE_PRIVATE).edit()
                .putString("fullscreen_Main", "cached-main").commit();
        AppRun.next(launch(), HARRY_MainActivity.class);
        assertEquals("cached-main", HARRY_SplashActivity.fullscreen_Main);
    }

    @Test
    public void startWithAnErrorFromTheIdServerKeepsTheCachedIds() throws Exception {
        HttpServer server = AppRun.server();
        // Only the ids address moves, to a path under the same server, so the request gets a reply
        // rather than a refused connection.
        System.setProperty("ids.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/missing/");
        RuntimeEnvironment.getApplication().getSharedPreferences("bdcPref", Context.MODE_PRIVATE).edit()
                .putString("fullscreen_Main", "cached-main").commit();
        AppRun.next(launch(), HARRY_MainActivity.class);
        server.stop(0);
        assertEquals("cached-main", HARRY_SplashActivity.fullscreen_Main);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void startInTheEeaAsksForConsentOnce() {
        AppRun.pointAt("http://127.0.0.1:1/");
        Activity splash = launch();
        assertTrue(ConsentSDK.Builder.dialog.isShowing());
        // The button is found by its shown text in the dialog's own view tree, the way a user
        // would pick it.
        AppRun.find(ConsentSDK.Builder.dialog.getWindow().getDecorView(), "Agree").performClick();
        AppRun.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        AppRun.next(splash, HARRY_MainActivity.class);
        // isDone in "consentpreff" is what records the answer, so a later start does not ask
        // again.
        assertTrue(splash.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));
    }
}
