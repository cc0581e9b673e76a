/*
 * Hosts three pages (bookmarks, list and search) in a pager with custom tab views, along with a
 * side drawer and the back-button flow. onCreate fills the fragments array, builds the pager
 * through initialView and setupViewPager, then restyles the tabs. Each page selection calls the
 * matching *FragmentMethod, which sets the toolbar, refreshes that fragment and records
 * menuPosition. onBackPressed reads menuPosition to return to the list page first; on the list
 * page it counts exits in the "setting" preferences to offer a rating dialog or a two-press exit
 * notice. Leaving the bookmark page stops BookmarkFragment's static media player and resets its
 * play icon.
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
import android.util.Log;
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
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.valviro.quranhadi.Adapters.ViewPagerListAdapter;
import com.valviro.quranhadi.App;
import com.valviro.quranhadi.CustomView.CustomViewPager;
import com.valviro.quranhadi.Fragments.BookmarkFragment;
import com.valviro.quranhadi.Fragments.ListFragment;
import com.valviro.quranhadi.Fragments.NavigationDrawerFragment;
import com.valviro.quranhadi.Fragments.SearchFragment;
import com.valviro.quranhadi.PAManager;
import com.valviro.quranhadi.R;

public class SooreActivity extends BaseActivity {
    /**
     * Values for menuPosition. They are not pager indices, which run 0 for bookmarks, 1 for list
     * and 2 for search.
     */
    public static final int bookmark = 1;
    public static final int list = 2;
    public static final int search = 3;
    private TabLayout sliding_tabs;
    /**
     * Its three pages are filled in setupViewPager in the same order as the fragments array.
     */
    private CustomViewPager view_pager_list_taged_activity;
    public NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Parsed in setupViewPager as the starting page index, so "1" opens the list page.
     */
    private String posCurrentTab;
    /**
     * Static, so it holds the toolbar of the most recently created instance; each *FragmentMethod
     * shows or hides it for its page.
     */
    public static Toolbar mToolbar;
    private ViewPagerListAdapter listTagedAdapter;
    /**
     * Static reference, set in onCreate to the most recent instance.
     */
    public static Activity mActivity;
    public DrawerLayout mDrawer_layout;
    ImageView ads;
    ImageView mNavigation;
    RelativeLayout mainLayout;
    /**
     * Index 0 holds bookmarks, 1 the list and 2 search. It must be filled before initialView,
     * because setupViewPager sets arguments on each entry.
     */
    public Fragment[] fragments;
    /**
     * Stays true for 3000 ms after the exit notice is shown. A second back press in that window
     * leaves the activity, and while it is true the rating dialog is not offered.
     */
    private boolean doubleBackToExitPressedOnce = false;
    /**
     * Holds bookmark, list or search; onBackPressed uses it to choose between returning to the
     * list page and the exit flow.
     */
    public int menuPosition = 0;
    public static boolean activityVisible = true;


    /**
     * Preferences named "setting", assigned in onCreate.
     */
    public SharedPreferences sp;
    /**
     * Custom tab views; their text colour and top icon mark the selected page.
     */
    TextView tabOne;
    TextView tabTwo;
    TextView tabThree;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activtiy_soore_part);
        // Clears the translucent status bar flag and requests a stable fullscreen layout, so
        // content is drawn behind a non-translucent status bar.
        Window window = this.getWindow();
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        WindowManager.LayoutParams attr = window.getAttributes();
        attr.flags &= ~flags;
        window.setAttributes(attr);
        window.getDecorView().setSystemUiVisibility(visibility);

        mActivity = this;
        mNavigation = findViewById(R.id.mNavigation);
        ads = findViewById(R.id.ads);
        mDrawer_layout = findViewById(R.id.mDrawer_layout);
        mToolbar = findViewById(R.id.toolbar_layout_list_taged_activity);
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.mNavigation_drawer_fragment);
        // Wires the drawer fragment to the drawer layout and toolbar before any click can open the
        // drawer.
        mNavigationDrawerFragment.setUp(mDrawer_layout, mToolbar);
        mNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the drawer on the END edge, the same edge onBackPressed checks.
                openDrawer(mDrawer_layout);
            }
        });

        ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PAManager.getInstance(getApplicationContext()).showPTAManagerInterstitialAd();
            }
        });

        // PAManager is initialised before the banner is requested into the Banner view.
        PAManager.getInstance(SooreActivity.this).initializePTAAds();
        PAManager.getInstance(SooreActivity.this).showPTAManagerBannerAd(findViewById(R.id.Banner));
        // The "show" counter that drives the rating prompt lives here.
        sp = getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        mToolbar = findViewById(R.id.toolbar_layout_list_taged_activity);
        mToolbar.setVisibility(View.GONE);

        mainLayout = findViewById(R.id.main);

        // Array order must match page order, since the adapter index, tab index and array index
        // are used interchangeably.
        fragments = new Fragment[3];
        posCurrentTab = "1";

        menuPosition = list;
        fragments[0] = new BookmarkFragment();
        fragments[1] = new ListFragment();
        fragments[2] = new SearchFragment();
        mToolbar.setVisibility(View.VISIBLE);
        // initialView creates the tabs through setupWithViewPager, and the getTabAt calls below
        // depend on those three tabs existing.
        initialView();

        //---تعیین تعداد فراگمنت ها که پرهیز از زیر شاخه گذاری
        view_pager_list_taged_activity.setOffscreenPageLimit(4);
        // Each tab gets an inflated TextView as its custom view; getTabAt returns null for a
        // missing tab, so these lines rely on the adapter having three pages.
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


        // The list tab starts selected
        tabOne.setTextColor(getResources().getColor(R.color.black));
        tabTwo.setTextColor(getResources().getColor(R.color.main));
        tabThree.setTextColor(getResources().getColor(R.color.black));
        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bookmark, 0, 0);
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list, 0, 0);
        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search, 0, 0);


        // Page changes drive the per-page work: toolbar visibility, fragment refresh, menuPosition
        // and tab styling.
        view_pager_list_taged_activity.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("ws", "position: " + position);
                switch (position) {
                    case 0:
                        // Bookmark page: tab one gets the filled bookmark icon and the main
                        // colour, and tab two gets the alternate list icon.
                        tagedFragmentMethod();

                        tabOne.setTextColor(getResources().getColor(R.color.main));
                        tabTwo.setTextColor(getResources().getColor(R.color.black));
                        tabThree.setTextColor(getResources().getColor(R.color.black));
                        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bookmarked, 0, 0);
                        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list2, 0, 0);
                        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search, 0, 0);

                        break;
                    case 1:
                        // List page: restores the same look onCreate sets at start.
                        listFragmentMethod();

                        tabOne.setTextColor(getResources().getColor(R.color.black));
                        tabTwo.setTextColor(getResources().getColor(R.color.main));
                        tabThree.setTextColor(getResources().getColor(R.color.black));
                        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bookmark, 0, 0);
                        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list, 0, 0);
                        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search, 0, 0);
                        // The player and play icon are static on BookmarkFragment, which lets them
                        // be stopped from here when leaving the bookmark page; a
                        // NullPointerException inside the check is printed and the icon is still
                        // reset.
                        try {
                            if (BookmarkFragment.mediaPlayer != null && BookmarkFragment.mediaPlayer.isPlaying()) {
                                BookmarkFragment.stopMedia();

                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        BookmarkFragment.imgPlayPauseSong.setImageResource(R.drawable.play);

                        break;
                    case 2:
                        // Search page: tab three gets the main colour and its own search icon.
                        searchFragmentMethod();

                        tabOne.setTextColor(getResources().getColor(R.color.black));
                        tabTwo.setTextColor(getResources().getColor(R.color.black));
                        tabThree.setTextColor(getResources().getColor(R.color.main));
                        tabOne.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bookmark, 0, 0);
                        tabTwo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list2, 0, 0);
                        tabThree.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.btn_search, 0, 0);
                        try {
                            if (BookmarkFragment.mediaPlayer != null && BookmarkFragment.mediaPlayer.isPlaying()) {
                                BookmarkFragment.stopMedia();

                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        BookmarkFragment.imgPlayPauseSong.setImageResource(R.drawable.play);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Must run after fragments is filled and before the tab views are set up in onCreate.
     */
    private void initialView() {
        sliding_tabs = findViewById(R.id.sliding_tabs);
        view_pager_list_taged_activity = findViewById(R.id.view_pager_list_taged_activity);
        view_pager_list_taged_activity.setPagingEnabled(false);
        setupViewPager(view_pager_list_taged_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupViewPager(ViewPager viewPager) {
        boolean stateTaged = false;
        boolean stateList = false;
        // With posCurrentTab "1", pos is 1, so stateTaged is true and stateList false. The
        // bookmark fragment then receives statePos false, and the list and search fragments
        // receive true. A value of 0 would flip that, and any other value leaves both false.
        int pos = Integer.parseInt(posCurrentTab);
        if (pos == 1) {
            stateTaged = true;
        } else if (pos == 0) {
            stateList = true;
        }
        // Pages are added in order, so adapter index 0, 1 and 2 match the fragments array and the
        // tab order.
        listTagedAdapter = new ViewPagerListAdapter(getSupportFragmentManager());

        Bundle bundle = new Bundle();
        bundle.putBoolean("statePos", stateList);
        fragments[0].setArguments(bundle);
        listTagedAdapter.addFragment(fragments[0], getResources().getString(R.string.taged));

        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("statePos", stateTaged);
        fragments[1].setArguments(bundle2);
        listTagedAdapter.addFragment(fragments[1], getResources().getString(R.string.list));

        Bundle bundle3 = new Bundle();
        bundle3.putBoolean("statePos", stateTaged);
        fragments[2].setArguments(bundle3);
        listTagedAdapter.addFragment(fragments[2], getResources().getString(R.string.search));


        viewPager.setAdapter(listTagedAdapter);
        // Builds tabs from the adapter titles and replaces any existing ones, so custom tab views
        // must be set after this call.
        sliding_tabs.setupWithViewPager(viewPager);
        // This selection happens before onCreate adds the page listener, so no onPageSelected
        // fires for the starting page and listFragmentMethod is not run for it.
        viewPager.setCurrentItem(pos);
    }

    /**
     * Runs when page 0 is selected. It hides the toolbar and reloads bookmarks through read() on
     * every visit.
     */
    public void tagedFragmentMethod() {
        mToolbar.setVisibility(View.GONE);
        ((BookmarkFragment) fragments[0]).read();

        menuPosition = bookmark;
    }

    /**
     * Runs when page 1 is selected and shows the toolbar.
     */
    public void listFragmentMethod() {
        mToolbar.setVisibility(View.VISIBLE);
        // _LoadOnce limits the database load to the first visit, while DataSetChanged below runs
        // on every visit.
        if (!((ListFragment) fragments[1])._LoadOnce) {
            ((ListFragment) fragments[1]).LoadDatFromDB();
            ((ListFragment) fragments[1])._LoadOnce = true;
        }
        menuPosition = list;
        ((ListFragment) fragments[1]).DataSetChanged();
        try {
            if (BookmarkFragment.mediaPlayer != null && BookmarkFragment.mediaPlayer.isPlaying()) {
                BookmarkFragment.stopMedia();

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        BookmarkFragment.imgPlayPauseSong.setImageResource(R.drawable.play);
    }

    /**
     * Runs when page 2 is selected. It hides the toolbar and selects the search page.
     */
    public void searchFragmentMethod() {
        mToolbar.setVisibility(View.GONE);
        view_pager_list_taged_activity.setCurrentItem(2);
        menuPosition = search;
        try {
            if (BookmarkFragment.mediaPlayer != null && BookmarkFragment.mediaPlayer.isPlaying()) {
                BookmarkFragment.stopMedia();

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        BookmarkFragment.imgPlayPauseSong.setImageResource(R.drawable.play);
    }


    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise any page other than the list returns to the
        // list page, and only a press on the list page counts toward the rating dialog or exit.
        if (mDrawer_layout.isDrawerOpen(GravityCompat.END)) {
            mDrawer_layout.closeDrawer(GravityCompat.END);
        } else {
            if (menuPosition != list) {
                menuPosition = list;
                mToolbar.setVisibility(View.VISIBLE);
                // Selecting index 1 from another page fires onPageSelected, which runs
                // listFragmentMethod.
                view_pager_list_taged_activity.setCurrentItem(1);
            } else {
                // The counter defaults to 1 when unset, so the first counted press stores 2 and
                // goes to the exit notice. The next press stores 3, the first multiple of 3, and
                // shows the dialog if more than 3000 ms have passed; within that window it exits
                // instead.
                sp.edit().putInt("show", sp.getInt("show", 1) + 1).apply();
                // The > 0 test lets the stored -10000 suppress the dialog. Negative multiples of
                // 3, such as -9999, pass the modulo test but fail this one.
                if ((sp.getInt("show", 0) % 3 == 0) && (sp.getInt("show", 0) > 0) && (!doubleBackToExitPressedOnce)) {
                    Dialog dialog = showSingleOptionTextDialogOption(SooreActivity.this);
                    RatingBar rate = dialog.findViewById(R.id.ratee);
                    TextView desc = dialog.findViewById(R.id.desc);
                    TextView t = dialog.findViewById(R.id.titr);
                    t.setTypeface(App.typeface2);
                    rate.setNumStars(5);
                    desc.setTypeface(App.typeface2);
                    rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                            // A five-star rating opens the app's store page, and any other rating
                            // shows a toast. Both paths store -10000, so the counter must climb
                            // back above zero before the prompt can return.
                            if (v == 5) {
                                dialog.dismiss();
                                sp.edit().putInt("show", -10000).apply();
                                Uri uri = null;
                                // The lower-cased market_type string picks the store URL built
                                // from the package name; "m", "c" and "p" each have a case, and
                                // any other value uses the same URL as "p".
                                String type = (getString(R.string.market_type));
                                switch (type.toLowerCase()) {
                                    case "m":
                                        uri = Uri.parse("https://myket.ir/app/" + getPackageName());
                                        break;
                                    case "c":
                                        uri = Uri.parse("https://cafebazaar.ir/app/" + getPackageName());
                                        break;
                                    case "p":
                                        uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                        break;
                                    default:
                                        uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                        break;
                                }
                                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(i);
                            } else {
                                sp.edit().putInt("show", -10000).apply();
                                Toast.makeText(getApplicationContext(), "نظر شما با موفقیت ثبت شد", Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    // A second press within 3000 ms of the notice calls showPandoraEndSplash and
                    // then leaves the activity.
                    if (doubleBackToExitPressedOnce) {
                        PAManager.getInstance(SooreActivity.this).showPandoraEndSplash();
                        super.onBackPressed();
                    }

                    this.doubleBackToExitPressedOnce = true;

                    // The Snackbar's own text view is hidden, and the custom_toast view is
                    // inserted at index 0 to show the exit notice in the app typeface.
                    Snackbar mSnackbar = Snackbar.make(mainLayout, "", Snackbar.LENGTH_LONG);
                    Snackbar.SnackbarLayout mSnackbarLayout = (Snackbar.SnackbarLayout) mSnackbar.getView();

                    TextView mInternetErrorText = mSnackbarLayout.findViewById(R.id.snackbar_text);
                    mInternetErrorText.setVisibility(View.INVISIBLE);

                    View viewSnackbar = LayoutInflater.from(this).inflate(R.layout.custom_toast, null, false);

                    TextView txtNoticToExit = viewSnackbar.findViewById(R.id.txtCustomToast);
                    txtNoticToExit.setTypeface(App.typeface2);
                    txtNoticToExit.setText(getResources().getString(R.string.txtTwoStepForExitApp));

                    mSnackbarLayout.setPadding(0, 0, 0, 0);
                    mSnackbarLayout.addView(viewSnackbar, 0);
                    mSnackbar.show();

                    // Clears the flag after 3000 ms, ending the window for the second press.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 3000);
                }
            }
        }

        // Runs on every back press whatever branch was taken, including when the drawer was only
        // closed.
        try {
            if (BookmarkFragment.mediaPlayer != null && BookmarkFragment.mediaPlayer.isPlaying()) {
                BookmarkFragment.stopMedia();

            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        BookmarkFragment.imgPlayPauseSong.setImageResource(R.drawable.play);
    }

    /**
     * Builds, but does not show, a cancelable dialog with the dialog_final layout and a
     * transparent window background. The caller looks up ratee, desc and titr in it and then calls
     * show.
     */
    private Dialog showSingleOptionTextDialogOption(SooreActivity context) {
        final Dialog textDialog = new Dialog(context, R.style.DialogAnimation);
        textDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        textDialog.setContentView(R.layout.dialog_final);
        textDialog.setCancelable(true);
        return textDialog;
    }

    /**
     * Toggles the END-edge drawer from the navigation icon.
     */
    private void openDrawer(DrawerLayout mDrawerLayout) {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
    }


}
