/*
 * Models one alert from JSON. The id and title are required strings. Body, both dates (kept as raw
 * strings), config, action and icon are optional, and config and action default to null when
 * absent.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlertDataJSON(
    @Json(name = "id")
    val id: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "body")
    val description: String?,
    @Json(name = "start_date")
    val startDateStr: String?,
    @Json(name = "end_date")
    val endDateStr: String?,
    @Json(name = "config")
    val config: AlertDataConfigJSON? = null,
    @Json(name = "action")
    val action: AlertDataActionJSON? = null,
    @Json(name = "icon")
    val icon: AlertDataIconJSON?
)
