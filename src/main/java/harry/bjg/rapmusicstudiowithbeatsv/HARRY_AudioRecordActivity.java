/*
 * Records the user's vocals over the beat chosen earlier, with a lyrics box to read from during
 * the take. The record button either stops a running take or opens a countdown dialog, after a
 * headset check that may first show a warning popup. The countdown's handler callbacks start the
 * recorder and then the beat. Stopping by the button, by the beat ending or by the screen pausing
 * releases both players and opens HARRY_EditActivity. The isRec and isCounting flags carry state
 * between the click handler, the countdown callbacks and the lifecycle methods.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class HARRY_AudioRecordActivity extends AppCompatActivity {
    Activity mContext;
    TextView title;
    ImageView back, start_rec;
    EditText editLyrics;
    MediaPlayer mp;
    MediaRecorder mediaRecorder;
    String AudioSavePathInDevice;
    /**
     * Set only after the recorder has started, so it decides whether the next press stops the take
     * or begins a countdown.
     */
    boolean isRec;
    TextView txt_rec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_activity_audio_record);

        mContext = this;
        HARRY_Help.FS(mContext);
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
        start_rec = findViewById(R.id.start_rec);
        txt_rec = findViewById(R.id.txt_rec);
        editLyrics = findViewById(R.id.editLyrics);
        // Each take is written to this one path, and the path is published in HARRY_Help so later
        // screens can find the recording.
        AudioSavePathInDevice = HARRY_Help.getFolderPath(mContext) + "/.data/record.mp3";
        HARRY_Help.mAudioPath = AudioSavePathInDevice;
        isRec = false;
        start_rec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRec) {
                    stopRecording();
                } else {
                    // Without a headset the warning popup comes first, but its ok button still
                    // leads to the countdown, so the check only informs and does not block
                    // recording.
                    if (HARRY_Help.isHeadsetOn(mContext)) {
                        countDialog();
                    } else {
                        alert_popup();
                    }
                }
            }
        });
    }
    void alert_popup(){
        Dialog dialog = new Dialog(mContext);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.delete_alert_popup);

        LinearLayout mainlay = dialog.findViewById(R.id.mainlay);
        HARRY_Help.setSize(mainlay, 934, 686, false);
        mainlay.setBackgroundResource(R.drawable.alert_popup);
        ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView ok = dialog.findViewById(R.id.ok);

        HARRY_Help.setSize(ok, 432, 108, false);
        ok.setImageResource(R.drawable.ok_click);

        // Only ok stays visible; closing the dialog any other way does not start the countdown.
        HARRY_Help.gone(cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!HARRY_AudioRecordActivity.this.isFinishing()) {
                    dialog.dismiss();
                }
                countDialog();
            }
        });
        dialog.show();
    }
    void setLay() {
        title.setTypeface(HARRY_Help.getTypeface(mContext, "arialbd.ttf"));
        txt_rec.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));
        editLyrics.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));

        HARRY_Help.setSize(back, 80, 80, false);

        HARRY_Help.setSize(editLyrics, 946, 968, false);
        HARRY_Help.setMargin(editLyrics, 0, 80, 0, 0, false);

        HARRY_Help.setSize(start_rec, 200, 200, false);
        HARRY_Help.setMargin(start_rec, 0, 150, 0, 0, false);
    }

    void MediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        // With a headset the plain microphone is used; without one the voice-communication source
        // is picked, which is tuned for calls and on many devices applies echo cancellation.
        if (HARRY_Help.isHeadsetOn(mContext)) {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        } else {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
        }
        // The container is 3GP with AAC audio; the .mp3 ending of the path does not change the
        // format.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(AudioSavePathInDevice);
    }

    /**
     * The recorder starts before the beat so the vocal file does not begin after the music. A beat
     * failure is only printed and recording goes on without it. A recorder failure releases the
     * recorder, tells the user and leaves isRec false and the button unchanged.
     */
    void startRecording() {
        try {
            MediaRecorderReady();
            mediaRecorder.prepare();
            mediaRecorder.start();
            try {
                mp = new MediaPlayer();
                mp.setDataSource(HARRY_Help.mMusicPath);
                mp.prepare();
                mp.setVolume(0.3f, 0.3f);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When the beat plays to its end the take is stopped, which also leaves
                        // this screen.
                        stopRecording();
                    }
                });
                mp.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isRec = true;
            start_rec.setImageResource(R.drawable.stop_recording);
            txt_rec.setText("Stop Recording");
        } catch (Exception ex) {
            HARRY_Help.showLog(ex.getMessage());
            mediaRecorder.release();
            HARRY_Help.Toast(mContext, "Unable to record");
        }
    }

    void stopRecording() {
        try {
            // stop throws when no valid audio was captured, for example right after start; the
            // error is only logged so the release and navigation below still run.
            mediaRecorder.stop();
        } catch (Exception ex) {
            HARRY_Help.showLog(ex.toString());
        }
        mediaRecorder.release();
        isRec = false;
        mp.release();
        start_rec.setImageResource(R.drawable.start_recording);
        txt_rec.setText("Start Recording");
        HARRY_Help.nextwithnew(mContext, HARRY_EditActivity.class);
        finish();
    }

    /**
     * Starts at 3 in countDialog and is decremented once per second by the runnable there.
     */
    int countdown;
    /**
     * True from the countdown's start until recording starts; leaving the screen meanwhile stops
     * the countdown and coming back starts it again.
     */
    boolean isCounting;
    Dialog count_dialog;
    final Handler handler = new Handler();

    void countDialog() {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.harry_count_popup);
        // Not cancelable, so back cannot close the dialog while the countdown callbacks are still
        // pending.
        dialog.setCancelable(false);
        count_dialog = dialog;
        isCounting = true;

        LinearLayout mainLay = dialog.findViewById(R.id.mainLay);
        HARRY_Help.setSize(mainLay, 1080, 1920, true);
        
        TextView title = dialog.findViewById(R.id.count_title);
        TextView count = dialog.findViewById(R.id.count);

        count.setTypeface(HARRY_Help.getTypeface(mContext, "arialbd.ttf"));
        title.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));

        HARRY_Help.setSize(count, 531, 532, false);

        // Trace: at 1 s the count becomes 2, at 2 s it becomes 1, at 3 s it reaches 0 and shows
        // Go, and 500 ms later recording starts and the dialog closes.
        countdown = 3;
        handler.postDelayed(new Runnable() {
            public void run() {
                countdown--;
                if (countdown == 0) {
                    count.setText("Go");
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Cleared before starting, so a pause during the take goes through the
                            // isRec branch of onPause instead of restarting the countdown.
                            isCounting = false;
                            startRecording();
                            if (!isFinishing()) {
                                dialog.dismiss();
                            }
                        }
                    }, 500);
                } else {
                    count.setText("" + countdown);
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);

        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isRec) {
            stopRecording();
        }
        if (isCounting) {
            // Removing every callback on the shared handler drops whichever countdown step is
            // pending; isCounting stays true so onResume opens a fresh countdown from 3.
            handler.removeCallbacksAndMessages(null);
            count_dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isCounting) {
            countDialog();
        }
    }
}
