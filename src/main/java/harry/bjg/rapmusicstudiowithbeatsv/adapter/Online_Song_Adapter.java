/*
 * Lists text-file names without their .txt extension and filters them by a case-insensitive
 * substring search. files is the caller's list and drives the rows, while list is a copy taken at
 * construction that filter reads from. filter clears files and refills it, so the caller's list is
 * edited in place.
 */
package harry.bjg.rapmusicstudiowithbeatsv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import harry.bjg.rapmusicstudiowithbeatsv.HARRY_Help;
import harry.bjg.rapmusicstudiowithbeatsv.R;

import java.util.ArrayList;
import java.util.Locale;

public class Online_Song_Adapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater = null;
    ArrayList<String> files;
    ArrayList<String> list;

    public Online_Song_Adapter(Context mContext, ArrayList<String> songsList) {
        this.mContext = mContext;
        files = songsList;
        list=new ArrayList<>();
        list.addAll(files);
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Adds only to the filter source and does not notify, so the new names appear after the next
     * filter call.
     */
    public void addITEMS( ArrayList<String> songsList){
        list.addAll(songsList);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.online_song_adapter,null);
        }

        LinearLayout mainlay=view.findViewById(R.id.mainlay);
        // Odd rows get item_bg and even rows go transparent. Both branches are needed because a
        // recycled view may carry the other background.
        if(i%2==0){
            mainlay.setBackgroundColor(Color.TRANSPARENT);
        }else{
            mainlay.setBackgroundResource(R.drawable.item_bg);
        }

        TextView tv = view.findViewById(R.id.song_name);
        ImageView imageView=view.findViewById(R.id.music_icon);
        // replace drops every ".txt" in the name, so beat.txt shows as beat.
        tv.setText(files.get(i).replace(".txt",""));

        HARRY_Help.setSize(mainlay,1080,152,false);
        HARRY_Help.setSize(imageView,100,100,false);

        tv.setTypeface(HARRY_Help.getTypeface(mContext,"arial.ttf"));
        return view;
    }
    public void filter(String searchText) {
        // Matching uses the full stored name, so a query of "txt" matches every name ending in
        // .txt, and an empty query restores the full copy.
        searchText = searchText.toLowerCase(Locale.getDefault());
        files.clear();
        if (searchText.length() == 0) {
            files.addAll(list);
        } else {
            for (String item : list) {
                if (item.toLowerCase(Locale.getDefault()).contains(searchText)) {
                    files.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }
}
