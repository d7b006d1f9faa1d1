/*
 * Holds a group's home section: the tile list read from items and the ids listed under
 * topLevelIds.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GroupDataHomeJSON(
    @field:Json(name = "items")
    val tileItems: List<TileDataJSON>,
    @field:Json(name = "topLevelIds")
    val topLevelTileIds: List<Int>
)
