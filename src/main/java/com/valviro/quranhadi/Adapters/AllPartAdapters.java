/*
 * Shows each part identifier string as a fixed-size row and opens PartListActivity for the tapped
 * one. Binding only sets the text, font and size; navigation happens in the holder's click
 * handler.
 */
package com.valviro.quranhadi.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valviro.quranhadi.Activities.BaseActivity;
import com.valviro.quranhadi.Activities.PartListActivity;
import com.valviro.quranhadi.App;
import com.valviro.quranhadi.R;

import java.util.ArrayList;

public class AllPartAdapters extends RecyclerView.Adapter<AllPartAdapters.ItemViewHolder> {


    private Context mContext;
    private ArrayList<String> mPartList;

    public AllPartAdapters(Context mContext, ArrayList<String> mPartList)
    {
        this.mContext=mContext;
        this.mPartList=mPartList;
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.row_list_part_fragment,null,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {
        // The row text is the identifier after a fixed label. A failure here is logged under
        // "FSD", and the card size below is still applied.
        try {
            holder.txtNameSure.setText(" جزء "+ mPartList.get(i));
            holder.txtNameSure.setTypeface(App.typeface1);
        }catch (Exception ex){
            Log.e("FSD", "onBindViewHolder : "+ex.getMessage() );
        }

        // Replaces the card's layout params on every bind with BaseActivity.width by height1, so
        // every row gets the same size whatever the layout file sets.
        holder.cardView.setLayoutParams(new RelativeLayout.LayoutParams(BaseActivity.width,BaseActivity.height1));



    }

    @Override
    public int getItemCount() {
        return mPartList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtNameSure;
        RelativeLayout cardView;
        public ItemViewHolder(View itemView) {
            super(itemView);

            txtNameSure=itemView.findViewById(R.id.txtNameSure);
            cardView=itemView.findViewById(R.id.cardView);

            // Reads the position at click time and passes the identifier string itself under
            // "part".
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, PartListActivity.class);
                    intent.putExtra("part",mPartList.get(getAdapterPosition()));
                    mContext.startActivity(intent);
                }
            });


        }
    }
}
