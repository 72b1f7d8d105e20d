/*
 * Shows a splash screen with a filling progress bar while it loads ad unit ids, then handles
 * consent and an interstitial ad before opening HARRY_MainActivity. onCreate sizes the views,
 * starts the bar and calls getOnlineIds. getOnlineIds first reads the saved ids from the "bdcPref"
 * preferences. When online, it overwrites them from a downloaded key/value text, saves them, and
 * then calls next on the UI thread whether the download worked or not. next may show a consent
 * dialog before goToMain, which loads the interstitial and starts a 9 s fallback; the listener and
 * the fallback share the static isLoaded flag.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import harry.bjg.rapmusicstudiowithbeatsv.appopenad.AppOpenManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HARRY_SplashActivity extends AppCompatActivity {

    SeekBar seek;
    /**
     * Every id starts at "11". getOnlineIds replaces each one first with its saved value and then
     * with the server value. Being static, the values outlive this activity instance.
     */
    public static String  fullscreen_Splash = "11",fullscreen_Edit = "11",fullscreen_Main = "11",fullscreen_MusicList = "11",fullscreen_MusicPlayer = "11",fullscreen_MusicEdit = "11", banner_Edit = "11", banner_LT = "11", banner_MusicList = "11", banner_MusicPlayer = "11", banner_MusicEdit = "11", banner_MyCreation = "11",banner_Online = "11", appopen = "11";
    public static String nativeid_Main = "11";
    public static String nativeid_Exit = "11";
    public static String pubid = "11";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor myEdit;
    InterstitialAd interstitialAd;
    /**
     * Set to true by either load callback. The 9 s fallback in goToMain opens the main screen only
     * while it is still false, so it does nothing once a callback has taken over navigation.
     */
    public static boolean isLoaded = false;
    private ConsentSDK consentSDK;
    /**
     * Created on the main thread, so the progress runnable posted through it runs there and may
     * touch the SeekBar.
     */
    Handler handler = new Handler();

    ImageView icon, heading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        HARRY_Help.isFromScreen = 1;
        seek = findViewById(R.id.seek);
        icon = findViewById(R.id.icon);
        heading = findViewById(R.id.heading);
        // Sizes are scaled from a 1080x1920 design by multiplying before dividing in integers. For
        // example, on a 2340 px tall screen the icon height is 2340*836/1920 = 1018. The width
        // term 1080/1080 gives the full screen width.
        RelativeLayout.LayoutParams iconlLayoutParaBg = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 836 / 1920);
        iconlLayoutParaBg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Top margin is 370/1920 of the screen height, which is exactly 370 px on a 1920 px tall
        // screen.
        iconlLayoutParaBg.setMargins(0,getResources().getDisplayMetrics().heightPixels *370/1920,0,0);
        icon.setLayoutParams(iconlLayoutParaBg);

        RelativeLayout.LayoutParams headiconlLayoutParaBg = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 846/1080, getResources().getDisplayMetrics().heightPixels * 161/1920);
        headiconlLayoutParaBg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The heading is 846/1080 of the screen width and sits below the icon. The 80/1920 height
        // margin below separates the two.
        headiconlLayoutParaBg.addRule(RelativeLayout.BELOW,R.id.icon);

        headiconlLayoutParaBg.setMargins(0,getResources().getDisplayMetrics().heightPixels *80/1920,0,0);
        heading.setLayoutParams(headiconlLayoutParaBg);



        seek.setProgress(0);
        // The runnable re-posts itself every 30 ms and adds 1 each time until it reaches 100, so
        // the bar fills in about 100*30 = 3000 ms. It is timed only and does not follow the real
        // loading.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int pro = seek.getProgress();
                if (pro < 100) {
                    seek.setProgress(pro + 1);
                    handler.postDelayed(this, 30);
                }
            }
        }, 30);

        // Everything after this point runs from the callbacks that getOnlineIds starts.
        getOnlineIds();
    }

    private void getOnlineIds() {

        // Saved values are loaded before any network call, so the last fetched ids are used when
        // offline or when the request fails. Keys never saved fall back to "11".
        sharedPreferences = getSharedPreferences("bdcPref", Context.MODE_PRIVATE);
        myEdit = sharedPreferences.edit();
        fullscreen_Splash = sharedPreferences.getString("fullscreen_Splash", "11");
        fullscreen_Edit = sharedPreferences.getString("fullscreen_Edit", "11");
        fullscreen_Main = sharedPreferences.getString("fullscreen_Main", "11");
        fullscreen_MusicList = sharedPreferences.getString("fullscreen_MusicList", "11");
        fullscreen_MusicPlayer = sharedPreferences.getString("fullscreen_MusicPlayer", "11");
        fullscreen_MusicEdit = sharedPreferences.getString("fullscreen_MusicEdit", "11");

        banner_Edit = sharedPreferences.getString("banner_Edit", "11");
        banner_LT = sharedPreferences.getString("banner_LT", "11");
        banner_MusicList = sharedPreferences.getString("banner_MusicList", "11");
        banner_MusicPlayer = sharedPreferences.getString("banner_MusicPlayer", "11");
        banner_MusicEdit = sharedPreferences.getString("banner_MusicEdit", "11");
        banner_MyCreation = sharedPreferences.getString("banner_MyCreation", "11");
        banner_Online = sharedPreferences.getString("banner_Online", "11");

        nativeid_Main = sharedPreferences.getString("nativeid_Main", "11");
        nativeid_Exit = sharedPreferences.getString("nativeid_Exit", "11");
        appopen = sharedPreferences.getString("appopen", "11");
        pubid = sharedPreferences.getString("pubid", "11");


        // Without a network the request is skipped and next runs at once with the saved ids.
        if (isNetworkAvailable()) {
            try {
                OkHttpClient client = new OkHttpClient();
                // The url is the base from the "ids.server" system property (or its default),
                // followed by the package name and ".seprate.txt".
                String url = System.getProperty("ids.server", "https://ids.example/") + getPackageName() + ".seprate.txt";
                Request request = new Request.Builder().url(url).build();
                // enqueue runs the call on an OkHttp background thread, so both callbacks hop back
                // with runOnUiThread before next touches views or starts activities.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // A non-success status goes on as a failure does, so the saved ids stay as
                        // they were.
                        if (!response.isSuccessful()) {
                            response.close();
                            // Calling onFailure directly reuses its path, so a bad status ends in
                            // next exactly as a network error does.
                            onFailure(call, new IOException("Unexpected code " + response));
                            return;
                        }
                        Headers responseHeaders = response.headers();
                        // Headers are only printed to standard output. Nothing else reads them.
                        for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                        }

                        // The body is read fully as one string. Keys and values are trimmed again
                        // for each entry, so stray spaces or newlines around them are ignored.
                        String ids = response.body().string().trim();
                        // Body is a '#'-separated list of key$value entries
                        String[] sepr = ids.split("#");


                        for (int i = 0; i < sepr.length; i++) {

                            // "$" is escaped because split takes a regular expression. For
                            // example, "pubid$abc#appopen$xyz" yields ["pubid","abc"] and
                            // ["appopen","xyz"]. Unknown keys fall to default and are ignored,
                            // keys left out keep their saved value, and when a key appears twice
                            // the later entry wins.
                            String[] keyvalue = sepr[i].split("\\$");
                            switch (keyvalue[0].trim()) {
                                case "fullscreen_Splash":
                                fullscreen_Splash = keyvalue[1].trim();
                                break;
                                case "fullscreen_Edit":

                                    fullscreen_Edit = keyvalue[1].trim();
                                    break;
                                case "fullscreen_Main":

                                    fullscreen_Main = keyvalue[1].trim();
                                    break;
                                case "fullscreen_MusicList":

                                    fullscreen_MusicList = keyvalue[1].trim();
                                    break;
                                case "fullscreen_MusicPlayer":

                                    fullscreen_MusicPlayer = keyvalue[1].trim();
                                    break;
                                case "fullscreen_MusicEdit":

                                    fullscreen_MusicEdit = keyvalue[1].trim();
                                    break;
                                case "banner_Edit":

                                    banner_Edit = keyvalue[1].trim();
                                    break;
                                case "banner_LT":

                                    banner_LT = keyvalue[1].trim();
                                    break;
                                case "banner_MusicList":

                                    banner_MusicList = keyvalue[1].trim();
                                    break;
                                case "banner_MusicPlayer":

                                    banner_MusicPlayer = keyvalue[1].trim();
                                    break;
                                case "banner_MusicEdit":

                                    banner_MusicEdit = keyvalue[1].trim();
                                    break;
                                case "banner_MyCreation":

                                    banner_MyCreation = keyvalue[1].trim();
                                    break;
                                case "banner_Online":

                                    banner_Online = keyvalue[1].trim();
                                    break;
                                case "nativeid_Main":

                                    nativeid_Main = keyvalue[1].trim();
                                    break;
                                case "nativeid_Exit":

                                    nativeid_Exit = keyvalue[1].trim();
                                    break;
                               case "appopen":

                                   appopen = keyvalue[1].trim();
                                    break;
                                case "pubid":

                                    pubid = keyvalue[1].trim();
                                    break;


                                default:
                                    break;

                            }
                        }

                        // Every field is written back, including those the response left
                        // unchanged, so the preferences always mirror the static fields.
                        myEdit.putString("banner_Edit", banner_Edit);
                        myEdit.putString("banner_LT", banner_LT);
                        myEdit.putString("banner_MusicList", banner_MusicList);
                        myEdit.putString("banner_MusicPlayer", banner_MusicPlayer);
                        myEdit.putString("banner_MusicEdit", banner_MusicEdit);
                        myEdit.putString("banner_MyCreation", banner_MyCreation);
                        myEdit.putString("banner_Online", banner_Online);

                        myEdit.putString("fullscreen_Splash", fullscreen_Splash);
                        myEdit.putString("fullscreen_Edit", fullscreen_Edit);
                        myEdit.putString("fullscreen_Main", fullscreen_Main);
                        myEdit.putString("fullscreen_MusicList", fullscreen_MusicList);
                        myEdit.putString("fullscreen_MusicPlayer", fullscreen_MusicPlayer);
                        myEdit.putString("fullscreen_MusicEdit", fullscreen_MusicEdit);

                        myEdit.putString("nativeid_Main", nativeid_Main);
                        myEdit.putString("nativeid_Exit", nativeid_Exit);
                        myEdit.putString("appopen", appopen);
                        myEdit.putString("pubid", pubid);

                        // commit writes synchronously on this background thread, so the saved ids
                        // are on disk before next runs.
                        myEdit.commit();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                next();
                            }
                        });


                    }
                });
            } catch (Exception e) {
                // Catches exceptions thrown while building or enqueuing the request, such as an
                // unparsable url. This runs on the main thread, so next is called directly.
                next();
            }
        } else {
            next();
        }
    }

    /**
     * Always runs on the main thread. The consent SDK is rebuilt here so it uses the pubid that
     * getOnlineIds may have just changed. The dialog is shown only when no consent flag is saved,
     * a network is up and the SDK reports an EEA location; otherwise the app goes straight to
     * goToMain.
     */
    void next() {
        initConsentSDK(getApplicationContext());
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Saving the flag makes later launches skip the dialog. The dialog is then
                    // dismissed through the builder's static field before navigation continues.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }
    }

    private void goToMain() {

        // The ad load and the 9 s timer start together. Whichever path sets navigation first
        // decides how the main screen is reached.
        loadInterstitial();


        // If neither ad callback has set isLoaded within 9000 ms, this opens the main screen and
        // finishes. After that, the isFinishing checks in the listener make late callbacks return
        // early.
        new android.os.Handler().postDelayed(() -> {
            if (!isLoaded) {
                Intent intent = new Intent(HARRY_SplashActivity.this, HARRY_MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 9000);

    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        // The ad unit comes from fullscreen_Splash, so it reflects the server value when the
        // download succeeded.
        interstitialAd.setAdUnitId(fullscreen_Splash);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The main screen is opened only after the user closes a shown ad, and the
                // AppOpenManager flag set in onAdLoaded is cleared first.
                AppOpenManager.needToShow = false;
                Intent intent = new Intent(HARRY_SplashActivity.this, HARRY_MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // After the 9 s fallback has left, a late answer changes nothing.
                if (isFinishing()) return;
                // Setting isLoaded disables the 9 s fallback. This path then opens the main screen
                // itself after a 3000 ms delay.
                isLoaded = true;

                new android.os.Handler().postDelayed(() -> {
                    Intent intent = new Intent(HARRY_SplashActivity.this, HARRY_MainActivity.class);
                    startActivity(intent);
                    finish();
                }, 3000);
            }

            @Override
            public void onAdLoaded() {
                // After the 9 s fallback has left, a late ad is not shown.
                if (isFinishing()) return;

                isLoaded = true;
                // The flag is raised just before the ad is shown and lowered again in onAdClosed.
                AppOpenManager.needToShow = true;
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Returns true only when an active network exists and reports itself connected. It is checked
     * both before the download and in next.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Uses pubid as filled in by getOnlineIds, so it must be called after the ids are loaded, as
     * next does.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(pubid) // Add your admob publisher id
                .build();
    }

    /**
     * apply writes asynchronously, but the in-memory preferences are updated at once, so
     * isConsentDone sees the flag immediately.
     */
    void setPref() {
        SharedPreferences preference = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * Reads the same "consentpreff" flag and returns false until setPref has run once.
     */
    boolean isConsentDone() {
        SharedPreferences preference = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return preference.getBoolean("isDone", false);
    }


}
