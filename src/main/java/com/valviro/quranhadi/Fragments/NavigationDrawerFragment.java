/*
 * Builds the navigation drawer's menu, whose rows open activities, switch the list mode, share or
 * rate the app, open the privacy page or show an ad, and then close the drawer. setUp must be
 * called with the host's DrawerLayout before any row is tapped, because every click handler uses
 * mDrawerLayout. The "list" preference in App.preferences sets both the label of the mode row and
 * which activity that row opens. While resumed, checkBtnAds asks Pandora whether to show the apps
 * row and posts delayed rechecks on handler, which onPause drops.
 */
package com.valviro.quranhadi.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.pandora.Pandora;
import com.valviro.quranhadi.Activities.FavActivity;
import com.valviro.quranhadi.Activities.PartActivity;
import com.valviro.quranhadi.Activities.SettingActivity;
import com.valviro.quranhadi.Activities.SooreActivity;
import com.valviro.quranhadi.App;
import com.valviro.quranhadi.PAManager;
import com.valviro.quranhadi.R;

public class NavigationDrawerFragment extends Fragment {
    public NavigationDrawerFragment() {
    }

    /**
     * Made in setUp and attached as the drawer listener, it ties the toolbar button to the drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    public DrawerLayout mDrawerLayout;
    RelativeLayout joze, font, fave, share, rate, pri, apps;
    TextView joze_txt, font_txt, fave_txt, appss, ratee, prii, sharee;
    /**
     * Holds checkBtnAds's delayed checks, which onPause drops and the next onResume posts again.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        joze = layout.findViewById(R.id.list);
        font = layout.findViewById(R.id.setting);
        fave = layout.findViewById(R.id.fave);
        apps = layout.findViewById(R.id.apps);
        share = layout.findViewById(R.id.share);
        rate = layout.findViewById(R.id.rate);
        pri = layout.findViewById(R.id.pri);
        fave_txt = layout.findViewById(R.id.fave_txt);
        font_txt = layout.findViewById(R.id.font_txt);
        joze_txt = layout.findViewById(R.id.list_txt);
        appss = layout.findViewById(R.id.appss);
        ratee = layout.findViewById(R.id.ratee);
        prii = layout.findViewById(R.id.prii);
        sharee = layout.findViewById(R.id.sharee);
        fave_txt.setTypeface(App.typeface2);
        font_txt.setTypeface(App.typeface2);
        joze_txt.setTypeface(App.typeface2);
        appss.setTypeface(App.typeface2);
        ratee.setTypeface(App.typeface2);
        prii.setTypeface(App.typeface2);
        sharee.setTypeface(App.typeface2);
        // In "joz" mode, which is also the default when the key is missing, the row is labelled
        // with R.string.sure, the mode a tap switches to; in any other mode it is labelled with
        // R.string.joz.
        if(App.preferences.getString("list","joz").equals("joz")){
            joze_txt.setText(getResources().getString(R.string.sure));
        }else{
            joze_txt.setText(getResources().getString(R.string.joz));
        }

        fave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(App.app , FavActivity.class));
                mDrawerLayout.closeDrawers();
            }
        });
        font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(App.app , SettingActivity.class));
                mDrawerLayout.closeDrawers();
            }
        });
        joze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored mode and swaps the host: "joz" becomes "soore" and opens
                // SooreActivity, and any other value becomes "joz" and opens PartActivity. apply()
                // writes to disk in the background, but the in-memory value is updated at once for
                // the next read.
                if(App.preferences.getString("list","joz").equals("joz")) {
                    App.preferences.edit().putString("list",
                            "soore").apply();
                    // finish() only schedules the close, so getActivity() still returns the host
                    // for the startActivity call that follows.
                    getActivity().finish();
                    startActivity(new Intent(getActivity() , SooreActivity.class));
                    mDrawerLayout.closeDrawers();
                }else {
                    App.preferences.edit().putString("list",
                            "joz").apply();
                    getActivity().finish();
                    startActivity(new Intent(getActivity() , PartActivity.class));
                    mDrawerLayout.closeDrawers();
                }
                mDrawerLayout.closeDrawers();
            }
        });
        apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row only shows an interstitial through PAManager; whether the row is
                // visible is decided by checkBtnAds.
                PAManager.getInstance(getContext()).showPTAManagerInterstitialAd();
                mDrawerLayout.closeDrawers();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fileShareIntent = new Intent(Intent.ACTION_SEND);
                // A wildcard type lets any app that handles ACTION_SEND be offered in the chooser.
                fileShareIntent.setType("*/*");
                String marketUrl;
                // The lower-cased market_type picks the store: "m" and "c" select two store pages,
                // and any other value falls back to the default store's details page. The package
                // name is appended to that base.
                switch (getString(R.string.market_type).toLowerCase()) {
                    case "m":
                        marketUrl = "https://myket.ir/app/";
                        break;
                    case "c":
                        marketUrl = "https://cafebazaar.ir/app/";
                        break;
                    default:
                        marketUrl = "https://play.google.com/store/apps/details?id=";
                        break;
                }
                // The shared text is fixed wording around the app name and the store link, each on
                // its own line.
                fileShareIntent.putExtra(Intent.EXTRA_TEXT,"اپلیکیشن "+getString(R.string.app_name)+" \n" +
                        "دریافت از:\n"+marketUrl+App.app.getPackageName());
                fileShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(fileShareIntent, "اشتراک گذاری با"));

                mDrawerLayout.closeDrawers();
                // Unlike most rows, sharing also triggers the interstitial, after the drawer is
                // closed.
                PAManager.getInstance(getContext()).showPTAManagerInterstitialAd();
            }
        });
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Uri uri;
                // Same store choice as the share row, but here the full link is opened directly
                // with ACTION_VIEW.
                switch (getString(R.string.market_type).toLowerCase()) {
                    case "m":
                        uri = Uri.parse("https://myket.ir/app/" + App.app.getPackageName());
                        break;
                    case "c":
                        uri = Uri.parse("https://cafebazaar.ir/app/" + App.app.getPackageName());
                        break;
                    default:
                        uri = Uri.parse("https://play.google.com/store/apps/details?id=" + App.app.getPackageName());
                        break;
                }
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goMarket);
                mDrawerLayout.closeDrawers();
            }
        });
        pri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy address comes from the privacy_link string resource.
                String url = getString(R.string.privacy_link);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                mDrawerLayout.closeDrawers();
            }
        });
        return layout;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the checks that onPause removed are posted again.
        checkBtnAds();
        super.onResume();
    }

    @Override
    public void onPause() {
        // A null token removes every pending callback and message on handler, so no delayed check
        // touches apps after the fragment pauses.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * Decides whether the apps row shows. A code of 0 or less hides it. A positive code shows the
     * row if the applist status is ready and true, rechecks once after 4 s if it is not ready, and
     * in every positive case checks the special applist after 20 s. Any exception hides the row.
     * No branch hides it when a status is simply false, so the row keeps its earlier state.
     */
    public void checkBtnAds() {
        try {
            if (Pandora.get().get_Applist_Code() > 0) {
                if (Pandora.get().is_ApplistStatus_Ready()) {
                    if (Pandora.get().get_ApplistStatus()) {
                        apps.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Only one retry: if the status is still not ready after 4000 ms, the row is
                    // left as it is.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (Pandora.get().is_ApplistStatus_Ready()) {
                                    if (Pandora.get().get_ApplistStatus()) {
                                        apps.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                apps.setVisibility(View.GONE);
                            }
                        }
                    }, 4000);
                }
                // Posted even when the first check already showed the row; it can only make the
                // row visible, and it hides the row only on an exception.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Pandora.get().is_SpacialApplist_Ready()) {
                                if (Pandora.get().get_spacialApplist()) {
                                    apps.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            apps.setVisibility(View.GONE);
                        }
                    }
                }, 20000);
            } else {
                apps.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            apps.setVisibility(View.GONE);
        }
    }
    /**
     * The host calls this with its DrawerLayout and Toolbar; it stores the layout that the click
     * handlers close and attaches the toggle.
     */
    public void setUp(DrawerLayout drawerLayout, Toolbar toolbar) {
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // invalidateOptionsMenu makes the host rebuild its options menu on each open and
                // each close.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }
}
