/*
 * Builds each sub-screen with the input it needs (a part number, a tagged verse or today's verse)
 * and runs its buttons through adsThenBack.
 */
package com.valviro.quranhadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.valviro.quranhadi.Activities.FavActivity;
import com.valviro.quranhadi.Activities.PartActivity;
import com.valviro.quranhadi.Activities.PartListActivity;
import com.valviro.quranhadi.Activities.SettingActivity;
import com.valviro.quranhadi.Activities.SingleAyeActivtiy;
import com.valviro.quranhadi.DataBase.DatabaseAccess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The layouts' android:onClick="ads" and "back" reach each sub-screen's public methods. */
public class SubScreenButtonsTest extends AppTest {

    /**
     * Ads is clicked first and checked on its own, since back finishes the activity; ads must
     * leave it open.
     */
    private void adsThenBack(Activity activity) {
        activity.findViewById(R.id.ads).performClick();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsAndBackButtonsWork() {
        PartListActivity part = Robolectric.buildActivity(PartListActivity.class,
                new Intent().putExtra("part", "30")).setup().get();
        adsThenBack(part);
        // Back on a part list also starts PartActivity.
        assertEquals(PartActivity.class.getName(), shadowOf(part).getNextStartedActivity().getComponent().getClassName());

        adsThenBack(Robolectric.buildActivity(SettingActivity.class).setup().get());

        // FavouritesTest.tag runs with 112 and 1 before FavActivity is built, so that data is in
        // place when it starts.
        FavouritesTest.tag(112, 1);
        adsThenBack(Robolectric.buildActivity(FavActivity.class).setup().get());

        DatabaseAccess db = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication(), null);
        db.open();
        // The single-verse screen gets its verse as the "TodayAya" extra, read from the database
        // just before.
        adsThenBack(Robolectric.buildActivity(SingleAyeActivtiy.class,
                new Intent().putExtra("TodayAya", db.getTodayAya())).setup().get());
    }
}
