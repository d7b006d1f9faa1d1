/*
 * Binds a file feed row. The FeedViewHolder constructor first looks up the shared header, date,
 * like and comment views. This class then adds the content text, file type, size label and value,
 * and the download icon.
 */
package feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltetor.cheetahdirectoryandroidlib.R;

public class FeedFileViewHolder
        extends FeedViewHolder {
    public TextView content;
    public TextView fileType;
    public TextView fileSize;
    public TextView fileSizeValue;
    public ImageView downloadIcon;

    public FeedFileViewHolder(View v) {
        super(v);
        content = v.findViewById(R.id.feed_content);
        fileType = v.findViewById(R.id.feed_file_type);
        fileSize = v.findViewById(R.id.feed_file_size);
        fileSizeValue = v.findViewById(R.id.feed_file_size_val);
        downloadIcon = v.findViewById(R.id.download_icon);
    }
}
