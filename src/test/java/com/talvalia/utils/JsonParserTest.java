/*
 * Checks JsonParser both ways on a small class: serializeToJson followed by deserializeByJson
 * gives the fields back, while an empty string, cut-off JSON, or a string where an int belongs
 * each give null rather than throwing.
 */
package com.talvalia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonParserTest {

    static class Gift {
        String name;
        int price;
    }

    @Test
    public void roundTripsAndGivesNullForEmptyOrBadJson() {
        Gift gift = new Gift();
        gift.name = "rose";
        gift.price = 10;
        Gift back = JsonParser.deserializeByJson(JsonParser.serializeToJson(gift), Gift.class);
        assertEquals("rose", back.name);
        assertEquals(10, back.price);

        assertNull(JsonParser.deserializeByJson("", Gift.class));
        assertNull(JsonParser.deserializeByJson("{\"price\":", Gift.class));
        // The JSON is well formed here; only the type is wrong, since price is an int.
        assertNull(JsonParser.deserializeByJson("{\"price\":\"ten\"}", Gift.class));
    }
}
