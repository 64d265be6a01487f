/*
 * Draws text with a white outline by keeping a second TextView, not attached to any parent, whose
 * paint only strokes the glyphs, and painting it beneath this view's normal text. The overrides
 * keep the two views in step: setText and onMeasure copy the text, and onMeasure also copies size
 * and typeface. onLayout and setLayoutParams copy the bounds and the layout params, and
 * setVisibility mirrors visibility.
 */
package com.welvivel.zidan.avsdk.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvivel.zidan.R;

public class StrokeTextView extends TextView {
    private TextView target_tv = null; // 负责绘制文字描边的TextView

    public StrokeTextView(Context context) {
        super(context);
        // The outline view's size and font are copied from this view in onMeasure.
        target_tv = new TextView(context);
        initStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The outline view is built from the same attributes, so it starts with the same XML text
        // and styling.
        target_tv = new TextView(context, attrs);
        initStrokeStyle();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        target_tv = new TextView(context, attrs, defStyle);
        initStrokeStyle();
    }

    /**
     * 为包裹在的外面的TextView设置文字的描边样式
     */
    private void initStrokeStyle() {
        TextPaint tp = target_tv.getPaint();
        // Paint stroke width is in pixels, so the outline is 4 px at every screen density.
        tp.setStrokeWidth(4);                       // 设置描边宽度
        tp.setStyle(Paint.Style.STROKE);            // 对文字只描边
        target_tv.setTextColor(getResources().getColor(R.color.white));    // 设置描边颜色
        // Gravity is copied only here, so later gravity changes on this view do not reach the
        // outline.
        target_tv.setGravity(getGravity());         // 设置描边的对齐方式
    }

    protected void onDraw(Canvas canvas) { // 先绘制描边
        // Drawn first so the filled text from super.onDraw covers the inner half of the centred
        // stroke, which leaves only an outer ring visible.
        target_tv.draw(canvas);

        super.onDraw(canvas);               // 这里让父类来绘制实际的文本内容
    }

    /*
     * 让target_tv与当前View的布局位置一致
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        target_tv.layout(left, top, right, bottom);
    }

    /*
     * 对齐target_tv的文本与当前View的文本
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text is copied and a redraw is posted only when the text differs by equals, so
        // repeated measure passes with the same text skip both steps.
        if ((target_tv.getText() == null) || (!target_tv.getText().equals(this.getText()))) {
            target_tv.setText(getText());
            this.postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size is copied in raw pixels, so no unit conversion scales the outline a second
        // time.
        target_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        target_tv.setTypeface(getTypeface());
        target_tv.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        target_tv.setLayoutParams(params);
    }

    /*
     * 一般地，都会调用该方法来设置文本，所以我们重写该方法做“同步”TextView文本的工作
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Every text is stored as BufferType.NORMAL, whatever type the caller passes.
        super.setText(text, BufferType.NORMAL);

        // TextView's own constructor can call setText before this class assigns target_tv, so this
        // check keeps that early call from failing.
        if (target_tv != null) {
            target_tv.setText(text);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        target_tv.setVisibility(visibility);
    }
}
