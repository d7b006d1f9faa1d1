/*
 * Extends the shared feed row lookups with a photo caption and a Fresco image view for the photo
 * itself.
 */
package feed;

import android.view.View;
import android.widget.TextView;

import com.seltetor.cheetahdirectoryandroidlib.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedPhotoViewHolder
        extends FeedViewHolder {
    public TextView photoName;
    public SimpleDraweeView contentPhoto;

    public FeedPhotoViewHolder(View v) {
        super(v);
        photoName = v.findViewById(R.id.photo_name);
        contentPhoto = v.findViewById(R.id.feed_content_photo);
    }
}
