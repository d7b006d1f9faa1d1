/*
 * Group data parsing error with code -10. Its message is the error_group_data text followed by
 * "Error code: GCP-10".
 */
package com.seltetor.cheetahdirectoryandroidlib.tasks

import com.seltetor.cheetahdirectoryandroidlib.DCApplication
import com.seltetor.cheetahdirectoryandroidlib.R

class GroupDataParsingException(e: Exception? = null) : JSONDataException(e) {

	override val errorCode: Int
		get() = -10

	override val errorMessage: String
		get() = DCApplication.instance.getString(R.string.error_group_data) + "\n" +
				"Error code: GCP" + errorCode
}
