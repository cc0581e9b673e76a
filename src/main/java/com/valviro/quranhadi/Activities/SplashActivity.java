/*
 * Shows a splash screen, waits a fixed delay, then opens one of two list screens chosen by the
 * "list" entry in App.preferences and finishes itself. PAManager's initializePandora runs first in
 * onCreate, before the layout is set.
 */
package com.valviro.quranhadi.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valviro.quranhadi.App;
import com.valviro.quranhadi.PAManager;
import com.valviro.quranhadi.R;

public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds handed to postDelayed.
     */
    private int TimeSplash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PAManager.getInstance(SplashActivity.this).initializePandora();
        setContentView(R.layout.activity_splash);

        // Same status bar handling as SooreActivity: the translucent flag is cleared and a stable
        // fullscreen layout is requested.
        Window window = this.getWindow();
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.flags &= ~flags;
        window.setAttributes(attr);
        window.getDecorView().setSystemUiVisibility(visibility);

        // Open the saved list screen after 5 seconds
        TimeSplash = 5000;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Left with back within the 5 seconds: the next screen is not opened.
                if (isFinishing()) {
                    return;
                }
                // Because the default is "joz", an unset preference opens PartActivity; any other
                // stored value opens SooreActivity.
                if (App.preferences.getString("list", "joz").equals("joz"))
                    startActivity(new Intent(SplashActivity.this, PartActivity.class));
                else
                    startActivity(new Intent(SplashActivity.this, SooreActivity.class));
                // Finishing removes the splash from the back stack, so back from the next screen
                // does not return here.
                finish();
            }
        }, TimeSplash);
    }
}
