package com.welvivel.zidan.tool;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Helpers for bottom sheet dialogs.
 */
public class BottonDialogUtil {

    /**
     * Stops a drag from sliding the sheet down and closing it: the sheet then closes only by back, a touch outside or
     * the code. Lists inside it still scroll. Call it after setContentView.
     */
    public static void prohibitBottonDialogScrollDismiss(BottomSheetDialog dialog) {
        dialog.getBehavior().setDraggable(false);
    }
}
