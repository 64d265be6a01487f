/*
 * Holds a room's gift catalogue data: a string-keyed map of gift records, a list of strings named
 * car_svga, and two ints, stat and version. GiftsBean is the per-gift record, and GiftClassify and
 * GiftClassifyBean group those records into lists, each tagged with an int gid. Every type is a
 * plain mutable holder whose setters store the passed reference as is, so callers sharing a list
 * or map see each other's later changes.
 */
package com.welvivel.zidan.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoomGift {
    /**
     * Keys are plain strings with no rule on their form here, and the map stays null until
     * setGifts is called.
     */
    private Map<String, GiftsBean> gifts;
    private List<String> car_svga;
    /**
     * Kept deprecated and, unlike the other fields, has no getter or setter in this class.
     */
    @Deprecated
    private List<NumberEntity> number;

    /**
     * Both ints default to 0 when never set.
     */
    private int stat;
    private int version;

    public Map<String, GiftsBean> getGifts() {
        return gifts;
    }

    public void setGifts(Map<String, GiftsBean> gifts) {
        this.gifts = gifts;
    }

    public List<String> getCar_svga() {
        return car_svga;
    }

    public void setCar_svga(List<String> car_svga) {
        this.car_svga = car_svga;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Every field except multiples is package-private, so classes in this package can read and
     * write them directly without going through the setters.
     */
    public static class GiftsBean {
        /**
         * These three constants are static but not final, so all instances share them and they can
         * be reassigned at runtime.
         */
        public static int GIFT_TYPE_CONTINUOUS = 1;
        public static int GIFT_TYPE_MONEY = 2;
        public static int GIFT_TYPE_LUXURY = 3;
        private ArrayList<String> multiples;


        /**
         * desc is reached through getDescription and setDescription rather than accessors named
         * after the field, so field-based and property-based tools see different names.
         */
        String   desc;
        String   act_logo;


        /**
         * total, toanchor and draw share one declaration, and each defaults to 0.
         */
        int      total, toanchor, draw;
        int      award;
        int      gid;
        int      id;
        String   name;
        int      num;
        int      price;
        String   svgaurl;
        int      type;
        String   pic;
        public ArrayList<String> getMultiples() {
            return multiples;
        }

        public void setMultiples(ArrayList<String> multiples) {
            this.multiples = multiples;
        }


        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getToanchor() {
            return toanchor;
        }

        public void setToanchor(int toanchor) {
            this.toanchor = toanchor;
        }

        public int getAward() {
            return award;
        }

        public void setAward(int award) {
            this.award = award;
        }


        public String getDescription() {
            return desc;
        }

        public void setDescription(String description) {
            this.desc = description;
        }

        public String getAct_logo() {
            return act_logo;
        }

        public void setAct_logo(String act_logo) {
            this.act_logo = act_logo;
        }

        public int getDraw() {
            return draw;
        }

        public void setDraw(int draw) {
            this.draw = draw;
        }

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getSvgaurl() {
            return svgaurl;
        }

        /**
         * The parameter is spelled svgurl, but it writes the svgaurl field.
         */
        public void setSvgaurl(String svgurl) {
            this.svgaurl = svgurl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        @Override
        public String toString() {
            // Includes only gid, id, name, num, price, svgaurl and type, and prints svgaurl under
            // the label svgurl.
            return "GiftsBean{" + "gid=" + gid + ", id=" + id + ", name='" + name + '\'' + ", num=" + num + ", price=" + price + ", svgurl='" + svgaurl + '\'' + ", type=" + type + '}';
        }

    }


    /**
     * Wraps a single list of classification groups, which is null until set.
     */
    public static class GiftClassify {
        List<GiftClassifyBean> classifyList;


        public List<GiftClassifyBean> getClassifyList() {
            return classifyList;
        }

        public void setClassifyList(List<GiftClassifyBean> classifyList) {
            this.classifyList = classifyList;
        }

    }

    /**
     * Pairs a gid with the gift records listed under it, and nothing here checks that each
     * record's own gid matches.
     */
    public static class GiftClassifyBean {
        int gid;
        List<GiftsBean> giftsBeanList;

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }

        public List<GiftsBean> getGiftsBeanList() {
            return giftsBeanList;
        }

        public void setGiftsBeanList(List<GiftsBean> giftsBeanList) {
            this.giftsBeanList = giftsBeanList;
        }

    }
}
