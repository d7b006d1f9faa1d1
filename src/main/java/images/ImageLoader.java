package images;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import units.DimensionUtil;

/**
 * Loads a photo URL into a Fresco view with rounded corners of the style's ratio. A null or empty
 * URL leaves the view's current image (its placeholder).
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(SimpleDraweeView view, String url, ImageStyle style) {
        if (view == null || url == null || url.isEmpty()) {
            return;
        }
        float radius = DimensionUtil.toPixels(style.getSize()) * style.getCornerRatio();
        view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
        view.setImageURI(url);
    }
}
