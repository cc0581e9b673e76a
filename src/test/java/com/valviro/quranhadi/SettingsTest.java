/*
 * Checks that the settings screen stores its font and size choices, that a sura screen uses the
 * saved size, and that a new settings screen shows the choices again. Spinner positions map to
 * stored values: font positions 1 and 2 become the file names checked below, and size position 2
 * becomes 32.
 */
package com.valviro.quranhadi;

import static com.valviro.quranhadi.SuraTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.TextView;

import com.valviro.quranhadi.Activities.SettingActivity;
import com.valviro.quranhadi.Activities.SingleSureActivity;
import com.valviro.quranhadi.DataBase.DatabaseAccess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class SettingsTest extends AppTest {

    @Test
    public void savedFontsAndSizeAreUsedLaterAndRestored() {
        ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = screen.get();
        Spinner size = settings.findViewById(R.id.size);
        ((Spinner) settings.findViewById(R.id.font1)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.font2)).setSelection(2);
        size.setSelection(2);
        // Idling runs work queued by the selection changes, so the size spinner's own view is
        // shown at the new size when measured.
        ShadowLooper.idleMainLooper();
        // Sizes are in sp, so 32 becomes 32 times scaledDensity pixels; the 0.1 tolerance absorbs
        // float rounding.
        float density = settings.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(32 * density, ((TextView) size.getSelectedView()).getTextSize(), 0.1);

        // Save finishes the screen, and after teardown no receiver is left for any of the three
        // preview actions.
        settings.findViewById(R.id.save).performClick();
        assertTrue(settings.isFinishing());
        screen.pause().stop().destroy();
        for (String preview : new String[]{"noti", "noti2", "noti3"}) {
            assertFalse(shadowOf(settings.getApplication()).hasReceiverForIntent(new Intent(preview)));
        }
        // Mode 0 is private mode; the empty-string and zero defaults make a missing key fail the
        // checks.
        SharedPreferences sp = settings.getSharedPreferences("setting", 0);
        assertEquals("AdobeArabic-Bold.otf", sp.getString("font1", ""));
        assertEquals("B Nazanin Bold.TTF", sp.getString("font2", ""));
        assertEquals(32, sp.getInt("size", 0));

        DatabaseAccess db = DatabaseAccess.getInstance(settings, null);
        db.open();
        // A sura opened afterwards must draw its verse rows at the saved size.
        Intent open = new Intent(settings, SingleSureActivity.class)
                .putExtra("selectedSure", db.getSureList().get(111)).putExtra("activity", "all");
        SingleSureActivity sura = Robolectric.buildActivity(SingleSureActivity.class, open).setup().get();
        TextView verse = row(sura, R.id.singleSureRecyclerView, 1).findViewById(R.id.txtArabicAyeRowAyat);
        assertEquals(32 * density, verse.getTextSize(), 0.1);

        // A fresh screen must put each spinner back at the position that gave the stored value.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(1, ((Spinner) again.findViewById(R.id.font1)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) again.findViewById(R.id.font2)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) again.findViewById(R.id.size)).getSelectedItemPosition());
    }
}
