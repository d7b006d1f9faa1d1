/*
 * Top-level response shape: an API version read from key api_ver and a required list of user group
 * records.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserDataContainerJSON(
    @Json(name = "api_ver") val apiVersion: Int,
    @Json(name = "groupData") val groupData: List<UserGroupDataJSON>,
)
