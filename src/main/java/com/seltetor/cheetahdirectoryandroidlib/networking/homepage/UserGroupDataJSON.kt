/*
 * One user group: the external id (JSON key id), the name and the alert list are required, while
 * both home-item fields are optional.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserGroupDataJSON(
    @Json(name = "id") val extGroupId: String,
    @Json(name = "name") val name: String,
    @Json(name = "homeItemIds") val homeItemIds: List<HomeItemJSON>?,
    @Json(name = "homeItemIdsStr") val homeItemIdsStr: String?,
    @Json(name = "alerts") val alerts: List<AlertDataJSON>,
)
