/*
 * Previews the beat chosen earlier before recording: playback starts as soon as the screen opens,
 * with a play/pause button, a seek bar, elapsed and total time labels and an adaptive banner ad.
 * seekUpdation keeps re-posting itself through a handler to refresh the bar and labels, while
 * drags on the bar seek the player. The next button opens the recording screen and finishes this
 * one, and onDestroy stops the loop and frees the player.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

public class HARRY_LT_Activity extends AppCompatActivity {
    Activity mContext;
    ImageView back, logo, play_pause, next;
    TextView start_time, end_time;
    MediaPlayer mp;
    SeekBar player_seek;
    TextView title;

    AdView adView;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_activity_lt);
        mContext = this;
        HARRY_Help.FS(mContext);

        loadBanner();

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        init();
        setLay();
    }

    void init() {
        logo = findViewById(R.id.logo);
        next = findViewById(R.id.ok);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);

        setPlayer(play_pause, HARRY_Help.mMusicPath);

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides by the player's own state rather than a flag, so after the track ends on
                // its own the next press starts it again.
                if (mp.isPlaying()) {
                    mp.pause();
                    play_pause.setImageResource(R.drawable.play2);
                } else {
                    mp.start();
                    play_pause.setImageResource(R.drawable.pause2);
                }
            }
        });

        player_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; the progress that seekUpdation sets every 10 ms also fires
                // this listener, with fromUser false, and must not seek back.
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

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing runs onDestroy, which stops the seek loop and frees the preview
                // player; the recording screen opens its own player on the same path.
                HARRY_Help.nextwithnew(mContext, HARRY_AudioRecordActivity.class);
                finish();
            }
        });
    }

    void setLay() {
        title.setTypeface(HARRY_Help.getTypeface(mContext, "arialbd.ttf"));
        start_time.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));
        end_time.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));

        HARRY_Help.setSize(back, 80, 80, false);
        HARRY_Help.setSize(play_pause, 148, 148, false);
        HARRY_Help.setMargin(play_pause, 0, 100, 0, 100, false);
        HARRY_Help.setSize(logo, 550, 550, false);
        HARRY_Help.setMargin(logo, 0, 100, 0, 0, false);
        HARRY_Help.setSize(next, 472, 170, false);
        HARRY_Help.setMargin(next, 0, 100, 0, 0, false);
    }

    /**
     * Any earlier player is reset and its ticker stopped first. On failure the trace is printed,
     * the seek bar keeps its old range, and the play button and seek bar are disabled.
     */
    void setPlayer(ImageView playpause, String mPath) {
        resetPlayer();
        try {
            mp = new MediaPlayer();
            mp.setDataSource(mPath);
            mp.prepare();
            mp.setVolume(1, 1);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playpause.setImageResource(R.drawable.play2);
                }
            });
            int duration = mp.getDuration();
            // The range is in milliseconds, matching getCurrentPosition and seekTo, so progress
            // maps one to one to playback time.
            player_seek.setMax(duration);
            // The loop starts before playback, so the labels show 00:00 and the total at once.
            seekUpdation();
            mp.start();

        } catch (Exception e) {
            e.printStackTrace();
            playpause.setEnabled(false);
            player_seek.setEnabled(false);
        }
    }

    Handler seekHandler = new Handler();
    /**
     * seekUpdation re-posts this every 10 ms; only resetPlayer removes it, which onDestroy calls.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    void seekUpdation() {
        int duration = mp.getDuration();
        int position = mp.getCurrentPosition();
        // Minutes plus leftover seconds: for 125000 ms, toMinutes gives 2 and toSeconds gives 125,
        // minus 120 leaves 5, shown as 02:05.
        String end = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
        String start = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(position), TimeUnit.MILLISECONDS.toSeconds(position) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(position)));
        start_time.setText(start);
        end_time.setText(end);
        player_seek.setProgress(mp.getCurrentPosition());
        // Keeps running about a hundred times a second, also while paused or after the track ends.
        seekHandler.postDelayed(run, 10);
    }

    void resetPlayer() {
        // On the first call mp is still null, so there is nothing to reset and no loop to remove
        // yet.
        if (mp != null) {
            mp.reset();
            seekHandler.removeCallbacks(run);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the beat when the screen is left and shows the play icon; playback resumes only
        // on a press.
        if (mp != null && mp.isPlaying()) {
            mp.pause();
            play_pause.setImageResource(R.drawable.play2);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving by back or next stops the seek loop and frees the player.
        resetPlayer();
        mp.release();
        super.onDestroy();
    }

    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(HARRY_LT_Activity.this);
        adView.setAdUnitId(HARRY_SplashActivity.banner_LT);
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = ConsentSDK.getAdRequest(HARRY_LT_Activity.this);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp: for example 1080 px at density 2.625 gives 411 dp, which the ads SDK turns
        // into an anchored adaptive banner size for the current orientation.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
