/*
 * Shows the chorus effect panel, made of a tap-to-toggle switch image and five sliders. Each
 * slider's left-thumb value goes to whatever ChorusFragEventListener was passed to
 * connectInterFace. onCreateView looks up the views, then init disables the sliders and registers
 * this fragment as their change listener and as the switch's click handler, then setSize styles
 * them. Each tap flips chorusSwitchIsChecked, swaps the toggle image, reports the new state and
 * enables or disables every slider to match, so sliders can be dragged only while the effect is
 * on.
 */
package harry.bjg.rapmusicstudiowithbeatsv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import harry.bjg.rapmusicstudiowithbeatsv.HARRY_Help;
import harry.bjg.rapmusicstudiowithbeatsv.R;

public class HARRY_ChorusFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, OnRangeChangedListener, View.OnClickListener {

    TextView header;
    private ImageView chorusSwitch;
    /**
     * Starts false to match the sliders that init disables; onClick is the only place that changes
     * it.
     */
    boolean chorusSwitchIsChecked;
    private RangeSeekBar fWetDryMixSeek, fDepthSeek, fFeedbackSeek, fFrequencySeek, fDelaySeek;
    /**
     * Every slider change and switch tap calls this without a null check, so connectInterFace must
     * run before the user can touch any control.
     */
    ChorusFragEventListener chorusFragEventListener;

    /**
     * Each f...Change method receives the raw left-thumb value of its own slider, with no scaling;
     * onChorusSwitchChange receives the state after a tap.
     */
    public interface ChorusFragEventListener {

        void fWetDryMixChange(float progress);

        void fDepthChange(float progress);

        void fFeedbackChange(float progress);

        void fFrequencyChange(float progress);

        void fDelayChange(float progress);

        void onChorusSwitchChange(boolean isOn);

    }

    public void connectInterFace(ChorusFragEventListener listener) {
        chorusFragEventListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.harry_fragment_chorus, container, false);
        chorusSwitch = view.findViewById(R.id.chrousSwitch);
        fWetDryMixSeek = view.findViewById(R.id.fWetDryMix);
        fDepthSeek = view.findViewById(R.id.fDepth);
        fFeedbackSeek = view.findViewById(R.id.fFeedback);
        fFrequencySeek = view.findViewById(R.id.fFrequency);
        fDelaySeek = view.findViewById(R.id.fDelay);
        header = view.findViewById(R.id.header);

        init();
        setSize();

        return view;
    }

    /**
     * Applies fixed layout numbers through HARRY_Help; the five sliders get identical values
     * except fDelaySeek, whose last margin argument is 30 instead of 0.
     */
    private void setSize() {
        header.setTypeface(HARRY_Help.getTypeface(getActivity(), "arial.ttf"));
        HARRY_Help.setSize(fWetDryMixSeek, 970, 78, false);
        HARRY_Help.setSize(fDepthSeek, 970, 78, false);
        HARRY_Help.setSize(fFeedbackSeek, 970, 78, false);
        HARRY_Help.setSize(fFrequencySeek, 970, 78, false);
        HARRY_Help.setSize(fDelaySeek, 970, 78, false);
        HARRY_Help.setSize(chorusSwitch, 106, 66, false);

        HARRY_Help.setMargin(fWetDryMixSeek, 0, 30, 0, 0, false);
        HARRY_Help.setMargin(fDepthSeek, 0, 30, 0, 0, false);
        HARRY_Help.setMargin(fFeedbackSeek, 0, 30, 0, 0, false);
        HARRY_Help.setMargin(fFrequencySeek, 0, 30, 0, 0, false);
        HARRY_Help.setMargin(fDelaySeek, 0, 30, 0, 30, false);

        fWetDryMixSeek.setPadding(0, 0, 0, HARRY_Help.w(7));
        fDepthSeek.setPadding(0, 0, 0, HARRY_Help.w(7));
        fFeedbackSeek.setPadding(0, 0, 0, HARRY_Help.w(7));
        fFrequencySeek.setPadding(0, 0, 0, HARRY_Help.w(7));
        fDelaySeek.setPadding(0, 0, 0, HARRY_Help.w(7));
        chorusSwitch.setPadding(0, 0, 0, HARRY_Help.w(7));

        fWetDryMixSeek.setProgressHeight(HARRY_Help.w(25));
        fDepthSeek.setProgressHeight(HARRY_Help.w(25));
        fFeedbackSeek.setProgressHeight(HARRY_Help.w(25));
        fFrequencySeek.setProgressHeight(HARRY_Help.w(25));
        fDelaySeek.setProgressHeight(HARRY_Help.w(25));

    }


    /**
     * Sliders start disabled so they cannot be dragged until the switch is turned on.
     */
    private void init() {

        fWetDryMixSeek.setEnabled(false);
        fDepthSeek.setEnabled(false);
        fFeedbackSeek.setEnabled(false);
        fFrequencySeek.setEnabled(false);
        fDelaySeek.setEnabled(false);

        chorusSwitch.setOnClickListener(this);
        fWetDryMixSeek.setOnRangeChangedListener(this);
        fDepthSeek.setOnRangeChangedListener(this);
        fFeedbackSeek.setOnRangeChangedListener(this);
        fFrequencySeek.setOnRangeChangedListener(this);
        fDelaySeek.setOnRangeChangedListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


    @Override
    public void onStartTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar seekBar, boolean isLeft) {

    }

    /**
     * Picks the listener method by the slider's view id and passes only leftValue. isFromUser is
     * not checked, so every call is forwarded, and an id matching no case does nothing. For
     * example, dragging fDepth to 40 calls fDepthChange(40).
     */
    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        switch (view.getId()) {
            case R.id.fWetDryMix:

                chorusFragEventListener.fWetDryMixChange(leftValue);
                break;
            case R.id.fDepth:

                chorusFragEventListener.fDepthChange(leftValue);
                break;
            case R.id.fFeedback:
                chorusFragEventListener.fFeedbackChange(leftValue);
                break;
            case R.id.fFrequency:
                chorusFragEventListener.fFrequencyChange(leftValue);
                break;
            case R.id.fDelay:
                chorusFragEventListener.fDelayChange(leftValue);
                break;
        }


    }


    /**
     * Flips the state and image first, then reports the state, then enables or disables all five
     * sliders together, so the listener and the sliders see the same new value. From off, one tap
     * shows on_toggle, calls onChorusSwitchChange(true) and enables every slider.
     */
    @Override
    public void onClick(View v) {
        if (chorusSwitchIsChecked) {
            chorusSwitchIsChecked = false;
            chorusSwitch.setImageResource(R.drawable.off_toggle);
        } else {
            chorusSwitch.setImageResource(R.drawable.on_toggle);
            chorusSwitchIsChecked = true;
        }
        chorusFragEventListener.onChorusSwitchChange(chorusSwitchIsChecked);
        fWetDryMixSeek.setEnabled(chorusSwitchIsChecked);
        fDepthSeek.setEnabled(chorusSwitchIsChecked);
        fFeedbackSeek.setEnabled(chorusSwitchIsChecked);
        fFrequencySeek.setEnabled(chorusSwitchIsChecked);
        fDelaySeek.setEnabled(chorusSwitchIsChecked);
    }
}
