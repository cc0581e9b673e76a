/*
 * Covers FavActivity, the list of tagged verses. With nothing tagged it toasts and finishes. With
 * tagged verses, each row opens its verse in SingleAyeActivtiy and its tag button removes it; the
 * screen finishes once the list is empty. Verses are tagged directly through DatabaseAccess before
 * the activity is built.
 */
package com.valviro.quranhadi;

import static com.valviro.quranhadi.SuraTest.open;
import static com.valviro.quranhadi.SuraTest.row;
import static com.valviro.quranhadi.SuraTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valviro.quranhadi.Activities.FavActivity;
import com.valviro.quranhadi.Activities.SingleAyeActivtiy;
import com.valviro.quranhadi.DataBase.DatabaseAccess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTest {

    /**
     * Marks one verse as tagged by writing flag 1 through DatabaseAccess, and closes the
     * connection after the write.
     */
    static void tag(int sura, int verse) {
        DatabaseAccess db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication(), null);
        db.open();
        db.updateTblQuran(sura, verse, 1);
        db.close();
    }

    @Test
    public void noFavouritesShowsTheToastAndCloses() {
        FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
        assertTrue(fav.isFinishing());
        assertEquals(fav.getString(R.string.empty_list), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesListOpenAndUntagTheirVerses() {
        tag(112, 2);
        tag(114, 1);
        FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
        RecyclerView list = fav.findViewById(R.id.list_taged_recycler);
        // Two tagged verses give two rows, with sura 112 verse 2 listed ahead of sura 114 verse 1.
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(fav, R.id.list_taged_recycler, 0);
        assertEquals("الإخلاص", text(first, R.id.txtSureNameTaged));
        assertEquals("آیه 2", text(first, R.id.txtSureVerseNumberTaged));

        first.findViewById(R.id.rippleCenterTagedVerse).performClick();
        SingleAyeActivtiy verse = open(fav, SingleAyeActivtiy.class);
        View screen = verse.getWindow().getDecorView();
        assertEquals("الإخلاص", text(screen, R.id.txtSureNameTodayAyaActivity));
        assertTrue(text(screen, R.id.txtArabicTodayAya).endsWith(" (2)"));
        // The opened verse shows the number in brackets after its Arabic text and this English
        // line as its translation.
        assertEquals("Allah, the Eternal Refuge", text(screen, R.id.txtPersianTextTodayAya));

        first.findViewById(R.id.rippleImgVerseTaged).performClick();
        // Untagging one of two rows shrinks the list but leaves the screen open.
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(fav.isFinishing());
        // The remaining entry is now row 0, so it is looked up again before its tag button is
        // clicked.
        row(fav, R.id.list_taged_recycler, 0).findViewById(R.id.rippleImgVerseTaged).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(fav.isFinishing());
        assertEquals(fav.getString(R.string.empty_list), ShadowToast.getTextOfLatestToast());
        DatabaseAccess db = DatabaseAccess.getInstance(fav, null);
        db.open();
        assertEquals(0, db.getTagedList().size());
    }
}
