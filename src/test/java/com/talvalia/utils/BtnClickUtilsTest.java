package com.talvalia.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** A second tap inside the interval is refused and does not restart it; each kind keeps its own time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BtnClickUtilsTest {

    @Test
    public void refusesTapsInsideTheIntervalOfTheLastAcceptedOne() {
        assertFalse(BtnClickUtils.isFastDoubleClick());
        assertFalse(BtnClickUtils.isFastClean());
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        assertTrue(BtnClickUtils.isFastDoubleClick());
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        assertFalse(BtnClickUtils.isFastDoubleClick());   // 550 ms after the accepted tap
        assertTrue(BtnClickUtils.isFastClean());          // clean waits 1000 ms
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertFalse(BtnClickUtils.isFastClean());
    }
}
