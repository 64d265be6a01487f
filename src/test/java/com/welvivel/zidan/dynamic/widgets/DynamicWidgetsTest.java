/*
 * Robolectric tests of the feed widgets, each built on its own inside a plain Activity with a
 * FrameLayout root and the stock Application. Every listener appends what it hears to heard, and
 * the tests compare that list in order, so its contents show both which callbacks fired and in
 * what sequence. show adds a widget at a fixed pixel width with wrap-content height and idles the
 * main looper, so layout and any posted work finish before a widget's children are measured.
 */
package com.welvivel.zidan.dynamic.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvivel.zidan.dynamic.bean.CommentItem;
import com.welvivel.zidan.dynamic.bean.FavortItem;
import com.welvivel.zidan.dynamic.bean.PhotoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicWidgetsTest {

    private Activity activity;
    private FrameLayout root;
    /**
     * JUnit makes a new instance for each test method, so heard starts empty every time.
     */
    private final List<Object> heard = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private void show(View view, int width) {
        root.addView(view, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Widgets that decide on line counts or positions after layout need the looper idled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void expandTextViewOffersTheToggleOnlyForLongTextAndReportsEachSwitch() {
        ExpandTextView view = new ExpandTextView(activity);
        view.setExpandStatusListener(heard::add);
        // Eight lines is long enough for the toggle to be offered at this width.
        view.setText("1\n2\n3\n4\n5\n6\n7\n8");
        show(view, 600);
        // Child 0 holds the text and child 1 is the toggle.
        TextView content = (TextView) view.getChildAt(0);
        TextView toggle = (TextView) view.getChildAt(1);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals(ExpandTextView.MAX_LINES, content.getMaxLines());
        assertEquals("全文", toggle.getText().toString());

        toggle.performClick();
        // Expanded means no line limit at all.
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        assertEquals("收起", toggle.getText().toString());
        toggle.performClick();
        assertEquals(ExpandTextView.MAX_LINES, content.getMaxLines());
        // Each switch is reported once: true for expanding, then false for collapsing.
        assertEquals(Arrays.asList(true, false), heard);

        view.setText("short");
        // The toggle's visibility is decided again after the new text is laid out, so the looper
        // is idled before checking it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, toggle.getVisibility());
    }

    @Test
    public void multiImageViewReportsTheTappedPictureAndLaysFourOutTwoByTwo() {
        MultiImageView view = new MultiImageView(activity);
        view.setOnItemClickListener((v, position) -> heard.add(position));
        // Twelve photos are given, but at most MAX_COUNT children are created.
        view.setList(photos(12));
        show(view, 600);
        assertEquals(MultiImageView.MAX_COUNT, view.getChildCount());
        view.getChildAt(3).performClick();
        assertEquals(Arrays.asList(3), heard);
        // The fourth child lines up with the first, so it starts a new row.
        assertEquals(view.getChildAt(0).getLeft(), view.getChildAt(3).getLeft());

        view.setList(photos(4));
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        // With four photos the third child already starts a second row, which gives a two-by-two
        // layout.
        assertEquals(view.getChildAt(0).getLeft(), view.getChildAt(2).getLeft());
        assertTrue(view.getChildAt(2).getTop() > view.getChildAt(0).getTop());
    }

    @Test
    public void praiseAndCommentListsReportThePositionOfTheTappedEntry() {
        PraiseListView praise = new PraiseListView(activity);
        praise.setOnItemClickListener(position -> heard.add("praise " + position));
        List<FavortItem> likes = new Gson().fromJson(
                "[{\"id\":\"1\",\"user\":{\"id\":\"7\",\"name\":\"Ann\"}},{\"id\":\"2\",\"user\":{\"id\":\"8\",\"name\":\"Bo\"}}]",
                new TypeToken<List<FavortItem>>() {}.getType());
        praise.setDatas(likes);
        Spanned text = (Spanned) praise.getText();
        // The names are joined with a comma after a heart sign, and each name gets its own
        // ClickableSpan.
        assertEquals("♥ Ann, Bo", text.toString());
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // Clicking the second span reports position 1.
        spans[1].onClick(praise);

        CommentListView comments = new CommentListView(activity);
        comments.setOnItemClickListener(position -> heard.add("click " + position));
        comments.setOnItemLongClickListener(position -> heard.add("long " + position));
        List<CommentItem> items = new Gson().fromJson(
                "[{\"user\":{\"name\":\"Ann\"},\"content\":\"hi\"},{\"user\":{\"name\":\"Bo\"},\"content\":\"yo\"}]",
                new TypeToken<List<CommentItem>>() {}.getType());
        comments.setDatas(items);
        // Each comment row reads as the name, a colon, then the content.
        assertEquals("Bo: yo", ((TextView) comments.getChildAt(1)).getText().toString());
        comments.getChildAt(1).performClick();
        comments.getChildAt(0).performLongClick();
        assertEquals(Arrays.asList("praise 1", "click 1", "long 0"), heard);
    }

    @Test
    public void snsPopupWindowShowsRenamedActionsAndReportsTheTappedOne() {
        SnsPopupWindow popup = new SnsPopupWindow(activity);
        // Renaming an action has no visible effect until update rebuilds the content view from the
        // action list.
        popup.getmActionItems().get(0).mTitle = "取消";
        popup.update();
        popup.setmItemClickListener((item, position) -> heard.add(item.mTitle + " " + position));
        LinearLayout content = (LinearLayout) popup.getContentView();
        assertEquals("取消", ((TextView) content.getChildAt(0)).getText().toString());
        // The second action keeps its default title and reports position 1.
        content.getChildAt(1).performClick();
        assertEquals(Arrays.asList("评论 1"), heard);
    }

    /**
     * Builds count photos, each with a distinct loopback image URL numbered from 0.
     */
    private static List<PhotoInfo> photos(int count) {
        List<PhotoInfo> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            PhotoInfo photo = new PhotoInfo();
            photo.url = "http://127.0.0.1:18080/img/" + i + ".png";
            photos.add(photo);
        }
        return photos;
    }
}
