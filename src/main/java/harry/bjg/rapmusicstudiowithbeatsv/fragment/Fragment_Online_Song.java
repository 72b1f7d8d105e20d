/*
 * Shows a searchable list of songs fetched from a server, and plays or downloads the one tapped.
 * onCreateView reads the package id from the arguments and gets a Firebase instance-id token. It
 * hands the token to OkHttpAync, which posts package, token and password through getSongList in
 * doInBackground. Its onPostExecute then fills songs and song_names and feeds the adapter. A tap
 * maps the shown name back to a full file name, then plays a cached copy under the .data folder or
 * starts OnlineActivity.MusicDownloader. The progress dialog, snackbars and playback all go
 * through static members of OnlineActivity, so those must be set before this view is created.
 */
package harry.bjg.rapmusicstudiowithbeatsv.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import harry.bjg.rapmusicstudiowithbeatsv.HARRY_Help;
import harry.bjg.rapmusicstudiowithbeatsv.OnlineActivity;
import harry.bjg.rapmusicstudiowithbeatsv.R;
import harry.bjg.rapmusicstudiowithbeatsv.adapter.Online_Song_Adapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Online_Song extends Fragment
{
    /**
     * Holds the last indefinite "No Internet Connection" snackbar so the next tap can dismiss it.
     */
    Snackbar snack1;
    Context mContext;
    /**
     * id is sent as the package form field and pass as the password field of every song-list
     * request; id is set from the arguments in onCreateView.
     */
    String id, pass = "YOUR_SERVER_PASSWORD";

    /**
     * These two lists are filled in the same order, so index i in song_names (display names)
     * matches index i in songs (full file names) until a search narrows song_names.
     */
    ArrayList<String> song_names = new ArrayList<>();
    ArrayList<String> songs = new ArrayList<>();
    Online_Song_Adapter adapter;

    EditText search;
    ListView song_list;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.song_list_fragment, container, false);
        Bundle bundle = this.getArguments();
        // The arguments bundle must be present and carry a "message" string; it becomes the
        // package sent to the server.
        id = bundle.getString("message");

        song_list = view.findViewById(R.id.lyric_list);
        search = view.findViewById(R.id.search);
        // The lists are fields, so they are emptied here; otherwise a recreated view would hold
        // the earlier response's songs as well as the new ones.
        song_names.clear();
        songs.clear();
        try
        {
            // The adapter is built over song_names, the same list onPostExecute appends to.
            adapter = new Online_Song_Adapter(getActivity(), song_names);
            song_list.setAdapter(adapter);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        HARRY_Help.setSize(search, 924, 150, false);
        HARRY_Help.setMargin(search, 0, 30, 0, 30, false);

        ImageView search_icon = view.findViewById(R.id.search_icon);
        HARRY_Help.setSize(search_icon, 62, 62, false);
        HARRY_Help.setMargin(search_icon, 0, 0, 100, 0, false);

        search.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Every edit re-filters the adapter with the whole query, lowercased in the
                // default locale.
                adapter.filter(Fragment_Online_Song.this.search.getText().toString().toLowerCase(Locale.getDefault()));
            }
        });

        song_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A disabled list delivers no further item clicks, so a second tap cannot start
                // another play or download; this handler re-enables it itself only in the offline
                // branch, and otherwise passes song_list on to OnlineActivity.
                song_list.setEnabled(false);
                if (snack1 != null)
                    snack1.dismiss();

                // The tapped row is song_names.get(position), which a search narrows; its full
                // name is the last one in songs whose listed name, made as onPostExecute makes it,
                // equals it. If none does, index stays 0.
                int index = 0;
                for (int i = 0; i < songs.size(); i++)
                {
                    String name = songs.get(i);
                    // For the songs entry "beats/Rap One.mp3" the compared name is "Rap One".
                    // onPostExecute adds an entry to songs only after this same substring has
                    // succeeded on it, so it cannot throw here.
                    if (name.substring(name.lastIndexOf("/") + 1, name.lastIndexOf(".")).equals(song_names.get(position)))
                        index = i;
                }
                String song = songs.get(index);
                // The cache name keeps the extension, so "beats/Rap One.mp3" is stored as
                // .data/Rap One.mp3; two server files with the same name in different folders
                // share one cached file.
                String song_name = song.substring(song.lastIndexOf("/") + 1, song.length());
                String path = HARRY_Help.getFolderPath(mContext) + "/.data/" + song_name;
                File f = new File(path);
                // A cached copy is played directly, with no network check.
                if (f.exists())
                {
                    OnlineActivity.play_popup(f, song_list);
                }
                else
                {
                    File dir = new File(HARRY_Help.getFolderPath(mContext) + "/.data");
                    // Makes sure the downloader's target folder exists; the result is ignored,
                    // since mkdirs also returns false when the folder already exists.
                    dir.mkdirs(); // create directories

                    if (isNetworkAvailable())
                        new OnlineActivity.MusicDownloader(song_list).execute(songs.get(index), path);
                    else
                    {
                        Snackbar snack = Snackbar.make(OnlineActivity.main, "No Internet Connection", Snackbar.LENGTH_INDEFINITE).setAction("Retry", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                            }
                        });
                        snack.setActionTextColor(Color.RED);
                        snack.show();
                        // Kept so the next tap dismisses it; the list is re-enabled because
                        // nothing was started.
                        snack1 = snack;
                        song_list.setEnabled(true);
                    }
                }
            }
        });
        // mContext is assigned only here, after the listeners are built; the click handler reads
        // it at tap time, and the Firebase setup below needs it.
        mContext = getActivity();

        // The progress dialog shown here is dismissed on the Firebase failure path or in
        // onPostExecute.
        if (isNetworkAvailable())
        {
            OnlineActivity.progress.show();
            // The default Firebase app is initialized before FirebaseInstanceId.getInstance uses
            // it.
            FirebaseApp.initializeApp(mContext);
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>()
            {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult)
                {
                    // The token becomes the token form field; the request itself runs off the main
                    // thread in OkHttpAync.
                    new OkHttpAync().execute(instanceIdResult.getToken());
                }
            }).addOnFailureListener(new OnFailureListener()
            {
                @Override
                public void onFailure(@NonNull Exception e)
                {
                    OnlineActivity.progress.dismiss();
                    Snackbar snack = Snackbar.make(OnlineActivity.main, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
                    snack.show();
                }
            });
        }
        else
        {
            Snackbar snack = Snackbar.make(OnlineActivity.main, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
            snack.show();
            OnlineActivity.progress.dismiss();
            snack1 = snack;
        }
        return view;
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Makes a blocking POST, so it must run on a background thread, as doInBackground does. It
     * returns the whole response body, or null when the call fails with an IOException or the
     * status is outside 200 to 299. The URL comes from the song.server system property, or else a
     * built-in default.
     */
    String getSongList(String device_id)
    {
        OkHttpClient client = new OkHttpClient();

        FormBody formBody = new FormBody.Builder().add("package", id).add("token", device_id).add("password", pass).build();
        Request request = new Request.Builder().url(System.getProperty("song.server", "https://songs-server.example/getvideostatus.php")).post(formBody).build();
        Response response = null;
        try
        {
            response = client.newCall(request).execute();
            if (!response.isSuccessful())
            {
                response.close();
                // The thrown IOException is caught just below, so a bad status also yields null.
                throw new IOException("Unexpected code " + response);
            }
            return response.body().string();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class OkHttpAync extends AsyncTask<Object, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... objects)
        {
            // Concatenation turns the token into a string; a null token would be sent as "null".
            return getSongList("" + objects[0]);
        }

        @Override
        protected void onPostExecute(String string)
        {
            super.onPostExecute(string);
            try
            {
                // A null from getSongList means the request failed, and the user sees Network
                // Error.
                if (string != null)
                {
                    try
                    {
                        JSONObject jsonRootObject = new JSONObject(string);
                        // The response must be an object with a data object holding a posts array;
                        // a missing key throws JSONException, which shows Network Error.
                        JSONObject jsonObject = jsonRootObject.getJSONObject("data");
                        ArrayList<String> li = new ArrayList<>();
                        if (jsonObject != null)
                        {

                            JSONArray jsonArray = jsonObject.getJSONArray("posts");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject iObject = jsonArray.getJSONObject(i);
                                String file_name = iObject.getString("file_name");
                                // The filesize value is not kept, but a post that lacks it throws
                                // JSONException. That ends parsing with the earlier posts already
                                // in the lists but never passed to the adapter.
                                iObject.getString("filesize");
                                // For "uploads/Rap One.mp3" this gives "Rap One", the name that is
                                // shown and later matched in the click handler.
                                String song_name = file_name.substring(file_name.lastIndexOf("/") + 1, file_name.lastIndexOf("."));
                                song_names.add(song_name);
                                li.add(song_name);
                                songs.add(file_name);
                            }
                            // li holds only the names added by this response, while song_names
                            // keeps them all.
                            adapter.addITEMS(li);
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            Snackbar snack = Snackbar.make(OnlineActivity.main, "Network Error", Snackbar.LENGTH_SHORT);
                            snack.show();
                            OnlineActivity.progress.dismiss();
                        }

                    }
                    catch (JSONException e)
                    {
                        Snackbar snack = Snackbar.make(OnlineActivity.main, "Network Error", Snackbar.LENGTH_SHORT);
                        snack.show();
                        OnlineActivity.progress.dismiss();
                    }

                }
                else
                {
                    Snackbar snack = Snackbar.make(OnlineActivity.main, "Network Error", Snackbar.LENGTH_SHORT);
                    snack.show();
                    OnlineActivity.progress.dismiss();
                }
                // After a successful parse, the progress dialog is dismissed here only when
                // OnlineActivity.image_load is true.
                if (OnlineActivity.image_load)
                    OnlineActivity.progress.dismiss();
            }
            catch (Exception e)
            {
                e.toString();
                Snackbar snack = Snackbar.make(OnlineActivity.main, "Network Error", Snackbar.LENGTH_SHORT);
                snack.show();
                OnlineActivity.progress.dismiss();

            }
        }
    }

}
