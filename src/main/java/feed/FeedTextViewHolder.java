/*
 * Text feed row: after the shared lookups, binds the title and the content text that subclasses
 * may rebind.
 */
package feed;

import android.view.View;
import android.widget.TextView;

import com.seltetor.cheetahdirectoryandroidlib.R;

public class FeedTextViewHolder
        extends FeedViewHolder {
    public TextView content;
    public TextView title;

    public FeedTextViewHolder(View v) {
        super(v);
        title = v.findViewById(R.id.feed_title);
        content = v.findViewById(R.id.feed_content);
    }
}
