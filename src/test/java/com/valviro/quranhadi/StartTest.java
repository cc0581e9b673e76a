/*
 * Checks which list screen the splash opens and that the list still fills after a page's view is
 * remade. splashOpens returns the intent the splash started. Each test builds that screen from the
 * intent and counts rows before and after listMadeAgain. The stored "list" preference picks the
 * screen: left unset it gives parts with 30 rows, and "soore" gives suras with 114.
 */
package com.valviro.quranhadi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valviro.quranhadi.Activities.PartActivity;
import com.valviro.quranhadi.Activities.SooreActivity;
import com.valviro.quranhadi.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent splashOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Five seconds of looper time cover the splash's delay; if nothing was started, the
        // returned intent is null.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Drops a page's view and makes it again while the fragment lives on, as a pager does. */
    private RecyclerView listMadeAgain(FragmentActivity activity, Fragment page) {
        // commitNow runs each transaction before returning, so the view is gone and rebuilt by the
        // time the list is looked up.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        return page.getView().findViewById(R.id.list_Sure_recycler);
    }

    @Test
    public void splashOpensThePartsListByDefault() {
        Intent next = splashOpens();
        assertEquals(PartActivity.class.getName(), next.getComponent().getClassName());
        PartActivity parts = Robolectric.buildActivity(PartActivity.class, next).setup().get();
        RecyclerView list = parts.findViewById(R.id.list_Sure_recycler);
        assertEquals(30, list.getAdapter().getItemCount());
        // The rebuilt page's list must get an adapter with the same 30 rows again.
        assertEquals(30, listMadeAgain(parts, parts.fragments[1]).getAdapter().getItemCount());
    }

    @Test
    public void splashOpensTheSuraListInSuraMode() {
        // commit writes synchronously, so the splash built next reads sura mode.
        App.preferences.edit().putString("list", "soore").commit();
        Intent next = splashOpens();
        assertEquals(SooreActivity.class.getName(), next.getComponent().getClassName());
        SooreActivity suras = Robolectric.buildActivity(SooreActivity.class, next).setup().get();
        RecyclerView list = suras.findViewById(R.id.list_Sure_recycler);
        assertEquals(114, list.getAdapter().getItemCount());
        assertEquals(114, listMadeAgain(suras, suras.fragments[1]).getAdapter().getItemCount());
    }
}
