package units;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.seltetor.cheetahdirectoryandroidlib.DCApplication;

/**
 * dp/px conversion and the few bitmaps built in code (header backgrounds, rounded photos).
 */
public final class DimensionUtil {

    /** Width below which a screen counts as compact (Material window size classes). */
    private static final int COMPACT_WIDTH_DP = 600;

    private DimensionUtil() {
    }

    public static int toPixels(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return toPixels(dp);
    }

    public static boolean isCompact(Activity activity) {
        Configuration config = activity != null
                ? activity.getResources().getConfiguration()
                : Resources.getSystem().getConfiguration();
        return config.screenWidthDp < COMPACT_WIDTH_DP;
    }

    /** A plain bitmap of the given size in dp, filled with the app's theme colour. */
    public static Bitmap createBitmap(int widthDp, int heightDp) {
        Bitmap bitmap = Bitmap.createBitmap(toPixels(widthDp), toPixels(heightDp), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(DCApplication.getInstance().getThemeColor());
        return bitmap;
    }

    /**
     * Scales the bitmap so its longer side is {@code sizeDp} (when {@code scale} is set) and rounds
     * its corners with a radius of {@code cornerRatio} times the shorter side.
     */
    public static Bitmap scaleBitmap(Bitmap source, boolean scale, int sizeDp, float cornerRatio) {
        Bitmap bitmap = source;
        if (scale) {
            int target = toPixels(sizeDp);
            float factor = (float) target / Math.max(source.getWidth(), source.getHeight());
            int w = Math.max(1, Math.round(source.getWidth() * factor));
            int h = Math.max(1, Math.round(source.getHeight() * factor));
            bitmap = Bitmap.createScaledBitmap(source, w, h, true);
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = cornerRatio * Math.min(bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }
}
