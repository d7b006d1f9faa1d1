/*
 * Holds a tile action from JSON with optional url, browserType and view strings and an optional
 * nested submenu, any of which may be null.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TileDataActionJSON(

  @Json(name = "url")
  val url: String?,

  @Json(name = "browserType")
  val browserType: String?,

  @Json(name = "view")
  val view: String?,

  @Json(name = "submenu")
  val submenu: TileDataActionSubmenuJSON?
)
