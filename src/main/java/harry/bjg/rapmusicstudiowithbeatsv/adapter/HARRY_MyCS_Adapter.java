/*
 * Lists file paths as rows that show only each file's name, and opens the player screen for a
 * tapped file. The click handler hands data over through static fields: it sets
 * HARRY_EditActivity.showAds to 1 and HARRY_Help.mMusicPath to the full path. It then calls
 * HARRY_Help.nextwithnew to start HARRY_MusicPlayerActivity. The context is kept in a static field
 * that the static holder reads, so every holder uses the context of the newest adapter.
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

import harry.bjg.rapmusicstudiowithbeatsv.HARRY_EditActivity;
import harry.bjg.rapmusicstudiowithbeatsv.HARRY_Help;
import harry.bjg.rapmusicstudiowithbeatsv.HARRY_MusicPlayerActivity;
import harry.bjg.rapmusicstudiowithbeatsv.R;

import java.io.File;
import java.util.ArrayList;

public class HARRY_MyCS_Adapter extends RecyclerView.Adapter<HARRY_MyCS_Adapter.MyViewHolder> {
    static Context mContext;
    ArrayList<String> list;
    public static int pos;

    public HARRY_MyCS_Adapter(Context mContext, ArrayList<String> list) {
        this.mContext = mContext;
        this.list = list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.harry_audio_adapter, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HARRY_MyCS_Adapter.MyViewHolder holder, final int position) {
        // Only the last path segment is shown, so /music/mix/take1.mp3 shows as take1.mp3.
        holder.name.setText(new File(list.get(position)).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HARRY_EditActivity.showAds = 1;
                // The path is stored before nextwithnew runs, so it is already set when the player
                // activity is started.
                HARRY_Help.mMusicPath = list.get(position);
                HARRY_Help.nextwithnew(mContext, HARRY_MusicPlayerActivity.class);
            }
        });

        // Even rows are transparent and odd rows use item_bg. Setting a background in both
        // branches keeps a recycled view from holding on to a stale one.
        if(position%2==0){
            holder.mainLay.setBackgroundColor(Color.TRANSPARENT);
        }else{
            holder.mainLay.setBackgroundResource(R.drawable.item_bg);
        }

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
