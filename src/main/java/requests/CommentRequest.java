/*
 * Runs one comments call in the background and hands the outcome to the listener as a
 * CommentsResult. The task type chooses both the operation and the HTTP method: UploadComment
 * posts the text, and any other type fetches with GET. runInBackground fills succeeded, cursor and
 * comments, and postResult then reports them to the receiver, so it relies on the background step
 * having run first.
 */
package requests;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;
import com.seltetor.cheetahdirectoryandroidlib.sync.parsers.managers.BaseOutsideParserManager;
import com.seltetor.cheetahdirectoryandroidlib.utils.HttpMethod;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.homepage.BaseTask;
import config.ParserConfig;
import entities.Comment;
import request.RequestParams;
import tasks.CommentsResult;
import tasks.ResultType;

/**
 * Loads the comments of a feed item (GetComments) or posts a new one (UploadComment) through the
 * item's application server, signed like every application request. The URL is the application's
 * viewer URL plus item_type=comments|comment, filebucket_item_id and, for a post, comment. The
 * JSON reply is {"success": bool, "cursor": "...", "comments": [{"id", "author", "text",
 * "date"}, ...]}; a post answers with the item's comments after the new one.
 */
public class CommentRequest extends BaseTask {

    private final ResultType type;
    private final String appId;
    private final RApplication application;
    private final String userId;
    private final Long contactId;
    private final String token;
    private final String itemId;
    private final String text;

    private String cursor;
    private List<Comment> comments;

    public CommentRequest(String receiver, ResultType type, String appId, RApplication application,
                          String userId, Long groupId, Long contactId, String token, String itemId) {
        // A fetch needs no text, so the comment is null.
        this(receiver, type, appId, application, userId, groupId, contactId, token, itemId, null);
    }

    public CommentRequest(String receiver, ResultType type, String appId, RApplication application,
                          String userId, Long groupId, Long contactId, String token, String itemId,
                          String text) {
        super(receiver);
        this.type = type;
        this.appId = appId;
        this.application = application;
        this.userId = userId;
        this.contactId = contactId;
        this.token = token;
        this.itemId = itemId;
        this.text = text;
    }

    @Override
    public ResultType getTaskType() {
        return type;
    }

    @Override
    protected void runInBackground() {
        // The uid and gid come from the caller's user id and the application's external group id.
        RequestParams params = new RequestParams(userId, application.getExtGroupID());
        params.fileBucketItemId = itemId;
        params.config = new ParserConfig(application, userId, application.getExtGroupID(), contactId, token);
        try {
            boolean upload = type == ResultType.UploadComment;
            // Parameters are appended with &, so the viewer URL is expected to carry a query
            // already; a GET for item 42 adds &item_type=comments&filebucket_item_id=42. A null id
            // or text is sent as an empty value.
            String url = application.getViewer_xml_url()
                    + "&item_type=" + (upload ? "comment" : "comments")
                    + "&filebucket_item_id=" + URLEncoder.encode(itemId == null ? "" : itemId, "UTF-8");
            if (upload) {
                // Form encoding turns spaces into +, so "nice pic" is sent as comment=nice+pic.
                url += "&comment=" + URLEncoder.encode(text == null ? "" : text, "UTF-8");
            }
            JsonElement reply = new Fetcher(params, application).fetch(url, upload ? HttpMethod.POST : HttpMethod.GET);
            JsonObject object = reply.getAsJsonObject();
            // A missing success field counts as failure.
            succeeded = object.has("success") && object.get("success").getAsBoolean();
            // When the reply has no usable cursor, the item id serves as the cursor.
            cursor = object.has("cursor") && !object.get("cursor").isJsonNull()
                    ? object.get("cursor").getAsString() : itemId;
            // Each entry becomes a Comment whose absent or JSON-null fields are null; a reply
            // without a comments array yields an empty list.
            comments = new ArrayList<>();
            if (object.has("comments") && object.get("comments").isJsonArray()) {
                JsonArray array = object.getAsJsonArray("comments");
                for (JsonElement element : array) {
                    JsonObject c = element.getAsJsonObject();
                    comments.add(new Comment(string(c, "id"), string(c, "author"), string(c, "text"),
                            string(c, "date")));
                }
            }
        } catch (Exception e) {
            // Any failure, including a non-object reply or a malformed entry, marks the task
            // failed; comments stays null if this happens before the list is created, and
            // otherwise keeps the entries parsed so far.
            succeeded = false;
        }
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    @Override
    public void postResult() {
        if (listener != null) {
            // Nothing is reported when no listener is attached.
            listener.onTaskCompleted(new CommentsResult(receiver, getTaskName(), type, succeeded, cursor, comments));
        }
    }

    /** The signed application-server call. */
    private static class Fetcher extends BaseOutsideParserManager {
        Fetcher(RequestParams params, RApplication application) {
            super(params, application);
        }

        /**
         * Gives this task access to the parser manager's request with the chosen method.
         */
        JsonElement fetch(String url, HttpMethod method) throws Exception {
            return request(url, method);
        }
    }
}
