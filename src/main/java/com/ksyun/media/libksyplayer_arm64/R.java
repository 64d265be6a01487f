package com.ksyun.media.libksyplayer_arm64;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820588;

        private string() {
        }
    }
}
