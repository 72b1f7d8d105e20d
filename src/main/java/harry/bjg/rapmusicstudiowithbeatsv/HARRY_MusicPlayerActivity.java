package harry.bjg.rapmusicstudiowithbeatsv;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Plays HARRY_Help.mMusicPath, a saved mix, with play/pause, a seek bar and its times.
 */
public class HARRY_MusicPlayerActivity extends AppCompatActivity {
    Activity mContext;
    ImageView back, play_pause;
    TextView title, start_time, end_time;
    SeekBar player_seek;
    MediaPlayer mp;
    InterstitialAd interstitialAd;
    Handler seekHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The beat preview's screen, without its go-on button.
        setContentView(R.layout.harry_activity_lt);
        mContext = this;
        HARRY_Help.FS(mContext);
        HARRY_Help.loadBanner(mContext, HARRY_SplashActivity.banner_MusicPlayer);
        // Opened from my creations: the player's interstitial shows on the way back.
        if (HARRY_EditActivity.showAds == 1) {
            interstitialAd = HARRY_Help.loadInterstitial(mContext, HARRY_SplashActivity.fullscreen_MusicPlayer);
        }

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        play_pause = findViewById(R.id.play_pause);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        player_seek = findViewById(R.id.player_seek);
        HARRY_Help.gone(findViewById(R.id.ok));
        back.setOnClickListener(v -> onBackPressed());
        title.setText(new File(HARRY_Help.mMusicPath).getName());
        title.setTypeface(HARRY_Help.getTypeface(mContext, "arialbd.ttf"));
        start_time.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));
        end_time.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));
        HARRY_Help.setSize(back, 80, 80, false);
        HARRY_Help.setSize(play_pause, 148, 148, false);
        HARRY_Help.setSize(findViewById(R.id.logo), 550, 550, false);

        play_pause.setOnClickListener(v -> {
            if (mp.isPlaying()) {
                mp.pause();
                play_pause.setImageResource(R.drawable.play2);
            } else {
                mp.start();
                play_pause.setImageResource(R.drawable.pause2);
            }
        });
        player_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mp.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        try {
            mp = new MediaPlayer();
            mp.setDataSource(HARRY_Help.mMusicPath);
            mp.prepare();
            mp.setOnCompletionListener(player -> play_pause.setImageResource(R.drawable.play2));
            player_seek.setMax(mp.getDuration());
            mp.start();
            play_pause.setImageResource(R.drawable.pause2);
            seekUpdation.run();
        } catch (Exception e) {
            HARRY_Help.Toast(mContext, "Unable to play this file");
        }
    }

    Runnable seekUpdation = new Runnable() {
        @Override
        public void run() {
            start_time.setText(HARRY_Help.time(mp.getCurrentPosition()));
            end_time.setText(HARRY_Help.time(mp.getDuration()));
            player_seek.setProgress(mp.getCurrentPosition());
            seekHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (mp.isPlaying()) {
            mp.pause();
            play_pause.setImageResource(R.drawable.play2);
        }
    }

    @Override
    protected void onDestroy() {
        seekHandler.removeCallbacks(seekUpdation);
        mp.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        HARRY_Help.showInterstitial(interstitialAd, super::onBackPressed);
    }
}
