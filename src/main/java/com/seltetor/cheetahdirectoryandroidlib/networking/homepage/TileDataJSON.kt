/*
 * Moshi-serialized tile record whose integer id is required, while title, icon and action may each
 * be absent or null.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TileDataJSON(
    @Json(name = "id") val id: Int,
    @Json(name = "title") val title: String?,
    @Json(name = "icon") val icon: TileDataIconJSON?,
    @Json(name = "action") val action: TileDataActionJSON?,
)
