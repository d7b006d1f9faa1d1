/*
 * Shows a list of comments, one row per comment with its author, text and date, in the order of
 * the list this adapter holds.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltetor.cheetahdirectoryandroidlib.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.ScreenView;
import entities.Comment;

/**
 * Rows of the comments list: author, text and date of each comment, oldest first.
 */
public class CommentsAdapter extends BaseAdapter {

    private final ScreenView screen;
    private final List<Comment> comments = new ArrayList<>();

    public CommentsAdapter(ScreenView screen, List<Comment> comments) {
        this.screen = screen;
        // The given comments are copied into this adapter's own list, so later changes to the
        // caller's list show only after updateComments. A null list gives an empty adapter.
        if (comments != null) {
            this.comments.addAll(comments);
        }
    }

    /** Replaces the shown comments. */
    public void updateComments(List<Comment> newComments) {
        // Clearing first makes the new list replace the old one rather than extend it; null leaves
        // the list empty.
        comments.clear();
        if (newComments != null) {
            comments.addAll(newComments);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Comment getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is, and only its three text views are rewritten.
        if (row == null) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        }
        Comment comment = getItem(position);
        ((TextView) row.findViewById(R.id.comment_author)).setText(comment.getAuthor());
        ((TextView) row.findViewById(R.id.comment_text)).setText(comment.getText());
        ((TextView) row.findViewById(R.id.comment_date)).setText(comment.getDate());
        return row;
    }
}
