package harry.bjg.rapmusicstudiowithbeatsv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as a device would under Robolectric: the main looper and its clock, activities the
 * app starts, media lengths read from the files with ffprobe, and the stand-in server.
 */
class AppRun {
    static final File SAMPLE = new File("stubs/server/sample");

    /** Starts the stand-in server on a free port and points the app's three addresses at it. */
    static HttpServer server() throws Exception {
        HttpServer server = StubServer.start(0, SAMPLE);
        pointAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    static void pointAt(String base) {
        System.setProperty("ids.server", base);
        System.setProperty("category.server", base + "getvideostatus.php");
        System.setProperty("song.server", base + "getvideostatus.php");
    }

    /** MediaPlayer under Robolectric plays nothing: it is given each file's real length. */
    static void media() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                double seconds = seconds(new File((String) field.get(source)));
                return seconds < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) (seconds * 1000), 0);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The file's length in seconds by ffprobe, -1 when it isn't audio. */
    static double seconds(File file) {
        try {
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                    file.getAbsolutePath()).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes()).trim();
            return p.waitFor() == 0 && !out.isEmpty() ? Double.parseDouble(out) : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Runs the main looper, its clock included, until the condition holds (at most 20 s of real time). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates the activity that the given one started, as Android would. */
    static Activity next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
        }
        System.out.println("screen: " + expected.getSimpleName());
        return (Activity) Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        System.out.println("screen: " + screen.getSimpleName());
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Lays the window out, as a frame would. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    /** The view under root that shows this text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static File copy(File from, File to) throws Exception {
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return to;
    }
}
