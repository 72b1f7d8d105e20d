/*
 * Shows the reverb panel, made of one slider and a tap-to-toggle switch image, and reports to a
 * ReverbFragEventListener set through connectInterFace. onCreateView optionally takes the header
 * text from the fragment's arguments, keeps the slider disabled, wires this fragment as click and
 * range listener, then applies sizes. A tap flips isReverbOn, swaps the image, enables the slider
 * to match and reports the state. Only slider moves made by the user are reported, scaled down by
 * 100.
 */
package harry.bjg.rapmusicstudiowithbeatsv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import harry.bjg.rapmusicstudiowithbeatsv.HARRY_Help;
import harry.bjg.rapmusicstudiowithbeatsv.R;

public class HARRY_ReverbFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, OnRangeChangedListener {


    ReverbFragEventListener reverbFragEventListener;
    RangeSeekBar reverbSeekbar;
    ImageView reverbSwitch;
    TextView reverbText;
    /**
     * Only onClick changes this; the false starting value matches the slider being disabled in
     * onCreateView and init.
     */
    boolean isReverbOn=false;

    public void connectInterFace(ReverbFragEventListener listener) {
        reverbFragEventListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.harry_fragment_reverb, container, false);
        // Arguments are optional; with none, the header keeps the text from the layout.
        Bundle bundleVish = getArguments();
        reverbText=view.findViewById(R.id.reverbText);
        reverbSeekbar = view.findViewById(R.id.reverbSeek);
        reverbSwitch = view.findViewById(R.id.reverbSwitch);
        if (bundleVish != null) {
            reverbText.setText(bundleVish.getString("vishtechno_header"));
        }
        reverbSeekbar.setEnabled(false);
        init();
        setSize();

        return view;
    }

    private void setSize() {
        reverbText. setTypeface(HARRY_Help.getTypeface(getActivity(), "arial.ttf"));
        HARRY_Help.setSize(reverbSeekbar, 970, 78, false);
        HARRY_Help.setSize(reverbSwitch, 106, 66, false);

        reverbSeekbar.setProgressHeight(HARRY_Help.w(25));
        reverbSeekbar.setPadding(0, 0, 0, HARRY_Help.w(7));
        HARRY_Help.setMargin(reverbSeekbar, 0, 30, 0, 0, false);

    }


    private void init() {
        reverbSeekbar.setEnabled(false);

        reverbSwitch.setOnClickListener(this);
        reverbSeekbar.setOnRangeChangedListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * onReverbSeekChange receives the slider value already divided by 100; onReverbSwitchChange
     * receives the state after each tap.
     */
    public interface ReverbFragEventListener {
        void onReverbSeekChange(float progress);

        void onReverbSwitchChange(boolean isOn);
    }

    /**
     * From on, a tap shows off_toggle, disables the slider and calls onReverbSwitchChange(false).
     * The listener is used without a null check, so connectInterFace must be called before the
     * first tap.
     */
    @Override

    public void onClick(View v) {

        if (isReverbOn) {
            isReverbOn = false;
            reverbSwitch.setImageResource(R.drawable.off_toggle);
        } else {
            reverbSwitch.setImageResource(R.drawable.on_toggle);
            isReverbOn = true;
        }
        reverbSeekbar.setEnabled(isReverbOn);
        reverbFragEventListener.onReverbSwitchChange(isReverbOn);
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {

    }

    /**
     * The isFromUser check drops changes made in code, so only drags reach the listener; a drag to
     * 35 sends 0.35.
     */
    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        if (isFromUser) {
            // Divided by 100: the slider's 0 to 100 sends a room size of 0 to 1.
            float level = leftValue / 100;
            reverbFragEventListener.onReverbSeekChange(level);
        }
    }
}
