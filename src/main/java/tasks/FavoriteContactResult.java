package tasks;

/**
 * Result of adding (favorite true) or removing (false) a contact as favorite.
 */
public class FavoriteContactResult extends TaskResult {

    private final boolean favorite;

    public FavoriteContactResult(String receiver, String taskName, ResultType type, boolean success, boolean favorite) {
        super(receiver, taskName, type, success);
        this.favorite = favorite;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
