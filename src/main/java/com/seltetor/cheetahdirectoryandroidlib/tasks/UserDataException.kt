/*
 * User data error with code -11. Its message is the error_user_data text followed by "Error code:
 * UCD-11".
 */
package com.seltetor.cheetahdirectoryandroidlib.tasks

import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R

class UserDataException(exception: Exception? = null) : JSONDataException(exception) {
	override val errorCode: Int
		get() = -11

	override val errorMessage: String
		get() = DCApplication.instance.getString(R.string.error_user_data) + "\n" +
				"Error code: UCD" + errorCode
}
