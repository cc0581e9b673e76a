/*
 * Lets the user pick an Arabic font, a Persian font and a text size from three spinners, and
 * previews each choice live. On save it stores the choices in the "setting" SharedPreferences and
 * in BaseActivity's static font and size fields. Each spinner's listener maps position 0 to 2 to
 * an asset font name or to a size of 20, 26 or 32. The listener records the position and sends a
 * broadcast on "noti", "noti2" or "noti3" that carries it. Each adapter's getView registers a
 * receiver for its action that restyles the collapsed view, while getDropDownView styles every row
 * by its own position. Saved positions restore the selections on the next visit, and onDestroy
 * unregisters the three receivers.
 */
package com.valviro.quranhadi.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valviro.quranhadi.App;
import com.valviro.quranhadi.PAManager;
import com.valviro.quranhadi.R;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {

    private TextView t1,name,t2,t3;
    private ImageView save;
    private Spinner spinner1,spinner2,spinner3;
    /**
     * Asset file name of the chosen Arabic font, set by spinner1's listener and written to "font1"
     * and to BaseActivity.arabic_font on save.
     */
    private String sfont1;
    private String sfont2;
    /**
     * Chosen text size: 20, 26 or 32 for positions 0, 1 and 2 of spinner3; saved under "size" and
     * copied to BaseActivity.arabic_size.
     */
    private int ssize;
    private SharedPreferences sp;
    /**
     * Selected positions are saved as "pos1", "pos2" and "pos3", so that onCreate can restore each
     * spinner's selection the next time.
     */
    private int pos1;
    private int pos2;
    /**
     * Last position that each collapsed-view receiver got from its broadcast.
     */
    int message1;
    int message2;
    /**
     * Starts at -2, the same value the receiver uses for a missing extra, which matches none of
     * the three sizes.
     */
    int message3=-2;
    /**
     * Current receiver of each adapter; getView replaces it and onDestroy unregisters it.
     */
    private BroadcastReceiver mMessageReceiver;
    private BroadcastReceiver mMessageReceiver2;
    private BroadcastReceiver mMessageReceiver3;
    private int pos3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        PAManager.getInstance(this).showPTAManagerBannerAd(findViewById(R.id.Banner));
        Window w = getWindow();
        WindowManager.LayoutParams winParams = w.getAttributes();
        winParams.flags &= ~ WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        w.setAttributes(winParams);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //initial sharedpreference
        sp = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        //initial and find view
        name =  findViewById(R.id.name);
        t1 =  findViewById(R.id.t1);
        t2 =  findViewById(R.id.t2);
        t3 =  findViewById(R.id.t3);
        spinner1 = findViewById(R.id.font1);
        spinner2 = findViewById(R.id.font2);
        spinner3 = findViewById(R.id.size);
        // Tints each spinner background with R.color.main; SRC_ATOP keeps the drawable's shape and
        // alpha but replaces its color.
        spinner1.getBackground().setColorFilter(getResources().getColor(R.color.main), PorterDuff.Mode.SRC_ATOP);
        spinner2.getBackground().setColorFilter(getResources().getColor(R.color.main), PorterDuff.Mode.SRC_ATOP);
        spinner3.getBackground().setColorFilter(getResources().getColor(R.color.main), PorterDuff.Mode.SRC_ATOP);
        save =  findViewById(R.id.save);

        // Spinner Drop down elements   arabic text
        List<String> categories1 = new ArrayList<String>();
        // The three entries are the same string, so the drop-down shows one sample line in each of
        // the three fonts that getDropDownView picks by position.
        categories1.add("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u0645");
        categories1.add("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u0645");
        categories1.add("\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u06cc\u0645");
        //Spinner Drop down elements     persian text
        List<String> categories2 = new ArrayList<String>();
        // The same sample repeated three times, once for each Persian font.
        categories2.add("\u0628\u0647 \u0646\u0627\u0645 \u062e\u062f\u0627\u0648\u0646\u062f \u0628\u062e\u0634\u0646\u062f\u0647 \u0645\u0647\u0631\u0628\u0627\u0646");
        categories2.add("\u0628\u0647 \u0646\u0627\u0645 \u062e\u062f\u0627\u0648\u0646\u062f \u0628\u062e\u0634\u0646\u062f\u0647 \u0645\u0647\u0631\u0628\u0627\u0646");
        categories2.add("\u0628\u0647 \u0646\u0627\u0645 \u062e\u062f\u0627\u0648\u0646\u062f \u0628\u062e\u0634\u0646\u062f\u0647 \u0645\u0647\u0631\u0628\u0627\u0646");
        //Spinner Drop down elements     text size
        List<String> categories3 = new ArrayList<String>();
        // Labels in position order for the sizes 20, 26 and 32.
        categories3.add("\u0645\u062a\u0648\u0633\u0637");
        categories3.add("\u0628\u0632\u0631\u06af");
        categories3.add("\u062e\u06cc\u0644\u06cc \u0628\u0632\u0631\u06af");
        // Creating adapter for spinner1
        MySpinnerAdapter dataAdapter = new MySpinnerAdapter(this, android.R.layout.simple_spinner_item, categories1);
        // attaching data adapter to spinner
        spinner1.setAdapter(dataAdapter);
        // Creating adapter for spinner2
        MySpinnerAdapter2 dataAdapter2 = new MySpinnerAdapter2(this, android.R.layout.simple_spinner_item, categories2);
        // attaching data adapter to spinner
        spinner2.setAdapter(dataAdapter2);
        // Creating adapter for spinner3
        MySpinnerAdapter3 dataAdapter3 = new MySpinnerAdapter3(this, android.R.layout.simple_spinner_item, categories3);
        // attaching data adapter to spinner
        spinner3.setAdapter(dataAdapter3);

        // Restores the saved positions, or 0 when nothing is saved yet. Spinner reports the
        // selection it shows to its listener, so sfont1, sfont2 and ssize are filled from these
        // positions even if the user changes nothing before saving.
        spinner1.setSelection(sp.getInt("pos1",0));
        spinner2.setSelection(sp.getInt("pos2",0));
        spinner3.setSelection(sp.getInt("pos3",0));


        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Maps the position to an asset font: 0, 1 or 2 pick the three files below. Any
                // other position leaves sfont1 and pos1 as they were, though the broadcast is
                // still sent.
                if (position == 0) {
                    sfont1 = "QuranTaha.ttf";
                    pos1=0;
                } else {
                    if (position == 1) {
                        sfont1 = "AdobeArabic-Bold.otf";
                        pos1=1;
                    } else if (position == 2) {
                        sfont1 = "BBCNasim.ttf";
                        pos1=2;
                    }
                }
                // Broadcasts the raw position on action "noti". MySpinnerAdapter's receiver,
                // registered in getView, restyles the collapsed view so the new font shows before
                // saving.
                Intent intent=new Intent();
                intent.putExtra("Message",position);
                intent.setAction("noti");
                sendBroadcast(intent);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Same mapping for the Persian font, broadcast as "Message2" on "noti2".
                if (position == 0) {
                    sfont2 = "IRANSansMobile(FaNum)_Medium.ttf";
                    pos2=0;
                } else {
                    if (position == 1) {
                        sfont2 = "IRANYekanMobileMedium.ttf";
                        pos2=1;
                    } else if (position == 2) {
                        sfont2 = "B Nazanin Bold.TTF";
                        pos2=2;
                    }
                }
                Intent intent=new Intent();
                intent.putExtra("Message2",position);
                intent.setAction("noti2");
                sendBroadcast(intent);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Example: picking position 1 sets ssize to 26 and broadcasts 1 on "noti3", which
                // makes MySpinnerAdapter3's receiver call setTextSize(26) on the collapsed view.
                if (position == 0) {
                    ssize = 20;
                    pos3=0;
                } else {
                    if (position == 1) {
                        ssize = 26;
                        pos3=1;
                    } else if (position == 2) {
                        ssize = 32;
                        pos3=2;
                    }
                }
                Intent intent=new Intent();
                intent.putExtra("Message3",position);
                intent.setAction("noti3");
                sendBroadcast(intent);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Labels use App.typeface1 and the title uses App.typeface2; neither depends on the
        // choices made here.
        t1.setTypeface(App.typeface1);
        t2.setTypeface(App.typeface1);
        t3.setTypeface(App.typeface1);
        name.setTypeface(App.typeface2);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes all six keys and builds typefaces from the chosen asset names into
                // BaseActivity's static fields. It then commits synchronously before closing the
                // screen.
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("font1", sfont1);
                editor.putString("font2", sfont2);
                editor.putInt("size", ssize);
                editor.putInt("pos1", pos1);
                editor.putInt("pos2", pos2);
                editor.putInt("pos3", pos3);
                // These are static fields, so screens extending BaseActivity pick up the new fonts
                // when they next read them; only arabic_size receives the chosen size.
                BaseActivity.arabic_font = Typeface.createFromAsset(getAssets(), sfont1);
                BaseActivity.persian_font = Typeface.createFromAsset(getAssets(), sfont2);
                BaseActivity.arabic_size = ssize;
                editor.commit();
                Toast.makeText(getApplicationContext(), "\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062b\u0628\u062a \u0634\u062f", Toast.LENGTH_LONG).show();
                finish();
            }
        });

    }

    /**
     * Adapter for spinner1. The collapsed view starts in the current Arabic font and follows
     * "noti" broadcasts, while each drop-down row shows its own font.
     */
    public class MySpinnerAdapter extends ArrayAdapter<String>{

        public MySpinnerAdapter(Context context, int resource, List<String> objects){
            super(context,resource,objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // simple_spinner_item is a TextView layout, which lets this cast hold.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTextSize(20);
            view.setTypeface(BaseActivity.arabic_font);
            // Loaded from assets on every call and captured by the receiver below, which runs
            // after getView has returned.
            final Typeface typeface1 = Typeface.createFromAsset(App.app.getAssets(),"QuranTaha.ttf");
            final Typeface typeface2 = Typeface.createFromAsset(App.app.getAssets(),"AdobeArabic-Bold.otf");
            final Typeface typeface3 = Typeface.createFromAsset(App.app.getAssets(),"BBCNasim.ttf");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("noti");
            // Only the newest collapsed view follows the broadcasts: the receiver made for an
            // earlier view is dropped, so onDestroy's unregister leaves none behind.
            if (mMessageReceiver != null) {
                unregisterReceiver(mMessageReceiver);
            }
            mMessageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A missing extra reads as -2, which matches no branch and leaves the typeface
                    // unchanged.
                    message1= intent.getIntExtra("Message",-2);
                    if(message1==0)
                        view.setTypeface(typeface1);
                    else if(message1==1)
                        view.setTypeface(typeface2);
                    else if(message1==2)
                        view.setTypeface(typeface3);
                }
            };
            // Registered on the activity, so it stays active until the next getView call replaces
            // it or onDestroy unregisters it.
            registerReceiver(mMessageReceiver,intentFilter);
            view.setTextColor(App.app.getResources().getColor(R.color.main));
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Each row takes the font of its own position, so row 0 previews the first font, row 1
            // the second and row 2 the third; no broadcast is involved.
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTextColor(App.app.getResources().getColor(R.color.main));
            view.setTextSize(20);
            final Typeface typeface1 = Typeface.createFromAsset(App.app.getAssets(),"QuranTaha.ttf");
            final Typeface typeface2 = Typeface.createFromAsset(App.app.getAssets(),"AdobeArabic-Bold.otf");
            final Typeface typeface3 = Typeface.createFromAsset(App.app.getAssets(),"BBCNasim.ttf");
            if(position==0)
                view.setTypeface(typeface1);
            else
            if(position==1)
                view.setTypeface(typeface2);
            else
            if(position==2)
                view.setTypeface(typeface3);
            return view;
        }
    }

    /**
     * Adapter for spinner2, with the same scheme as MySpinnerAdapter but using Persian fonts,
     * action "noti2" and BaseActivity.persian_font as the starting font.
     */
    public class MySpinnerAdapter2 extends ArrayAdapter<String>{

        public MySpinnerAdapter2(Context context, int resource, List<String> objects){
            super(context,resource,objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTextColor(App.app.getResources().getColor(R.color.main));
            view.setTextSize(20);
            view.setTypeface(BaseActivity.persian_font);
            final Typeface typeface1 = Typeface.createFromAsset(App.app.getAssets(),"IRANSansMobile(FaNum)_Medium.ttf");
            final Typeface typeface2 = Typeface.createFromAsset(App.app.getAssets(),"IRANYekanMobileMedium.ttf");
            final Typeface typeface3 = Typeface.createFromAsset(App.app.getAssets(),"B Nazanin Bold.TTF");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("noti2");
            // Only the newest collapsed view follows the broadcasts: the receiver made for an
            // earlier view is dropped, so onDestroy's unregister leaves none behind.
            if (mMessageReceiver2 != null) {
                unregisterReceiver(mMessageReceiver2);
            }
            mMessageReceiver2 = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Here a missing extra reads as 0 and so applies the first font.
                    message2 = intent.getIntExtra("Message2", 0);
                    if (message2 == 0)
                        view.setTypeface(typeface1);
                    else if (message2 == 1)
                        view.setTypeface(typeface2);
                    else if (message2 == 2)
                        view.setTypeface(typeface3);
                }
            };
            registerReceiver(mMessageReceiver2,intentFilter);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTextSize(20);
            view.setTextColor(App.app.getResources().getColor(R.color.main));
            final Typeface typeface1 = Typeface.createFromAsset(App.app.getAssets(),"IRANSansMobile(FaNum)_Medium.ttf");
            final Typeface typeface2 = Typeface.createFromAsset(App.app.getAssets(),"IRANYekanMobileMedium.ttf");
            final Typeface typeface3 = Typeface.createFromAsset(App.app.getAssets(),"B Nazanin Bold.TTF");
            if(position==0)
                view.setTypeface(typeface1);
            else
            if(position==1)
                view.setTypeface(typeface2);
            else
            if(position==2)
                view.setTypeface(typeface3);
            return view;
        }
    }



    /**
     * Adapter for spinner3: labels keep App.typeface2, and only their text size changes.
     */
    public class MySpinnerAdapter3 extends ArrayAdapter<String>{

        public MySpinnerAdapter3(Context context, int resource, List<String> objects){
            super(context,resource,objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTypeface(App.typeface2);
            view.setTextColor(App.app.getResources().getColor(R.color.main));
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("noti3");
            // Only the newest collapsed view follows the broadcasts: the receiver made for an
            // earlier view is dropped, so onDestroy's unregister leaves none behind.
            if (mMessageReceiver3 != null) {
                unregisterReceiver(mMessageReceiver3);
            }
            mMessageReceiver3 = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Example: a Message3 of 2 sets the collapsed view to 32 sp; the -2 used for a
                    // missing extra changes nothing.
                    message3= intent.getIntExtra("Message3",-2);
                    if(message3==0)
                        view.setTextSize(20);
                    else if(message3==1)
                        view.setTextSize(26);
                    else if(message3==2)
                        view.setTextSize(32);
                }
            };
            registerReceiver(mMessageReceiver3,intentFilter);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTypeface(App.typeface2);
            view.setTextColor(App.app.getResources().getColor(R.color.main));
            // Row sizes match the listener's mapping: 20, 26 and 32.
            if(position==0)
                view.setTextSize(20);
            else
            if(position==1)
                view.setTextSize(26);
            else
            if(position==2)
                view.setTextSize(32);
            return view;
        }
    }

    @Override
    protected void onDestroy() {
      // Removes the latest receiver of each adapter; getView already removed earlier ones when it
      // replaced them.
      unregisterReceiver(mMessageReceiver);
        unregisterReceiver(mMessageReceiver2);
        unregisterReceiver(mMessageReceiver3);
        super.onDestroy();
    }
    public void ads(View view) {
        PAManager.getInstance(this).showPTAManagerInterstitialAd();
    }
    public void back(View v){
        onBackPressed();
    }
    @Override
    public void onBackPressed()
    {
        // Unlike PartListActivity, back here simply returns to the previous screen.
        super.onBackPressed();
    }
}
