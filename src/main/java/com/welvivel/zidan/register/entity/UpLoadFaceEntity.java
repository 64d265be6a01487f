/*
 * Holds a server response for a stream setup: face image and URLs, push address, diamond amounts,
 * ranks, system messages, activity entries, bottom icons and nested Zego settings. It extends
 * BaseBean and is Serializable. All state is plain fields read and written through getters and
 * setters with no checks or copying, so callers share the stored lists and objects.
 */
package com.welvivel.zidan.register.entity;

import com.android.baselib.http.bean.BaseBean;
import com.welvivel.zidan.avsdk.activity.ActEntity;
import com.welvivel.zidan.avsdk.gift.entity.FuchiEntity;
import com.welvivel.zidan.avsdk.home.ObnoRiaEntity;
import com.welvivel.zidan.avsdk.home.EnterRoomEntity;
import com.welvivel.zidan.avsdk.userinfo.toprank.TopRankEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also writes the referenced entities and lists, so their
 * element types must be Serializable for it to succeed.
 */
public class UpLoadFaceEntity extends BaseBean implements Serializable {

    /**
     * Defaults to the string "0" rather than null, so getId returns "0" when no value has been
     * set.
     */
    private String id ="0";

    private String face;
    private String url;
    /**
     * Integer flag kept raw; callers compare it themselves, since unlike Zego there is no boolean
     * helper for it here.
     */
    private int is_open_faceu;

    private ArrayList<String> sys_msg;
    private int barrage_diamond;
    private int danmudiamond;
    private String uplive_url;
    private long recv_diamond;
    private TopRankEntity top_one;

    private ArrayList<ObnoRiaEntity> words;
    /**
     * weekrank, hourrank and pkrank are public; only weekrank has accessors, so the other two are
     * read and written as fields directly.
     */
    public int weekrank;
    public int hourrank;
    public int pkrank;
    private int isrongyunsendmsg;
    private int isparsernewsocket;
    private FuchiEntity dayliushui;
    private long dayincome;
    /**
     * Stays null unless set, so callers of getZego must handle null.
     */
    private Zego zego;
    private ArrayList<ActEntity> acts;
    private ArrayList<EnterRoomEntity.RoomBottomIcon> icons;
    private ActEntity act;
    /**
     * Separate settings block with its own uplive_url, independent of the outer field of the same
     * name; it is Serializable so it travels with the outer object.
     */
    public static class Zego implements Serializable {
        private int is_directcdn;
        private String appid;
        private String appsign;
        private String rtmp_url;
        private String uplive_url;

        /**
         * Only the exact value 1 counts as true; 0, including the unset default, or any other
         * number gives false.
         */
        public boolean isDirectcdn() {
            return is_directcdn==1;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getAppsign() {
            return appsign;
        }

        public void setAppsign(String appsign) {
            this.appsign = appsign;
        }

        public void setIs_directcdn(int is_directcdn) {
            this.is_directcdn = is_directcdn;
        }

        public String getRtmp_url() {
            return rtmp_url;
        }

        public void setRtmp_url(String rtmp_url) {
            this.rtmp_url = rtmp_url;
        }

        public String getUplive_url() {
            return uplive_url;
        }

        public void setUplive_url(String uplive_url) {
            this.uplive_url = uplive_url;
        }
    }


    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it are visible through
     * this object.
     */
    public ArrayList<EnterRoomEntity.RoomBottomIcon> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<EnterRoomEntity.RoomBottomIcon> icons) {
        this.icons = icons;
    }

    public long getDayincome() {
        return dayincome;
    }

    public void setDayincome(long dayincome) {
        this.dayincome = dayincome;
    }

    public Zego getZego() {
        return zego;
    }

    public void setZego(Zego zego) {
        this.zego = zego;
    }

    public ArrayList<ActEntity> getActs() {
        return acts;
    }

    public void setActs(ArrayList<ActEntity> acts) {
        this.acts = acts;
    }

    public int getIsparsernewsocket() {
        return isparsernewsocket;
    }



    public FuchiEntity getDayliushui() {
        return dayliushui;
    }

    public void setDayliushui(FuchiEntity dayliushui) {
        this.dayliushui = dayliushui;
    }

    public void setIsparsernewsocket(int isparsernewsocket) {
        this.isparsernewsocket = isparsernewsocket;
    }

    public int getIsrongyunsendmsg() {
        return isrongyunsendmsg;
    }

    public void setIsrongyunsendmsg(int isrongyunsendmsg) {
        this.isrongyunsendmsg = isrongyunsendmsg;
    }

    public int getWeekrank() {
        return weekrank;
    }

    public void setWeekrank(int weekrank) {
        this.weekrank = weekrank;
    }

    public ArrayList<ObnoRiaEntity> getWords() {
        return words;
    }

    public void setWords(ArrayList<ObnoRiaEntity> words) {
        this.words = words;
    }

    public TopRankEntity getTop_one() {
        return top_one;
    }

    public void setTop_one(TopRankEntity top_one) {
        this.top_one = top_one;
    }

    public long getRecv_diamond() {
        return recv_diamond;
    }

    public void setRecv_diamond(long recv_diamond) {
        this.recv_diamond = recv_diamond;
    }

    /**
     * Returns the outer uplive_url, not the one held inside Zego.
     */
    public String getUplive_url() {
        return uplive_url;
    }

    public void setUplive_url(String uplive_url) {
        this.uplive_url = uplive_url;
    }

    public int getDanmudiamond() {
        return danmudiamond;
    }

    public void setDanmudiamond(int danmudiamond) {
        this.danmudiamond = danmudiamond;
    }

    public int getBarrage_diamond() {
        return barrage_diamond;
    }

    public void setBarrage_diamond(int barrage_diamond) {
        this.barrage_diamond = barrage_diamond;
    }

    public ArrayList<String> getSys_msg() {
        return sys_msg;
    }

    public void setSys_msg(ArrayList<String> sys_msg) {
        this.sys_msg = sys_msg;
    }

    public int getIs_open_faceu() {
        return is_open_faceu;
    }

    public void setIs_open_faceu(int is_open_faceu) {
        this.is_open_faceu = is_open_faceu;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public ActEntity getAct() {
        return act;
    }

    public void setAct(ActEntity act) {
        this.act = act;
    }

}
