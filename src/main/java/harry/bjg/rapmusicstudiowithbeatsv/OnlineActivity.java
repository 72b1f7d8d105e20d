/*
 * Shows a horizontal strip of image tabs above a pager of song pages, both built from a category
 * list fetched from a server, and previews downloaded audio before it is edited. onCreate loads
 * the banner, image loader and views, then initOnlineData checks the network and gets a Firebase
 * instance token. OkHttpAsync posts that token off the main thread and turns each returned file
 * name into a normal tab image, a pressed tab image and a Fragment_Online_Song page, all at the
 * same index. MusicDownloader saves a file and play_popup plays it through the static MediaPlayer,
 * seek bar and time labels. OK sends the path to HARRY_Music_Edit under TRIM, and a RESULT_OK
 * reply opens HARRY_LT_Activity.
 */
package harry.bjg.rapmusicstudiowithbeatsv;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import harry.bjg.rapmusicstudiowithbeatsv.adapter.HARRY_TabsPagerAdapter;
import harry.bjg.rapmusicstudiowithbeatsv.fragment.Fragment_Online_Song;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;

public class OnlineActivity extends AppCompatActivity {

    ViewPager viewPager;
    HARRY_TabsPagerAdapter pagerAdapter;
    HorizontalScrollView scrollView;
    LinearLayout childLay;
    /**
     * Created in init and shared by the static helpers. It is shown while the list loads or a file
     * downloads, and dismissed when the last tab image loads or on any error path.
     */
    public static ProgressDialog progress;
    /**
     * Holds the most recently created instance. The static popup, player and downloader use it for
     * dialogs and startActivityForResult, so onCreate must run before any of them.
     */
    public static Activity mContext;

    /**
     * Sent as the "package" form field and also used to build the pressed-image URLs; pass is sent
     * as the "password" field.
     */
    String id = "YOUR_PACKAGE_ID";
    String pass = "YOUR_SERVER_PASSWORD";

    /**
     * catagory, tabImages and pressedTabImages are parallel lists. Index i in each matches pager
     * page i. tabImages holds the normal tab images and pressedTabImages the pressed ones.
     */
    ArrayList<String> catagory = new ArrayList<>();
    ArrayList<ImageView> tabImages = new ArrayList<>();
    ArrayList<ImageView> pressedTabImages = new ArrayList<>();

    /**
     * The library singleton, configured by initImageLoader, which must run before build is called.
     */
    ImageLoader imageLoader;


    /**
     * These static views are reassigned each time play_popup opens, so they always refer to the
     * views of the latest dialog.
     */
    public static ImageView play_pause;
    public static SeekBar player_seek;
    public static MediaPlayer mp;
    public static TextView start_time, end_time;
    public static Handler seekHandler = new Handler();

    /**
     * Request code 111, matched again in onActivityResult.
     */
    public static int TRIM = 111;

    Snackbar snack1;
    /**
     * Reset to false on each load and set true when an image at the last tab index finishes
     * loading, whether the normal or the pressed one finishes first.
     */
    public static boolean image_load;

    public static RelativeLayout main;
    TextView title;
    ImageView back;
    private FrameLayout adContainerView;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online);

        // Set first, because the help calls and the progress dialog created in init all take it.
        mContext = OnlineActivity.this;
        HARRY_Help.FS(mContext);
        loadBanner();
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Order matters: build needs imageLoader, and initOnlineData needs progress, main and
        // pagerAdapter from init.
        initImageLoader();
        init();
        setLay();
        initOnlineData();
    }

    private void init() {

        progress = HARRY_Help.setPD(mContext, "Loading...", false);

        main = findViewById(R.id.main);

        scrollView = findViewById(R.id.scrollView);
        childLay = findViewById(R.id.childLay);

        viewPager = findViewById(R.id.viewpager);
        // The pager starts with no pages; OkHttpAsync adds them once the list arrives.
        pagerAdapter = new HARRY_TabsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                scrollView = findViewById(R.id.scrollView);
                childLay = findViewById(R.id.childLay);
                unpress();
                tabImages.get(position).setVisibility(View.GONE);
                pressedTabImages.get(position).setVisibility(View.VISIBLE);
                // Asks the scroll view to bring the pressed image into view, so a tab selected by
                // swiping becomes visible in the strip.
                scrollView.requestChildFocus(childLay, pressedTabImages.get(position));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * Assumes both lists have the same size, which OkHttpAsync keeps by adding to them in pairs.
     */
    void unpress() {
        for (int i = 0; i < tabImages.size(); i++) {
            tabImages.get(i).setVisibility(View.VISIBLE);
            pressedTabImages.get(i).setVisibility(View.GONE);
        }
    }

    void setLay() {
        Typeface typeface = HARRY_Help.getTypeface(mContext, "arialbd.ttf");
        title.setTypeface(typeface);
        HARRY_Help.setSize(back, 80, 80, false);
    }


    /**
     * With a network, the progress dialog is shown, Firebase is initialised before its instance is
     * used, and the token request runs asynchronously. Success hands the token to OkHttpAsync and
     * failure shows an indefinite message. Without a network, the message is kept in snack1.
     */
    private void initOnlineData() {
        image_load = false;
        catagory.clear();
        tabImages.clear();
        pressedTabImages.clear();
        if (isNetworkAvailable()) {
            progress.show();
            FirebaseApp.initializeApp(mContext);
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String token = instanceIdResult.getToken();
                            // getCategoryList blocks on the network, so it runs on the task's
                            // background thread.
                            new OkHttpAsync().execute(token);

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            progress.dismiss();
                            Snackbar.make(main, "No Internet Connection", Snackbar.LENGTH_INDEFINITE).show();

                        }
                    });

        } else {
            Snackbar snack = Snackbar.make(main, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snack.show();
            progress.dismiss();
            snack1 = snack;
        }
    }


    /**
     * Returns false when there is no active network (null) or when it does not report itself
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Binds a tap on either tab image to pager page position; the final parameter is captured by
     * the listener.
     */
    void onclick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
    }


    /**
     * Blocking POST of the package, token and password form fields. The URL comes from the system
     * property "category.server" when set, otherwise the built-in address. Returns the body text
     * on a successful status and null on any IOException, including the one thrown for an
     * unsuccessful status, so it must not run on the main thread.
     */
    String getCategoryList(String token) {
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                .add("package", id)
                .add("token", token)
                .add("password", pass)
                .build();
        Request request = new Request.Builder()
                .url(System.getProperty("category.server", "https://api.example/getvideostatus.php"))
                .post(formBody)
                .build();

        // try-with-resources closes the response, and its body, on every path.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Builds the preview dialog, rebinds the static views to it and starts playback. setPlayer
     * runs only after player_seek is assigned, because it sets the seek bar maximum. If show
     * throws, the player is released and the editor opens directly with the same path.
     */
    public static void play_popup(final File media, final ListView list) {
        final Dialog dialog = new Dialog(mContext);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.harry_play_popup);

        LinearLayout lay = dialog.findViewById(R.id.mainlay);
        HARRY_Help.setSize(lay, 934, 880, false);

        ImageView icon = dialog.findViewById(R.id.icon);
        HARRY_Help.setSize(icon, 222, 222, false);
        HARRY_Help.setMargin(icon, 0, 50, 0, 0, false);

        TextView title = dialog.findViewById(R.id.title);
        title.setText(media.getName());
        Typeface typeface = HARRY_Help.getTypeface(mContext, "arialbd.ttf");
        title.setTypeface(typeface);

        start_time = dialog.findViewById(R.id.start_time);
        end_time = dialog.findViewById(R.id.end_time);
        play_pause = dialog.findViewById(R.id.play_pause);
        player_seek = dialog.findViewById(R.id.player_seek);

        start_time.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));
        end_time.setTypeface(HARRY_Help.getTypeface(mContext, "arial.ttf"));

        HARRY_Help.setSize(play_pause, 96, 96, false);

        final ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView ok = dialog.findViewById(R.id.ok);

        HARRY_Help.setSize(cancel, 338, 120, false);
        HARRY_Help.setSize(ok, 338, 120, false);
        HARRY_Help.setMargin(ok, 80, 0, 0, 0, false);


        setPlayer(play_pause, media.getAbsolutePath());

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When setPlayer failed this button is disabled, so a click does not reach this
                // code with a null player.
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
                // Only user drags seek the player. The progress set by seekUpdation arrives with
                // fromUser false, so updates do not feed back into seekTo.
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
            public void onClick(View v) {

                // The editor receives the absolute path under "mp". Its result comes back to
                // mContext's onActivityResult with TRIM.
                Intent i = new Intent(mContext, HARRY_Music_Edit.class);
                i.putExtra("mp", media.getAbsolutePath());
                mContext.startActivityForResult(i, TRIM);
                dialog.cancel();
            }
        });

        // Every way of closing the dialog, including the cancel and OK buttons, releases the
        // player and stops the seek loop.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetPlayer();
            }
        });
        list.setEnabled(true);
        try {
            dialog.show();
        } catch (Exception e) {
            HARRY_Help.Toast(mContext,"Unable to play music here");
            resetPlayer();
            Intent i = new Intent(mContext, HARRY_Music_Edit.class);
            i.putExtra("mp", media.getAbsolutePath());
            mContext.startActivityForResult(i, TRIM);
        }
    }


    /**
     * Releases any previous player before creating a new one. prepare() is synchronous. The seek
     * bar maximum is the duration in milliseconds, so progress values are in milliseconds. On any
     * exception the trace is printed, playback does not start, and the play button and seek bar
     * are disabled.
     */
    public static void setPlayer(final ImageView play_pause, String path) {
        // Keeps a single player by releasing the previous one first.
        resetPlayer();
        try {
            mp = new MediaPlayer();
            mp.setDataSource(path);
            mp.prepare();
            mp.setVolume(1, 1);
            // Completion only switches the icon back; the player stays prepared, so the next tap
            // replays it.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    play_pause.setImageResource(R.drawable.play2);
                }
            });
            // For a 185000 ms track the seek bar maximum becomes 185000.
            int duration = mp.getDuration();
            player_seek.setMax(duration);

            // Starts the 10 ms refresh loop just before playback begins.
            seekUpdation();
            mp.start();

        } catch (Exception e) {
            e.printStackTrace();
            play_pause.setEnabled(false);
            player_seek.setEnabled(false);
        }
    }

    /**
     * seekUpdation reposts this runnable each time, forming a loop that only resetPlayer's
     * removeCallbacks ends.
     */
    public static Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Formats milliseconds as mm:ss. For example, 185000 ms gives toMinutes 3 and toSeconds 185
     * minus 180, which is 5, so "03:05". Minutes are not capped, so 65 minutes shows as "65:00".
     * start_time shows the elapsed time and end_time the total, and the method then reschedules
     * itself 10 ms later. It needs a non-null mp.
     */
    public static void seekUpdation() {

        int duration = mp.getDuration();
        int timeElapsed = mp.getCurrentPosition();

        String time1 = String.format("%02d:%02d", MILLISECONDS.toMinutes(duration),
                MILLISECONDS.toSeconds(duration) - MINUTES.toSeconds(MILLISECONDS.toMinutes(duration)));

        String time2 = String.format("%02d:%02d", MILLISECONDS.toMinutes(timeElapsed),
                MILLISECONDS.toSeconds(timeElapsed) - MINUTES.toSeconds(MILLISECONDS.toMinutes(timeElapsed)));

        start_time.setText(time2);
        end_time.setText(time1);
        player_seek.setProgress(mp.getCurrentPosition());
        seekHandler.postDelayed(run, 10);


    }


    /**
     * strings[0] is the URL and strings[1] is the destination path. The result is true only when
     * the number of bytes written equals the Content-Length, or the whole body of unknown length
     * was written.
     */
    public static class MusicDownloader extends AsyncTask<String, Integer, Boolean> {

        /**
         * Assigned only after a 200 or 201 response. On any other path it stays null, so
         * onPostExecute has nothing to delete.
         */
        private File mediaFile;
        ListView list;
        /**
         * The highest percentage shown so far, which keeps the message from going backwards.
         */
        int last;

        public MusicDownloader(ListView list) {
            super();
            this.list = list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            last = 0;
            progress.show();
        }


        @Override
        protected Boolean doInBackground(String... strings) {
            final OkHttpClient client = new OkHttpClient();
            String url = strings[0];

            Call call = client.newCall(new Request.Builder().url(url).get().build());
            try {
                Response response = call.execute();
                // Any status other than 200 or 201 returns false without creating a file.
                if (response.code() == 200 || response.code() == 201) {
                    InputStream input = null;
                    OutputStream output = null;
                    try {
                        input = response.body().byteStream();

                        byte[] buff = new byte[4096];
                        long downloaded = 0;
                        long target = response.body().contentLength();

                        mediaFile = new File(strings[1]);
                        output = new FileOutputStream(mediaFile);

                        publishProgress(0);

                        while (true) {
                            int readed = input.read(buff);

                            if (readed == -1) {
                                break;
                            }
                            output.write(buff, 0, readed);
                            downloaded += readed;
                            // For example, 2048 of 8192 bytes gives 25. With an unknown length of
                            // -1 the value is negative, and onProgressUpdate ignores it because it
                            // never exceeds last.
                            publishProgress((int) ((((float) downloaded) / target) * 100));

                            // Checked after each 4096-byte chunk; returning false still closes
                            // both streams in the finally block.
                            if (isCancelled()) {
                                return false;
                            }
                        }
                        output.flush();
                        output.close();


                        // An unknown length of -1 counts as complete once the body has ended.
                        return downloaded == target || target == -1;

                    } catch (IOException ignore) {
                        // A read or write failure partway through reports the download as failed.
                        return false;
                    } finally {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    }
                } else {
                    return false;
                }
            } catch (IOException ex) {
                // Failures from execute, or from the closes in the finally block, end in false
                // below.
                ex.printStackTrace();
            }
            return false;
        }


        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
            if (last < values[0]) {
                last = values[0];
                progress.setMessage(last + "% Downloaded...");
            }
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            super.onPostExecute(downloaded);
            try {
                progress.dismiss();
            } catch (Exception e) {
                Log.e("Fragment_Sel_Lyrics", e.toString());
            }

            // The popup opens only for a whole download; a partial file is deleted, so the next tap
            // downloads again.
            if (downloaded && mediaFile != null && mediaFile.exists()) {
                try {
                    play_popup(mediaFile, list);
                } catch (Exception e) {
                    e.toString();
                }
            } else if (mediaFile != null) {
                mediaFile.delete();
            }
            // Re-enabled whatever the outcome.
            list.setEnabled(true);
            // Restores the text for the next use of the shared dialog.
            progress.setMessage("Loading...");
        }


    }

    /**
     * Releases the player, clears mp and stops the seek loop. Does nothing before the first
     * setPlayer.
     */
    public static void resetPlayer() {
        if (mp != null) {
            mp.release();
            mp = null;
            seekHandler.removeCallbacks(run);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful edit started with TRIM moves on to HARRY_LT_Activity.
        if (requestCode == TRIM && resultCode == RESULT_OK) {
            HARRY_Help.nextwithnew(mContext, HARRY_LT_Activity.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
                play_pause.setImageResource(R.drawable.play2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A preview left open is released.
        resetPlayer();
        super.onDestroy();
    }

    /**
     * Loads uri into im and resizes both images at pos when the load completes. Any failed image
     * cancels the progress dialog. The options object given here is used for this call instead of
     * the configured defaults.
     */
    void build(String uri, final ImageView im, final int pos) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .build();
        imageLoader.displayImage(uri, im, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Log.e("Load :", "Start");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                Log.e("Load :", "Fail");
                progress.cancel();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Scales the bitmap by HARRY_Help.width over 1080 with integer maths. For example,
                // with a width of 720 and a 300x120 bitmap, width is 720*300/1080=200 and height
                // is 80.
                int height = HARRY_Help.width * loadedImage.getHeight() / 1080;
                int width = HARRY_Help.width * loadedImage.getWidth() / 1080;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
                // Only the completion at the last index dismisses the dialog, even if earlier
                // images are still loading.
                if (pos == tabImages.size() - 1) {
                    try {
                        progress.dismiss();
                    } catch (Exception e) {
                        Log.e("Sel_Lyrics", e.toString());
                    }
                    image_load = true;
                }
                // Both images at pos take the size of whichever one finished, and the later one
                // wins.
                tabImages.get(pos).setLayoutParams(params);
                pressedTabImages.get(pos).setLayoutParams(params);

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Sets defaults that cache in memory and on disc and reset the view before loading, then
     * initialises the singleton with them.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        imageLoader.init(config);

    }


    /**
     * Receives the token as an Object and passes it on as text by string concatenation.
     */
    private class OkHttpAsync extends AsyncTask<Object, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Object... objects) {
            // Runs on the background thread, so the blocking request stays off the main thread.
            return getCategoryList(objects[0] + "");
        }


        @Override
        protected void onPostExecute(String Result) {
            super.onPostExecute(Result);

            try {
                if (Result != null) {


                    try {
                        // Expects {"data":{"posts":[...]}}, where each post has "file_name" and
                        // "filesize". getString throws if either is missing. The base name is cut
                        // between the last "/" and the last ".", so ".../Rock.png" gives "Rock". A
                        // name without a dot makes substring throw, which the outer catch reports
                        // as "Network Error".
                        JSONObject jsonObject = new JSONObject(Result);
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("posts");
                        ArrayList<String> done = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject childJson = jsonArray.getJSONObject(i);
                                String name = childJson.getString("file_name");
                                childJson.getString("filesize");
                                String na = name.substring(name.lastIndexOf("/") + 1, name.lastIndexOf("."));
                                done.add(na);
                                catagory.add(name);


                        }


                        HARRY_Help.showLog(catagory.size()+"");
                        // Entry i gets a normal image, a pressed image and page i, all at the same
                        // index. The pressed URL inserts "/press" after the path segment that ends
                        // with id, and the page receives the base name under "message".
                        for (int i = 0; i < catagory.size(); i++) {
                            ImageView image1 = new ImageView(mContext);
                            build(catagory.get(i), image1, i);
                            childLay.addView(image1);
                            // One wrap-content params object serves both images until
                            // onLoadingComplete replaces it.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            image1.setLayoutParams(params);
                            tabImages.add(image1);
                            ImageView image2 = new ImageView(mContext);
                            String uri1 = catagory.get(i).replace("hekrbmyeyvxh/" + id, "hekrbmyeyvxh/" + id + "/press");
                            build(uri1, image2, i);
                            childLay.addView(image2);
                            image2.setLayoutParams(params);
                            pressedTabImages.add(image2);


                            // The first tab starts pressed; the others show their normal image,
                            // left visible by default.
                            if (i == 0) {
                                image2.setVisibility(View.VISIBLE);
                                image1.setVisibility(View.GONE);
                            } else {
                                image2.setVisibility(View.GONE);
                            }

                            Bundle bundle = new Bundle();
                            bundle.putString("message", catagory.get(i).substring(catagory.get(i).lastIndexOf("/") + 1, catagory.get(i).lastIndexOf(".")));
                            Fragment_Online_Song fragment = new Fragment_Online_Song();
                            fragment.setArguments(bundle);
                            pagerAdapter.addFragment(fragment, "");

                        }

                        // Notified once after all pages are added. The offscreen limit equals the
                        // tab count, so every page is kept alive.
                        pagerAdapter.notifyDataSetChanged();
                        viewPager.setOffscreenPageLimit(tabImages.size());

                        // Tapping either the normal or the pressed image selects the same page.
                        for (int i = 0; i < tabImages.size(); i++) {
                            onclick(tabImages.get(i), i);
                            onclick(pressedTabImages.get(i), i);
                        }


                    } catch (JSONException e) {
                        HARRY_Help.showLog(e.toString());
                        Snackbar.make(main, "Network Error", Snackbar.LENGTH_SHORT).show();
                        progress.dismiss();
                    }
                } else {
                    Snackbar.make(main, "Network Error", Snackbar.LENGTH_SHORT).show();
                    progress.dismiss();
                }
            } catch (Exception e) {
                // Catches any other failure, such as a substring error, so the dialog is still
                // dismissed.
                HARRY_Help.showLog(e.toString());
                Snackbar.make(main, "Network Error", Snackbar.LENGTH_SHORT).show();
                progress.dismiss();
            }

        }
    }

    /**
     * Adds an anchored adaptive banner sized to the screen width, using the unit id from
     * HARRY_SplashActivity.banner_Online and a request built by ConsentSDK.
     */
    private void loadBanner() {
        adContainerView =  findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(HARRY_SplashActivity.banner_Online);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(ConsentSDK.getAdRequest(OnlineActivity.this));
    }

    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts pixels to density-independent units. For example, 1080 px at density 3.0 gives
        // 360.
        int adWidth = (int) (adWidthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
