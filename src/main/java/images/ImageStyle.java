package images;

/**
 * How a photo is shown: its size in dp and the corner radius as a share of that size.
 */
public class ImageStyle {

    private final int size;
    private final float cornerRatio;

    public ImageStyle(int size, float cornerRatio) {
        this.size = size;
        this.cornerRatio = cornerRatio;
    }

    public int getSize() {
        return size;
    }

    public float getCornerRatio() {
        return cornerRatio;
    }
}
