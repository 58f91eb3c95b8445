/*
 * Replaces one of Typeface's static default fonts, looked up through reflection by the field name
 * given, with a font loaded from the app's assets. Code that reads that static field afterward
 * gets the custom font, and any failure, such as a missing asset or an unknown field name, is
 * caught and only logged.
 */
package com.drarenor.youcheckedin.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.drarenor.youcheckedin.YouCheckedIn;

import java.lang.reflect.Field;

public class TypefaceUtil {
    private static final String TAG = YouCheckedIn.class.getSimpleName();

    public static void overrideFont(Context context, String defaultFontName,
                                    String customFontFileName) {
        try {
            Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileName);
            Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontName);
            defaultFontTypefaceField.setAccessible(true);
            // The receiver is null because the target field is static.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e(TAG, String.format("Can not set custom font %s instead of %s", customFontFileName, defaultFontName));
        }
    }
}
