package com.welvivel.zidan.views.choice;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds selectors by their group tag. In single choice (mode 1) selecting one selector of a group clears the one
 * selected before it, and clicking the selected one changes nothing; in multiple choice (mode 2) a click toggles the
 * selector. The pre-selector of a group is the one selected last. The state listener hears each change made by a
 * click or by setSelected, after the group has recorded it.
 */
public class SelectorGroup {

    public static final int MODE_SINGLE_CHOICE = 1;
    public static final int MODE_MULTIPLE_CHOICE = 2;

    public interface OnStateListener {
        void onStateChange(String groupTag, String tag, boolean isSelected);
    }

    private int mChoiceMode = MODE_SINGLE_CHOICE;
    private final Map<String, Selector> mPreSelectors = new HashMap<>();
    private OnStateListener mStateListener;

    public void setChoiceMode(int choiceMode) {
        mChoiceMode = choiceMode;
    }

    public void setStateListener(OnStateListener stateListener) {
        mStateListener = stateListener;
    }

    public Selector getPreSelector(String groupTag) {
        return mPreSelectors.get(groupTag);
    }

    /** Clears a selector without telling the listener; it stops being its group's pre-selector. */
    public void cancelPreSelector(Selector selector) {
        selector.setSelected(false);
        if (mPreSelectors.get(selector.getGroupTag()) == selector) {
            mPreSelectors.remove(selector.getGroupTag());
        }
    }

    public void setSelected(boolean selected, Selector selector) {
        String groupTag = selector.getGroupTag();
        Selector pre = mPreSelectors.get(groupTag);
        if (selected) {
            if (mChoiceMode == MODE_SINGLE_CHOICE && pre != null && pre != selector) {
                pre.setSelected(false);
            }
            mPreSelectors.put(groupTag, selector);
        } else if (pre == selector) {
            mPreSelectors.remove(groupTag);
        }
        selector.setSelected(selected);
        if (mStateListener != null) {
            mStateListener.onStateChange(groupTag, selector.getSelectorTag(), selected);
        }
    }

    void onSelectorClick(Selector selector) {
        if (mChoiceMode == MODE_SINGLE_CHOICE) {
            if (!selector.isSelected()) {
                setSelected(true, selector);
            }
        } else {
            setSelected(!selector.isSelected(), selector);
        }
    }
}
