/*
 * Starts song selection or the saved mixes. It loads the main interstitial in onCreate and shows
 * it on each resume while HARRY_Help.isFromScreen is 0, then loads a fresh one once that ad has
 * closed. Recording and audio-reading permissions are requested in onCreate, and only those not
 * yet granted are asked for.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Main screen: start a song or open my creations. Asks for the permissions that recording and
 * reading the device's music need.
 */
public class HARRY_MainActivity extends AppCompatActivity {
    Activity mContext;
    TextView title;
    ImageView start, mycreation;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_activity_main);
        mContext = this;
        // FS must run before setSize and setMargin, since they scale by the width it records; 700
        // design units on a 720 wide screen give 466 px.
        HARRY_Help.FS(mContext);
        interstitialAd = HARRY_Help.loadInterstitial(mContext, HARRY_SplashActivity.fullscreen_Main);

        title = findViewById(R.id.title);
        start = findViewById(R.id.start);
        mycreation = findViewById(R.id.mycreation);
        start.setOnClickListener(v -> HARRY_Help.nextwithnew(mContext, HARRY_SelectSongActivity.class));
        mycreation.setOnClickListener(v -> HARRY_Help.nextwithnew(mContext, HARRY_MyCreationActivity.class));

        title.setTypeface(HARRY_Help.getTypeface(mContext, "arialbd.ttf"));
        HARRY_Help.setSize(start, 700, 200, false);
        HARRY_Help.setSize(mycreation, 700, 200, false);
        HARRY_Help.setMargin(mycreation, 0, 80, 0, 0, false);
        askPermissions();
    }

    void askPermissions() {
        ArrayList<String> missing = new ArrayList<>();
        // From API 33 audio reading needs READ_MEDIA_AUDIO; below that the storage permission
        // covers it.
        String read = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        for (String permission : new String[]{Manifest.permission.RECORD_AUDIO, read}) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Request code 1; the answer isn't read in this class, so a denial only shows when a
            // later screen records or reads music.
            ActivityCompat.requestPermissions(mContext, missing.toArray(new String[0]), 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the song selection, which sets isFromScreen to 0: the main interstitial shows.
        if (HARRY_Help.isFromScreen == 0) {
            // Reset to 1 before showing, so the resume that follows the ad's closing doesn't show
            // it again.
            HARRY_Help.isFromScreen = 1;
            // If no ad is loaded, showInterstitial runs the callback at once, so a new load starts
            // either way.
            HARRY_Help.showInterstitial(interstitialAd, () -> interstitialAd = HARRY_Help.loadInterstitial(mContext, HARRY_SplashActivity.fullscreen_Main));
        }
    }
}
