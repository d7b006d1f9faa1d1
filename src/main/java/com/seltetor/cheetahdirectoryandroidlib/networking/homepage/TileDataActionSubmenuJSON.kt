/*
 * Holds an optional list of integer ids for a tile action's submenu.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TileDataActionSubmenuJSON(

  @Json(name = "idList")
  val idList: List<Int>?
)
