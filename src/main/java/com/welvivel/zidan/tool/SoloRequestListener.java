/*
 * Two-outcome callback: one method for success and one for failure, both taking no arguments.
 */
package com.welvivel.zidan.tool;

public interface SoloRequestListener {
    void onSuccess();
    void onFailure();
}
