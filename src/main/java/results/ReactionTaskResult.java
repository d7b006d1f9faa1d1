/*
 * Immutable record of one reaction call: TaskResult carries the receiver, task name, type and
 * success, and this class adds the attempt count, two outcome flags, the URL called, the item id
 * and the action. All of these are fixed at construction and only read afterwards.
 */
package results;

import actions.ItemAction;
import tasks.ResultType;
import tasks.TaskResult;

/**
 * Outcome of a like or unlike sent to an upload application.
 */
public class ReactionTaskResult extends TaskResult {

    private final int attemptCount;
    private final boolean alreadyExists;
    private final boolean missingItemId;
    private final String url;
    private final String itemId;
    private final ItemAction action;

    /**
     * The type is passed through rather than fixed, so the same class can carry more than one
     * ResultType.
     */
    public ReactionTaskResult(String receiver, String taskName, ResultType type, boolean success, int attemptCount,
                              boolean alreadyExists, boolean missingItemId, String url, String itemId, ItemAction action) {
        super(receiver, taskName, type, success);
        this.attemptCount = attemptCount;
        this.alreadyExists = alreadyExists;
        this.missingItemId = missingItemId;
        this.url = url;
        this.itemId = itemId;
        this.action = action;
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public boolean isAlreadyExists() {
        return alreadyExists;
    }

    public boolean isMissingItemId() {
        return missingItemId;
    }

    public String getUrl() {
        return url;
    }

    public String getItemId() {
        return itemId;
    }

    public ItemAction getAction() {
        return action;
    }
}
