/*
 * Feeds PkGiftRankSortUtil entries from sender() through addAll and then add, and reads
 * getRankList to check the ranking it keeps: one entry per uid holding the larger total, at most
 * three entries, highest total first.
 */
package com.welvivel.zidan.tool;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The PK gift rank: one entry per sender, the higher total kept, the top three, highest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PkGiftRankSortUtilTest {

    /**
     * Each entry is an anonymous IPKRankSort whose uid and total are fixed when it is made; the
     * face is derived from the uid.
     */
    private static IPKRankSort sender(int uid, int total) {
        return new IPKRankSort() {
            public String getSendFace() { return "face" + uid; }
            public Integer getSendUserUid() { return uid; }
            public Integer getSendTotal() { return total; }
        };
    }

    @Test
    public void keepsEachSendersHighestTotalAndTheTopThree() {
        PkGiftRankSortUtil rank = new PkGiftRankSortUtil();
        rank.addAll(Arrays.asList(sender(1, 10), sender(2, 50), sender(3, 30), sender(4, 5)));
        rank.add(sender(1, 40));   // replaces 10
        rank.add(sender(2, 20));   // lower than 50: ignored

        // After the updates the totals are uid 2 at 50, uid 1 at 40, uid 3 at 30 and uid 4 at 5,
        // so the expected order is 2, 1, 3 and uid 4 drops out.
        List<IPKRankSort> top = rank.getRankList();
        assertEquals(3, top.size());
        assertEquals(Integer.valueOf(2), top.get(0).getSendUserUid());
        assertEquals(Integer.valueOf(50), top.get(0).getSendTotal());
        assertEquals(Integer.valueOf(1), top.get(1).getSendUserUid());
        assertEquals(Integer.valueOf(3), top.get(2).getSendUserUid());
    }
}
