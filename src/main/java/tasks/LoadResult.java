package tasks;

import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.AppSubItem;
import com.seltetor.cheetahdirectoryandroidlib.dbarch.pojo.RApplication;

/**
 * Result of a WebGetHash task: the hashed page url of an application (and of one of its items),
 * ready to open in the app's web screen. url is null when the hash could not be had.
 */
public class LoadResult extends TaskResult {
    private final String url;
    private final RApplication app;
    private final AppSubItem item;
    private final boolean shouldLogApp;

    public LoadResult(String receiver, String taskName, boolean success, String url, RApplication app,
                      AppSubItem item, boolean shouldLogApp) {
        super(receiver, taskName, ResultType.WebGetHash, success);
        this.url = url;
        this.app = app;
        this.item = item;
        this.shouldLogApp = shouldLogApp;
    }

    public String getUrl() {
        return url;
    }

    /** The application the page belongs to. */
    public RApplication getApp() {
        return app;
    }

    /** The item the page shows; null for an application's own page. */
    public AppSubItem getItem() {
        return item;
    }

    /** Whether the opened application is to be logged. */
    public boolean getShouldLogApp() {
        return shouldLogApp;
    }
}
