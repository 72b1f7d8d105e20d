/*
 * Shows the beats bundled under the "beats" assets folder in a one-column list, and previews a
 * chosen beat in a popup before handing its file path to HARRY_Music_Edit. play(pos) copies the
 * asset once into a hidden ".data" folder with the CopyFile task, then play_popup opens the
 * preview dialog. setPlayer builds the MediaPlayer mp, and seekUpdation refreshes the seek bar and
 * times every 10 ms until resetPlayer stops it. The storage button instead picks a file through
 * HARRY_MusicListActivity and previews it, and onActivityResult tells the two request codes apart.
 * The static mContext is this screen while it lives and is passed to every helper call.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import harry.bjg.rapmusicstudiowithbeatsv.adapter.HARRY_Music_Adapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class HARRY_SelectSongActivity extends AppCompatActivity {
    RecyclerView music_list;
    HARRY_Music_Adapter music_adapter;
    TextView title;
    /**
     * Replaced in init by HARRY_Help.setList; each entry is used as a file name both under the
     * "beats" assets folder and in the ".data" copy folder.
     */
    ArrayList<String> musics = new ArrayList<>();
    ImageView online,storage;
    RelativeLayout main;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_activity_select_song);
        // Set before any helper call, because every HARRY_Help call and Intent here uses mContext
        // rather than this.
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
        // init must run before setLay, because setLay sizes storage and online, which only init
        // looks up.
        init();
        setLay();
    }

    void init(){
        storage = findViewById(R.id.storage);
        main = findViewById(R.id.main);
        online = findViewById(R.id.online);
        music_list = findViewById(R.id.music_list);
        musics = HARRY_Help.setList(mContext, "beats");
        music_adapter = new HARRY_Music_Adapter(mContext, musics);
        music_list.setAdapter(music_adapter);
        // A span count of 1 makes the grid a single column.
        music_list.setLayoutManager(new GridLayoutManager(mContext, 1));
        // One progress dialog is created here and shown and dismissed by every CopyFile run.
        progress = HARRY_Help.setPD(mContext, "Loading...", false);
        storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, HARRY_MusicListActivity.class);
                // The chosen file comes back through onActivityResult under FROM_STORAGE.
                startActivityForResult(i, FROM_STORAGE);
            }
        });
        online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HARRY_Help.nextwithnew(mContext, OnlineActivity.class);
             }
        });
    }

    void setLay(){
        title.setTypeface(HARRY_Help.getTypeface(mContext,"arialbd.ttf"));
        HARRY_Help.setSize(back,80,80,false);
        HARRY_Help.setSize(storage, 540, 200, false);
        HARRY_Help.setSize(online, 540, 200, false);
        LinearLayout bot_lay = findViewById(R.id.bot_lay);
        HARRY_Help.setMargin(bot_lay, 0, 0, 0, 0, false);
    }

    /**
     * The cache path is <folder>/.data/<name>, for example ".../.data/beat1.mp3" for name
     * "beat1.mp3"; a copy already there plays without touching the assets again.
     */
    public void play(final int pos){
        File rootDirectory = new File(HARRY_Help.getFolderPath(mContext) + "/.data");
        // CopyFile builds the same path but never creates the folder, so this mkdirs must happen
        // before the copy starts.
        rootDirectory.mkdirs();
        File mFile2 = new File(rootDirectory.getAbsolutePath() + "/" + musics.get(pos));
        if (mFile2.exists()) {
            play_popup(mFile2);
        } else {
            new CopyFile(pos).execute();
        }
    }
    /**
     * Writes only the bytes read each time, since the last chunk is usually shorter than 1024;
     * read returns -1 at end of stream. Returns false when the copy fails; both streams are closed
     * either way.
     */
    private boolean writeToFile(File mFile2, InputStream i) {
        try (i; FileOutputStream mFileOutputStream = new FileOutputStream(mFile2)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = i.read(buffer)) != -1) {
                mFileOutputStream.write(buffer, 0, read);
            }

            mFileOutputStream.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // writeToFile is called from doInBackground on a worker thread, so the Toast has to be
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "Something went Wrong...", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker; the file
     * mFile2 set in the background is read after the task finishes.
     */
    class CopyFile extends AsyncTask<String, String, String> {
        File mFile2;
        int pos;

        CopyFile(int pos) {
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            progress.dismiss();
            // Only "Success" opens the preview, and a failure shows no popup. The Toast appears
            // only when writeToFile itself failed; failures in createNewFile or open are only
            // printed.
            if (s.equals("Success")) {
                play_popup(mFile2);
            }
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Built from the same parts as in play, so a finished copy is found there next time.
            mFile2 = new File(HARRY_Help.getFolderPath(mContext) + "/.data/" + musics.get(pos));
            try {
                mFile2.createNewFile();
                InputStream i = getAssets().open("beats"+ "/" + musics.get(pos));
                if (writeToFile(mFile2, i))
                    return "Success";
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed copy is deleted, so the next tap copies again instead of playing it.
            mFile2.delete();
            return "Fail";
        }
    }

    TextView start_time, end_time;
    ImageView play_pause;
    public static Activity mContext;
    /**
     * The request codes 111 and 222 let onActivityResult tell the editor result from the storage
     * pick.
     */
    int TRIM = 111, FROM_STORAGE = 222;
    SeekBar player_seek;

    void play_popup(final File mFile2) {
        final Dialog dialog = new Dialog(mContext);
        // A colour value of 0 is fully transparent, so only the popup layout's own background
        // shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.harry_play_popup);

        LinearLayout mainlay = dialog.findViewById(R.id.mainlay);
        HARRY_Help.setSize(mainlay, 934, 880, false);

        ImageView icon = dialog.findViewById(R.id.icon);
        HARRY_Help.setSize(icon, 222, 222, false);
        HARRY_Help.setMargin(icon, 0, 50, 0, 0, false);

        TextView title1 = dialog.findViewById(R.id.title);
        title1.setText(mFile2.getName());
        title1.setTypeface(HARRY_Help.getTypeface(mContext, "arialbd.ttf"));

        start_time = dialog.findViewById(R.id.start_time);
        end_time = dialog.findViewById(R.id.end_time);
        play_pause = dialog.findViewById(R.id.play_pause);
        player_seek = dialog.findViewById(R.id.player_seek);
        start_time.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));
        end_time.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));
        HARRY_Help.setSize(play_pause, 96, 96, false);

        ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView ok = dialog.findViewById(R.id.ok);
        HARRY_Help.setSize(cancel, 338, 120, false);
        HARRY_Help.setSize(ok, 338, 120, false);

        HARRY_Help.setMargin(ok, 80, 0, 0, 0, false);

        // Called only after start_time, end_time and player_seek are bound, because setPlayer and
        // seekUpdation write to those fields at once.
        setPlayer(play_pause, mFile2.getAbsolutePath());
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If preparing fails, setPlayer disables this button, so this listener only runs
                // with a player that was prepared.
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
                // Only touches seek. The progress that seekUpdation sets every 10 ms also lands
                // here with fromUser false, and seeking on it would keep snapping playback back.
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
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, HARRY_Music_Edit.class);
                i.putExtra("mp", mFile2.getAbsolutePath());
                startActivityForResult(i, TRIM);
                // Cancelling fires the cancel listener, which releases the preview player before
                // the editor plays the file.
                dialog.cancel();
            }
        });
        // The cancel button, the ok button and the back key all cancel the dialog, so each way out
        // stops playback here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetPlayer();
            }
        });
        // If the dialog cannot be shown, the preview is dropped and the file goes straight to the
        // editor with the same TRIM request.
        try {
            dialog.show();
        } catch (Exception e) {
            HARRY_Help.Toast(mContext, "Unable to play music here");
            resetPlayer();

            Intent i = new Intent(mContext, HARRY_Music_Edit.class);
            i.putExtra("mp", mFile2.getAbsolutePath());
            startActivityForResult(i, TRIM);
        }
    }

    MediaPlayer mp;

    void setPlayer(final ImageView imageView, String uri) {
        // Releases any earlier player and stops its refresh loop first, so a second preview never
        // leaves two players or two loops running.
        resetPlayer();
        try {
            mp = new MediaPlayer();
            mp.setDataSource(uri);
            mp.prepare();
            mp.setVolume(1, 1);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    imageView.setImageResource(R.drawable.play2);
                }
            });
            int finalTime = mp.getDuration();
            // The seek bar range is the duration in milliseconds, so a progress value can be
            // passed straight to seekTo.
            player_seek.setMax(finalTime);
            // Starts the refresh loop before playback begins; the loop keeps going while paused,
            // until resetPlayer removes it.
            seekUpdation();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure mp still holds the unprepared player made above, and resetPlayer later
            // releases it.
            imageView.setEnabled(false);
            player_seek.setEnabled(false);
        }
    }

    Handler seekHandler = new Handler();

    void seekUpdation() {
        int finalTime = mp.getDuration();
        int startTime = mp.getCurrentPosition();
        // The minutes are whole minutes, and the seconds are what remains after them. For 125000
        // ms this gives 2 minutes and 125 − 120 = 5 seconds, shown as "02:05".
        String tot = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(finalTime), TimeUnit.MILLISECONDS.toSeconds(finalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(finalTime)));
        String current = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(startTime), TimeUnit.MILLISECONDS.toSeconds(startTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(startTime)));
        start_time.setText(current);
        end_time.setText(tot);
        // This sets the progress from code, so the listener sees fromUser false and does not seek.
        player_seek.setProgress(mp.getCurrentPosition());
        // Reposts itself through run every 10 ms on the handler created with this activity, so the
        // updates stay on the UI thread.
        seekHandler.postDelayed(run, 10);
    }

    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * The refresh callback is only ever posted after mp exists, so a null mp also means there is
     * nothing to remove. The player is released and mp cleared.
     */
    void resetPlayer() {
        if (mp != null) {
            mp.release();
            mp = null;
            seekHandler.removeCallbacks(run);
        }
    }
    ImageView back;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful edit moves on to HARRY_LT_Activity; a cancelled edit stays on this
        // screen.
        if(requestCode == TRIM && resultCode == RESULT_OK){
            HARRY_Help.nextwithnew(mContext, HARRY_LT_Activity.class);
        }
        if (requestCode == FROM_STORAGE && resultCode == RESULT_OK) {
            // The picked path is read from HARRY_Help.mMusicPath, not from the returned Intent.
            play_popup(new File(HARRY_Help.mMusicPath));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without releasing, so tapping play resumes from the same position. Whenever mp
        // exists, play_pause has already been bound by play_popup.
        if (mp != null && mp.isPlaying()) {
            mp.pause();
            play_pause.setImageResource(R.drawable.play2);
        }
    }

    @Override
    protected void onDestroy() {
        // A preview left open is released, and mContext no longer holds this screen.
        resetPlayer();
        if (mContext == this) mContext = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Cleared before leaving through either the back button or the back key.
        HARRY_Help.isFromScreen = 0;
        super.onBackPressed();
    }
}
