/*
 * Shows the list returned by DatabaseAccess.getTagedList in a RecyclerView backed by FaveAdapter,
 * with a banner ad above it. The list is read from the database in onCreate and again in every
 * onResume, so a first launch reads it twice and returning to the screen refreshes it. The
 * activity shows the empty-list toast and finishes in four cases: a null or empty result, a
 * NullPointerException while building the list, or any tag-image callback from the adapter. The
 * static active flag is true between onStart and onStop.
 */
package com.valviro.quranhadi.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valviro.quranhadi.Adapters.FaveAdapter;
import com.valviro.quranhadi.App;
import com.valviro.quranhadi.DataBase.DatabaseAccess;
import com.valviro.quranhadi.PAManager;
import com.valviro.quranhadi.R;
import com.valviro.quranhadi.SetGet.Aya;

import java.util.ArrayList;

public class FavActivity extends AppCompatActivity implements FaveAdapter.InterActionListenerListAyat {

    private RecyclerView list_taged_recycler;
    private FaveAdapter adapter;
    private TextView name;
    private DatabaseAccess databaseAccess;
    private ArrayList<Aya> tagedList;
    /**
     * Public and static so that other code can tell whether this screen is started; it is set in
     * onStart and onResume and cleared in onStop.
     */
    public static boolean active = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fave);

        PAManager.getInstance(this).showPTAManagerBannerAd(findViewById(R.id.Banner));
        Window w = getWindow();
        WindowManager.LayoutParams attrs = w.getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        w.setAttributes(attrs);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        name = findViewById(R.id.name);
        name.setTypeface(App.typeface2);
        list_taged_recycler = findViewById(R.id.list_taged_recycler);


        LoadTagedListFromDB();
    }

    public void LoadTagedListFromDB() {
        // Reset first, so that if opening or querying throws a NullPointerException, the catch
        // leaves an empty list and initialRecycler then closes the screen.
        tagedList = new ArrayList<>();
        try {
            databaseAccess = DatabaseAccess.getInstance(this, null);
            databaseAccess.open();
            tagedList = databaseAccess.getTagedList();

            databaseAccess.close();

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        initialRecycler();
    }

    private void initialRecycler() {
        try {
            // A null list and an empty list both show the empty-list toast and close the screen.
            if(tagedList == null) {
                Toast.makeText(getApplicationContext() , getResources().getString(R.string.empty_list) , Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        // The adapter is installed even for an empty list; the size check below still finishes the
        // activity in that case.
        adapter = new FaveAdapter(this, tagedList);
        list_taged_recycler.setHasFixedSize(true);
        list_taged_recycler.setNestedScrollingEnabled(false);
        list_taged_recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter.setImgTagClickListener(this);
        list_taged_recycler.setAdapter(adapter);
            if(tagedList.size() == 0) {
                Toast.makeText(getApplicationContext() , getResources().getString(R.string.empty_list) , Toast.LENGTH_LONG).show();

                finish();
            }


        } catch (NullPointerException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext() , getResources().getString(R.string.empty_list) , Toast.LENGTH_LONG).show();

            this.finish();
        }
    }



    @Override
    public void onImgTagClick(boolean state) {
        Log.d("statCallBack", state +""  );

        Toast.makeText(getApplicationContext() , getResources().getString(R.string.empty_list) , Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;

        Log.e("TagedFragment" , active+" in onStart() Methode!");
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;

        Log.e("TagedFragment" , active+" in onStop() Methode!");
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;

        Log.e("TagedFragment" , active+" in onResume() Methode!");
        // Reloads from the database on every resume, including the first one that follows onCreate
        // directly.
        LoadTagedListFromDB();
    }
    /**
     * Takes a View so that it fits the click-handler signature, and asks PAManager to show an
     * interstitial ad.
     */
    public void ads(View view){
        PAManager.getInstance(this).showPTAManagerInterstitialAd();

    }
    public void back(View view){
        onBackPressed();
    }
    public void onBackPressed(){
        super.onBackPressed();
    }
}
