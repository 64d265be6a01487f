package com.welvivel.zidan.v2.route;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.facade.service.InterceptorService;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterMapSeederTest {

    /** Without the seeded tables ARouter.init throws here: there are no dex files to scan. */
    @Test
    public void aRouterStartsAndResolvesProvidersFromTheSeededTables() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(RouterMapSeeder.seedFromClassPath(app));

        ARouter.init(app);

        Object service = ARouter.getInstance().build("/arouter/service/interceptor").navigation();
        assertTrue(service instanceof InterceptorService);
    }
}
