/*
 * Shows search-result verses in a RecyclerView and lets each row toggle a tagged state or open the
 * verse on its own screen. The adapter binds each Aya from the list it was given to a row holder,
 * and the holder's click listeners read and change that same list by adapter position. A toggle
 * writes the new state through the shared DatabaseAccess singleton, which is opened and closed
 * around that one update. clearList empties the caller's list in place and tells the RecyclerView
 * how many rows were removed.
 */
package com.valviro.quranhadi.Adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valviro.quranhadi.Activities.BaseActivity;
import com.valviro.quranhadi.Activities.SingleAyeActivtiy;
import com.valviro.quranhadi.App;
import com.valviro.quranhadi.DataBase.DatabaseAccess;
import com.valviro.quranhadi.R;
import com.valviro.quranhadi.SetGet.Aya;

import java.util.ArrayList;

public class ResultSearchAdapter extends RecyclerView.Adapter<ResultSearchAdapter.ItemRowHolder>
{

    /**
     * This is the caller's list itself, not a copy, so changes made by clearList and by the tag
     * toggle are visible to the caller too.
     */
    private ArrayList<Aya> mResultSearchList;
    private Context mContext;
    private DatabaseAccess databaseAccess;


    public ResultSearchAdapter(ArrayList<Aya> mResultSearchList, Context mContext)
    {
        this.mResultSearchList = mResultSearchList;
        this.mContext = mContext;

        // Returns the existing singleton if one was already created; the null name only matters on
        // the very first call.
        databaseAccess = DatabaseAccess.getInstance(mContext, null);
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ItemRowHolder(
                LayoutInflater.from(mContext).inflate(R.layout.single_row_result_search, null, false));
    }


    @Override
    public int getItemCount()
    {
        return mResultSearchList.size();
    }

    @Override
    public void onBindViewHolder(ResultSearchAdapter.ItemRowHolder holder, int position)
    {
        holder.txtAye.setText(mResultSearchList.get(position).getAyeText());
        holder.txtSureNameSearchResult.setText(mResultSearchList.get(position).getSureName());
        holder.txtAyeNumberSearchResult.setText(mResultSearchList.get(position).getAyeNumber() + "");

        // Only 0 shows the empty heart; any other value shows the filled one.
        if (mResultSearchList.get(position).getTagState() == 0)
            holder.imgTagSearchResult.setImageResource(R.drawable.heart_empty);

        else
            holder.imgTagSearchResult.setImageResource(R.drawable.heart);

        holder.txtAyeNumberSearchResult.setTypeface(App.typeface2);
        holder.txtSureNameSearchResult.setTypeface(App.typeface2);
        holder.txtAye.setTypeface(BaseActivity.arabic_font);

    }

    public class ItemRowHolder extends RecyclerView.ViewHolder
    {
        TextView txtAye;
        TextView txtSureNameSearchResult;
        TextView txtAyeNumberSearchResult;
        ImageView imgTagSearchResult;
        RelativeLayout rippleTxtAyeSearchResult;
        RelativeLayout rippleImgTagSearchResult;

        public ItemRowHolder(View view)
        {
            super(view);

            this.txtAye = view.findViewById(R.id.txtAye);
            this.txtSureNameSearchResult = view.findViewById(R.id.txtSureNameSearchResult);
            this.txtAyeNumberSearchResult = view.findViewById(R.id.txtAyeNumberSearchResult);
            this.imgTagSearchResult = view.findViewById(R.id.imgTagSearchResult);
            this.rippleTxtAyeSearchResult = view.findViewById(R.id.rippleTxtAyeSearchResult);
            this.rippleImgTagSearchResult = view.findViewById(R.id.rippleImgTagSearchResult);

            rippleImgTagSearchResult.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    int tagState = mResultSearchList.get(getAdapterPosition()).getTagState();
                    // The state flips between 0 and 1, so 1 becomes 0 and 0 becomes 1; any other
                    // stored value also becomes 0.
                    tagState = tagState == 0 ? 1 : 0;
                    Log.d("pos", "" + getAdapterPosition());
                    // The connection is opened only for this update and closed again before the
                    // icon changes.
                    databaseAccess.open();
                    databaseAccess.updateTblQuran(mResultSearchList.get(getAdapterPosition()).getSureNumber(),
                            mResultSearchList.get(getAdapterPosition()).getAyeNumber(), tagState);

                    databaseAccess.close();
                    if (tagState == 0)
                        imgTagSearchResult.setImageResource(R.drawable.heart_empty);
                    else
                        imgTagSearchResult.setImageResource(R.drawable.heart);

                    // Storing the new state in the model keeps a later rebind of this row from
                    // showing the old icon.
                    mResultSearchList.get(getAdapterPosition()).setTagState(tagState);
                }
            });

            rippleTxtAyeSearchResult.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(mContext, SingleAyeActivtiy.class);
                    // The whole Aya is handed to the next screen under the key "TodayAya".
                    intent.putExtra("TodayAya", mResultSearchList.get(getAdapterPosition()));
                    mContext.startActivity(intent);
                }
            });
        }
    }

    /**
     * Removes items from the front one at a time until the list is empty. For 3 items it removes
     * index 0 three times, then reports rows 0 to 2 as removed in a single notification. An empty
     * list sends no notification.
     */
    public void clearList()
    {
        int size = this.mResultSearchList.size();
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                this.mResultSearchList.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }
}
