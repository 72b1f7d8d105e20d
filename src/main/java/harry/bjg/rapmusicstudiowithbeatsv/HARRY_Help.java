package harry.bjg.rapmusicstudiowithbeatsv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import harry.bjg.rapmusicstudiowithbeatsv.appopenad.AppOpenManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers and the state the screens hand on to each other. Sizes are given for a 1080x1920
 * design and scaled to the screen: a width of w on a 720 wide screen becomes 720*w/1080.
 */
public class HARRY_Help {
    public static String mMusicPath, mAudioPath;
    /**
     * 1 once the splash screen has run, 0 after the user backs out of the song selection, which
     * the main screen reads to show its interstitial.
     */
    public static int isFromScreen = 0;
    public static int width = 1080, height = 1920;

    /**
     * Full screen, and records the screen size that the other helpers scale to.
     */
    public static void FS(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static int w(int value) {
        return width * value / 1080;
    }

    static int h(int value) {
        return height * value / 1920;
    }

    /**
     * With byHeight false both sides scale with the width, which keeps the design's aspect ratio;
     * with byHeight true the height scales with the screen's height.
     */
    public static void setSize(View view, int w, int h, boolean byHeight) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A list row inflated without its parent has none yet.
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = w(w);
        params.height = byHeight ? h(h) : w(h);
        view.setLayoutParams(params);
    }

    public static void setMargin(View view, int left, int top, int right, int bottom, boolean byHeight) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(w(left), byHeight ? h(top) : w(top), w(right), byHeight ? h(bottom) : w(bottom));
        view.setLayoutParams(params);
    }

    public static Typeface getTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }

    public static ProgressDialog setPD(Context context, String message, boolean cancelable) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(message);
        progress.setCancelable(cancelable);
        return progress;
    }

    /**
     * Also called from background tasks, so the toast is posted to the main thread.
     */
    public static void Toast(Context context, String message) {
        new Handler(Looper.getMainLooper()).post(() -> android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show());
    }

    public static void showLog(String message) {
        Log.e("HARRY", "" + message);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void nextwithnew(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    /**
     * The app's folder for saved mixes, with the working files in its .data folder.
     */
    public static String getFolderPath(Context context) {
        File folder = context.getExternalFilesDir(null);
        new File(folder, ".data").mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * The file names in an assets folder, sorted.
     */
    public static ArrayList<String> setList(Context context, String folder) {
        ArrayList<String> list = new ArrayList<>();
        try {
            list.addAll(Arrays.asList(context.getAssets().list(folder)));
        } catch (IOException e) {
            showLog(e.toString());
        }
        java.util.Collections.sort(list);
        return list;
    }

    public static boolean isHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
    }

    /**
     * mm:ss, e.g. 185000 ms gives "03:05".
     */
    public static String time(long ms) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(ms), TimeUnit.MILLISECONDS.toSeconds(ms) % 60);
    }

    /**
     * The screen's banner, as HARRY_LT_Activity.loadBanner places it.
     */
    public static void loadBanner(Activity activity, String adUnitId) {
        FrameLayout adContainerView = activity.findViewById(R.id.ad_view_container);
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adContainerView.addView(adView);
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (outMetrics.widthPixels / outMetrics.density)));
        adView.loadAd(ConsentSDK.getAdRequest(activity));
    }

    public static InterstitialAd loadInterstitial(Activity activity, String adUnitId) {
        InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(ConsentSDK.getAdRequest(activity));
        return interstitialAd;
    }

    /**
     * As HARRY_EditActivity does after saving: a loaded interstitial is shown first and next runs
     * when it closes; otherwise next runs at once.
     */
    public static void showInterstitial(InterstitialAd interstitialAd, Runnable next) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            AppOpenManager.needToShow = true;
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AppOpenManager.needToShow = false;
                    next.run();
                }
            });
            interstitialAd.show();
        } else {
            next.run();
        }
    }
}
