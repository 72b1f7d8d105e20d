/*
 * Queries MediaStore once in onCreate on the main thread and gives the songs list to the adapter.
 * Typing in the search box refilters the adapter. A tap stores the song's path and ends the screen
 * after the interstitial, or at once when none is loaded, so the caller reads the shared path once
 * it gets RESULT_OK.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.InterstitialAd;

import harry.bjg.rapmusicstudiowithbeatsv.adapter.HARRY_SongAdapter;
import harry.bjg.rapmusicstudiowithbeatsv.model.HARRY_Songs;

import java.util.ArrayList;

/**
 * The device's music from MediaStore, with a search box. A tap hands the song's path on through
 * HARRY_Help.mMusicPath and returns RESULT_OK.
 */
public class HARRY_MusicListActivity extends AppCompatActivity {
    Activity mContext;
    TextView title;
    ImageView back;
    EditText search;
    ListView list;
    /**
     * Filled by loadSongs before the adapter is built, and the adapter is given this same list.
     */
    ArrayList<HARRY_Songs> songs = new ArrayList<>();
    HARRY_SongAdapter adapter;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_activity_music_list);
        mContext = this;
        HARRY_Help.FS(mContext);
        // The banner goes into ad_view_container, which this screen's layout provides.
        HARRY_Help.loadBanner(mContext, HARRY_SplashActivity.banner_MusicList);
        interstitialAd = HARRY_Help.loadInterstitial(mContext, HARRY_SplashActivity.fullscreen_MusicList);

        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        search = findViewById(R.id.search);
        list = findViewById(R.id.list);
        back.setOnClickListener(v -> onBackPressed());
        title.setTypeface(HARRY_Help.getTypeface(mContext, "arialbd.ttf"));
        HARRY_Help.setSize(back, 80, 80, false);
        HARRY_Help.setSize(search, 924, 150, false);

        // Must come before the adapter is created so the first display already holds every song.
        loadSongs();
        adapter = new HARRY_SongAdapter(mContext, songs);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Stored before the ad shows, so the path is set whether the ad closes or never loads.
            HARRY_Help.mMusicPath = songs.get(position).getPath();
            HARRY_Help.showInterstitial(interstitialAd, () -> {
                setResult(RESULT_OK);
                finish();
            });
        });
        // Only afterTextChanged acts: every edit, including clearing the box, passes the whole
        // text to the adapter's filter.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.filter(s.toString());
            }
        });
    }

    void loadSongs() {
        // The column order fixes the indexes read below: 0 is the title, 1 the file path.
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        // Only rows flagged as music, sorted by title by the provider.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // A null cursor leaves songs empty, so the screen shows an empty list.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            songs.add(new HARRY_Songs(cursor.getString(0), cursor.getString(1)));
        }
        // Closed after the last row is read.
        cursor.close();
    }
}
