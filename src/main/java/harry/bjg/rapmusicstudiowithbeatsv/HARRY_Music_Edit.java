/*
 * Plays the beat from its file path and lets two seek bars, both in milliseconds, mark the start
 * and end of the span. On done the span's ends become FFmpeg times in seconds, and the cut runs in
 * the background behind an uncancelable dialog. On success the output path replaces
 * HARRY_Help.mMusicPath before the screen returns. The MediaPlayer made in onCreate is released in
 * onDestroy.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Locale;

/**
 * Trims the beat given in the extra "mp": plays it, lets the user pick a start and an end, cuts
 * that part with FFmpeg into .data/Trim.mp3, hands it on through HARRY_Help.mMusicPath and returns
 * RESULT_OK.
 */
public class HARRY_Music_Edit extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    Activity mContext;
    ImageView back, done, play_pause;
    TextView title, start_time, end_time;
    SeekBar startSeek, endSeek;
    MediaPlayer mp;
    ProgressDialog progress;
    InterstitialAd interstitialAd;
    /**
     * The beat's file path: it gives the title and is both the player's source and FFmpeg's input.
     */
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_activity_music_edit);
        mContext = this;
        HARRY_Help.FS(mContext);
        HARRY_Help.loadBanner(mContext, HARRY_SplashActivity.banner_MusicEdit);
        interstitialAd = HARRY_Help.loadInterstitial(mContext, HARRY_SplashActivity.fullscreen_MusicEdit);
        path = getIntent().getStringExtra("mp");

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        play_pause = findViewById(R.id.play_pause);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        startSeek = findViewById(R.id.startSeek);
        endSeek = findViewById(R.id.endSeek);
        // Not cancelable, so the dialog stays up until FFmpeg's callback dismisses it.
        progress = HARRY_Help.setPD(mContext, "Cutting...", false);

        title.setText(new File(path).getName());
        title.setTypeface(HARRY_Help.getTypeface(mContext, "arialbd.ttf"));
        start_time.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));
        end_time.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));
        HARRY_Help.setSize(back, 80, 80, false);
        HARRY_Help.setSize(done, 80, 80, false);
        HARRY_Help.setSize(play_pause, 148, 148, false);

        back.setOnClickListener(v -> onBackPressed());
        done.setOnClickListener(v -> cut());
        play_pause.setOnClickListener(v -> {
            // The icon shows what the next tap does: play2 while paused, pause2 while playing.
            if (mp.isPlaying()) {
                mp.pause();
                play_pause.setImageResource(R.drawable.play2);
            } else {
                mp.start();
                play_pause.setImageResource(R.drawable.pause2);
            }
        });

        try {
            mp = new MediaPlayer();
            mp.setDataSource(path);
            mp.prepare();
            // When playback ends only the icon resets; the position stays at the end.
            mp.setOnCompletionListener(player -> play_pause.setImageResource(R.drawable.play2));
            // Both bars run from 0 to the duration in ms, and the end bar starts full, so by
            // default the whole beat is kept.
            startSeek.setMax(mp.getDuration());
            endSeek.setMax(mp.getDuration());
            endSeek.setProgress(mp.getDuration());
            mp.start();
            play_pause.setImageResource(R.drawable.pause2);
        } catch (Exception e) {
            // A file that can't be prepared only gets a toast; the screen stays open.
            HARRY_Help.Toast(mContext, "Unable to play this file");
        }
        // Progress was set before the listeners below, so no callback fired; this draws the first
        // labels.
        showTimes();
        startSeek.setOnSeekBarChangeListener(this);
        endSeek.setOnSeekBarChangeListener(this);
    }

    void showTimes() {
        start_time.setText("Start " + HARRY_Help.time(startSeek.getProgress()));
        end_time.setText("End " + HARRY_Help.time(endSeek.getProgress()));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showTimes();
        // Moving the start plays from there.
        if (fromUser && seekBar == startSeek) {
            mp.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Milliseconds to seconds with three decimals, e.g. 65432 gives "65.432"; Locale.US keeps the
     * dot where the device locale might write a comma.
     */
    static String seconds(int ms) {
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    void cut() {
        int start = startSeek.getProgress(), end = endSeek.getProgress();
        // Equal values are refused too, since the span would be empty.
        if (end <= start) {
            HARRY_Help.Toast(mContext, "The end must come after the start");
            return;
        }
        if (mp.isPlaying()) {
            mp.pause();
            play_pause.setImageResource(R.drawable.play2);
        }
        // getFolderPath also creates .data, so the output folder exists; -y lets each cut
        // overwrite the previous Trim.mp3.
        String out = HARRY_Help.getFolderPath(mContext) + "/.data/Trim.mp3";
        // Start 10000 and end 25500 give -ss 10.000 -to 25.500, the span from 10 s to 25.5 s of
        // the input.
        String[] cmd = {"-y", "-i", path, "-ss", seconds(start), "-to", seconds(end), out};
        progress.show();
        FFmpeg.executeAsync(cmd, (executionId, returnCode) -> {
            progress.dismiss();
            // Any nonzero return code leaves mMusicPath unchanged and the screen open.
            if (returnCode != 0) {
                HARRY_Help.Toast(mContext, "Failed to cut the beat");
                return;
            }
            HARRY_Help.mMusicPath = out;
            HARRY_Help.showInterstitial(interstitialAd, () -> {
                setResult(RESULT_OK);
                finish();
            });
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the player that onCreate created.
        mp.release();
        super.onDestroy();
    }
}
