/*
 * Shows a row of selectable voice buttons that Glide loads from the app's assets, with one
 * position marked as selected. pos holds the selected index. onBindViewHolder picks the pressed
 * image for that row and the normal image for the others. A tap calls superHeroClick on the
 * context, which must be a HARRY_EditActivity. The selection changes only when setPos is called.
 */
package harry.bjg.rapmusicstudiowithbeatsv.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import harry.bjg.rapmusicstudiowithbeatsv.HARRY_EditActivity;
import harry.bjg.rapmusicstudiowithbeatsv.HARRY_Help;
import harry.bjg.rapmusicstudiowithbeatsv.R;
import harry.bjg.rapmusicstudiowithbeatsv.model.AudioProfile;

import java.util.ArrayList;

public class SuperHero_Adapter extends RecyclerView.Adapter<SuperHero_Adapter.MyViewHolder> {
    Context mContext;
    ArrayList<AudioProfile> list;
    /**
     * Index of the selected row; a value that matches no position leaves every button showing its
     * normal image.
     */
    int pos;

    public SuperHero_Adapter(Context mContext, ArrayList<AudioProfile> list, int pos) {
        this.mContext = mContext;
        this.list = list;
        this.pos=pos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.superhero_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SuperHero_Adapter.MyViewHolder holder, final int position) {
        final AudioProfile val = list.get(position);
        // Captures the item and position from this bind and passes both to the activity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HARRY_EditActivity) mContext).superHeroClick(val,position);
            }
        });

        // The image path comes from the item's id: a row with id 7 loads hero/7_press_button.png
        // when selected and hero/7_button.png otherwise.
        if(pos==position) {
            Glide.with(mContext)
                    .load(Uri.parse("file:///android_asset/hero/" + val.getId()+"_press_button.png"))
                    .into(holder.voice_img);
        } else {
            Glide.with(mContext)
                    .load(Uri.parse("file:///android_asset/hero/" + val.getId()+"_button.png"))
                    .into(holder.voice_img);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Redraws every row, so the previously selected button reverts to its normal image.
     */
    public void setPos(int pos){
        this.pos=pos;
        notifyDataSetChanged();
    }


    /**
     * Returns the adapter's own list rather than a copy, so changes to it affect the rows.
     */
    public ArrayList<AudioProfile> getList() {
        return list;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLay;
        public ImageView voice_img;
        public MyViewHolder(View view) {
            super(view);
            mainLay = view.findViewById(R.id.mainLay);
            voice_img = view.findViewById(R.id.voice_img);
            HARRY_Help.setSize(voice_img,216,230,false);
        }
    }
}
