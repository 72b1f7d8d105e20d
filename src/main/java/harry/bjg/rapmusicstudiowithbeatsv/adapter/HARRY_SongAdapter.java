/*
 * Backs a BaseAdapter with HARRY_Songs, showing each title and supporting a case-insensitive title
 * search. It holds two lists. title is the caller's own list and is what the rows read, while list
 * is a copy of all songs taken at construction. filter clears title and refills it from that copy,
 * so the caller's list changes with every search.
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
import harry.bjg.rapmusicstudiowithbeatsv.model.HARRY_Songs;

import java.util.ArrayList;
import java.util.Locale;

public class HARRY_SongAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater = null;
    /**
     * Rows shown; this is the same object the caller passed, and filter edits it in place.
     */
    private ArrayList<HARRY_Songs> title;
    /**
     * Full snapshot used as the filter source; songs later added to the caller's list are not in
     * it.
     */
    private ArrayList<HARRY_Songs> list;

    public HARRY_SongAdapter(Context mContext, ArrayList<HARRY_Songs> title) {
        this.mContext = mContext;
        this.title = title;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = new ArrayList<>();
        this.list.addAll(title);
    }

    @Override
    public int getCount() {
        return title.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the song.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Inflates only when there is no recycled view; sizes, text, font and background are
        // reapplied on every call.
        if (view == null)
            view = inflater.inflate(R.layout.harry_audio_adapter, null);


        LinearLayout mainLay=view.findViewById(R.id.mainLay);
        TextView name=view.findViewById(R.id.name);
        ImageView img =view.findViewById(R.id.img);

        HARRY_Help.setSize(mainLay,1080,152,false);
        HARRY_Help.setSize(img,100,100,false);

        name.setText(title.get(position).getTitle());
        name.setTypeface(HARRY_Help.getTypeface(mContext,"arial.ttf"));
        if(position%2==0){
            mainLay.setBackgroundColor(Color.TRANSPARENT);
        }else{
            mainLay.setBackgroundResource(R.drawable.item_bg);
        }
        return view;
    }
    public void filter(String searchText) {
        searchText = searchText.toLowerCase(Locale.getDefault());
        title.clear();
        // An empty query restores all songs. Otherwise a title matches if it contains the query,
        // so "lo" matches "Hello World".
        if (searchText.length() == 0) {
            title.addAll(list);
        } else {
            for (HARRY_Songs item : list) {
                if (item.getTitle().toLowerCase(Locale.getDefault()).contains(searchText)) {
                    title.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

}
