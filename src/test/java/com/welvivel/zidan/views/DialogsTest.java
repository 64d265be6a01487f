/*
 * Checks two dialog classes on a bare Activity under the plain Application. CustomDialog is built
 * with closes::add as its listener, and each way of closing it should append one integer: 1 for
 * confirm and 0 for the cancel button or cancel(). BottomMenuDialog's builder adds coloured rows
 * whose clicks reach their own listener without closing the dialog; only its cancel button closes
 * it.
 */
package com.welvivel.zidan.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvivel.zidan.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** CustomDialog tells how it closed; BottomMenuDialog's rows call their listeners and cancel closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {

    private Activity activity;
    /**
     * Collects the close codes of every dialog shown in one test, in the order they closed.
     */
    private final List<Integer> closes = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each call makes a new dialog that reports into the same closes list.
     */
    private CustomDialog show(int type) {
        CustomDialog dialog = new CustomDialog(activity, closes::add);
        dialog.setCustomMessage("delete?");
        dialog.setType(type);
        dialog.show();
        return dialog;
    }

    @Test
    public void customDialogReportsConfirmAsOneAndEveryOtherCloseAsZero() {
        CustomDialog dialog = show(CustomDialog.TYPE_TWO_BUTTONS);
        assertEquals("delete?", ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        dialog.findViewById(R.id.custom_dialog_confirm).performClick();
        assertFalse(dialog.isShowing());

        show(CustomDialog.TYPE_TWO_BUTTONS).findViewById(R.id.custom_dialog_cancel).performClick();
        show(CustomDialog.TYPE_TWO_BUTTONS).cancel();
        // Dialog.cancel posts its notification through the main looper, so the third code only
        // arrives after idling.
        shadowOf(Looper.getMainLooper()).idle();
        // The codes follow the order of the closes: confirm, then the cancel button, then
        // cancel().
        assertEquals(Arrays.asList(1, 0, 0), closes);

        CustomDialog oneButton = show(CustomDialog.TYPE_ONE_BUTTON);
        assertEquals(View.GONE, oneButton.findViewById(R.id.custom_dialog_cancel).getVisibility());
    }

    @Test
    public void bottomMenuRowsCallTheirListenersAndCancelCloses() {
        List<String> clicked = new ArrayList<>();
        BottomMenuDialog dialog = new BottomMenuDialog.Builder(activity)
                .addMenu("report", 0xff007aff, v -> clicked.add("report"))
                .addMenu("delete", 0xffff0000, v -> clicked.add("delete"))
                .create();
        dialog.show();
        LinearLayout items = dialog.findViewById(R.id.bottom_menu_items);
        // No title was given to the builder, so the title view stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.bottom_menu_title).getVisibility());
        // The delete row, although it is the second menu added, is read as child 2 of the items
        // layout.
        TextView delete = (TextView) items.getChildAt(2);
        assertEquals(0xffff0000, delete.getCurrentTextColor());
        delete.performClick();
        assertEquals(Arrays.asList("delete"), clicked);
        // A row click runs its listener but leaves the dialog open.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bottom_menu_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
