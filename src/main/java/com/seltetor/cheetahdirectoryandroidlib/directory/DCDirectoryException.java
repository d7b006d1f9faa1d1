package com.seltetor.cheetahdirectoryandroidlib.directory;

/**
 * A failure reading the local directory (contacts, attributes, groups) for a screen.
 */
public class DCDirectoryException extends Exception {

    public DCDirectoryException(String message) {
        super(message);
    }

    public DCDirectoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
