/*
 * Checked exception with an integer code that is -5 unless given. Constructors taking a message
 * replace null with "unknown error"; the no-argument and Throwable-only ones leave the message to
 * Exception.
 */
package com.seltetor.cheetahdirectoryandroidlib.utils;

public class CheetahException extends Exception {
    protected int code = -5;

    public CheetahException(String message)
	{
		super(message == null ? "unknown error" : message);
    }

    public int getCode() {
		return code;
	}

	public CheetahException(int code, String message) {
        super (message == null ? "unknown error" : message);
        this.code = code;
    }

	public CheetahException() {
	}

	public CheetahException(Throwable throwable) {
		super(throwable);
	}

	public CheetahException(String message, Throwable throwable) {
		super(message == null ? "unknown error" : message, throwable);
	}
}
