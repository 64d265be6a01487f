package com.welvivel.zidan.home.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.android.baselib.util.SPUtils;
import com.android.baselib.view.dialog.update.UpdateDialog;
import com.lxj.xpopup.core.BasePopupView;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.config.SPConstant;
import com.welvivel.zidan.v2.account.AccountManger;
import com.welvivel.zidan.v2.login.LoginActivityV2;
import com.welvivel.zidan.v2.rongcloud.RongIMUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Rule
    public final AppRun.Session session = new AppRun.Session();

    /** Whether this run's application started IM (its reconnect watch on the activities). */
    private static boolean imStarted() {
        for (Object c : (List<?>) ReflectionHelpers.getField(RuntimeEnvironment.getApplication(),
                "mActivityLifecycleCallbacks")) {
            if (c.getClass().getName().startsWith(RongIMUtils.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * S01 + S02 + S03: a fresh install shows the privacy dialog and starts no SDK (IM stands for them); agreeing saves
     * the flag, starts the SDKs and shows the guide, whose start button leads to login.
     */
    @Test
    public void freshInstallAgreesThenSeesGuideThenLogin() {
        MainActivity splash = AppRun.launch();
        AppRun.until("the privacy dialog", () -> splash.findViewById(R.id.guideLayout).getVisibility() != View.VISIBLE
                && splash.getWindow().getDecorView().findViewById(R.id.tv_confirm) != null);
        assertFalse(imStarted());
        splash.getWindow().getDecorView().findViewById(R.id.tv_confirm).performClick();
        assertTrue((Boolean) SPUtils.get(SPConstant.KEY_AGREE_PROTOCOL, false));
        assertTrue(imStarted());
        AppRun.until("the guide", () -> splash.findViewById(R.id.guideLayout).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.start).performClick();
        AppRun.next(LoginActivityV2.class);
    }

    /** S08 + S15: phone and password log in and reach Home, which shows no update notice while no release is announced. */
    @Test
    public void loginWithPasswordReachesHome() {
        AppRun.agreed(true);
        int uid = AppRun.account("13800000001", "secret1");
        AppRun.login("13800000001", "secret1");
        assertEquals(String.valueOf(uid), AccountManger.getAccountInfo().getUid());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof UpdateDialog);
        }
    }
}
