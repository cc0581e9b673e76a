/*
 * Lists the Sure records of one part in a two-column grid, with a banner ad. onCreate reads the
 * part key from the launching intent. It then calls initialView, which finds the RecyclerView and
 * calls LoadDatFromDB. That method queries DatabaseAccess.getPartSureList and passes the result to
 * initialRecyclerView to build PartSureAdapters. Back, from the key or from the back(View)
 * handler, returns to PartActivity.
 */
package com.valviro.quranhadi.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valviro.quranhadi.Adapters.PartSureAdapters;
import com.valviro.quranhadi.DataBase.DatabaseAccess;
import com.valviro.quranhadi.PAManager;
import com.valviro.quranhadi.R;
import com.valviro.quranhadi.SetGet.Sure;

import java.util.ArrayList;

public class PartListActivity extends AppCompatActivity {
    private ArrayList<Sure> mSureList;


    private RecyclerView list_Sure_recycler;
    private DatabaseAccess databaseAccess;
    private PartSureAdapters adpater;
    /**
     * Part key from the launching intent's "part" extra; getPartSureList uses it to choose which
     * Sure records to load, so it must be set before initialView runs.
     */
    String part;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_list);
        PAManager.getInstance(this).showPTAManagerBannerAd(findViewById(R.id.Banner));
        Window w = getWindow();
        WindowManager.LayoutParams winParams = w.getAttributes();
        // Clears the translucent status flag, then lets content draw under the status bar while
        // keeping stable insets.
        winParams.flags &= ~ WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        w.setAttributes(winParams);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        Intent intent=getIntent();
        part=intent.getStringExtra("part");
        //initial and find view
        initialView();
    }

    private void initialView() {

        list_Sure_recycler=findViewById(R.id.list_Sure_recycler);
        // The RecyclerView must be found first, because LoadDatFromDB ends in initialRecyclerView,
        // which configures it.
        LoadDatFromDB();
    }

    public void LoadDatFromDB() {
        mSureList = new ArrayList<>();
        // The database is opened for this one query and closed right after, synchronously on the
        // UI thread, before the adapter is built.
        databaseAccess=DatabaseAccess.getInstance(this,null);
        //Read data from db
        databaseAccess.open();
        mSureList =databaseAccess.getPartSureList(part);
        databaseAccess.close();
        initialRecyclerView();
    }

    private void initialRecyclerView() {
        adpater=new PartSureAdapters(this,mSureList);
        list_Sure_recycler.setHasFixedSize(true);
        list_Sure_recycler.setItemViewCacheSize(20);
        list_Sure_recycler.setDrawingCacheEnabled(true);
        list_Sure_recycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Two Sure items per row.
        list_Sure_recycler.setLayoutManager(new GridLayoutManager(this,2));
        list_Sure_recycler.setNestedScrollingEnabled(false);
        list_Sure_recycler.setAdapter(adpater);
        DataSetChanged();
    }

    public void DataSetChanged(){

        adpater.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Public with a single View parameter, the signature a layout's android:onClick handler needs;
     * back(View) follows the same pattern.
     */
    public void ads(View view) {
        PAManager.getInstance(this).showPTAManagerInterstitialAd();
    }
    public void back(View v){
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        // Back starts PartActivity explicitly and finishes this screen instead of returning to
        // whatever was below it.
        startActivity(new Intent(this, PartActivity.class));
        finish();
    }



}
