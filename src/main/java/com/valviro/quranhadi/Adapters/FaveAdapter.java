/*
 * Lists the tagged ayat and lets the user untag or open each one. Tapping the heart clears the tag
 * in the database and then removes the row through removeItem, which notifies a registered
 * listener once the list becomes empty. Tapping the centre of the row opens SingleAyeActivtiy with
 * that Aya. The list passed in is held by reference, so removals also change the caller's list.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valviro.quranhadi.Activities.BaseActivity;
import com.valviro.quranhadi.Activities.SingleAyeActivtiy;
import com.valviro.quranhadi.App;
import com.valviro.quranhadi.DataBase.DatabaseAccess;
import com.valviro.quranhadi.R;
import com.valviro.quranhadi.SetGet.Aya;

import java.util.ArrayList;

public class FaveAdapter extends RecyclerView.Adapter<FaveAdapter.ItemRowHolder> {


    private Context mContext;
    private ArrayList<Aya> mTagedList;
    /**
     * Optional. It stays null until setImgTagClickListener is called, and removeItem skips it
     * while it is null.
     */
    private InterActionListenerListAyat callback;

    public void setImgTagClickListener(InterActionListenerListAyat callback) {
        this.callback = callback;
    }

    /**
     * Called only with false, and only when a removal leaves the list empty.
     */
    public interface InterActionListenerListAyat {
        void onImgTagClick(boolean flag);
    }
    private DatabaseAccess databaseAccess;

    public FaveAdapter(Context mContext, ArrayList<Aya> mTagedList)
    {
        this.mContext=mContext;

        this.mTagedList = mTagedList;
        databaseAccess = DatabaseAccess.getInstance(mContext, null);

    }


    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.row_fave,null,false);
        return new ItemRowHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int i) {

        // The sure name and the aye number, shown after a fixed label, use typeface2. The verse
        // text uses the Arabic font from BaseActivity, read on each bind.
        holder.txtSureNameTaged.setText(mTagedList.get(i).getSureName());
        holder.txtSureVerseNumberTaged.setText("آیه "+ mTagedList.get(i).getAyeNumber());
        holder.txtTextVerseTaged.setText(mTagedList.get(i).getAyeText());
        holder.txtSureVerseNumberTaged.setTypeface(App.typeface2);
        holder.txtSureNameTaged.setTypeface(App.typeface2);

        holder.txtTextVerseTaged.setTypeface(BaseActivity.arabic_font);

    }

    @Override
    public int getItemCount() {
        return mTagedList.size();
    }
    /**
     * position must index mTagedList, or remove throws. notifyItemRemoved updates only that row
     * and shifts later positions down by one, which getAdapterPosition then reports. Example: with
     * one item, removeItem(0) leaves size 0 and fires onImgTagClick(false); with three items it
     * fires nothing.
     */
    public void removeItem(int position){
        mTagedList.remove(position);
        notifyItemRemoved(position);
        if (mTagedList.size() == 0) {
            if (callback != null)
                callback.onImgTagClick(false);
        }
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder
    {
        TextView txtSureNameTaged;
        TextView txtSureVerseNumberTaged;
        TextView txtTextVerseTaged;
        ImageView imgVerseTagedFragment;
        RelativeLayout rippleCenterTagedVerse;
        RelativeLayout rippleImgVerseTaged;

        public ItemRowHolder(View itemView) {
            super(itemView);
            txtSureNameTaged=itemView.findViewById(R.id.txtSureNameTaged);
            txtSureVerseNumberTaged=itemView.findViewById(R.id.txtSureVerseNumberTaged);
            txtTextVerseTaged=itemView.findViewById(R.id.txtTextVerseTaged);
            imgVerseTagedFragment=itemView.findViewById(R.id.imgVerseTagedFragment);
            rippleImgVerseTaged=itemView.findViewById(R.id.rippleImgVerseTaged);
            rippleCenterTagedVerse=itemView.findViewById(R.id.rippleCenterTagedVerse);

            rippleImgVerseTaged.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read once so that the database update and removeItem act on the same row.
                    // NO_POSITION (-1) makes mTagedList.get throw, and the catch logs it.
                    int position = getAdapterPosition();
                    Log.d("FaveAdapter",position+"");
                    try {
                        databaseAccess.open();
                        // Clears the tag in the database before removing the row. If the update
                        // throws, the catch skips removeItem and the row stays; the database is
                        // closed either way.
                        databaseAccess.updateTblQuran(mTagedList.get(position).getSureNumber(), mTagedList.get(position).getAyeNumber(), 0);
                        removeItem(position);

                    } catch (Exception ex) {
                        Log.d("FaveAdapter", ex.getMessage());
                    } finally {
                        databaseAccess.close();
                    } }
            });

            rippleCenterTagedVerse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, SingleAyeActivtiy.class);
                    // The tapped Aya itself, a Serializable, is passed under "TodayAya".
                    i.putExtra("TodayAya", mTagedList.get(getAdapterPosition()));
                    mContext.startActivity(i);
                }
            });

        }
    }
}
