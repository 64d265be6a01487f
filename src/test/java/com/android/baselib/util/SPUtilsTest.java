package com.android.baselib.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.baselib.init.LibInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Values come back in the type of the default given to get. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPUtilsTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        LibInit.init(app);
    }

    @Test
    public void typedValuesRoundTripAndMissingKeysGiveTheDefault() {
        SPUtils.put("s", "text");
        SPUtils.put("i", 7);
        SPUtils.put("b", true);
        SPUtils.put("f", 1.5f);
        SPUtils.put("l", 9L);
        SPUtils.put("o", new StringBuilder("built"));

        assertEquals("text", SPUtils.get("s", ""));
        assertEquals(7, SPUtils.get("i", 0));
        assertEquals(true, SPUtils.get("b", false));
        assertEquals(1.5f, SPUtils.get("f", 0f));
        assertEquals(9L, SPUtils.get("l", 0L));
        assertEquals("built", SPUtils.get("o", ""));
        assertEquals(-1, SPUtils.get("missing", -1));
        assertEquals("dflt", SPUtils.get("missing", "dflt"));
    }

    @Test
    public void namedFilesAreSeparateAndRemoveDeletesFromTheDefaultFile() {
        SPUtils.put(app, "first_pref", "isFirst", false);
        assertEquals(false, SPUtils.get(app, "first_pref", "isFirst", true));
        assertEquals(true, SPUtils.get("isFirst", true));

        SPUtils.put("user", "u1");
        SPUtils.remove(app, "user");
        assertEquals("", SPUtils.get("user", ""));
    }
}
