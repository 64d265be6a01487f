/*
 * Checks three Utils helpers: hashing a password, turning an image path into a URL on the image
 * host that AppConfig holds, and short text for large totals.
 */
package com.talvalia.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.baselib.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    /** The server stores md5 hex of the password; login, register and reset send it. */
    @Test
    public void hashesPasswordsWithMd5Hex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Utils.encryption("123456"));
    }

    @Test
    public void putsRelativeImagePathsOnTheImageHost() {
        // The image host is configured before getImgUrl runs. A path with or without its leading
        // slash gets exactly one slash after the host, an absolute URL is left as it is, and null
        // gives an empty string.
        AppConfig.getConfigurator().withImageHost("http://img.test/img").configure();
        assertEquals("http://img.test/img/face/1.png", Utils.getImgUrl("/face/1.png"));
        assertEquals("http://img.test/img/face/1.png", Utils.getImgUrl("face/1.png"));
        assertEquals("https://cdn.test/a.png", Utils.getImgUrl("https://cdn.test/a.png"));
        assertEquals("", Utils.getImgUrl(null));
    }

    @Test
    public void formatsTotalsIn10kAnd100mCutToOneDecimal() {
        // Below 10000 the number stays plain. 19999 shows 1.9 because the value is cut rather than
        // rounded, 20000 shows 2 with no .0, a negative keeps its sign, and 150000000 uses the
        // larger unit.
        assertEquals("9999", Utils.formatterTotal(9999));
        assertEquals("1.9万", Utils.formatterTotal(19999));
        assertEquals("2万", Utils.formatterTotal(20000));
        assertEquals("-1.2万", Utils.formatterTotal(-12345));
        assertEquals("1.5亿", Utils.formatterTotal(150000000));
    }
}
