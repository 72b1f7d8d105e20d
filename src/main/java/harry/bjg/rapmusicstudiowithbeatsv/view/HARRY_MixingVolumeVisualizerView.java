/*
 * Draws BARS equal bars across the view, each followed by a gap of the same width, from the bottom
 * up to animationPart times the bar's level of the height. With animate on, each draw picks a
 * random level from 0.3 to 1 for every bar and schedules another draw 100 ms later, so the bars
 * move until animate is turned off. The setters redraw at once.
 */
package harry.bjg.rapmusicstudiowithbeatsv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Level bars in one colour that reach up to the given part (0 to 1) of the view's height, the
 * mixer's volume; while animate is on they move.
 */
public class HARRY_MixingVolumeVisualizerView extends View {
    private static final int BARS = 6;
    private final Paint paint = new Paint();
    private final Random random = new Random();
    private float animationPart = 1f;
    private boolean animate;

    public HARRY_MixingVolumeVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setColor(String color) {
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setAnimationPart(float part) {
        animationPart = part;
        invalidate();
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is split into 12 slots, a bar and a gap each; 240 px gives 20 px bars.
        float barWidth = getWidth() / (BARS * 2f);
        for (int i = 0; i < BARS; i++) {
            float level = animate ? 0.3f + 0.7f * random.nextFloat() : 1f;
            // Height 200, part 0.5 and level 0.6 put the top at 200*(1-0.3)=140, a 60 px bar.
            float top = getHeight() * (1 - animationPart * level);
            // Each bar starts half a slot into its pair, e.g. bar 0 at 10 px when slots are 20 px.
            float left = barWidth * (2 * i + 0.5f);
            canvas.drawRect(left, top, left + barWidth, getHeight(), paint);
        }
        if (animate) {
            postInvalidateDelayed(100);
        }
    }
}
