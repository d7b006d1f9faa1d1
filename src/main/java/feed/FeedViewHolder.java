/*
 * Base RecyclerView holder for feed rows. Its constructor resolves each shared header, date, like
 * and comment view by id once, so adapters reuse these references when rebinding instead of
 * searching the view tree again. Subclasses call this constructor first and then add their own
 * lookups. findViewById returns null for an id absent from the inflated layout, so a field can be
 * null in layouts that lack that view.
 */
package feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seltetor.cheetahdirectoryandroidlib.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedViewHolder
        extends RecyclerView.ViewHolder {
    public TextView name;
    public TextView description;

    public TextView topLeftText;
    public TextView topRightText;
    public SimpleDraweeView profilePicture;

    public TextView date;
    public TextView likes;
    public TextView comments;
    public TextView likeButtonText;
    public ImageView likeButtonImage;
    public ImageView likeIcon;
    public TextView commentCount;
    public ImageView commentIcon;
    public ImageView commentButtonImage;
    public TextView likeCount;
    public TextView itemDescription;
    public View likeButton;
    public View bottomBar;
    public View commentButton;

    public FeedViewHolder(View v) {
        super(v);
        name = v.findViewById(R.id.name);
        profilePicture = v.findViewById(R.id.profile_picture);
        description = v.findViewById(R.id.feed_description);
        date = v.findViewById(R.id.feed_date);
        topLeftText = v.findViewById(R.id.top_left_text);
        topRightText = v.findViewById(R.id.top_right_text);
        itemDescription = v.findViewById(R.id.feed_item_desc);
        bottomBar = v.findViewById(R.id.bottom_bar);
        likes = v.findViewById(R.id.likes);
        comments = v.findViewById(R.id.comments);
        likeButton = v.findViewById(R.id.like_btn);
        commentButton = v.findViewById(R.id.comment_btn);
        likeButtonText = v.findViewById(R.id.like_btn_txt);
        likeButtonImage = v.findViewById(R.id.like_btn_img);
        TextView commentButtonText = v.findViewById(R.id.comment_btn_txt);
        likeIcon = v.findViewById(R.id.like_icon);
        commentIcon = v.findViewById(R.id.comment_icon);
        commentCount = v.findViewById(R.id.comment_count);
        commentButtonImage = v.findViewById(R.id.comment_btn_img);
        likeCount = v.findViewById(R.id.like_count);
    }

    /**
     * Blanks the four header texts so a recycled row shows no stale values; each of these views
     * must exist in the layout, or setText on a null field throws.
     */
    public void clearText() {
        name.setText(null);
        description.setText(null);
        topLeftText.setText(null);
        topRightText.setText(null);
    }
}
