/*
 * Selector item for one beauty level, shown as a text label inflated from its own layout. The
 * label text comes from a styled attribute, and BeautyDialog sets the label color from outside.
 */
package com.welvivel.zidan.views.beauty;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.welvivel.zidan.R;
import com.welvivel.zidan.views.choice.Selector;

public class BeautyLevelSelector extends Selector {

    private TextView mLevel;

    private String text;


    public BeautyLevelSelector(Context context) {
        super(context);
    }

    public BeautyLevelSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautyLevelSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    @Override
    protected void obtainAttribute(TypedArray a) {
        // The base class reads its attributes first; this class then takes the label text from
        // index 3 of the same TypedArray.
        super.obtainAttribute(a);
        // 等级文字属性
        text = a.getString(3);
    }

    @Override
    protected void onSwitchSelected() {

    }

    @Override
    public View onCreateView() {
        // The text is bound right after inflation, so the label shows whatever obtainAttribute
        // stored before the view was created.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_selector_beauty_level, null, false);
        mLevel = view.findViewById(R.id.level);
        onBindView();
        return view;
    }


    private void onBindView() {
        if(mLevel != null){
            mLevel.setText(text);
        }
    }


    public void setTextColor(int color){
        // Calls made before onCreateView has built the label are ignored.
        if(mLevel == null){
            return;
        }
        mLevel.setTextColor(color);

    }


}
