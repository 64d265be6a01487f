/*
 * Drives the login activity end to end under Robolectric against BackendServer, creating accounts
 * there with AppRun.account before the app starts. loginPage launches the app and waits for
 * LoginActivityV2; page then waits until the activity's top fragment is of the wanted type and has
 * a view, and the tests type into and click that view directly. Results are read back through
 * polling helpers: the latest toast, the server's SMS log, the next started activity,
 * AccountManger's login state, the HTTP cookies and RongIMClient's current user id. Every check
 * that depends on asynchronous work goes through AppRun.until, so the order is always act first,
 * then wait for the visible effect.
 */
package com.welvivel.zidan.v2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.baselib.http.HttpUtils;
import com.welvivel.zidan.AppRun;
import com.welvivel.zidan.R;
import com.welvivel.zidan.avsdk.webview.WebViewActivity;
import com.welvivel.zidan.userinfo.setting.SettingActivity;
import com.welvivel.zidan.v2.account.AccountManger;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.login.login.LoginFragment;
import com.welvivel.zidan.v2.login.register.RegisterFragment;
import com.welvivel.zidan.v2.login.reset.ResetPasswordFragment;
import com.welvivel.zidan.v2.rongcloud.RongIMUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.IMServer;
import io.rong.imlib.RongIMClient;
import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The session is a JUnit rule, so AppRun.Session wraps every test in this class.
     */
    @Rule
    public final AppRun.Session session = new AppRun.Session();

    /**
     * Calls AppRun.agreed(true) before AppRun.launch and returns the activity AppRun.next reports
     * as started; the in-page agreement checkbox is still separate and unticked, as S08 relies on.
     */
    private static LoginActivityV2 loginPage() {
        AppRun.agreed(true);
        AppRun.launch();
        return AppRun.next(LoginActivityV2.class);
    }

    /** The login activity's top page once it is a fragment of the given type. */
    private static View page(LoginActivityV2 login, Class<? extends Fragment> type) {
        // The view check matters because a fragment can already be on top before its view exists,
        // and findViewById on a null view would throw.
        AppRun.until(type.getSimpleName(), () -> type.isInstance(login.getTopFragment())
                && ((Fragment) login.getTopFragment()).getView() != null);
        return ((Fragment) login.getTopFragment()).getView();
    }

    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /**
     * String.valueOf turns "no toast yet" (null) into "null", so the poll keeps returning false
     * instead of throwing.
     */
    private static void toast(String text) {
        AppRun.until("the toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The code the server's SMS log shows for the phone and the purpose (1 register, 2 reset). */
    private static String smsCode(String phone, int type) {
        // A one-element array, because the lambda may only capture effectively final locals but
        // has to hand the code back out.
        String[] code = new String[1];
        AppRun.until("the SMS to " + phone, () -> {
            // The whole log is rescanned on every poll and the last matching line wins, so a later
            // code sent to the same phone for the same purpose replaces an earlier one.
            for (String line : BackendServer.store().smsLog()) {
                if (line.startsWith("SMS to " + phone + ": code ") && line.endsWith("(type " + type + ")")) {
                    // Keeps the first six characters after the prefix, e.g. "SMS to 13800000032:
                    // code 123456 (type 1)" gives "123456"; a code of any other length would be
                    // cut or mis-read.
                    code[0] = line.substring(("SMS to " + phone + ": code ").length()).substring(0, 6);
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    private static void noNextActivity() {
        // peekNextStartedActivity does not consume the intent, and null means no activity was
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** S08: an unticked agreement and a wrong password are refused; the user stays on login. */
    @Test
    public void untickedAgreementAndWrongPasswordAreRefused() {
        // The account exists with the right password, so the later refusal comes from the password
        // check and not from an unknown user.
        AppRun.account("13800000031", "secret1");
        LoginActivityV2 login = loginPage();
        View page = page(login, LoginFragment.class);
        type(page, R.id.inputUserName, "13800000031");
        type(page, R.id.inputPassword, "secret1");
        // The first click comes with the checkbox still unticked, so the agreement toast is
        // expected before any password check.
        page.findViewById(R.id.btnLogin).performClick();
        toast("请您同意用户协议后继续");
        page.findViewById(R.id.cbProtocol).performClick();
        type(page, R.id.inputPassword, "secret2");
        // Lets 1200 ms pass before the login button is pressed a second time.
        AppRun.idle(1200);
        page.findViewById(R.id.btnLogin).performClick();
        toast("密码错误");
        noNextActivity();
        assertFalse(AccountManger.isLogin());
    }

    /** S09: WeChat sign-in answers the share stand-in's error: it is shown and the user stays on login. */
    @Test
    public void thirdPartyLoginShowsThePlatformError() {
        View page = page(loginPage(), LoginFragment.class);
        page.findViewById(R.id.cbProtocol).performClick();
        // With the agreement ticked, the only thing that can stop this sign-in is the platform's
        // answer, which the toast is expected to name.
        page.findViewById(R.id.ivWechatLogin).performClick();
        AppRun.until("the platform error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("微信"));
        noNextActivity();
        assertFalse(AccountManger.isLogin());
    }

    /** S10: register refuses a wrong SMS code and registers with the one from the server's log, reaching Home. */
    @Test
    public void registerWithTheSmsCode() {
        LoginActivityV2 login = loginPage();
        page(login, LoginFragment.class).findViewById(R.id.tvRegister).performClick();
        View page = page(login, RegisterFragment.class);
        type(page, R.id.inputPhoneNumber, "13800000032");
        page.findViewById(R.id.tvGetVerificationCode).performClick();
        String code = smsCode("13800000032", 1);
        type(page, R.id.inputPassword, "secret1");
        // Picks a code that is certainly wrong: if the real code is "000000" it types "111111",
        // otherwise "000000".
        type(page, R.id.inputVerificationCode, code.equals("000000") ? "111111" : "000000");
        page.findViewById(R.id.finishRegister).performClick();
        toast("验证码错误");
        type(page, R.id.inputVerificationCode, code);
        // As in S08, 1200 ms pass before the same button is pressed again, now with the real code.
        AppRun.idle(1200);
        page.findViewById(R.id.finishRegister).performClick();
        AppRun.next(HomeActivity.class);
        assertTrue(AccountManger.isLogin());
    }

    /** S11: reset password with the SMS code returns to login, where the new password logs in. */
    @Test
    public void resetPasswordThenLogin() {
        // The old password exists only so the reset has an account to change.
        AppRun.account("13800000033", "oldpass1");
        LoginActivityV2 login = loginPage();
        page(login, LoginFragment.class).findViewById(R.id.tvResetPassword).performClick();
        View reset = page(login, ResetPasswordFragment.class);
        type(reset, R.id.inputPhoneNumber, "13800000033");
        reset.findViewById(R.id.tvGetVerificationCode).performClick();
        // Purpose 2 selects the reset SMS, so a register code logged for the same phone is not
        // picked up.
        type(reset, R.id.inputVerificationCode, smsCode("13800000033", 2));
        type(reset, R.id.inputPassword, "newpass1");
        reset.findViewById(R.id.btnReset).performClick();
        // Waiting for LoginFragment again is the check that a successful reset returns to the
        // login page.
        View page = page(login, LoginFragment.class);
        type(page, R.id.inputUserName, "13800000033");
        type(page, R.id.inputPassword, "newpass1");
        // The agreement checkbox must be ticked, or login stops at the agreement toast as in S08.
        page.findViewById(R.id.cbProtocol).performClick();
        page.findViewById(R.id.btnLogin).performClick();
        AppRun.next(HomeActivity.class);
    }

    /** S12: the login page's privacy and agreement links open WebViewActivity on the host's other/privacy and other/eula. */
    @Test
    public void policyLinksOpenTheHostPages() {
        View page = page(loginPage(), LoginFragment.class);
        page.findViewById(R.id.tvPrivacyProtocol).performClick();
        // Each AppRun.next consumes one started WebViewActivity, so the second assertion reads the
        // intent from the second click only.
        assertEquals(BackendServer.baseUrl() + "other/privacy",
                AppRun.next(WebViewActivity.class).getIntent().getStringExtra("url"));
        page.findViewById(R.id.tvRegisterProtocol).performClick();
        assertEquals(BackendServer.baseUrl() + "other/eula",
                AppRun.next(WebViewActivity.class).getIntent().getStringExtra("url"));
    }

    /** S13: login connects IM with the user's token; an incorrect token makes the app fetch a new one and reconnect. */
    @Test
    public void imConnectsAndRefetchesAnIncorrectToken() {
        AppRun.agreed(true);
        String uid = String.valueOf(AppRun.account("13800000034", "secret1"));
        AppRun.login("13800000034", "secret1");
        assertEquals(uid, RongIMClient.getInstance().getCurrentUserId());
        // Connecting with a bad token first clears the current user id; the later poll only passes
        // once the app has fetched a valid token and reconnected as the same user.
        RongIMUtils.connect("incorrect");
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        AppRun.until("IM reconnected", () -> uid.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** S14: settings' quit (AccountManger.logout) goes to login with cookies, saved account and IM cleared. */
    @Test
    public void logoutFromSettings() {
        AppRun.agreed(true);
        AppRun.account("13800000035", "secret1");
        AppRun.login("13800000035", "secret1");
        // Settings is built directly, without navigating from Home; the login has already happened
        // above.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppRun.clickText(settings, "退出登录");
        // Quitting asks for confirmation; clicking the confirm button of the latest dialog is what
        // triggers the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_confirm).performClick();
        AppRun.next(LoginActivityV2.class);
        assertTrue(HttpUtils.gteAllCookie().isEmpty());
        assertFalse(AccountManger.isLogin());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
    }

    /** S14: IM's kicked-offline status (a login on another device) quits (doQuitV2) to login, cookies cleared. */
    @Test
    public void kickedOfflineQuitsToLogin() {
        AppRun.agreed(true);
        String uid = String.valueOf(AppRun.account("13800000036", "secret1"));
        AppRun.login("13800000036", "secret1");
        // Only the IM side reports the login elsewhere; the app has to react on its own by
        // returning to LoginActivityV2.
        IMServer.loginElsewhere(uid);
        AppRun.next(LoginActivityV2.class);
        assertTrue(HttpUtils.gteAllCookie().isEmpty());
    }
}
