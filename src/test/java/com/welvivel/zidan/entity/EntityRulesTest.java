package com.welvivel.zidan.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welvivel.zidan.avsdk.activity.entity.PoiAddressEntity;
import com.welvivel.zidan.avsdk.gift.entity.GiftEntity;
import com.welvivel.zidan.avsdk.userinfo.UserInfoDialogEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The rules that data classes carry: gift order and kind, a place's address, a listed user's grade. */
public class EntityRulesTest {

    private static GiftEntity gift(int id, int price, int type) {
        GiftEntity gift = new GiftEntity();
        gift.setId(id);
        gift.setPrice(price);
        gift.setType(type);
        return gift;
    }

    @Test
    public void giftsSortCheapestFirstThenByIdAndOnlyTypeOneIsContinuous() {
        List<GiftEntity> gifts = new ArrayList<>(Arrays.asList(gift(7, 100, 3), gift(3, 10, 1), gift(2, 100, 2)));
        Collections.sort(gifts);
        assertEquals(3, gifts.get(0).getId());
        assertEquals(2, gifts.get(1).getId());
        assertEquals(7, gifts.get(2).getId());
        assertTrue(gifts.get(0).isContinuousSend());
        assertFalse(gifts.get(1).isContinuousSend());
        assertFalse(gifts.get(2).isContinuousSend());
    }

    @Test
    public void detailAddressSkipsEmptyAndRepeatedParts() {
        PoiAddressEntity municipality = new PoiAddressEntity("116.4", "39.9", "天安门", "东长安街", "北京市", "北京市", "东城区");
        assertEquals("北京市东城区东长安街", municipality.getDetailAddress());
        PoiAddressEntity partial = new PoiAddressEntity("0", "0", "x", null, "广东省", "", "天河区");
        assertEquals("广东省天河区", partial.getDetailAddress());
    }

    @Test
    public void listedUserGradeIsZeroUnlessNumeric() {
        UserInfoDialogEntity user = new UserInfoDialogEntity();
        assertEquals(0, user.getGrade());
        user.grade = " 12 ";
        assertEquals(12, user.getGrade());
        user.grade = "v3";
        assertEquals(0, user.getGrade());
    }
}
