/*
 * Reuses the text row, but after its constructor binds content to feed_content, rebinds it to
 * feed_name and adds a scroll description.
 */
package feed;

import android.view.View;
import android.widget.TextView;

import com.seltetor.cheetahdirectoryandroidlib.R;

public class FeedScrollViewHolder
        extends FeedTextViewHolder {
    public TextView scrollDescription;

    public FeedScrollViewHolder(View v) {
        super(v);
        content = v.findViewById(R.id.feed_name);
        scrollDescription = v.findViewById(R.id.feed_scroll_desc);
    }
}
