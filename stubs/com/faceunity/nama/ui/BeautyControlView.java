// Stand-in for the Faceunity beauty SDK (com.faceunity.nama): a face-beauty renderer behind a licence.
// Only the maker's native library can verify a licence and it is not here, so no key sets it up.
package com.faceunity.nama.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.faceunity.nama.module.FaceBeautyModule;

/**
 * The beauty panel. It shows what its face-beauty module offers; the stand-in's renderer is never
 * set up, so the panel says why and changes nothing.
 */
public class BeautyControlView extends FrameLayout {
    private final TextView message;

    public BeautyControlView(Context context) {
        this(context, null);
    }

    public BeautyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xCC000000);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        message.setPadding(padding, padding, padding, padding);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setFaceBeautyManager(FaceBeautyModule module) {
        message.setText(module == null ? "美颜不可用" : "美颜不可用：" + module.getUnavailableReason());
    }
}
