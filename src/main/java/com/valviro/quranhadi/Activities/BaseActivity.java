/*
 * Gives subclassing activities shared setup. onCreate clears the translucent-status flag and
 * requests a fullscreen, stable layout. It then reads the "setting" preferences to load two asset
 * fonts and the text sizes, and derives three tile dimensions from the screen width. All of these
 * go into static fields, so each activity that runs this onCreate overwrites values that every
 * class reads. A network check and a static visibility flag complete the class.
 */
package com.valviro.quranhadi.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.valviro.quranhadi.SetGet.Aye;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity{
    public SharedPreferences sp;
    /**
     * Starts true, and only activityDestroyed changes it, to false; nothing in this class sets it
     * back.
     */
    public static boolean activityVisible=true;      // Variable that will check the current activity state

    public static int persian_size, arabic_size;
    public static Typeface arabic_font, persian_font;
    public static int width, height, height1;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        WindowManager.LayoutParams attrs = w.getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        w.setAttributes(attrs);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);



        sp = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        arabic_font = Typeface.createFromAsset(getAssets(),sp.getString("font1", "QuranTaha.ttf"));
        persian_font = Typeface.createFromAsset(getAssets(),sp.getString("font2", "IRANSansMobile(FaNum)_Medium.ttf"));
        persian_size = sp.getInt("size", 20);
        // The stored size is used for Arabic text and the Persian size is four less; with the
        // default 20, arabic_size is 20 and persian_size is 16.
        arabic_size = persian_size;
        persian_size = persian_size - 4;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The casts truncate: a screen 1080 pixels wide gives width 490, height 163 and height1
        // 306.
        width = (int) (metrics.widthPixels / 2.2);
        height = width / 3;
        height1 = (int) (width / 1.6);


    }

    /**
     * Its parameters differ from the framework's onActivityResult, so this is an overload with an
     * empty body that the system does not call by itself.
     */
    public void onActivityResult(boolean isHashClicked, int posClicked, ArrayList<Aye> ayeList) {
    }

    /**
     * This reports true only when a default network exists and is connected.
     */
    public boolean isNetWorkConected(){
        ConnectivityManager connectivityManager =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }




    static public boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityDestroyed() {
        activityVisible = false;
    }


}
