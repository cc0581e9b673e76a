/*
 * Drives PartActivity's bookmark tab, tab 0, in two states: nothing read yet, and a sura left open
 * at a chosen verse. The second test sets the last-read verse by selecting a row in
 * SingleSureActivity's adapter. It then expects the tab to rebuild that sura and scroll near the
 * verse. Its controls should hide the translation, tag the verse and share it.
 */
package com.valviro.quranhadi;

import static com.valviro.quranhadi.SuraTest.row;
import static com.valviro.quranhadi.SuraTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valviro.quranhadi.Activities.PartActivity;
import com.valviro.quranhadi.Activities.SingleSureActivity;
import com.valviro.quranhadi.Adapters.AllAyatsAdapter;
import com.valviro.quranhadi.DataBase.DatabaseAccess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BookmarkTest extends AppTest {

    /**
     * Builds a fully set-up PartActivity and selects tab index 0, the bookmark tab.
     */
    private PartActivity bookmarkTab() {
        PartActivity activity = Robolectric.buildActivity(PartActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.sliding_tabs)).getTabAt(0).select();
        return activity;
    }

    @Test
    public void beforeAnythingWasReadTheTabShowsEmpty() {
        PartActivity activity = bookmarkTab();
        // With no last-read state, the empty view shows and the play control is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void theTabReopensTheLastSuraNearItsLastVerse() {
        DatabaseAccess db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication(), null);
        db.open();
        // Opens the sura at index 1 of the database list, the one whose name and 287 rows are
        // asserted below.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SingleSureActivity.class)
                .putExtra("selectedSure", db.getSureList().get(1)).putExtra("activity", "all");
        SingleSureActivity sura = Robolectric.buildActivity(SingleSureActivity.class, open).setup().get();
        RecyclerView verses = sura.findViewById(R.id.singleSureRecyclerView);
        ((AllAyatsAdapter) verses.getAdapter()).setSelectedItem(40);

        PartActivity activity = bookmarkTab();
        View screen = activity.findViewById(R.id.play).getRootView();
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals("سوره البقرة", text(screen, R.id.txtSureNameSingleSureActivity));
        RecyclerView list = activity.findViewById(R.id.singleSureRecyclerView);
        assertEquals(287, list.getAdapter().getItemCount());
        View verse = row(activity, R.id.singleSureRecyclerView, 40);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        // The range accepts the list stopping up to two rows before the saved row, instead of
        // requiring that row exactly at the top.
        assertTrue(first >= 38 && first <= 40);

        screen.findViewById(R.id.translate).performClick();
        assertEquals(View.GONE, row(activity, R.id.singleSureRecyclerView, 40).findViewById(R.id.txtPersianTextRowAyat).getVisibility());
        row(activity, R.id.singleSureRecyclerView, 40).findViewById(R.id.imgTagRowAyat).performClick();
        db.open();
        // Tagging list row 40 stores verse number 40 as the first tagged entry.
        assertEquals(40, db.getTagedList().get(0).getAyeNumber());
        screen.findViewById(R.id.share).performClick();
        // The share click starts a chooser, so the shared text is read from the intent wrapped in
        // its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://cafebazaar.ir/app/com.valviro.quranhadi"));
    }
}
