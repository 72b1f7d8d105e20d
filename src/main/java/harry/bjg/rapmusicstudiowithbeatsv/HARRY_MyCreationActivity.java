/*
 * Rebuilds the list in every onResume, so a mix saved while this screen was away appears when the
 * user returns. It filters the app folder's files by name and sorts the paths. A new adapter gets
 * the list of absolute paths.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import harry.bjg.rapmusicstudiowithbeatsv.adapter.HARRY_MyCS_Adapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * My creations: the saved Rap_Audio_*.mp3 mixes, newest first; a tap opens the player.
 */
public class HARRY_MyCreationActivity extends AppCompatActivity {
    Activity mContext;
    TextView title;
    ImageView back;
    RecyclerView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.harry_activity_my_creation);
        mContext = this;
        HARRY_Help.FS(mContext);
        HARRY_Help.loadBanner(mContext, HARRY_SplashActivity.banner_MyCreation);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        back.setOnClickListener(v -> onBackPressed());
        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        title.setTypeface(HARRY_Help.getTypeface(mContext, "arialbd.ttf"));
        HARRY_Help.setSize(back, 80, 80, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<String> mixes = new ArrayList<>();
        // getFolderPath also creates .data; as a folder without .mp3 it fails the name test below.
        File[] files = new File(HARRY_Help.getFolderPath(mContext)).listFiles();
        for (File file : files) {
            if (file.getName().startsWith("Rap_Audio_") && file.getName().endsWith(".mp3")) {
                mixes.add(file.getAbsolutePath());
            }
        }
        // Paths sort in descending order; all share folder and prefix, so the order follows what
        // comes after Rap_Audio_.
        Collections.sort(mixes, Collections.reverseOrder());
        // A new adapter on each resume replaces the previous list.
        list.setAdapter(new HARRY_MyCS_Adapter(mContext, mixes));
    }
}
