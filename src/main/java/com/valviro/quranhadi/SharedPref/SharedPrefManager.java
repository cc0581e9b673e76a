/*
 * Saves the part and sura filter lists to a private preferences file as JSON strings, one key for
 * each list. The constructor opens the file and keeps a single editor that both setters reuse.
 * Each setter serializes the whole list with Gson, puts it under its key and commits at once, so a
 * later call replaces the earlier list.
 */
package com.valviro.quranhadi.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valviro.quranhadi.SetGet.FilterModel;

import java.util.ArrayList;

public class SharedPrefManager {
    public Context mContext;
    public SharedPreferences Pref;
    public SharedPreferences.Editor editor;
    public int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static String Pref_Name = "SharedPref";

    private static String KEY_PART_FILTERED = "partFiltered";
    private static String KEY_SURE_FILTERED = "sureFiltered";

    public SharedPrefManager(Context mContext){
        this.mContext = mContext;
        Pref = mContext.getSharedPreferences(Pref_Name,PRIVATE_MODE);
        editor = Pref.edit();
    }

    public void setPartFiltered(ArrayList<FilterModel> _FilteredModel){
        Gson gson = new Gson();
        String json = gson.toJson(_FilteredModel);
        editor.putString(KEY_PART_FILTERED,json);
        editor.commit();
    }

    public void setSureFiltered(ArrayList<FilterModel> _SureFiltered){
        Gson gson = new Gson();
        String json = gson.toJson(_SureFiltered);
        editor.putString(KEY_SURE_FILTERED,json);
        editor.commit();
    }

}
