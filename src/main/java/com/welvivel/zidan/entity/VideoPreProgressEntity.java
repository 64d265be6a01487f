/*
 * Holds one playback position twice, as a preformatted display string and as a raw numeric value.
 * The two are set independently, and nothing keeps them in agreement.
 */
package com.welvivel.zidan.entity;

public class VideoPreProgressEntity {
    String formatTime;//格式化的时间
    long currentRawTime;//当前时间

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public long getCurrentRawTime() {
        return currentRawTime;
    }

    public void setCurrentRawTime(long currentRawTime) {
        this.currentRawTime = currentRawTime;
    }

    /**
     * formatTime is wrapped in quotes, so a null value prints as 'null'.
     */
    @Override
    public String toString() {
        return "VideoPreProgressEntity{" +
                "formatTime='" + formatTime + '\'' +
                ", currentRawTime=" + currentRawTime +
                '}';
    }
}
