/*
 * Checks the activity stack that AppManger keeps once LibInit.init has run. Activities built with
 * Robolectric are pushed as they are created and leave as they are destroyed, and killAll finishes
 * the listed ones except the classes it is given. setUp empties the stack with killAll before
 * init, so each test starts with no activity listed.
 */
package com.android.baselib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.baselib.init.LibInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The activity stack that ActivityLifecycle keeps in AppManger. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppMangerTest {

    /**
     * Two distinct classes, so findActivity and the classes kept by killAll can tell the
     * activities apart.
     */
    public static class LoginActivity extends Activity {
    }

    public static class HomeActivity extends Activity {
    }

    private final AppManger manger = AppManger.getAppManger();

    @Before
    public void setUp() {
        manger.killAll();
        LibInit.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void createdActivitiesStackUpAndLeaveWhenDestroyed() {
        // The extra is_not_add_activity_list set to true keeps this activity off the stack. It is
        // never the top, so destroying home later leaves login on top rather than this one.
        Activity notListed = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra("is_not_add_activity_list", true)).setup().get();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();

        // Top and current are both the activity created last.
        assertSame(home.get(), manger.getTopActivity());
        assertSame(home.get(), manger.getCurrentActivity());
        assertSame(login.get(), manger.findActivity(LoginActivity.class));

        // Destroying home takes it off the stack, and login, created before it, becomes the top.
        home.pause().stop().destroy();
        assertSame(login.get(), manger.getTopActivity());
        assertNull(manger.findActivity(HomeActivity.class));
        // Destroying another activity does not finish the unlisted one.
        assertFalse(notListed.isFinishing());
    }

    @Test
    public void killAllFinishesAllButTheKeptClasses() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        // With LoginActivity kept, only home is finished, and login is left as the single listed
        // activity.
        manger.killAll(LoginActivity.class);
        assertTrue(home.isFinishing());
        assertFalse(login.isFinishing());
        assertSame(login, manger.getTopActivity());

        // With no class kept, every listed activity is finished and the stack is empty, so
        // getTopActivity gives null.
        manger.killAll();
        assertTrue(login.isFinishing());
        assertNull(manger.getTopActivity());
    }
}
