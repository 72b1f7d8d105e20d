/*
 * Shows the voice-change panel, made of a tap-to-toggle switch, pitch and rate sliders, and a
 * horizontal list of voice presets read from the asset superherovoice.json. onCreateView looks up
 * the views, runs init and setSize, stores the activity as mContext and starts loadCategories.
 * That task parses the asset on a background thread and fills the list on the main thread. The
 * switch starts off, so the sliders are disabled and the list hidden; each tap flips
 * voiceSwitchIsChecked, shows or hides the list and enables or disables both sliders. Slider
 * values and the switch state go to the VoiceChangeListener set through setOnChangeListener.
 */
package harry.bjg.rapmusicstudiowithbeatsv.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import harry.bjg.rapmusicstudiowithbeatsv.HARRY_Help;
import harry.bjg.rapmusicstudiowithbeatsv.R;
import harry.bjg.rapmusicstudiowithbeatsv.adapter.SuperHero_Adapter;
import harry.bjg.rapmusicstudiowithbeatsv.model.AudioProfile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class HARRY_VoiceChangeFragment extends Fragment implements OnRangeChangedListener, View.OnClickListener {

    TextView voiceChangeText;
    Context mContext;
    ArrayList<AudioProfile> list;
    RecyclerView superhero_list;
    /**
     * Static, so other classes can reach the adapter and both sliders without a fragment
     * reference; each onCreateView and each finished load replaces them with the latest instances.
     */
    public static SuperHero_Adapter superHero_adapter;
    public static RangeSeekBar voiceTempoPitch, voiceTempoRate;
    private VoiceChangeListener voiceChangeListener;
    private ImageView voiceChangeSwitch;
    /**
     * Only onClick changes this; init uses its false starting value to disable both sliders.
     */
    boolean voiceSwitchIsChecked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.harry_fragment_voice_change, container, false);
        voiceTempoPitch = view.findViewById(R.id.voiceTempoPitch);
        voiceChangeSwitch = view.findViewById(R.id.voiceChangeSwitch);
        voiceTempoRate = view.findViewById(R.id.voiceTempoRate);
        voiceChangeText = view.findViewById(R.id.voiceChangeText);
        superhero_list = view.findViewById(R.id.superhero_list);
        init();
        setSize();
        // Must be set before the task starts, because loadJSONFromAsset and onPostExecute read
        // mContext.
        mContext = getActivity();
        new loadCategories("superherovoice.json").execute();
        return view;
    }

    public void setSize() {
        voiceChangeText.setTypeface(HARRY_Help.getTypeface(getActivity(), "arial.ttf"));
        HARRY_Help.setSize(voiceTempoPitch, 970, 78, false);
        HARRY_Help.setSize(voiceTempoRate, 970, 78, false);
        HARRY_Help.setSize(voiceChangeSwitch, 106, 66, false);
        HARRY_Help.setSize(superhero_list, 1080, 230, false);

        voiceTempoPitch.setProgressHeight(HARRY_Help.w(25));
        voiceTempoRate.setProgressHeight(HARRY_Help.w(25));
        voiceTempoPitch.setPadding(0, 0, 0, HARRY_Help.w(7));
        voiceTempoRate.setPadding(0, 0, 0, HARRY_Help.w(7));
        HARRY_Help.setMargin(voiceTempoPitch, 0, 30, 0, 0, false);
        HARRY_Help.setMargin(voiceTempoRate, 0, 30, 0, 0, false);
        HARRY_Help.setMargin(superhero_list, 0, 20, 0, 0, false);


    }


    /**
     * Both sliders start at 0 and disabled, and the list starts hidden, so the panel opens in the
     * off state.
     */
    private void init() {

        voiceChangeSwitch.setOnClickListener(this);
        voiceTempoPitch.setOnRangeChangedListener(this);
        voiceTempoRate.setOnRangeChangedListener(this);
        voiceTempoPitch.setProgress(0F);
        voiceTempoRate.setProgress(0F);
        voiceTempoRate.setEnabled(voiceSwitchIsChecked);
        voiceTempoPitch.setEnabled(voiceSwitchIsChecked);
        HARRY_Help.gone(superhero_list);
    }


    /**
     * The sliders and the switch call this listener without a null check, so it must be set before
     * the user can touch them.
     */
    public void setOnChangeListener(VoiceChangeListener listener) {
        voiceChangeListener = listener;
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {

    }


    /**
     * Forwards only the left-thumb value, unscaled, without checking isFromUser; moving
     * voiceTempoRate to 20 calls onTempoRateChange(20).
     */
    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

        switch (view.getId()) {
            case R.id.voiceTempoPitch:
                voiceChangeListener.onTempoPitchChange(leftValue);
                break;
            case R.id.voiceTempoRate:
                voiceChangeListener.onTempoRateChange(leftValue);
                break;
        }

    }


    public interface VoiceChangeListener {
        void onTempoPitchChange(float progress);

        void onTempoRateChange(float progress);

        void onVoiceSwitchChange(boolean isOn);
    }

    /**
     * Turning on scrolls the list back to its first preset before showing it, and turning off
     * hides it. The list and both sliders are then enabled to match, and the listener is told
     * last.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voiceChangeSwitch:
                if (voiceSwitchIsChecked) {
                    voiceSwitchIsChecked = false;
                    voiceChangeSwitch.setImageResource(R.drawable.off_toggle);
                    HARRY_Help.gone(superhero_list);
                } else {
                    voiceChangeSwitch.setImageResource(R.drawable.on_toggle);
                    voiceSwitchIsChecked = true;
                    superhero_list.scrollToPosition(0);
                    HARRY_Help.visible(superhero_list);
                }
                superhero_list.setEnabled(voiceSwitchIsChecked);
                voiceTempoRate.setEnabled(voiceSwitchIsChecked);
                voiceTempoPitch.setEnabled(voiceSwitchIsChecked);
                voiceChangeListener.onVoiceSwitchChange(voiceSwitchIsChecked);
                break;

        }
    }

    /**
     * Holds the asset name to parse; onCreateView starts one new instance each time it runs.
     */
    class loadCategories extends AsyncTask<Void, Void, ArrayList<AudioProfile>> {
        String toLoadJSon;

        loadCategories(String toLoadJSon) {
            this.toLoadJSon = toLoadJSon;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads each JSON array element as a string and wraps it in one AudioProfile, in file
         * order. A JSON error shows a toast, logs and returns null instead of a list.
         */
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        protected ArrayList<AudioProfile> doInBackground(Void... voids) {
            ArrayList<AudioProfile> list_holder = new ArrayList<>();
            try {
                JSONArray object = new JSONArray(loadJSONFromAsset(toLoadJSon));
                for (int i = 0; i < object.length(); i++) {
                    list_holder.add(new AudioProfile(object.getString(i)));
                }
                return list_holder;
            } catch (JSONException e) {
                HARRY_Help.Toast(mContext, "Failed to Load");
                HARRY_Help.showLog("Failed from json");
                return null;
            }
        }

        /**
         * Runs on the main thread, so it can attach the adapter and a horizontal, non-reversed
         * LinearLayoutManager to the list; the list field keeps the same profiles.
         */
        @Override
        protected void onPostExecute(ArrayList<AudioProfile> profiles) {

            super.onPostExecute(profiles);
            list = profiles;
            superHero_adapter = new SuperHero_Adapter(mContext, profiles, -1);
            superhero_list.setAdapter(superHero_adapter);
            superhero_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        }
    }

    /**
     * Reads the asset with a single read into a buffer sized by available() and decodes it as
     * UTF-8; on IOException it prints the stack trace and returns null.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private String loadJSONFromAsset(String filename) {
        String json = null;
        try {
            InputStream is = this.mContext.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
}
