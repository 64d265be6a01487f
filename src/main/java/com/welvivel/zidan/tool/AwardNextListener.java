/*
 * Single-method callback contract; implementers decide what showing the next award means.
 */
package com.welvivel.zidan.tool;

public interface AwardNextListener {
    void showNextAward();
}
