/*
 * Marks a stretch of text as tappable. It paints that text in the stored color and, on a tap,
 * starts the stored Intent from the stored Context. A tap does nothing while no Intent is set.
 */
package com.welvivel.zidan.avsdk.activity.xiaolaba;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ShuoMClickableSpan extends ClickableSpan {

    String string;
    int color;
    Intent intent;

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setColor(int color) {
        this.color = color;
    }

    Context context;

    /**
     * With this constructor the color stays 0 and the intent stays null until the setters are
     * called.
     */
    public ShuoMClickableSpan(String string,Context context){
        this.string=string;
        this.context=context;
    }

    public ShuoMClickableSpan(String string,  int color, Context context, Intent intent) {
        this.string = string;
        this.color = color;
        this.context = context;
        this.intent=intent;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the color is set; super is not called, so the default link color and underline are
        // not applied.
        ds.setColor(color);
    }

    @Override
    public void onClick(View widget) {
        if(intent==null) return;
        context.startActivity(intent);

    }
}
