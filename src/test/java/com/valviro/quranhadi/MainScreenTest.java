/*
 * Covers the chrome shared by the main screens. This includes PartActivity's three tabs with their
 * icons and colours, back handling in SooreActivity and PartActivity, and the rating dialog on a
 * later back press. It also covers the drawer rows that open other screens or switch list mode.
 * The mode is stored under "list" in App.preferences, and switching finishes the current screen
 * and starts the other.
 */
package com.valviro.quranhadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.valviro.quranhadi.Activities.FavActivity;
import com.valviro.quranhadi.Activities.PartActivity;
import com.valviro.quranhadi.Activities.SettingActivity;
import com.valviro.quranhadi.Activities.SooreActivity;
import com.valviro.quranhadi.Fragments.BookmarkFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

public class MainScreenTest extends AppTest {

    private PartActivity parts() {
        return Robolectric.buildActivity(PartActivity.class).setup().get();
    }

    /**
     * Tabs use a TextView as their custom view, so their text colour and compound drawables can be
     * read from it.
     */
    private TextView tab(TabLayout tabs, int index) {
        return (TextView) tabs.getTabAt(index).getCustomView();
    }

    /**
     * The top compound drawable is the tab icon; the shadow reports which resource it was created
     * from.
     */
    private int topIcon(TextView tab) {
        Drawable top = tab.getCompoundDrawables()[1];
        return shadowOf(top).getCreatedFromResId();
    }

    @Test
    public void tabsFollowTheSelectionAndLeavingBookmarksStopsItsPlayback() throws Exception {
        PartActivity activity = parts();
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        int main = activity.getResources().getColor(R.color.main);
        // The list tab, index 1, is selected at start and coloured with R.color.main.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(main, tab(tabs, 1).getCurrentTextColor());

        tabs.getTabAt(0).select();
        // menuPosition is checked as the tab index plus one: 1 for tab 0 and 3 for tab 2.
        assertEquals(1, activity.menuPosition);
        assertEquals(main, tab(tabs, 0).getCurrentTextColor());
        assertEquals(R.drawable.bookmarked, topIcon(tab(tabs, 0)));
        assertEquals(R.drawable.list2, topIcon(tab(tabs, 1)));

        MediaPlayer player = BookmarkFragment.mediaPlayer;
        // Registers a 5000 ms source so the static BookmarkFragment player can be prepared and
        // started before the tab is left.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/verse.mp3"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        player.setDataSource("/verse.mp3");
        player.prepare();
        player.start();
        tabs.getTabAt(2).select();
        assertEquals(3, activity.menuPosition);
        assertEquals(R.drawable.btn_search, topIcon(tab(tabs, 2)));
        assertEquals(activity.getResources().getColor(R.color.black), tab(tabs, 0).getCurrentTextColor());
        // Leaving the bookmark tab clears the static player and resets its button to the play
        // icon.
        assertNull(BookmarkFragment.mediaPlayer);
        assertEquals(R.drawable.play, shadowOf(BookmarkFragment.imgPlayPauseSong.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backReturnsToTheListTabThenASecondPressExits() {
        SooreActivity activity = Robolectric.buildActivity(SooreActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager_list_taged_activity);
        // From page 2, back returns to page 1, the list, without closing; menuPosition follows as
        // 2.
        pager.setCurrentItem(2);
        activity.onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, activity.menuPosition);
        assertFalse(activity.isFinishing());

        // On the list page, the first back press only opens the exit window and the second one
        // finishes.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The counter starts at 1, so the second press outside the exit window stores 3. */
    private Dialog backShowsTheRatingDialog(PartActivity activity) {
        // The first press shows no dialog. Waiting 3 s moves past the exit window, so the second
        // press brings up the dialog instead of exiting.
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void fiveStarsOpenTheStorePageFewerThankTheReader() {
        PartActivity activity = parts();
        Dialog dialog = backShowsTheRatingDialog(activity);
        ((RatingBar) dialog.findViewById(R.id.ratee)).setRating(5);
        // Five stars start a view intent for the store page and close the dialog.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://cafebazaar.ir/app/com.valviro.quranhadi", store.getDataString());
        assertFalse(dialog.isShowing());

        // Resets the "show" counter in the "setting" preferences to 1 and clears recorded dialogs,
        // so a second PartActivity shows the dialog again.
        activity.getSharedPreferences("setting", 0).edit().putInt("show", 1).commit();
        ShadowDialog.reset();
        PartActivity other = parts();
        ((RatingBar) backShowsTheRatingDialog(other).findViewById(R.id.ratee)).setRating(3);
        // Fewer than five stars only thank the reader with a toast and leave -10000 under "show".
        assertEquals("نظر شما با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        assertEquals(-10000, activity.getSharedPreferences("setting", 0).getInt("show", 0));
    }

    @Test
    public void drawerRowsSwitchModeAndOpenTheirScreens() {
        PartActivity activity = parts();
        // The drawer's apps row is hidden and its mode row is labelled with R.string.sure.
        assertEquals(View.GONE, activity.findViewById(R.id.apps).getVisibility());
        assertEquals(activity.getString(R.string.sure), ((TextView) activity.findViewById(R.id.list_txt)).getText().toString());

        activity.findViewById(R.id.fave).performClick();
        assertEquals(FavActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The share row lives in the navigation drawer fragment's view, so it is looked up there.
        // It starts a chooser around text ending in the store link.
        activity.mNavigationDrawerFragment.getView().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://cafebazaar.ir/app/com.valviro.quranhadi"));
        activity.findViewById(R.id.rate).performClick();
        assertEquals("https://cafebazaar.ir/app/com.valviro.quranhadi", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.pri).performClick();
        assertEquals(activity.getString(R.string.privacy_link), shadowOf(activity).getNextStartedActivity().getDataString());

        // The list row stores "soore" under "list", finishes PartActivity and starts
        // SooreActivity. SooreActivity labels the same row R.string.joz and switches back by
        // storing "joz".
        activity.findViewById(R.id.list).performClick();
        assertEquals("soore", App.preferences.getString("list", ""));
        assertTrue(activity.isFinishing());
        Intent suras = shadowOf(activity).getNextStartedActivity();
        assertEquals(SooreActivity.class.getName(), suras.getComponent().getClassName());
        SooreActivity soore = Robolectric.buildActivity(SooreActivity.class, suras).setup().get();
        assertEquals(soore.getString(R.string.joz), ((TextView) soore.findViewById(R.id.list_txt)).getText().toString());
        soore.findViewById(R.id.list).performClick();
        assertEquals("joz", App.preferences.getString("list", ""));
        assertEquals(PartActivity.class.getName(), shadowOf(soore).getNextStartedActivity().getComponent().getClassName());
    }
}
