package tasks;

/**
 * Result of changing the favorite call/text/e-mail attribute of a favorite contact; the category
 * ("phone" or "email") that was changed.
 */
public class FavoriteAttributeResult extends TaskResult {

    private final String category;

    public FavoriteAttributeResult(String receiver, String taskName, ResultType type, boolean success, String category) {
        super(receiver, taskName, type, success);
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
