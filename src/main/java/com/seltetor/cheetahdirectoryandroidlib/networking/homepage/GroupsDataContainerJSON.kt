/*
 * Top-level payload: an integer API version from api_ver and the list of groups under groupData.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupsDataContainerJSON(
    @field:Json(name = "api_ver")
    val apiVer: Int,
    @field:Json(name = "groupData")
    val groups: List<GroupDataJSON>
)
