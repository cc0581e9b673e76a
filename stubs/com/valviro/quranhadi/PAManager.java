package com.valviro.quranhadi;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for the ad manager, whose ad service cannot be had here. It shows no ad: every call
 * is accepted and does nothing, and banner containers stay empty.
 */
public class PAManager {
    private static PAManager instance;

    private PAManager() {
    }

    public static PAManager getInstance(Context context) {
        if (instance == null) {
            instance = new PAManager();
        }
        return instance;
    }

    public void initializePandora() {
    }

    public void initializePTAAds() {
    }

    public void showPTAManagerBannerAd(ViewGroup container) {
    }

    public void showPTAManagerInterstitialAd() {
    }

    public void showPandoraEndSplash() {
    }
}
