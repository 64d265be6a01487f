package com.welvivel.zidan.views.choice;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.welvivel.zidan.R;

/**
 * One choice of a {@link SelectorGroup}: a view that subclasses build in onCreateView from the attributes they read in
 * obtainAttribute (R.styleable.Selector). A click asks its group to select it; the selected state is the view's own
 * (so state drawables of the content follow it), and onSwitchSelected runs whenever it changes. Its tag
 * (app:selector_tag) names it to the group's listener.
 */
public abstract class Selector extends FrameLayout implements View.OnClickListener {

    private String mTag;
    private String mGroupTag;
    private SelectorGroup mSelectorGroup;

    public Selector(Context context) {
        this(context, null);
    }

    public Selector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Selector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Selector);
        obtainAttribute(a);
        a.recycle();
        View content = onCreateView();
        if (content != null) {
            addView(content);
        }
        setOnClickListener(this);
    }

    /** Reads the tag; subclasses that read more call this first. */
    protected void obtainAttribute(TypedArray typedArray) {
        mTag = typedArray.getString(R.styleable.Selector_selector_tag);
    }

    /** Called after the selected state changed. */
    protected abstract void onSwitchSelected();

    /** The content of the selector, built once from the attributes. */
    public abstract View onCreateView();

    /** Puts this selector into a group under the group's tag. */
    public Selector setGroup(String groupTag, SelectorGroup selectorGroup) {
        mGroupTag = groupTag;
        mSelectorGroup = selectorGroup;
        return this;
    }

    public String getGroupTag() {
        return mGroupTag;
    }

    public String getSelectorTag() {
        return mTag;
    }

    @Override
    public void onClick(View v) {
        if (mSelectorGroup != null) {
            mSelectorGroup.onSelectorClick(this);
        } else {
            setSelected(!isSelected());
        }
    }

    @Override
    public void setSelected(boolean selected) {
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        if (changed) {
            onSwitchSelected();
        }
    }
}
