/*
 * Lists every sure as a fixed-size row with its name and a running number, and opens
 * SingleSureActivity for the tapped sure. PartSureAdapters uses the same layout and code and
 * differs only in the "activity" extra it sends.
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
import com.valviro.quranhadi.Activities.SingleSureActivity;
import com.valviro.quranhadi.App;
import com.valviro.quranhadi.R;
import com.valviro.quranhadi.SetGet.Sure;

import java.util.ArrayList;

public class AllSureAdapters extends RecyclerView.Adapter<AllSureAdapters.ItemViewHolder> {


    private Context mContext;
    private ArrayList<Sure> mSureList;

    public AllSureAdapters(Context mContext, ArrayList<Sure> mSureList)
    {
        this.mContext=mContext;
        this.mSureList=mSureList;
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.row_list_sure_fragment,null,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {
        try {
            // Setting text and fonts is wrapped so that a failure is logged under "FSD" and the
            // row still receives its size below.
            holder.txtNameSure.setText(" سوره "+ mSureList.get(i).getSureName());

            // The number comes from the position, not from the Sure: row 0 shows "-1" and row 1
            // shows "-2". It matches sure order only when the list holds the sures in order from
            // the first.
            holder.txtPartOfSure.setText("-"+ (i+1));
            holder.txtNameSure.setTypeface(App.typeface1);
            holder.txtPartOfSure.setTypeface(App.typeface1);

        }catch (Exception ex){
            Log.e("FSD", "onBindViewHolder : "+ex.getMessage() );
        }

        // Uses BaseActivity.height, where AllPartAdapters uses height1. The layout params are
        // replaced on every bind.
        holder.cardView.setLayoutParams(new RelativeLayout.LayoutParams(BaseActivity.width,BaseActivity.height));



    }

    @Override
    public int getItemCount() {
        return mSureList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
    {
        TextView txtPartOfSure;
        TextView txtNameSure;
        RelativeLayout cardView;
        public ItemViewHolder(View itemView) {
            super(itemView);
            txtPartOfSure=itemView.findViewById(R.id.txtPartOfSure);

            txtNameSure=itemView.findViewById(R.id.txtNameSure);
            cardView=itemView.findViewById(R.id.cardView);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(mContext, SingleSureActivity.class);
                    // Sure is Serializable, so it travels as an extra.
                    intent.putExtra("selectedSure",mSureList.get(getAdapterPosition()));
                    // Marks this launch with "all"; PartSureAdapters passes "part" under the same
                    // key.
                    intent.putExtra("activity","all");
                    mContext.startActivity(intent);
                }
            });


        }
    }
}
