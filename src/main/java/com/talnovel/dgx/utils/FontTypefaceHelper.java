/*
 * Sets one font on every TextView in a view tree by recursing through ViewGroup children. The
 * Typeface is loaded from the assets fonts folder when the first TextView is reached and kept in a
 * static field, so every later call shares it and the fontName given at that first load wins for
 * the rest of the process. Errors during the walk are printed and swallowed.
 */
package com.talnovel.dgx.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

public class FontTypefaceHelper {
    private static String FONT_NAME = "yejing.ttf";
    /**
     * Null until the first load; once set, setTypeface ignores any new name, so loading "a.ttf"
     * and then passing "b.ttf" still yields a.ttf.
     */
    private static Typeface typeface;

    public static void applyFont(Context context, View root) {
        applyFont(context, root, null);
    }


    public static void applyFont(Context context, View root, String fontName) {
        if (FONT_NAME == null) return;
        try {
            if (root instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) root;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    applyFont(context, vg.getChildAt(i), fontName);
                }
            } else if (root instanceof TextView) {
                if (typeface == null) {
                    setTypeface(context, fontName);
                }
                ((TextView) root).setTypeface(typeface);
            } else if (root instanceof TextSwitcher) {
                TextSwitcher ts = (TextSwitcher) root;
                for (int i = 0; i < ts.getChildCount(); i++) {
                    TextView textView = (TextView) ts.getChildAt(i);
                    textView.setTypeface(typeface);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTypeface(Context context, String fontName) {
        if (FONT_NAME == null) return;
        if (typeface == null) {
            // falls back to the default font when no font name is given
            typeface = Typeface.createFromAsset(context.getAssets(), TextUtils.isEmpty(fontName) ? "fonts/" + FONT_NAME : "fonts/" + fontName);
        }
    }
}
