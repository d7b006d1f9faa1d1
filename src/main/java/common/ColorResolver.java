package common;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Turns a colour resource id into a colour int in the context of a fragment.
 */
public final class ColorResolver {

    private ColorResolver() {
    }

    /**
     * A missing theme colour (id -1 from {@code getResourceId(.., -1)}) gives a transparent
     * colour, which leaves a SRC_ATOP tint without effect.
     */
    @ColorInt
    public static int resolve(Fragment fragment, @ColorRes int colorRes) {
        if (colorRes == -1) {
            return Color.TRANSPARENT;
        }
        return ContextCompat.getColor(fragment.requireContext(), colorRes);
    }

    @ColorInt
    public static int getColor(Fragment fragment, @ColorRes int colorRes) {
        return resolve(fragment, colorRes);
    }
}
