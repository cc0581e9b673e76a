/*
 * Lists the ayat of one sure as rows showing Arabic text, a translation and a heart tag, and keeps
 * one row highlighted. onBindViewHolder fills each row from mAyatList and records its two
 * TextViews in the position-keyed maps. setSelectedItem and deSelectedItem then recolour those
 * recorded views directly instead of rebinding. selectedPos links both paths: a row bound after a
 * selection compares its position with it, so the highlight survives scrolling. Tapping the heart
 * writes the toggled tag through DatabaseAccess and into the Aya, and tapping the text calls back
 * into the hosting SingleSureActivity.
 */
package com.valviro.quranhadi.Adapters;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valviro.quranhadi.Activities.BaseActivity;
import com.valviro.quranhadi.Activities.SingleSureActivity;
import com.valviro.quranhadi.App;
import com.valviro.quranhadi.DataBase.DatabaseAccess;
import com.valviro.quranhadi.R;
import com.valviro.quranhadi.SetGet.Aya;
import com.valviro.quranhadi.SharedPref.SharedPrefManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AllAyatsAdapter extends RecyclerView.Adapter<AllAyatsAdapter.ItemRowHolder> {

    private static String TAG = AllAyatsAdapter.class.getSimpleName();
    /**
     * Keyed by adapter position, holding the TextView bound there last. A recycled view leaves its
     * old key when it is bound again, so each view sits under one key and recolouring goes through
     * every view.
     */
    public HashMap<Integer, TextView> arabicTextViews;
    public HashMap<Integer, TextView> translationTextViews, mMap2;
    private ArrayList<Aya> mAyatList;
    private Context mContext;
    private SparseBooleanArray expandState = new SparseBooleanArray();
    private DatabaseAccess databaseAccess;
    /**
     * Holds an adapter position, not an aye number. RecyclerView.NO_POSITION (-1) matches no row,
     * so nothing is highlighted until setSelectedItem runs.
     */
    public int selectedPos = RecyclerView.NO_POSITION;
    private SharedPrefManager prefManager;

    /**
     * Keeps the caller's list by reference, so changes such as setTagState in the click handler
     * are also seen by whoever passed the list in.
     */
    public AllAyatsAdapter(Context mContext, ArrayList<Aya> mAyatList) {
        this.mContext = mContext;
        this.mAyatList = mAyatList;
        translationTextViews = new HashMap<>();
        mMap2 = new HashMap<>();
        arabicTextViews = new HashMap<>();
        databaseAccess = DatabaseAccess.getInstance(mContext, null);
        for (int i = 0; i < this.mAyatList.size(); i++) {
            expandState.append(i, false);
        }
        prefManager = new SharedPrefManager(mContext);
    }

    @Override
    public int getItemCount() {
        return mAyatList.size();
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.row_ayat_list, null, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, final int i) {
        // Only the newest view per position is kept, and a recycled view leaves the key of the row
        // it showed before.
        arabicTextViews.values().remove(holder.txtArabicAyeRowAyat);
        translationTextViews.values().remove(holder.txtPersianTextRowAyat);
        arabicTextViews.put(i, holder.txtArabicAyeRowAyat);
        translationTextViews.put(i, holder.txtPersianTextRowAyat);
        //set font
        holder.txtArabicAyeRowAyat.setTypeface(BaseActivity.arabic_font);
        holder.txtPersianTextRowAyat.setTypeface(BaseActivity.persian_font);
        //set font size
        holder.txtArabicAyeRowAyat.setTextSize(BaseActivity.arabic_size);
        holder.txtPersianTextRowAyat.setTextSize(BaseActivity.persian_size);

        // Both branches set a colour because the holder may be recycled from the highlighted row.
        // Without the else branch, a reused view would keep the main colour.
        if (i == selectedPos) {
            holder.txtArabicAyeRowAyat.setTextColor(App.app.getResources().getColor(R.color.main));
            holder.txtPersianTextRowAyat.setTextColor(App.app.getResources().getColor(R.color.main));
        } else {
            holder.txtArabicAyeRowAyat.setTextColor(App.app.getResources().getColor(R.color.text));
            holder.txtPersianTextRowAyat.setTextColor(App.app.getResources().getColor(R.color.text));
        }
        // Only tagState 1 shows the filled heart; any other value shows the empty one.
        if (mAyatList.get(i).getTagState() == 1) {
            holder.imgTagRowAyat.setImageResource(R.drawable.heart);
        } else {
            holder.imgTagRowAyat.setImageResource(R.drawable.heart_empty);
        }

        // A row whose aye number is 0 shows the bare text and hides the tag button, and INVISIBLE
        // keeps the button's space. Example: text T with number 7 shows as "T (7)", and with
        // number 0 it shows just "T". The else branch makes the button visible again on a recycled
        // holder.
        if (mAyatList.get(i).getAyeNumber() == 0) {
            holder.txtArabicAyeRowAyat.setText(mAyatList.get(i).getAyeText());
            holder.rippleImgTagRowAyat.setVisibility(View.INVISIBLE);
        } else {
            holder.rippleImgTagRowAyat.setVisibility(View.VISIBLE);
            holder.txtArabicAyeRowAyat.setText(mAyatList.get(i).getAyeText() + " (" + mAyatList.get(i).getAyeNumber() + ")");
        }

        holder.txtPersianTextRowAyat.setText(mAyatList.get(i).getAyeTranslate());
        // translate_show is read at bind time, so toggling it reaches visible rows only when they
        // are bound again. The translation text is set either way.
        if (SingleSureActivity.translate_show) {
            holder.txtPersianTextRowAyat.setVisibility(View.VISIBLE);
        } else {
            holder.txtPersianTextRowAyat.setVisibility(View.GONE);
        }

    }

    /**
     * i must index mAyatList, or the preference writes throw before the try is reached. Stores the
     * position under "last_ayeh" along with that row's sure name, sure number, part (as a string)
     * and aye number, and copies the int under "last" to "lastt". Each value goes through its own
     * apply. Example: selecting row 5 while rows 3 to 10 are bound resets all eight recorded views
     * in each map, then colours row 5.
     */
    public void setSelectedItem(int i) {
        selectedPos = i;
        App.preferences.edit().putInt("last_ayeh", selectedPos).apply();
        App.preferences.edit().putString("last_soore", mAyatList.get(i).getSureName()).apply();
        App.preferences.edit().putInt("last_soore_number", mAyatList.get(i).getSureNumber()).apply();
        App.preferences.edit().putString("last_soore_part", "" + mAyatList.get(i).getPart()).apply();
        App.preferences.edit().putInt("last_soore_number_ayeh", mAyatList.get(i).getAyeNumber()).apply();
        App.preferences.edit().putInt("lastt", App.preferences.getInt("last", 0)).apply();

        try {
            // All views are reset first and the selected one is coloured last. Bound positions need
            // not run from 0 after a scroll, so the loop goes through the views, not the keys. A
            // row i that is not bound ends it in the catch; onBindViewHolder colours it later.
            for (TextView view : arabicTextViews.values()) {
                view.setTextColor(mContext.getResources().getColor(R.color.text));
            }
            for (TextView view : translationTextViews.values()) {
                view.setTextColor(mContext.getResources().getColor(R.color.text));
            }
            arabicTextViews.get(i).setTextColor(mContext.getResources().getColor(R.color.main));
            translationTextViews.get(i).setTextColor(mContext.getResources().getColor(R.color.main));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Resets every recorded view to the text colour but leaves selectedPos unchanged, so a row at
     * selectedPos that is bound again later is coloured main again.
     */
    public void deSelectedItem() {
        for (TextView view : arabicTextViews.values()) {
            view.setTextColor(mContext.getResources().getColor(R.color.text));
        }
        for (TextView view : translationTextViews.values()) {
            view.setTextColor(mContext.getResources().getColor(R.color.text));
        }
    }

    /**
     * Holds the views of one row, and its click handlers are wired once per holder. Each handler
     * looks up its row with getAdapterPosition at click time, so it follows whatever row the
     * holder currently shows.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        ImageView imgTagRowAyat;
        ImageView rippleImgTagRowAyat;
        TextView txtArabicAyeRowAyat;
        TextView txtPersianTextRowAyat;
        RelativeLayout layoutArabicText;
        View divider;

        public ItemRowHolder(@NonNull View mHolder) {
            super(mHolder);
            imgTagRowAyat = mHolder.findViewById(R.id.imgTagRowAyat);
            txtArabicAyeRowAyat = mHolder.findViewById(R.id.txtArabicAyeRowAyat);
            txtPersianTextRowAyat = mHolder.findViewById(R.id.txtPersianTextRowAyat);
            rippleImgTagRowAyat = mHolder.findViewById(R.id.imgTagRowAyat);
            layoutArabicText = mHolder.findViewById(R.id.layoutRowAye);
            divider = mHolder.findViewById(R.id.divider);

            // Tag state 0 becomes 1, and any other value becomes 0. The database row, keyed by
            // sure number and aye number, is written first, then the icon and the Aya, so a later
            // bind shows the same state. If getAdapterPosition returns NO_POSITION, mAyatList.get
            // throws.
            rippleImgTagRowAyat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e(TAG, "" + getAdapterPosition());
                    int data;
                    if (mAyatList.get(getAdapterPosition()).getTagState() == 0) {
                        data = 1;
                    } else {
                        data = 0;
                    }
                    databaseAccess.open();
                    databaseAccess.updateTblQuran(mAyatList.get(getAdapterPosition()).getSureNumber(), mAyatList.get(getAdapterPosition()).getAyeNumber(), data);
                    databaseAccess.close();
                    if (data == 0) {
                        imgTagRowAyat.setImageResource(R.drawable.heart_empty);
                    } else {
                        imgTagRowAyat.setImageResource(R.drawable.heart);
                    }
                    mAyatList.get(getAdapterPosition()).setTagState(data);
                }
            });
            // Passes the aye number rather than the position. mContext is cast to
            // SingleSureActivity, so the adapter must be built with that activity as its context
            // or the tap throws ClassCastException.
            layoutArabicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SingleSureActivity) mContext).playFromAdapter(mAyatList.get(getAdapterPosition()).getAyeNumber());
                }
            });
        }
    }

}
