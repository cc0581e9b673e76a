/*
 * Walks from the parts and sura lists into a sura and checks its verses, translation toggle,
 * favourite heart and share intent. Other tests share three helpers from here. row returns the
 * laid-out item view at a position, open builds the screen the last click started, and text reads
 * a TextView. Tests chain them: a click on a row, open on the next screen, then row and text on
 * its list.
 */
package com.valviro.quranhadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valviro.quranhadi.Activities.PartActivity;
import com.valviro.quranhadi.Activities.PartListActivity;
import com.valviro.quranhadi.Activities.SingleSureActivity;
import com.valviro.quranhadi.Activities.SooreActivity;
import com.valviro.quranhadi.DataBase.DatabaseAccess;
import com.valviro.quranhadi.SetGet.Aya;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class SuraTest extends AppTest {

    /**
     * An item exists only once laid out, so the list scrolls to the position and is forced through
     * measure and layout at 720 by 1100 pixels; a position still not laid out gives a null holder
     * and this throws.
     */
    static View row(Activity activity, int recyclerId, int position) {
        RecyclerView list = activity.findViewById(recyclerId);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Pops the next started intent, so each click is followed by one open; the class check fails
     * at once if the click opened another screen.
     */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aPartListsItsSurasAndASuraShowsItsNamePartAndEveryVerse() {
        PartActivity parts = Robolectric.buildActivity(PartActivity.class).setup().get();
        // Row 1 of the parts list opens a part whose list holds exactly one sura.
        row(parts, R.id.list_Sure_recycler, 1).findViewById(R.id.cardView).performClick();
        PartListActivity part = open(parts, PartListActivity.class);
        RecyclerView suras = part.findViewById(R.id.list_Sure_recycler);
        assertEquals(1, suras.getAdapter().getItemCount());
        // The list row's name starts with a space, while the sura screen's title has none; both
        // are compared exactly.
        assertEquals(" سوره البقرة", text(row(part, R.id.list_Sure_recycler, 0), R.id.txtNameSure));

        row(part, R.id.list_Sure_recycler, 0).findViewById(R.id.cardView).performClick();
        SingleSureActivity sura = open(part, SingleSureActivity.class);
        assertEquals("سوره البقرة", text(sura.getWindow().getDecorView(), R.id.txtSureNameSingleSureActivity));
        assertEquals("جزء 2", text(sura.getWindow().getDecorView(), R.id.txtSurePartSingleSureActivtiy));
        RecyclerView verses = sura.findViewById(R.id.singleSureRecyclerView);
        // There are 287 rows: row 0 is the opening line, with no bracketed number and a hidden tag
        // icon, and verses follow from row 1, so row 255 ends with (255).
        assertEquals(287, verses.getAdapter().getItemCount());
        View basmala = row(sura, R.id.singleSureRecyclerView, 0);
        assertTrue(text(basmala, R.id.txtArabicAyeRowAyat).startsWith("بِسۡمِ"));
        assertFalse(text(basmala, R.id.txtArabicAyeRowAyat).contains("("));
        assertEquals(View.INVISIBLE, basmala.findViewById(R.id.imgTagRowAyat).getVisibility());
        View verse = row(sura, R.id.singleSureRecyclerView, 255);
        assertTrue(text(verse, R.id.txtArabicAyeRowAyat).endsWith(" (255)"));
        assertTrue(text(verse, R.id.txtPersianTextRowAyat).startsWith("Allah - there is no deity except Him"));

        // Back on a part list finishes it and starts PartActivity.
        part.onBackPressed();
        assertTrue(part.isFinishing());
        assertEquals(PartActivity.class.getName(), shadowOf(part).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void translationToggleHeartAndShareOnASura() {
        SooreActivity suras = Robolectric.buildActivity(SooreActivity.class).setup().get();
        row(suras, R.id.list_Sure_recycler, 0).findViewById(R.id.cardView).performClick();
        SingleSureActivity sura = open(suras, SingleSureActivity.class);
        // Here row 0 already ends with (1), so this sura's 7 rows are all numbered verses with no
        // separate opening row.
        assertEquals(7, ((RecyclerView) sura.findViewById(R.id.singleSureRecyclerView)).getAdapter().getItemCount());
        assertTrue(text(row(sura, R.id.singleSureRecyclerView, 0), R.id.txtArabicAyeRowAyat).endsWith(" (1)"));

        ImageView translate = sura.findViewById(R.id.translate);
        // Each click flips the translation and the icon; row 2 is fetched again through row so the
        // check sees the rebound item.
        translate.performClick();
        assertEquals(View.GONE, row(sura, R.id.singleSureRecyclerView, 2).findViewById(R.id.txtPersianTextRowAyat).getVisibility());
        assertEquals(R.drawable.with_translate, shadowOf(translate.getDrawable()).getCreatedFromResId());
        translate.performClick();
        assertEquals(View.VISIBLE, row(sura, R.id.singleSureRecyclerView, 2).findViewById(R.id.txtPersianTextRowAyat).getVisibility());

        // Row 2 is verse 3. Its heart adds it as the only tagged verse, and a second click removes
        // it and restores the empty heart.
        ImageView heart = row(sura, R.id.singleSureRecyclerView, 2).findViewById(R.id.imgTagRowAyat);
        heart.performClick();
        assertEquals(R.drawable.heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
        DatabaseAccess db = DatabaseAccess.getInstance(sura, null);
        db.open();
        ArrayList<Aya> tagged = db.getTagedList();
        assertEquals(1, tagged.size());
        assertEquals(3, tagged.get(0).getAyeNumber());
        heart.performClick();
        db.open();
        assertEquals(0, db.getTagedList().size());
        assertEquals(R.drawable.heart_empty, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // Share starts a chooser, and the share intent itself sits in the chooser's EXTRA_INTENT
        // extra; its text ends with a fixed link naming the app's package.
        sura.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(sura).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://cafebazaar.ir/app/com.valviro.quranhadi"));
    }
}
