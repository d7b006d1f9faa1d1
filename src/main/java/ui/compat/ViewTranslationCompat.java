/*
 * Sets a view's vertical translation through a nested helper class.
 */
package ui.compat;

import android.annotation.SuppressLint;
import android.view.View;

public final class ViewTranslationCompat
{
    /**
     * Set the amount to vertically translate a view by.
     */
    public static void setViewTranslationY(View view, float translationY)
    {
        TranslationApi.setTranslationY(view, translationY);
    }

    /**
     * The annotation silences lint's API-level warning for the call inside this class only.
     */
    @SuppressLint("NewApi")
    private static final class TranslationApi
    {
        static void setTranslationY(View view, float translationY)
        {
            view.setTranslationY(translationY);
        }
    }
}
