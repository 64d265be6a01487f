/*
 * Tests the ordering rule built into GiftEntity and the rule by which PoiAddressEntity composes a
 * detail address.
 */
package com.welvivel.zidan.entity;

import static org.junit.Assert.assertEquals;

import com.welvivel.zidan.avsdk.activity.entity.PoiAddressEntity;
import com.welvivel.zidan.avsdk.gift.entity.GiftEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The rules that data classes carry: gift order, a place's address. */
public class EntityRulesTest {

    private static GiftEntity gift(int id, int price) {
        GiftEntity gift = new GiftEntity();
        gift.setId(id);
        gift.setPrice(price);
        return gift;
    }

    @Test
    public void giftsSortCheapestFirstThenById() {
        // Two gifts share the price 100, so sorting must fall back to id: 3 (10), then 2 (100),
        // then 7 (100).
        List<GiftEntity> gifts = new ArrayList<>(Arrays.asList(gift(7, 100), gift(3, 10), gift(2, 100)));
        // Collections.sort uses GiftEntity's own compareTo.
        Collections.sort(gifts);
        assertEquals(3, gifts.get(0).getId());
        assertEquals(2, gifts.get(1).getId());
        assertEquals(7, gifts.get(2).getId());
    }

    @Test
    public void detailAddressSkipsEmptyAndRepeatedParts() {
        // The city equals the province, so it appears once, and the place name is left out. The
        // result is province, district, street.
        PoiAddressEntity municipality = new PoiAddressEntity("116.4", "39.9", "天安门", "东长安街", "北京市", "北京市", "东城区");
        assertEquals("北京市东城区东长安街", municipality.getDetailAddress());
        // A null street and an empty city are both skipped, leaving the province and the district.
        PoiAddressEntity partial = new PoiAddressEntity("0", "0", "x", null, "广东省", "", "天河区");
        assertEquals("广东省天河区", partial.getDetailAddress());
    }
}
