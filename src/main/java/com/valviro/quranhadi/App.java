package com.valviro.quranhadi;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

/**
 * Holds what every screen shares: the application itself, the default shared preferences (the
 * same file BookmarkFragment reads through PreferenceManager) and the two interface typefaces.
 */
public class App extends Application {

    public static App app;
    public static SharedPreferences preferences;
    public static Typeface typeface1, typeface2;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        typeface1 = Typeface.createFromAsset(getAssets(), "IRANSansMobile(FaNum)_Medium.ttf");
        typeface2 = Typeface.createFromAsset(getAssets(), "IRANYekanMobileMedium.ttf");
    }
}
