package com.welvivel.zidan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivel.zidan.home.splash.MainActivity;
import com.welvivel.zidan.v2.home.HomeActivity;
import com.welvivel.zidan.v2.login.LoginActivityV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stub.backend.BackendServer;

/**
 * The README's start command: starts the backend stand-in and the app under Robolectric as a launcher would
 * (AULiveApplication, then home.splash.MainActivity), prints what each screen shows and writes a screenshot of it
 * to target/screens. A fresh install: the privacy dialog, the guide after agreeing, then login; logging in reaches
 * Home; launched again, the saved session shows the start page's ad, then Home.
 * Run: mvn -B -q test -Dtest=AppStart (its name keeps it out of the ordinary test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final File SCREENS = new File("target/screens");
    private int shot;

    @Test
    public void start() throws IOException {
        AppRun.backend();
        try {
            AppRun.fresh();
            MainActivity splash = AppRun.launch();
            AppRun.until("the privacy dialog", () -> splash.getWindow().getDecorView().findViewById(R.id.tv_confirm) != null);
            show("privacy dialog", splash);
            splash.getWindow().getDecorView().findViewById(R.id.tv_confirm).performClick();
            AppRun.until("the guide", () -> splash.findViewById(R.id.guideLayout).getVisibility() == View.VISIBLE);
            show("guide", splash);
            splash.findViewById(R.id.start).performClick();
            LoginActivityV2 login = AppRun.next(LoginActivityV2.class);
            AppRun.idle(300);
            show("login", login);
            AppRun.account("13900000000", "start123");
            ((TextView) login.findViewById(R.id.inputUserName)).setText("13900000000");
            ((TextView) login.findViewById(R.id.inputPassword)).setText("start123");
            login.findViewById(R.id.cbProtocol).performClick();
            login.findViewById(R.id.btnLogin).performClick();
            HomeActivity home = AppRun.next(HomeActivity.class);
            AppRun.idle(1500);
            show("home after login", home);
            MainActivity ad = AppRun.launch();
            AppRun.until("the ad", () -> ad.findViewById(R.id.m_ignore_adv_bt).getVisibility() == View.VISIBLE);
            show("start page ad", ad);
            HomeActivity again = AppRun.next(HomeActivity.class);
            AppRun.idle(1500);
            show("home from the saved session", again);
        } finally {
            BackendServer.stop();
        }
    }

    private void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        StringBuilder text = new StringBuilder();
        texts(root, text);
        System.out.println("== screen " + (++shot) + ": " + name + " (" + activity.getClass().getSimpleName() + ")" + text);
        // Dialogs (XPopup) sit in the activity's decor view, so the screenshot holds them too.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, String.format("%02d-%s.png", shot, name.replace(' ', '-')));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n   | ").append(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
