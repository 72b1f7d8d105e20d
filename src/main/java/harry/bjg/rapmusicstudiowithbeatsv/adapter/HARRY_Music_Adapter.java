/*
 * Shows a list of strings in a RecyclerView, one string per row, and sends taps back to the
 * hosting screen. The constructor keeps the caller's list by reference, so addITEMS grows that
 * same list. It also stores the context in a static field. Each bound row passes its position to
 * play on that context. The context must be a HARRY_SelectSongActivity, or a tap fails with a
 * ClassCastException.
 */
package harry.bjg.rapmusicstudiowithbeatsv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import harry.bjg.rapmusicstudiowithbeatsv.HARRY_Help;
import harry.bjg.rapmusicstudiowithbeatsv.HARRY_SelectSongActivity;
import harry.bjg.rapmusicstudiowithbeatsv.R;

import java.util.ArrayList;
import java.util.List;

public class HARRY_Music_Adapter extends RecyclerView.Adapter<HARRY_Music_Adapter.MyViewHolder> {
    /**
     * Static so the static MyViewHolder can read it for the typeface; each new adapter replaces it
     * for every holder that is created afterwards.
     */
    static Context mContext;
    List<String> list;

    public HARRY_Music_Adapter(Context mContext, List<String> list) {
        this.mContext = mContext;
        this.list = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.harry_music_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HARRY_Music_Adapter.MyViewHolder holder, final int position) {
        final String val = list.get(position);
        holder.name.setText(val);
        // The listener keeps the position from this bind, and play receives that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HARRY_SelectSongActivity) mContext).play(position);
            }
        });

        // Both branches set a background because row views are recycled. Row 3 gives 3%2=1 and
        // gets item_bg, while row 4 goes transparent even if its view last showed item_bg.
        if(position%2==0){
            holder.mainLay.setBackgroundColor(Color.TRANSPARENT);
        }else{
            holder.mainLay.setBackgroundResource(R.drawable.item_bg);
        }

    }

    /**
     * Appends to the list passed at construction, then redraws all rows.
     */
    public void addITEMS( ArrayList<String> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLay;
        public TextView name;
        public ImageView img;
        public MyViewHolder(View view) {
            super(view);
            mainLay=view.findViewById(R.id.mainLay);
            name = view.findViewById(R.id.name);
            img = view.findViewById(R.id.img);
            HARRY_Help.setSize(mainLay,1080,152,false);
            HARRY_Help.setSize(img,100,100,false);
            name.setTypeface(HARRY_Help.getTypeface(mContext,"arial.ttf"));
        }
    }
}
