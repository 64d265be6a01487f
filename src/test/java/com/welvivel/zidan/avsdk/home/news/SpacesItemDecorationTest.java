/*
 * Lays out a RecyclerView in a 330-pixel-wide frame using a three-column GridLayoutManager whose
 * first item spans all columns and SpacesItemDecoration(30, 20), then checks the bounds of the
 * header and of the second row's cells. The expected numbers encode how the decoration should
 * split the width and add vertical gaps: 30 between columns and 20 below each row.
 */
package com.welvivel.zidan.avsdk.home.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A three-column grid under a full-width header: equal cells, gaps only between them, none beside the header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpacesItemDecorationTest {

    @Test
    public void cellsOfARowAreEquallyWideWithGapsOnlyBetweenThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        GridLayoutManager grid = new GridLayoutManager(activity, 3);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes all three spans as the header, and the other six items fill two
                // rows of three.
                return position == 0 ? 3 : 1;
            }
        });
        list.setLayoutManager(grid);
        list.addItemDecoration(new SpacesItemDecoration(30, 20));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 7;
            }
        });
        // At 330 wide, two 30-pixel gaps leave 270, so each cell is 90 wide: 0–90, 120–210 and
        // 240–330.
        activity.setContentView(list, new FrameLayout.LayoutParams(330, 1000));
        // Runs the pending layout pass so that the children exist and have bounds before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        View header = list.getChildAt(0);
        assertEquals(0, header.getLeft());
        assertEquals(330, header.getRight());
        int[] expected = {0, 90, 120, 210, 240, 330};
        for (int i = 0; i < 3; i++) {
            // Children 1–3 form the first row and 4–6 the second, so the second row shows both the
            // horizontal and the vertical spacing.
            View cell = list.getChildAt(4 + i);
            assertEquals(expected[2 * i], cell.getLeft());
            assertEquals(expected[2 * i + 1], cell.getRight());
            // The top is the header's 50, a 20 gap, the first row's 50 and another 20 gap, which
            // gives 140.
            assertEquals(50 + 20 + 50 + 20, cell.getTop());
        }
    }
}
