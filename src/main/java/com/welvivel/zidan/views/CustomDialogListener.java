package com.welvivel.zidan.views;

/**
 * Told how a {@link CustomDialog} was closed: {@link CustomDialog#CLOSE_CONFIRM} when the confirm button was
 * pressed, {@link CustomDialog#CLOSE_CANCEL} when the cancel button, back or a touch outside closed it.
 */
public interface CustomDialogListener {
    void onDialogClosed(int closeType);
}
