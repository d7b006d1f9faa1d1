/*
 * Models an alert action holding one optional url, read from the JSON key url.
 */
package com.seltetor.cheetahdirectoryandroidlib.networking.homepage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlertDataActionJSON(
    @Json(name = "url")
    val url: String? = null
)
