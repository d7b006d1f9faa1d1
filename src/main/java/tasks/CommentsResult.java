package tasks;

import java.util.List;

import entities.Comment;

/**
 * Result of loading or posting comments: the item's comments and the cursor the server returned
 * (the id the next request is made for).
 */
public class CommentsResult extends TaskResult {

    private final String cursor;
    private final List<Comment> comments;

    public CommentsResult(String receiver, String taskName, ResultType type, boolean success,
                          String cursor, List<Comment> comments) {
        super(receiver, taskName, type, success);
        this.cursor = cursor;
        this.comments = comments;
        this.data = comments;
    }

    public String getCursor() {
        return cursor;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
