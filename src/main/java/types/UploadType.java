package types;

/**
 * What the user is about to upload to a feed: a text post, a photo or a file.
 */
public enum UploadType {
    POST,
    PHOTO,
    FILE
}
