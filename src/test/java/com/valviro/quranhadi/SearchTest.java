/*
 * Drives the search tab of the sura-list screen and checks results on screen and in the database.
 * Each test selects the third tab and enters a word. It then advances the main looper's clock,
 * destroys the screen or clicks the search icon, which tells the delayed typed search apart from
 * the icon's immediate one.
 */
package com.valviro.quranhadi;

import static com.valviro.quranhadi.SuraTest.open;
import static com.valviro.quranhadi.SuraTest.row;
import static com.valviro.quranhadi.SuraTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valviro.quranhadi.Activities.SingleAyeActivtiy;
import com.valviro.quranhadi.Activities.SooreActivity;
import com.valviro.quranhadi.DataBase.DatabaseAccess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class SearchTest extends AppTest {

    /**
     * Selecting the tab at index 2 must set menuPosition to 3 on the activity, so a tab switch
     * that never reached the activity fails here, before any search step.
     */
    private SooreActivity searchTab() {
        SooreActivity activity = Robolectric.buildActivity(SooreActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        assertEquals(3, activity.menuPosition);
        return activity;
    }

    @Test
    public void typingSearchesAfterThreeSecondsAndAResultOpensItsVerse() {
        SooreActivity activity = searchTab();
        ((EditText) activity.findViewById(R.id.edtSearch)).setText("الصمد");
        // Straight after typing, the progress view shows while the result list still has no
        // adapter: the search is pending but has not run.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchProgress).getVisibility());
        RecyclerView results = activity.findViewById(R.id.resultSearchRecycler);
        assertNull(results.getAdapter());
        // Three seconds of looper time run the pending search; had it not run, getAdapter would
        // still be null and getItemCount would throw.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.searchProgress).getVisibility());

        View hit = row(activity, R.id.resultSearchRecycler, 0);
        assertEquals("الإخلاص", text(hit, R.id.txtSureNameSearchResult));
        assertEquals("2", text(hit, R.id.txtAyeNumberSearchResult));
        // Tapping the ripple around the tag icon swaps it to the filled heart and adds the verse
        // to the tagged list, checked by sura number 112.
        hit.findViewById(R.id.rippleImgTagSearchResult).performClick();
        ImageView heart = hit.findViewById(R.id.imgTagSearchResult);
        assertEquals(R.drawable.heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        DatabaseAccess db = DatabaseAccess.getInstance(activity, null);
        db.open();
        assertEquals(112, db.getTagedList().get(0).getSureNumber());

        // The verse screen opened by tapping the text ends with the same verse number, 2, in
        // brackets.
        hit.findViewById(R.id.rippleTxtAyeSearchResult).performClick();
        SingleAyeActivtiy verse = open(activity, SingleAyeActivtiy.class);
        assertTrue(text(verse.getWindow().getDecorView(), R.id.txtArabicTodayAya).endsWith(" (2)"));
    }

    @Test
    public void leavingBeforeTheTypedSearchRunsSearchesNothing() {
        ActivityController<SooreActivity> screen = Robolectric.buildActivity(SooreActivity.class).setup();
        ((TabLayout) screen.get().findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        ((EditText) screen.get().findViewById(R.id.edtSearch)).setText("الصمد");
        RecyclerView results = screen.get().findViewById(R.id.resultSearchRecycler);
        // The screen is destroyed while the search is still pending, and after three seconds the
        // kept list reference still has no adapter.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(results.getAdapter());
    }

    @Test
    public void theSearchIconSearchesAtOnceAndTellsNoResultOrAnEmptyField() {
        SooreActivity activity = searchTab();
        EditText field = activity.findViewById(R.id.edtSearch);
        View icon = activity.findViewById(R.id.rippleImgSearchActivity);
        field.setText("الرحمن");
        icon.performClick();
        // The icon searches without the delay, so the adapter is there right after the click; this
        // word gives 48 hits.
        assertEquals(48, ((RecyclerView) activity.findViewById(R.id.resultSearchRecycler)).getAdapter().getItemCount());

        // A word with no hits shows the no-result text, and an empty field shows a toast instead
        // of searching.
        field.setText("qqqq");
        icon.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoResultForSearch).getVisibility());

        field.setText("");
        icon.performClick();
        assertEquals(activity.getString(R.string.enter_word_to_search), ShadowToast.getTextOfLatestToast());
    }
}
