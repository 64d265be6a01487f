/*
 * Shows one selector option as an inflated layout with a title and an icon, set up from styled
 * attributes. obtainAttribute stores the text, icon, color and size from a TypedArray into fields.
 * onCreateView later inflates the layout and copies those fields onto its views, so the attributes
 * must be read before the view is created.
 */
package com.welvivel.zidan.views.choice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvivel.zidan.R;

public class EvaluationSelector extends Selector {

    private TextView mTv;
    private ImageView mIcon;
    private String text;
    private int iconRes;
    private int indicatorResId;
    private int textSize;
    private int textColor;

    public EvaluationSelector(Context context) {

        super(context);
    }

    public EvaluationSelector(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public EvaluationSelector(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void obtainAttribute(TypedArray typedArray) {

        // Values are read by plain index, so these positions must match the attribute order of the
        // styleable array that built the TypedArray.
        text = typedArray.getString(3);
        iconRes = typedArray.getResourceId(0, 0);
        indicatorResId = typedArray.getResourceId(1, 0);
        textColor = typedArray.getColor(4, Color.parseColor("#FF222222"));
        // The size is stored as a plain integer and applied in sp units, so the default 15 gives
        // 15sp text.
        textSize = typedArray.getInteger(5, 15);
    }

    @Override
    protected void onSwitchSelected() {
    }

    @Override
    public View onCreateView() {

        // With a null root the layout is inflated detached, so its root layout params are not
        // applied.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.custom_selector_evaluation, null);
        mTv = (TextView) contentView.findViewById(com.faceunity.nama.R.id.tvTitle);
        mIcon = (ImageView) contentView.findViewById(R.id.iv_image);
        onBindView();
        return contentView;
    }

    /**
     * The null checks skip any view the layout does not contain.
     */
    private void onBindView() {
        if (mTv != null) {
            mTv.setText(text);
            mTv.setTextColor(textColor);
            mTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        if (this.mIcon != null) {
            this.mIcon.setImageResource(iconRes);
        }
    }
}
