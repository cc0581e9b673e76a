/*
 * Shows a single Aya passed in the launching intent as the serializable extra "TodayAya". It
 * displays the Sure name, the Arabic text followed by the aya number in parentheses, and the
 * translation. onCreate sets the layout, banner ad and status-bar flags and creates DatabaseAccess
 * and SharedPrefManager. Then initialViews fills the TextViews, using fonts and sizes from
 * BaseActivity's static fields, which SettingActivity's save button updates.
 */
package com.valviro.quranhadi.Activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valviro.quranhadi.App;
import com.valviro.quranhadi.DataBase.DatabaseAccess;
import com.valviro.quranhadi.PAManager;
import com.valviro.quranhadi.R;
import com.valviro.quranhadi.SetGet.Aya;
import com.valviro.quranhadi.SharedPref.SharedPrefManager;

public class SingleAyeActivtiy extends BaseActivity {
    private static String TAG = SingleAyeActivtiy.class.getSimpleName();
    //Variables
    private Aya singleAye;
    //DataBase
    private DatabaseAccess databaseAccess;
    //SharedPreference
    private SharedPrefManager sharedPrefManager;

    private TextView txtSureNameTodayAyaActivity, txtArabicTodayAya, txtPersianTextTodayAya;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_aya);
        PAManager.getInstance(this).showPTAManagerBannerAd(findViewById(R.id.Banner));
        Window w = getWindow();
        WindowManager.LayoutParams winParams = w.getAttributes();
        winParams.flags &= ~ WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        w.setAttributes(winParams);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        //initial view database sharedPreference
        databaseAccess = DatabaseAccess.getInstance(this, null);
        sharedPrefManager = new SharedPrefManager(this);

        //initial and find view
        initialViews();

        //init and event onClick for button action
        eventOnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }


    private void initialViews() {

        singleAye = new Aya();
        txtSureNameTodayAyaActivity = findViewById(R.id.txtSureNameTodayAyaActivity);
        txtArabicTodayAya = findViewById(R.id.txtArabicTodayAya);
        txtPersianTextTodayAya = findViewById(R.id.txtPersianTextTodayAya);

        // The Sure name uses the fixed App.typeface2, while the Arabic and translation texts use
        // the user's chosen fonts.
        txtSureNameTodayAyaActivity.setTypeface(App.typeface2);
        txtArabicTodayAya.setTypeface(arabic_font);
        txtPersianTextTodayAya.setTypeface(persian_font);

        // Sizes in sp come from BaseActivity; SettingActivity's save sets arabic_size to 20, 26 or
        // 32.
        txtArabicTodayAya.setTextSize(arabic_size);
        txtPersianTextTodayAya.setTextSize(persian_size);
        // The Aya created above is discarded here in favour of the intent's object. Callers must
        // put an Aya under "TodayAya", since the lines below use it without a null check.
        singleAye=(Aya) getIntent().getSerializableExtra("TodayAya");
        txtSureNameTodayAyaActivity.setText(singleAye.getSureName());
        // Example: aya text T with number 5 is shown as "T (5)".
        txtArabicTodayAya.setText(singleAye.getAyeText() + " (" + singleAye.getAyeNumber() + ")");
        txtPersianTextTodayAya.setText(singleAye.getAyeTranslate());
    }


    private void eventOnClick() {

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
        // Back returns to whichever screen opened this one.
        super.onBackPressed();
    }
}
