/*
 * Shows an on/off toggle and two seek bars each for a low-pass and a high-pass filter, and reports
 * every change to a BiQuadEventListener. The host must call setRange before the view is created,
 * because init applies the stored centre ranges when onCreateView runs. It must also call
 * connectInterFace before the user can touch anything, because onClick and onRangeChanged call the
 * listener without a null check. All four bars start disabled, and each toggle enables or disables
 * its own filter's pair.
 */
package harry.bjg.rapmusicstudiowithbeatsv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;

import harry.bjg.rapmusicstudiowithbeatsv.HARRY_Help;
import harry.bjg.rapmusicstudiowithbeatsv.R;

public class HARRY_BiQuadFragment extends Fragment implements OnRangeChangedListener, View.OnClickListener
{
    private RangeSeekBar lowPassSeek, highPassSeek;
    private RangeSeekBar lowPassFCenter, highPassFCenter;
    private ImageView lowPassSwitch, highPassSwitch;
    /**
     * Both filters start off, matching the disabled bars set up by init; each onClick flips one of
     * these flags.
     */
    private boolean isHighPassEnbaled = false, isLowPassEnbaled = false;

    /**
     * Centre-frequency ranges stored by setRange; they stay 0 until it is called.
     */
    private float lowPassMinRange, lowPassMaxRange, highPassMinRange, highPassMaxRange;
    private BiQuadEventListener biQuadEventListener;
    TextView lowPassFilter, highPassFilter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.harry_fragment_bi_quad, container, false);
        lowPassSwitch = view.findViewById(R.id.LowPassSwitch);
        highPassSwitch = view.findViewById(R.id.highPassSwitch);

        lowPassSeek = view.findViewById(R.id.lowPassSeek);
        highPassSeek = view.findViewById(R.id.highPassSeek);

        lowPassFCenter = view.findViewById(R.id.lowPassfCenterSeek);
        highPassFCenter = view.findViewById(R.id.highPassfCenterSeek);

        lowPassFilter = view.findViewById(R.id.lowPassFilter);
        highPassFilter = view.findViewById(R.id.highPassFilter);

        init();
        setSize();
        return view;
    }

    /**
     * Gives all four bars the same size, bottom padding and progress height.
     */
    private void setSize()
    {
        lowPassFilter.setTypeface(HARRY_Help.getTypeface(getActivity(), "arial.ttf"));
        highPassFilter.setTypeface(HARRY_Help.getTypeface(getActivity(), "arial.ttf"));

        HARRY_Help.setSize(lowPassSeek, 970, 78, false);
        HARRY_Help.setSize(highPassSeek, 970, 78, false);
        HARRY_Help.setSize(lowPassFCenter, 970, 78, false);
        HARRY_Help.setSize(highPassFCenter, 970, 78, false);
        HARRY_Help.setSize(lowPassSwitch, 106, 66, false);
        HARRY_Help.setSize(highPassSwitch, 106, 66, false);

        HARRY_Help.setMargin(lowPassSeek, 0, 30, 0, 0, false);
        HARRY_Help.setMargin(highPassSeek, 0, 30, 0, 0, false);
        HARRY_Help.setMargin(lowPassFCenter, 0, 30, 0, 0, false);
        HARRY_Help.setMargin(highPassFCenter, 0, 30, 0, 30, false);

        lowPassSeek.setPadding(0, 0, 0, HARRY_Help.w(7));
        highPassSeek.setPadding(0, 0, 0, HARRY_Help.w(7));
        lowPassFCenter.setPadding(0, 0, 0, HARRY_Help.w(7));
        highPassFCenter.setPadding(0, 0, 0, HARRY_Help.w(7));

        lowPassSeek.setProgressHeight(HARRY_Help.w(25));
        highPassSeek.setProgressHeight(HARRY_Help.w(25));
        lowPassFCenter.setProgressHeight(HARRY_Help.w(25));
        highPassFCenter.setProgressHeight(HARRY_Help.w(25));
    }

    private void init()
    {

        // Only the centre bars get a range here; this class sets no range on the two value bars.
        lowPassFCenter.setRange(lowPassMinRange, lowPassMaxRange);
        highPassFCenter.setRange(highPassMinRange, highPassMaxRange);

        // Every bar starts disabled and is enabled only through its filter's toggle in onClick.
        lowPassSeek.setEnabled(false);
        highPassSeek.setEnabled(false);
        lowPassFCenter.setEnabled(false);
        highPassFCenter.setEnabled(false);

        // One listener serves all four bars; onRangeChanged tells them apart by view id.
        lowPassSeek.setOnRangeChangedListener(this);
        highPassSeek.setOnRangeChangedListener(this);

        highPassSwitch.setOnClickListener(this);
        lowPassSwitch.setOnClickListener(this);

        lowPassFCenter.setOnRangeChangedListener(this);
        highPassFCenter.setOnRangeChangedListener(this);

    }

    public void connectInterFace(BiQuadEventListener biQuadEventListener)
    {
        this.biQuadEventListener = biQuadEventListener;
    }

    /**
     * The int bounds are stored as floats and are applied only by the next init, that is, the next
     * onCreateView; calling this after the view exists leaves the bars unchanged.
     */
    public void setRange(int lowPassMinRange, int lowPassMaxRange, int highPassMinRange, int highPassMaxRange)
    {
        this.lowPassMinRange = lowPassMinRange;
        this.lowPassMaxRange = lowPassMaxRange;
        this.highPassMinRange = highPassMinRange;
        this.highPassMaxRange = highPassMaxRange;
    }

    /**
     * Forwards only min, the left thumb's value, to the callback for the bar's id; max is ignored
     * and isFromUser is not checked, so every callback the bar delivers is passed on.
     */
    @Override
    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser)
    {

        switch (view.getId())
        {
            case R.id.highPassfCenterSeek:
                biQuadEventListener.onHighPassFCenterChange(min);
                break;
            case R.id.highPassSeek:
                biQuadEventListener.onHighPassRangeChange(min);
                break;
            case R.id.lowPassfCenterSeek:
                biQuadEventListener.onLowPassFCenterChange(min);
                break;
            case R.id.lowPassSeek:
                biQuadEventListener.onLowPassRangeChange(min);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft)
    {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft)
    {

    }

    @Override
    public void onClick(View v)
    {
        // Each case flips its flag, swaps the toggle image, tells the listener the new state, and
        // then enables or disables both bars of that filter, so the listener learns the state
        // before the bars change.
        switch (v.getId())
        {

            case R.id.highPassSwitch:
                if (isHighPassEnbaled)
                {
                    isHighPassEnbaled = false;
                    highPassSwitch.setImageResource(R.drawable.off_toggle);
                }
                else
                {
                    isHighPassEnbaled = true;
                    highPassSwitch.setImageResource(R.drawable.on_toggle);
                }
                biQuadEventListener.onHighPassSwitchCheckChange(isHighPassEnbaled);
                highPassSeek.setEnabled(isHighPassEnbaled);
                highPassFCenter.setEnabled(isHighPassEnbaled);
                break;
            case R.id.LowPassSwitch:
                if (isLowPassEnbaled)
                {
                    isLowPassEnbaled = false;
                    lowPassSwitch.setImageResource(R.drawable.off_toggle);
                }
                else
                {
                    isLowPassEnbaled = true;
                    lowPassSwitch.setImageResource(R.drawable.on_toggle);
                }
                biQuadEventListener.onLowPassSwitchCheckChange(isLowPassEnbaled);
                lowPassSeek.setEnabled(isLowPassEnbaled);
                lowPassFCenter.setEnabled(isLowPassEnbaled);
                break;
        }
    }

    /**
     * The value callbacks carry a bar's left-thumb value, and the switch callbacks carry the
     * filter's new on state.
     */
    public interface BiQuadEventListener
    {

        void onHighPassFCenterChange(float value);

        void onHighPassRangeChange(float value);

        void onHighPassSwitchCheckChange(boolean isChecked);

        void onLowPassFCenterChange(float value);

        void onLowPassRangeChange(float value);

        void onLowPassSwitchCheckChange(boolean isChecked);
    }
}
