/*
 * Immutable set of share request values assembled with the nested Builder. Callers set only what a
 * request needs and call build; unset fields stay null. ShareUtil reads liveuid, pf, time, token,
 * vdoid and city for stream shares, and dynamicId, shareuid, city and pf for video shares.
 */
package com.welvivel.zidan.share;

public class ShareParams {
    private String liveuid;
    private String city;
    private String pf;
    private String time;
    private String token;
    private String dynamicId;
    private String shareuid;

    private String vdoid;

    /**
     * Private, so instances come only from the Builder-taking constructor.
     */
    private ShareParams() {
    }

    /**
     * Copies each builder value once; later changes to the builder do not affect this object, and
     * nothing here can change it afterwards.
     */
    public ShareParams(Builder builder) {
        this.liveuid = builder.liveuid;
        this.city = builder.city;
        this.pf = builder.pf;
        this.time = builder.time;
        this.token = builder.token;
        this.dynamicId = builder.dynamicId;
        this.shareuid = builder.shareuid;
        // vdoid is copied only when non-null; otherwise it keeps its default of null.
        if (builder.vdoid != null) {
            this.vdoid = builder.vdoid;
        }
    }


    public String getShareuid() {
        return shareuid;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public String getLiveuid() {
        return liveuid;
    }

    public String getCity() {
        return city;
    }

    public String getPf() {
        return pf;
    }

    public String getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getVdoid() {
        return vdoid;
    }

    /**
     * Mutable collector; each setter returns the same builder for chaining, and build can be
     * called repeatedly to get separate objects holding the current values.
     */
    public static class Builder {
        private String liveuid;
        private String city;
        private String pf;
        private String time;
        private String token;
        private String dynamicId;
        private String vdoid;
        private String shareuid;
        public Builder() {
        }


        public Builder setShareuid(String shareuid) {
            this.shareuid = shareuid;
            return this;
        }

        public Builder setDynamicId(String dynamicId) {
            this.dynamicId = dynamicId;
            return this;
        }
        public Builder setLiveuid(String liveuid) {
            this.liveuid = liveuid;
            return this;
        }

        public Builder setCity(String city) {
            this.city = city;
            return this;
        }

        public Builder setPf(String pf) {
            this.pf = pf;
            return this;
        }

        public Builder setTime(String time) {
            this.time = time;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setVdoid(String vdoid){
            this.vdoid = vdoid;
            return this;
        }

        public ShareParams build() {
            return new ShareParams(this);
        }
    }
}
