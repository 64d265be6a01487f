/*
 * Each margin setter gets the params through marginParams, changes one field and writes the params
 * back. A null view, or params without margins, makes it return without doing anything.
 */
package com.welvivel.zidan.tool;

import android.view.View;
import android.view.ViewGroup;

/**
 * One side of a view's margin or padding. A null view, or a margin on a view whose layout params
 * have no margins, is left alone.
 */
public class ViewUtils {

    public static void setMarginTop(View view, int top) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.topMargin = top;
            // Passing the params back through setLayoutParams requests a new layout; changing the
            // field alone would not.
            view.setLayoutParams(params);
        }
    }

    public static void setMarginRight(View view, int right) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.rightMargin = right;
            view.setLayoutParams(params);
        }
    }

    public static void setMarginBottom(View view, int bottom) {
        ViewGroup.MarginLayoutParams params = marginParams(view);
        if (params != null) {
            params.bottomMargin = bottom;
            view.setLayoutParams(params);
        }
    }

    public static void setPaddintBottom(View view, int bottom) {
        if (view != null) {
            // The other three sides are read back unchanged, so only the bottom padding is
            // replaced.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        }
    }

    private static ViewGroup.MarginLayoutParams marginParams(View view) {
        // instanceof is also false when the params are null, as on a view not yet added to a
        // parent.
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        }
        return null;
    }
}
