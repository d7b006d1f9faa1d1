package actions;

/**
 * What an upload-application call does with an item; the lower-cased name is sent as item_type.
 */
public enum ItemAction {
    POST, PHOTO, FILE, LIKE, UNLIKE
}
