/*
 * Creates two BeautyLevelSelectors tagged a and b in one SelectorGroup under the group tag levels,
 * and clicks them with performClick in single and in multiple choice mode. The state listener
 * writes each change as groupTag:tag=selected, so the lists show which transitions are reported.
 */
package com.welvivel.zidan.views.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.AttributeSet;

import com.welvivel.zidan.views.beauty.BeautyLevelSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Clicks on selectors of a group: one at a time in single choice, toggles in multiple choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectorGroupTest {

    private final SelectorGroup group = new SelectorGroup();
    private final List<String> events = new ArrayList<>();
    private Selector a;
    private Selector b;

    private Selector selector(Activity activity, String tag) {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(com.welvivel.zidan.R.attr.selector_tag, tag)
                .build();
        // Both selectors share the test's one group; the tag each reports comes from the
        // selector_tag attribute.
        return new BeautyLevelSelector(activity, attrs).setGroup("levels", group);
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        a = selector(activity, "a");
        b = selector(activity, "b");
        group.setStateListener((groupTag, tag, selected) -> events.add(groupTag + ":" + tag + "=" + selected));
    }

    @Test
    public void singleChoiceKeepsOneSelectedPerGroup() {
        group.setChoiceMode(SelectorGroup.MODE_SINGLE_CHOICE);
        a.performClick();
        b.performClick();
        b.performClick();
        assertFalse(a.isSelected());
        assertTrue(b.isSelected());
        assertSame(b, group.getPreSelector("levels"));
        // Moving the selection from a to b reports only b=true, with no a=false entry, and
        // clicking b a second time neither deselects it nor adds an event.
        assertEquals(Arrays.asList("levels:a=true", "levels:b=true"), events);

        group.cancelPreSelector(b);
        assertFalse(b.isSelected());
        assertNull(group.getPreSelector("levels"));
        // Cancelling the pre-selector clears the selection silently, so there are still two
        // events.
        assertEquals(2, events.size());
    }

    @Test
    public void multipleChoiceTogglesEachSelector() {
        group.setChoiceMode(SelectorGroup.MODE_MULTIPLE_CHOICE);
        a.performClick();
        b.performClick();
        a.performClick();
        assertFalse(a.isSelected());
        assertTrue(b.isSelected());
        // Here a second click on a turns it off and is reported, while b stays on.
        assertEquals(Arrays.asList("levels:a=true", "levels:b=true", "levels:a=false"), events);
    }
}
