/*
 * Loads one typeface from the app's assets when constructed. It then applies that typeface to
 * every TextView nested anywhere below a given view group, walking the tree depth-first.
 */
package com.app.app14f269771c01.adapter;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ReplaceFont {

    private final Typeface typeface;

    public ReplaceFont(AssetManager assets, String path) {
        typeface = Typeface.createFromAsset(assets, path);
    }

    // Sets the font on every TextView in the tree below root.
    public void replaceFonts(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Containers are recursed into first; any TextView subclass, such as a Button or
            // EditText, also gets the font.
            if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
