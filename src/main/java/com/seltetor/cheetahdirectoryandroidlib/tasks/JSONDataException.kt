/*
 * Base for the data errors: it wraps an optional cause, and subclasses supply a display message
 * and a code.
 */
package com.seltetor.cheetahdirectoryandroidlib.tasks

abstract class JSONDataException(e: Exception? = null) : Exception(e) {
	abstract val errorMessage: String
	abstract val errorCode: Int
}
