package api;

import android.content.ContentValues;

import java.util.List;

/**
 * Result of one directory API call: the parsed data, the server's validity flag and message, a
 * transport error code (0 when a reply was parsed) and the raw ContentValues items.
 */
public interface ApiResponse<T> {

    T getData();

    boolean isValid();

    String getMessage();

    int getCode();

    List<ContentValues> getContentValues();

    default boolean isSuccess() {
        return isValid();
    }

    default boolean isSuccessful() {
        return isValid();
    }

    default String getErrorMessage() {
        return getMessage();
    }

    default String errorMessage() {
        return getMessage();
    }

    default int getErrorCode() {
        return getCode();
    }

    default T getResult() {
        return getData();
    }

    /**
     * The payload the call's parser built.
     */
    default T parse() {
        return getData();
    }
}
