package com.valviro.quranhadi;

import com.valviro.quranhadi.Activities.SingleSureActivity;
import com.valviro.quranhadi.DataBase.DatabaseAccess;
import com.valviro.quranhadi.Fragments.BookmarkFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * Base of the app's tests. Robolectric keeps the app's static fields from one test to the next,
 * so each test starts from a fresh database copy and the default translation state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @Before
    public void freshState() throws Exception {
        Field instance = DatabaseAccess.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SingleSureActivity.translate_show = true;
        BookmarkFragment.translate_show = true;
    }
}
