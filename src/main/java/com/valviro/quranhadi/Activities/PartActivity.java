/*
 * Hosts the main three-tab screen: a bookmark page, a part list and a search page in a
 * CustomViewPager with paging turned off, plus an end-side navigation drawer and banner and
 * interstitial ads. Selecting a tab runs that tab's method, which sets menuPosition and the
 * toolbar's visibility, and recolours the tab labels and icons. Leaving the bookmark tab stops
 * BookmarkFragment's audio. Back presses first close the drawer, then return to the list tab. On
 * the list tab they count exits in the "setting" preferences, offering a rating dialog every third
 * time or otherwise requiring a second press within three seconds to leave.
 */
package com.valviro.quranhadi.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.valviro.quranhadi.Adapters.ViewPagerListAdapter;
import com.valviro.quranhadi.App;
import com.valviro.quranhadi.CustomView.CustomViewPager;
import com.valviro.quranhadi.Fragments.BookmarkFragment;
import com.valviro.quranhadi.Fragments.NavigationDrawerFragment;
import com.valviro.quranhadi.Fragments.PartFragment;
import com.valviro.quranhadi.Fragments.SearchFragment;
import com.valviro.quranhadi.PAManager;
import com.valviro.quranhadi.R;

public class PartActivity extends BaseActivity  {

    public DrawerLayout mDrawer_layout;

    public NavigationDrawerFragment mNavigationDrawerFragment;
    public static Activity mActivity;
    public int menuPosition = 0;
    /**
     * Hides BaseActivity.sp with a second field; both are loaded from the same "setting"
     * preferences file, and the back-press counter uses this one.
     */
    public SharedPreferences sp;
    private TabLayout sliding_tabs;
    private CustomViewPager view_pager_list_taged_activity;
    private ViewPagerListAdapter mainTagedAdapter;
    ImageView mNavigation, ads;
    public Fragment[] fragments;

    public static Toolbar mToolbar;
    /**
     * Values for menuPosition; onBackPressed treats any value other than list as a page to leave
     * by returning to the list tab.
     */
    final static public int bookmark = 1;
    final static public int list = 2;
    final static public int search = 3;
    private String posCurrentTab;
    RelativeLayout mainLayout;
    TextView tabOne, tabTwo, tabThree;
    /**
     * These statics hide BaseActivity's fields of the same names, so code reading
     * PartActivity.width gets the copy computed in this onCreate, which uses the same formula.
     */
    public static int width, height, height1;
    public static boolean activityVisible = true;
    /**
     * Set by the home-screen back press that shows the exit snackbar and cleared three seconds
     * later; while it is set, another back press leaves the activity.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs BaseActivity.onCreate, which already applies the same window flags and loads the
        // shared fonts and sizes before the layout below is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_soore_part);

        Window w = getWindow();
        WindowManager.LayoutParams attrs = w.getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        w.setAttributes(attrs);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        PartActivity.mActivity = PartActivity.this;


        mNavigation=findViewById(R.id.mNavigation);
        ads=findViewById(R.id.ads);
        mDrawer_layout=findViewById(R.id.mDrawer_layout);
        mToolbar=findViewById(R.id.toolbar_layout_list_taged_activity);

        mNavigationDrawerFragment=(NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.mNavigation_drawer_fragment);
        // The drawer fragment is bound to the drawer layout and toolbar before the toolbar is
        // looked up again and hidden further down.
        mNavigationDrawerFragment.setUp(mDrawer_layout , mToolbar);

        mNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer(mDrawer_layout);
            }
        });
        ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PAManager.getInstance(PartActivity.this.getApplicationContext()).showPTAManagerInterstitialAd();
            }
        });
        // Ad initialisation is requested before the banner is asked to show in the Banner view.
        PAManager.getInstance(this).initializePTAAds();
        PAManager.getInstance(this).showPTAManagerBannerAd(findViewById(R.id.Banner));
        sp = this.getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);

        mToolbar = findViewById(R.id.toolbar_layout_list_taged_activity);
        mToolbar.setVisibility(View.GONE);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = (int) (metrics.widthPixels / 2.2);
        height = width / 3;
        height1 = (int) (width / 1.6);

        mainLayout = findViewById(R.id.main);
        // Starting at tab 1 selects the list, and list is the menuPosition that onBackPressed
        // treats as home.
        posCurrentTab = "1";
        menuPosition = list;
        // The index order is fixed: tagedFragmentMethod, listFragmentMethod and the page listener
        // cast fragments[0] to BookmarkFragment and fragments[1] to PartFragment, and page
        // positions 0 to 2 map to these slots.
        fragments = new Fragment[3];

        fragments[0] = new BookmarkFragment();
        fragments[1] = new PartFragment();
        fragments[2] = new SearchFragment();
        mToolbar.setVisibility(View.VISIBLE);

        initialView();
        // The limit counts pages on each side of the current one, so 4 covers all three pages and
        // none is torn down when another tab is shown.
        view_pager_list_taged_activity.setOffscreenPageLimit(4);


        // getTabAt only finds tabs after initialView has run setupWithViewPager, which creates one
        // tab per adapter page; that is why initialView is called first.
        tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.tab, null);
        tabOne.setText(getResources().getString(R.string.taged));
        tabOne.setTypeface(App.typeface2);
        sliding_tabs.getTabAt(0).setCustomView(tabOne);

        tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.tab, null);
        tabTwo.setText(getResources().getString(R.string.list));
        tabTwo.setTypeface(App.typeface2);

        sliding_tabs.getTabAt(1).setCustomView(tabTwo);

        tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.tab, null);
        tabThree.setText(getResources().getString(R.string.search));
        tabThree.setTypeface(App.typeface2);

        sliding_tabs.getTabAt(2).setCustomView(tabThree);

        // The starting colours and icons are set by hand because setupViewPager selects page 1
        // before the listener below is attached, so onPageSelected never runs for the starting
        // tab.
        tabOne.setTextColor(getResources().getColor(R.color.black));
        tabTwo.setTextColor(getResources().getColor(R.color.main));
        tabThree.setTextColor(getResources().getColor(R.color.black));

        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bookmark, 0, 0);
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list, 0, 0);
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search, 0, 0);

        view_pager_list_taged_activity.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each case runs the tab's method, gives the selected label the main colour and the
            // others black, and swaps in the matching set of icons.
            @Override public void onPageSelected(int position) {
                Log.e("ws", "position: " + position);
                switch (position) {
                    case 0:
                        tagedFragmentMethod();
                        tabOne.setTextColor(getResources().getColor(R.color.main));
                        tabTwo.setTextColor(getResources().getColor(R.color.black));
                        tabThree.setTextColor(getResources().getColor(R.color.black));

                        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bookmarked, 0, 0);
                        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list2, 0, 0);
                        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search, 0, 0);

                        break;
                    case 1:
                        listFragmentMethod();
                        tabOne.setTextColor(getResources().getColor(R.color.black));
                        tabTwo.setTextColor(getResources().getColor(R.color.main));
                        tabThree.setTextColor(getResources().getColor(R.color.black));

                        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bookmark, 0, 0);
                        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list, 0, 0);
                        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search, 0, 0);

                        // Moving to the list or search tab stops any bookmark audio that is
                        // playing and resets the shared play/pause button to the play icon.
                        try {
                            if (BookmarkFragment.mediaPlayer != null && BookmarkFragment.mediaPlayer.isPlaying())
                                BookmarkFragment.stopMedia();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        BookmarkFragment.imgPlayPauseSong.setImageResource(R.drawable.play);

                        break;
                    case 2:
                        searchFragmentMethod();
                        tabOne.setTextColor(getResources().getColor(R.color.black));
                        tabTwo.setTextColor(getResources().getColor(R.color.black));
                        tabThree.setTextColor(getResources().getColor(R.color.main));

                        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bookmark, 0, 0);
                        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list2, 0, 0);
                        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_search, 0, 0);

                        // The same audio stop and icon reset as for the list tab.
                        try {
                            if (BookmarkFragment.mediaPlayer != null && BookmarkFragment.mediaPlayer.isPlaying())
                                BookmarkFragment.stopMedia();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        BookmarkFragment.imgPlayPauseSong.setImageResource(R.drawable.play);

                        break;
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }




    private void initialView() {
        sliding_tabs = findViewById(R.id.sliding_tabs);
        view_pager_list_taged_activity = findViewById(R.id.view_pager_list_taged_activity);
        view_pager_list_taged_activity.setPagingEnabled(false);
        setupViewPager(view_pager_list_taged_activity);


    }


    @Override protected void onResume() {
        super.onResume();
    }

    private void setupViewPager(ViewPager viewPager) {
        // With posCurrentTab set to "1", pos is 1, so stateTaged becomes true and stateList stays
        // false; a value of 0 would flip them, and any other value leaves both false.
        int pos = Integer.parseInt(posCurrentTab);
        boolean stateTaged = false;
        boolean stateList = false;

        if (pos == 1)
            stateTaged = true;
        else if (pos == 0)
            stateList = true;
        mainTagedAdapter = new ViewPagerListAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        // The bookmark page receives stateList under the key statePos, while the list and search
        // pages both receive stateTaged, so with pos 1 they get false, true and true.
        bundle.putBoolean("statePos", stateList);
        fragments[0].setArguments(bundle);
        mainTagedAdapter.addFragment(fragments[0], getResources().getString(R.string.taged));


        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("statePos", stateTaged);
        fragments[1].setArguments(bundle1);
        mainTagedAdapter.addFragment(fragments[1], getResources().getString(R.string.list));

        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("statePos", stateTaged);
        fragments[2].setArguments(bundle2);
        mainTagedAdapter.addFragment(fragments[2], getResources().getString(R.string.search));

        viewPager.setAdapter(mainTagedAdapter);

        // Creates one tab per adapter page, titled from the strings passed to addFragment, before
        // the starting page is selected.
        sliding_tabs.setupWithViewPager(viewPager);

        viewPager.setCurrentItem(pos);
    }


    public void tagedFragmentMethod() {

        mToolbar.setVisibility(View.GONE);
        ((BookmarkFragment) fragments[0]).read();
        PartActivity.this.menuPosition = bookmark;
    }

    public void listFragmentMethod() {

        mToolbar.setVisibility(View.VISIBLE);
        // _LoadOnce limits the database load to the first visit; DataSetChanged below still runs
        // on every visit.
        if (!((PartFragment) fragments[1])._LoadOnce) {
            ((PartFragment) fragments[1]).LoadDatFromDB();

            ((PartFragment) fragments[1])._LoadOnce = true;
        }
        PartActivity.this.menuPosition = list;
        ((PartFragment) fragments[1]).DataSetChanged();
    }

    public void searchFragmentMethod() {

        mToolbar.setVisibility(View.GONE);
        // Re-selects the search page from within its own selection handler and records search as
        // the current menu position.
        view_pager_list_taged_activity.setCurrentItem(2);

        PartActivity.this.menuPosition = search;
    }

    @Override
    public void onBackPressed() {
        // Back handling runs in order: an open end-side drawer is closed; otherwise any tab other
        // than the list returns to the list; otherwise the exit flow runs. Bookmark audio is
        // stopped afterwards in every case.
        if (mDrawer_layout.isDrawerOpen(Gravity.END))
            mDrawer_layout.closeDrawer(Gravity.END);
        else if (PartActivity.this.menuPosition != list) {
            PartActivity.this.menuPosition = list;
            mToolbar.setVisibility(View.VISIBLE);
            // Selecting page 1 fires onPageSelected, which runs listFragmentMethod and restores
            // the list tab's colours and icons.
            view_pager_list_taged_activity.setCurrentItem(1);
        } else {
            // The count is read with a default of 1 before one is added, so the first stored value
            // is 2; the next home back press stores 3 and, unless an exit press is pending, opens
            // the rating dialog.
            sp.edit().putInt("show" , sp.getInt("show" , 1) + 1).apply();
            // After any rating the counter is set to -10000; Java's remainder makes -9999 % 3
            // equal 0, so the > 0 check is what keeps the dialog hidden until the count climbs
            // back above zero.
            if(sp.getInt("show" , 0) % 3 == 0 && sp.getInt("show" , 0) > 0 && !doubleBackToExitPressedOnce){

                final Dialog dialog = showSingleOptionTextDialogOption(this);
                RatingBar rate = dialog.findViewById(R.id.ratee);
                final TextView desc = dialog.findViewById(R.id.desc);
                final TextView t = dialog.findViewById(R.id.titr);
                t.setTypeface(App.typeface2);
                rate.setNumStars(5);
                desc.setTypeface(App.typeface2);
                rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        // Only a full five-star rating opens a store page; both branches first set
                        // the counter to -10000 so that the prompt stops.
                        if(rating == 5.0){
                            dialog.dismiss();
                            sp.edit().putInt("show" , -10000).apply();

                            // The market_type string resource, lower-cased, picks the store: "p",
                            // "m" or "c" each choose a URL built from the package name, and any
                            // other value falls back to the same URL as "p".
                            String market = getString(R.string.market_type).toLowerCase();
                            Uri uri;
                            Intent goMarket;
                            switch (market) {
                                case "p":
                                    uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                    break;
                                case "m":
                                    uri = Uri.parse("https://myket.ir/app/" + getPackageName());
                                    break;
                                case "c":
                                    uri = Uri.parse("https://cafebazaar.ir/app/" + getPackageName());
                                    break;
                                default:
                                    uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                    break;
                            }
                            goMarket = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(goMarket);
                        }else{

                            // Any rating below five also silences the prompt, shows a fixed
                            // confirmation toast and closes the dialog without opening a store.
                            sp.edit().putInt("show" , -10000).apply();

                            Toast.makeText(getApplicationContext() , "نظر شما با موفقیت ثبت شد" , Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }

                    }
                });
                dialog.show();


            }else {
                // A second press while the flag is still set shows PAManager's end splash and
                // passes the press to the default handler, which leaves the activity; the code
                // below still runs afterwards.
                if (doubleBackToExitPressedOnce) {
                    PAManager.getInstance(this).showPandoraEndSplash();
                    super.onBackPressed();

                }
                this.doubleBackToExitPressedOnce = true;

                Snackbar mSnackbar = Snackbar.make(mainLayout, "", Snackbar.LENGTH_LONG);
                // The snackbar's own text is hidden and a custom_toast view in the app font is
                // added at index 0 with zero padding, so that only the custom notice shows.
                Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) mSnackbar.getView();
                TextView txtNoticeTwoStepForExitApp = layout.findViewById(R.id.snackbar_text);
                txtNoticeTwoStepForExitApp.setVisibility(View.INVISIBLE);

                View snackView = LayoutInflater.from(this).inflate(R.layout.custom_toast, null, false);
                TextView txtNoticToExit = snackView.findViewById(R.id.txtCustomToast);
                txtNoticToExit.setTypeface(App.typeface2);
                txtNoticToExit.setText(getResources().getString(R.string.txtTwoStepForExitApp));
                layout.setPadding(0, 0, 0, 0);
                layout.addView(snackView, 0);

                mSnackbar.show();

                // Clears the flag 3000 ms later on the current thread's looper, which closes the
                // window in which a second press exits.
                new Handler().postDelayed(new Runnable() {

                    @Override public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 3000);
            }
        }
        // Runs after every branch above, including a drawer close, so any back press stops
        // bookmark audio and resets its button to play.
        try {
            if (BookmarkFragment.mediaPlayer != null && BookmarkFragment.mediaPlayer.isPlaying())
                BookmarkFragment.stopMedia();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        BookmarkFragment.imgPlayPauseSong.setImageResource(R.drawable.play);

    }
    /**
     * Builds the rating dialog from the dialog_final layout but does not show it; the dialog wraps
     * its content on a transparent background, and the caller wires up the ratee, desc and titr
     * views and calls show().
     */
    private Dialog showSingleOptionTextDialogOption(PartActivity context) {
        Dialog textDialog = new Dialog(context , R.style.DialogAnimation);
        textDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setContentView(R.layout.dialog_final);
        textDialog.setCancelable(true);

        return textDialog;
    }



    /**
     * Toggles the end-side drawer, closing it when it is open and opening it otherwise.
     */
    private void openDrawer(DrawerLayout mDrawer_layout) {
        if (mDrawer_layout.isDrawerOpen(Gravity.END))
            mDrawer_layout.closeDrawer(Gravity.END);
        else
            mDrawer_layout.openDrawer(Gravity.END);
    }


}
