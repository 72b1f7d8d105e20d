package harry.bjg.rapmusicstudiowithbeatsv;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Plays a saved mix, HARRY_Help.mMusicPath: the beat preview's screen and player, with the file's
 * name as title and without the preview's go-on button.
 */
public class HARRY_MusicPlayerActivity extends HARRY_LT_Activity {
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player's own banner in place of the preview's.
        ((FrameLayout) findViewById(R.id.ad_view_container)).removeAllViews();
        HARRY_Help.loadBanner(mContext, HARRY_SplashActivity.banner_MusicPlayer);
        // Opened from my creations: the player's interstitial shows on the way back.
        if (HARRY_EditActivity.showAds == 1) {
            interstitialAd = HARRY_Help.loadInterstitial(mContext, HARRY_SplashActivity.fullscreen_MusicPlayer);
        }
        HARRY_Help.gone(next);
        title.setText(new File(HARRY_Help.mMusicPath).getName());
    }

    @Override
    public void onBackPressed() {
        HARRY_Help.showInterstitial(interstitialAd, super::onBackPressed);
    }
}
