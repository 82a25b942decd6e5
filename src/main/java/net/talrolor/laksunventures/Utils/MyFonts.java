/*
 * Builds the regular and italic Roboto typefaces from font files in the app's assets; the class
 * holds no state and keeps no reference to what it returns.
 */
package net.talrolor.laksunventures.Utils;

import android.content.Context;
import android.graphics.Typeface;

public class MyFonts {

    public MyFonts() {
    }

    public static Typeface getTypefaceRegular(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "Roboto-Regular_0.ttf");
    }

    public static Typeface getTypefaceItalic(Context ctx) {
        return Typeface.createFromAsset(ctx.getAssets(), "Roboto-Italic_0.ttf");
    }

}
